/*
 * Shows a list of CitySameJiLuObj records as citysamehappy_detail_item rows, each showing the
 * username and content joined by a colon, with the creation time in a second text view. getView
 * inflates a row only when no recycled view is given. It keeps the content text, time text and
 * container layout in a Hold tag for later binds. The constructor also creates and configures a
 * FinalBitmap with loading and failure images.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.bean.CitySameJiLuObj;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CitySameHappyJiLuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CitySameJiLuObj> fos;
	FinalBitmap fb = null;
	private Context context;

	public CitySameHappyJiLuAdapter(Context context,
			ArrayList<CitySameJiLuObj> fos) {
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
			convertView = inflater.inflate(R.layout.citysamehappy_detail_item,
					null);
			// 获取控件对象
			hold.tclhly_content = (TextView) convertView
					.findViewById(R.id.tclhly_content);
			hold.tclhly_time = (TextView) convertView
					.findViewById(R.id.tclhly_time);
			hold.tclhly_linear = (LinearLayout) convertView
					.findViewById(R.id.tclhly_linear);
			// 设置控件集到convertView
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		CitySameJiLuObj cs = fos.get(position);
		// Set on each bind rather than once at inflation, so every row, recycled or new, ends up
		// with a white background.
		hold.tclhly_linear.setBackgroundColor(Color.WHITE);
		// Example: username "u1" and content "hi" show as "u1:hi"; a null field is shown as the
		// text "null".
		hold.tclhly_content.setText(cs.username + ":" + cs.content);
		hold.tclhly_time.setText(cs.created_at);
		return convertView;
	}

	private class Hold {
		TextView tclhly_content;
		TextView tclhly_time;
		TextView tclhly_xhNum;
		LinearLayout tclhly_linear;
	}

}
