/*
 * Binds SpeciBread records to specialitybread_item rows with name, content and a large image, plus
 * an address row that appears only when the record's sb is set. getView reuses views through a
 * Hold tag but looks up the address row again on every call. It also attaches a click handler to
 * the address text that opens SpecialltyBreadDetailActivity with sb's add_x and add_y. The image
 * URL is imgUrl as stored, with no HOST prefix.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.SpecialltyBreadDetailActivity;
import com.ixvinix.bean.SpeciBread;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class SpeciBreadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SpeciBread> fos;
	/**
	 * Reassigned to a new FinalBitmap on every getView call instead of being set up in the
	 * constructor.
	 */
	FinalBitmap fb=null;
	/**
	 * One field shared by all rows and overwritten by each getView call, so it refers only to the
	 * row currently being bound.
	 */
	LinearLayout specbread_address_layout=null;
	public SpeciBreadAdapter(Context context, ArrayList<SpeciBread> fos) {
		this.context = context;
		this.fos = fos;
		inflater = LayoutInflater.from(context);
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
		// A new Hold is made each call; recycled rows use the one stored in their tag instead.
		Hold hold = new Hold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.specialitybread_item, null);
			hold.specbread_name = (TextView) convertView
					.findViewById(R.id.specbread_name);
			hold.specbread_bigimg = (ImageView) convertView.findViewById(R.id.specbread_bigimg);
			hold.specbread_content = (TextView) convertView.findViewById(R.id.specbread_content);
			hold.specbread_address_title = (TextView) convertView.findViewById(R.id.specbread_address_title);
			hold.specbread_address = (TextView) convertView.findViewById(R.id.specbread_address);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		// the address row of this (possibly recycled) item view
		specbread_address_layout = (LinearLayout) convertView.findViewById(R.id.specbread_address_layout);
		// Declared final so the click listener can capture this row's record; each bind sets a new
		// listener, replacing the one left from an earlier item.
		final SpeciBread speciBread = fos.get(position);
		hold.specbread_name.setText(speciBread.name);
		hold.specbread_content.setText(speciBread.content);
		// When sb is set, the address row is shown and its two lines get fixed labels; otherwise
		// the row is made INVISIBLE, which, unlike GONE, keeps its space in the layout.
		if (speciBread.sb!=null) {
			specbread_address_layout.setVisibility(View.VISIBLE);
			hold.specbread_address_title.setText("店铺："+speciBread.sb.address_title);
			hold.specbread_address.setText("位置："+speciBread.sb.address);
		}else {
			specbread_address_layout.setVisibility(View.INVISIBLE);
		}
		 // A FinalBitmap is created and given loading and failure placeholders on each bind, then
		 // loads imgUrl, passed unchanged, into the large image.
		 fb=FinalBitmap.create(context);
		 fb.configLoadfailImage(R.drawable.nopicture);
		 fb.configLoadingImage(R.drawable.config_loading);
		 fb.display(hold.specbread_bigimg,speciBread.imgUrl);
		 hold.specbread_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SpecialltyBreadDetailActivity.class);
		        // add_x is sent as "lon" and add_y as "lat", both read from the record's sb when
		        // the click happens.
		        intent.putExtra("lon",speciBread.sb.add_x);
		        intent.putExtra("lat",speciBread.sb.add_y);
		        context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class Hold {
		TextView specbread_name;
		ImageView specbread_bigimg;
		TextView specbread_content;
		TextView specbread_address_title;
		TextView specbread_address;
	}
}
