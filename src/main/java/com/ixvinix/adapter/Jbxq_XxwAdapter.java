/*
 * Shows a list of Jbxw_Xxw entries as jbcy_lianxiwo_item rows that each hold a single image. Each
 * entry's img path is prefixed with the HOST string resource and loaded by one FinalBitmap,
 * created and configured with loading and failure images in the constructor. getView keeps the
 * row's ImageView in a Hold tag so recycled rows skip the lookup.
 */
package com.ixvinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvinix.R;
import com.ixvinix.bean.Jbxw_Xxw;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class Jbxq_XxwAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Jbxw_Xxw> fos;
	FinalBitmap fb = null;
	private Context context;
	private Activity activity;

	public Jbxq_XxwAdapter(Context context, ArrayList<Jbxw_Xxw> fos) {
		this.context = context;
		this.fos = fos;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);
	}

	@Override
	public int getCount() {
		return fos.size();
	}

	@Override
	public Object getItem(int position) {
		return fos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new Hold is kept only when a row is inflated; a recycled row replaces it with its
		// tag.
		Hold hold = new Hold();

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = inflater.inflate(R.layout.jbcy_lianxiwo_item, null);
			// 获取控件对象
			hold.lxw_img = (ImageView) convertView.findViewById(R.id.lxw_img);
			// 设置控件集到convertView
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		final Jbxw_Xxw cs = fos.get(position);
		// The path is appended as is, so a null img gives a URL ending in "null".
		String img = context.getString(R.string.HOST) + cs.img;
		System.out.println("img:" + img);
		fb.display(hold.lxw_img, img);
		return convertView;
	}

	private class Hold {
		ImageView lxw_img;
	}

}
