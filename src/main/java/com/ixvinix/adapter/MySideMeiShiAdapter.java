/*
 * Binds MySideMeiShi records to myside_ms_detail_item rows showing name, time, content and an
 * image. The image is loaded from the HOST resource plus the record's img path through one
 * FinalBitmap. Rows are recycled through a Hold tag, and only the first row shows the msxq_item_dp
 * view.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.bean.MySideMeiShi;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MySideMeiShiAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MySideMeiShi> fos;
	/**
	 * Built once in the constructor with loading and failure placeholders and reused for every
	 * row's image.
	 */
	FinalBitmap fb=null;

	public MySideMeiShiAdapter(Context context, ArrayList<MySideMeiShi> fos) {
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
		// A new Hold is made each call; recycled rows replace it with the one stored in their tag.
		Hold hold = new Hold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myside_ms_detail_item, null);
			hold.msxq_item_dp = (TextView) convertView.findViewById(R.id.msxq_item_dp);
			hold.msxq_item_name = (TextView) convertView.findViewById(R.id.msxq_item_name);
			hold.msxq_item_time = (TextView) convertView.findViewById(R.id.msxq_item_time);
			hold.msxq_item_content = (TextView) convertView.findViewById(R.id.msxq_item_content);
			hold.msxq_item_img = (ImageView) convertView.findViewById(R.id.msxq_item_img);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		// Visibility is set in both branches, so a row that last held position 0 hides the view
		// again when reused; for example, that row reused at position 7 gets GONE.
		if (position==0) {
			hold.msxq_item_dp.setVisibility(View.VISIBLE);
		}else{
			hold.msxq_item_dp.setVisibility(View.GONE);
		}
		MySideMeiShi meiShi = fos.get(position);
		hold.msxq_item_name.setText(meiShi.name);
		hold.msxq_item_time.setText(meiShi.time);
		hold.msxq_item_content.setText(meiShi.content);
	    // meiShi.img is a path relative to the HOST string resource.
	    String img=context.getString(R.string.HOST)+meiShi.img;
	    System.out.println("head_img:"+img);
	    // The load starts on every bind for the current URL, so a recycled row's image view is
	    // switched to the new item's picture.
	    fb.display(hold.msxq_item_img, img);
		return convertView;
	}

	private class Hold {
		TextView msxq_item_dp;
		TextView msxq_item_name;
		TextView msxq_item_time;
		TextView msxq_item_content;
		ImageView msxq_item_img;
	}
	
}
