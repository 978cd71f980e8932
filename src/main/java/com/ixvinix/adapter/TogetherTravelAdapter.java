/*
 * Shows TogetherTravel beans in rows of the togethertravel_item layout: time, start and end
 * address, participation, interest and one network image. The constructor builds a single
 * FinalBitmap with its loading and failure images, shared by all rows. getView fills a Hold cached
 * in each row's tag. getItem returns the bean itself and each position serves as its own id.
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
import com.ixvinix.bean.TogetherTravel;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 约旅行
 * 
 */
public class TogetherTravelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference; getCount and getView read it at draw time.
	 */
	private ArrayList<TogetherTravel> fos;
    private FinalBitmap fb;
	private Context context;

	public TogetherTravelAdapter(Context context, ArrayList<TogetherTravel> fos) {
		this.context = context;
		this.fos = fos;
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);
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
     
	/**
	 * 信息<br>
	 * 
	 */
	private class Hold {
	    ImageView togt_item_img;
	    TextView txlh_item_time,togt_item_startAddress,togt_item_endAddress,togt_item_participation,togt_item_interest;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh Hold is made on every call, but on a recycled row it is replaced by the tagged
		// one, so only newly inflated rows keep it.
		Hold hold = new Hold();
		if(convertView == null){
			convertView = inflater.inflate(R.layout.togethertravel_item, null);
			convertView.findViewById(R.id.togt_item_img);
			hold.togt_item_img=(ImageView) convertView.findViewById(R.id.togt_item_img);
			hold.txlh_item_time = (TextView) convertView.findViewById(R.id.togt_item_time);
			hold.togt_item_startAddress = (TextView) convertView.findViewById(R.id.togt_item_startAddress);
			hold.togt_item_endAddress = (TextView) convertView.findViewById(R.id.togt_item_endAddress);
			hold.togt_item_participation = (TextView) convertView.findViewById(R.id.togt_item_participation);
			hold.togt_item_interest = (TextView) convertView.findViewById(R.id.togt_item_interest);
			convertView.setTag(hold);
		} else {
			hold = (Hold) convertView.getTag();
		}
		
        // The bean's fields go to setText unchanged.
        final TogetherTravel to = fos.get(position);
		
		hold.txlh_item_time.setText(to.time);
		hold.togt_item_startAddress.setText(to.startAddress);
		hold.togt_item_endAddress.setText(to.endAddress);
		hold.togt_item_participation.setText(to.participation);
		hold.togt_item_interest.setText(to.interest);
        // The image URL is the HOST string resource followed by the bean's img path. fb shows the
        // loading image until the picture arrives and the failure image if it cannot be loaded.
        final String str= context.getString(R.string.HOST)+to.img;
        System.out.println("str:"+str);
        fb.display(hold.togt_item_img, str);
        
		return convertView;
	}
}
