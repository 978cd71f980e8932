/*
 * Shows a list of CitySameObj entries as citysamehappy_item rows, each with a time, name, address,
 * text, like count, an avatar and a larger image. One FinalBitmap, set up in the constructor with
 * loading and failure images, loads both images of every row from paths prefixed with the HOST
 * string resource. getView caches the row's views in a Hold tag for reuse. It also attaches a
 * click listener to each row's comment image that opens CitySameHappyJiluActivity with that row's
 * object.
 */
package com.ixvinix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.CitySameHappyJiluActivity;
import com.ixvinix.R;
import com.ixvinix.bean.CitySameObj;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class CitySameHappyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CitySameObj> fos;
	FinalBitmap fb = null;
	private Context context;
	private Activity activity;

	/**
	 * Creates one FinalBitmap that every row shares; its loading and failure images are configured
	 * here, before any getView call uses it.
	 */
	public CitySameHappyAdapter(Context context, ArrayList<CitySameObj> fos) {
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
		// This new Hold is kept only when a row is inflated; on reuse it is replaced by the tag of
		// the recycled view.
		Hold hold = new Hold();

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = inflater.inflate(R.layout.citysamehappy_item, null);
			// 获取控件对象
			hold.txlh_item_time = (TextView) convertView
					.findViewById(R.id.txlh_item_time);
			hold.tclh_item_name = (TextView) convertView
					.findViewById(R.id.tclh_item_name);
			hold.tclh_item_address = (TextView) convertView
					.findViewById(R.id.tclh_item_address);
			hold.tclh_item_title = (TextView) convertView
					.findViewById(R.id.tclh_item_title);
			hold.tclh_item_comm = (TextView) convertView
					.findViewById(R.id.tclh_item_comm);
			hold.tclh_item_headimg = (ImageView) convertView
					.findViewById(R.id.tclh_item_headimg);
			hold.tclh_item_bigimg = (ImageView) convertView
					.findViewById(R.id.tclh_item_bigimg);
			hold.txlh_item_timeimg = (TextView) convertView
					.findViewById(R.id.txlh_item_timeimgg);
			hold.txlh_item_timetopline = (TextView) convertView
					.findViewById(R.id.txlh_item_timetopline);
			hold.tclh_item_zan = (TextView) convertView
					.findViewById(R.id.tclh_item_zan);
			hold.tclh_item_pl = (ImageView) convertView
					.findViewById(R.id.tclh_item_pl);
			// 设置控件集到convertView
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		// Row 0 shows the time marker and uses one top-line color; every other row hides the
		// marker and uses the other color. Both branches set both values because a recycled view
		// may come from either kind of row.
		if (position == 0) {
			hold.txlh_item_timeimg.setVisibility(View.VISIBLE);
			hold.txlh_item_timetopline.setBackgroundColor(Color
					.parseColor("#DFDFDF"));
		} else {
			hold.txlh_item_timeimg.setVisibility(View.GONE);
			hold.txlh_item_timetopline.setBackgroundColor(Color
					.parseColor("#FF0000"));
		}
		// Declared final so the click listener below can capture it; each bind installs a new
		// listener tied to this position's object.
		final CitySameObj cs = fos.get(position);
		Log.d("getView", "title:" + cs.content);
		Log.d("getView", "title:" + cs.address);
		Log.d("getView", "title:" + cs.time);
		hold.txlh_item_time.setText(cs.time);
		hold.tclh_item_name.setText(cs.name);
		hold.tclh_item_address.setText(cs.address);
		hold.tclh_item_title.setText(cs.content);
		hold.tclh_item_zan.setText(cs.zan);
		// The paths are appended as is, so a null imgUrl or headImgUrl yields a URL ending in
		// "null".
		String img = context.getString(R.string.HOST) + cs.imgUrl;
		String head_img = context.getString(R.string.HOST) + cs.headImgUrl;
		System.out.println("img:" + img);
		System.out.println("head_img:" + head_img);
		fb.display(hold.tclh_item_headimg, head_img);
		fb.display(hold.tclh_item_bigimg, img);
		hold.tclh_item_pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						CitySameHappyJiluActivity.class);
				// Passes the whole object as an extra, so CitySameObj must be Serializable or
				// Parcelable for this putExtra overload to compile.
				intent.putExtra("citySameObj", cs);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated citysamehappy_item row.
	 */
	private class Hold {
		TextView txlh_item_time;
		TextView tclh_item_name;
		TextView tclh_item_address;
		TextView tclh_item_title;
		TextView tclh_item_comm;
		TextView txlh_item_timeimg;
		TextView txlh_item_timetopline;
		TextView tclh_item_zan;
		ImageView tclh_item_headimg;
		ImageView tclh_item_bigimg;
		ImageView tclh_item_pl;
	}

}
