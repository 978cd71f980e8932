/*
 * Binds MySide records to myside_item rows that show a rounded image, name, phone, address and a
 * distance. getView reuses rows through a Hold tag and puts fixed labels in front of the phone and
 * address. It appends "km" to the instance value. The image is loaded from the HOST resource plus
 * the record's img path, using one FinalBitmap set up in the constructor.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.bean.MySide;
import com.ixvinix.view.RoundAngleImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MySideAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<MySide> fos;
	/**
	 * Built once in the constructor with loading and failure placeholders, and shared by all rows.
	 */
	FinalBitmap fb=null;

	public MySideAdapter(Context context, ArrayList<MySide> fos) {
		this.context = context;
		this.fos = fos;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);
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
		Hold hold = new Hold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myside_item, null);
			// The white background is set only when a row is first inflated; recycled rows keep it
			// because getView never changes it afterwards.
			convertView.setBackgroundColor(Color.WHITE);
			hold.myside_item_img = (RoundAngleImageView) convertView.findViewById(R.id.myside_item_img);
			hold.myside_item_name = (TextView) convertView.findViewById(R.id.myside_item_name);
			hold.myside_item_tel = (TextView) convertView.findViewById(R.id.myside_item_tel);
			hold.myside_item_address = (TextView) convertView.findViewById(R.id.myside_item_address);
			hold.myside_item_instance = (TextView) convertView.findViewById(R.id.myside_item_instance);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		MySide mySide = fos.get(position);
		hold.myside_item_name.setText(mySide.name);
		// The labels are fixed text, and a null tel or address is shown as the text "null" after
		// its label.
		hold.myside_item_tel.setText("电话："+mySide.tel);
		hold.myside_item_address.setText("地址："+mySide.address);
		// instance is shown as stored with "km" appended; no rounding or unit conversion happens
		// here.
		hold.myside_item_instance.setText(mySide.instance+"km");
	    String img=context.getString(R.string.HOST)+mySide.img;
	    System.out.println("head_img:"+img);
	    // The load is restarted on every bind with the current URL, so a recycled row's image view
	    // is pointed at the new item's picture.
	    fb.display(hold.myside_item_img, img);
		return convertView;
	}

	private class Hold {
		RoundAngleImageView myside_item_img;
		TextView myside_item_name;
		TextView myside_item_tel;
		TextView myside_item_address;
		TextView myside_item_instance;
	}
}
