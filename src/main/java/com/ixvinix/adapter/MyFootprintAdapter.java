/*
 * Binds CitySameObj records to myfootprint_item rows laid out as a timeline. Each row has text
 * fields for time, name, address, content and zan, plus a head image and a large image. Both
 * images load through one FinalBitmap built in the constructor. Each row also has an icon that
 * opens MyFootPointJiluActivity for that record. Recycled rows reuse the Hold stored in their tag,
 * and the first row differs from the rest in its time marker and the colour of the line above it.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.MyFootPointJiluActivity;
import com.ixvinix.R;
import com.ixvinix.bean.CitySameObj;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class MyFootprintAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CitySameObj> fos;
	/**
	 * Created once in the constructor with loading and failure placeholder images, then shared by
	 * every row's two image loads.
	 */
	FinalBitmap fb=null;

	public MyFootprintAdapter(Context context, ArrayList<CitySameObj> fos) {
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
		// A new Hold is made on each call and thrown away for recycled rows, which use the one in
		// their tag instead.
		Hold hold = new Hold();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myfootprint_item, null);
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
			hold.tclh_item_pljilu = (ImageView) convertView
					.findViewById(R.id.tclh_item_pljilu);
			hold.txlh_item_timeimg = (TextView) convertView.findViewById(R.id.txlh_item_timeimgg);
			hold.txlh_item_timetopline = (TextView) convertView.findViewById(R.id.txlh_item_timetopline);
			hold.tclh_item_zan = (TextView) convertView.findViewById(R.id.tclh_item_zan);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		// Position 0 shows the time marker and colours the top line #DFDFDF; every other row hides
		// the marker with GONE and colours the line #FF0000. Both branches set both views, so a
		// recycled former first row is reset.
		if (position==0) {
			hold.txlh_item_timeimg.setVisibility(View.VISIBLE);
			hold.txlh_item_timetopline.setBackgroundColor(Color.parseColor("#DFDFDF"));
		}else {
			hold.txlh_item_timeimg.setVisibility(View.GONE);
			hold.txlh_item_timetopline.setBackgroundColor(Color.parseColor("#FF0000"));
		}
		// Declared final so the click listener below can capture it; each bind sets a new listener
		// tied to this row's record, replacing the one left from an earlier item.
		final CitySameObj cso = fos.get(position);
		hold.txlh_item_time.setText(cso.time);
		hold.tclh_item_name.setText(cso.name);
		hold.tclh_item_address.setText(cso.address);
		hold.tclh_item_title.setText(cso.content);
		hold.tclh_item_zan.setText(cso.zan);
	    // Each image URL is the HOST string resource followed by the stored relative path; string
	    // concatenation turns a null path into the text "null" at the end.
	    String img=context.getString(R.string.HOST)+cso.imgUrl;
	    String head_img=context.getString(R.string.HOST)+cso.headImgUrl;
	    fb.display(hold.tclh_item_headimg, head_img);
	    fb.display(hold.tclh_item_bigimg, img);
	    hold.tclh_item_pljilu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(context, MyFootPointJiluActivity.class);
    			// The whole record is passed as an extra, so CitySameObj has to be Serializable or
    			// Parcelable for this putExtra overload to compile.
    			intent.putExtra("citySameObj", cso);
    			context.startActivity(intent);
			}
		});
		return convertView;
	}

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
		ImageView tclh_item_pljilu;
	}
}
