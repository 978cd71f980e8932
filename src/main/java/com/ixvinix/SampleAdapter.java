/*
 * Feeds a grid with one row per map-shaped record. Each row gets an image whose height is a random
 * 1.0 to 1.5 multiple of its width, plus address, content and a shortened time text. getView asks
 * getPositionRatio for the ratio, which caches it per position in a static SparseArray, so a row
 * keeps its shape when scrolled away and back. The image URL is host joined with the record's
 * "pic" value and is loaded through FinalBitmap with loading and failure placeholders. Tapping the
 * image opens MasterDetailActivity with five of the record's fields in a Bundle.
 */
package com.ixvinix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.etsy.android.grid.util.DynamicHeightImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;

/**
 * {@link ArrayAdapter} which supplies children {@link View} instances with
 * fixed height ratios (aspect ratios).
 */
public class SampleAdapter extends ArrayAdapter<Map<String, String>>{

	private static final String TAG = "SampleAdapter";

	/**
	 * Static, so the ratios are shared by every adapter instance in the process. They are keyed by
	 * list position, not by item, so a position keeps its ratio even when the data behind it
	 * changes.
	 */
	private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
	private final LayoutInflater mLayoutInflater;
	private final Random mRandom;

	/**
	 * Same list that is handed to the ArrayAdapter superclass, so reads here see the adapter's own
	 * data.
	 */
	private List<Map<String, String>> listItems = null;
	private Context context;
	private FinalBitmap finalBitmap = null;
	/**
	 * Prefix for every image path; it is concatenated as is, with no separator inserted.
	 */
	String host;

	public SampleAdapter(Context context, List<Map<String, String>> datas, int imgViewResourceId, FinalBitmap finalBitmap, String host) {
		super(context, imgViewResourceId, datas);

		mLayoutInflater = LayoutInflater.from(context);
		mRandom = new Random();
		listItems = datas;
		this.context = context;
		this.finalBitmap = finalBitmap;
		this.host = host;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// Only freshly inflated rows look up their child views; recycled rows reuse the ViewHolder
		// stored in their tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.list_item_sample, parent, false);
			vh = new ViewHolder();
			vh.imgLineOne = (DynamicHeightImageView) convertView.findViewById(R.id.item_pic);
			vh.drs_item_content = (TextView) convertView.findViewById(R.id.drs_item_content);
			vh.drs_item_time = (TextView) convertView.findViewById(R.id.drs_item_time);
			vh.drs_item_address = (TextView) convertView.findViewById(R.id.drs_item_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		//修改item高度，标识市
		final double positionHeight = getPositionRatio(position);
		Log.d(TAG, "getView position:" + position + " h:" + positionHeight);

		// Plain concatenation, e.g. host "H" and pic "p.jpg" give "Hp.jpg".
		String picUrl = host + listItems.get(position).get("pic");
		//设置缓存图片
		finalBitmap = FinalBitmap.create(context);//初始化FinalBitmap模块
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		// The ratio is set before display, so the view sizes its height as width times ratio, e.g.
		// 200 px wide at 1.25 gives 250 px.
		vh.imgLineOne.setHeightRatio(positionHeight);
		finalBitmap.display(vh.imgLineOne, picUrl);
		//地址
		String drs_item_address = listItems.get(position).get("adds");
		// A null field leaves the TextView's earlier text, which on a recycled row came from
		// another position.
		if(drs_item_address != null){
			vh.drs_item_address.setText(drs_item_address);
		}
		//内容
		String drs_item_content = listItems.get(position).get("content");
		if(drs_item_content != null){
			vh.drs_item_content.setText(drs_item_content);
		}
		//时间
		String drs_item_time = listItems.get(position).get("created_at");
		if(drs_item_time != null){
			// Only characters 0 through 9 of the stored value are shown.
			drs_item_time = drs_item_time.substring(0, 10);
			vh.drs_item_time.setText(drs_item_time);
		}

		// The listener is replaced on every bind and captures this call's position, so a recycled
		// image opens the record it now shows.
		vh.imgLineOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty HashMap is replaced at once by the record itself.
				Map<String, String> singleSampleBean = new HashMap<String, String>();
				singleSampleBean = listItems.get(position);
				String adds = singleSampleBean.get("adds").toString();
				String pic = singleSampleBean.get("pic").toString();

				String stars = singleSampleBean.get("stars").toString();
				String content = singleSampleBean.get("content").toString();
				String title = singleSampleBean.get("title").toString();

				// The Bundle keys are the same names as the record's keys.
				Intent intent = new Intent(context, MasterDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("adds", adds);
				bundle.putString("pic", pic);
				bundle.putString("stars", stars);
				bundle.putString("content", content);
				bundle.putString("title", title);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		DynamicHeightImageView imgLineOne;
		TextView drs_item_content;
		TextView drs_item_time;
		TextView drs_item_address;

	}

	private double getPositionRatio(final int position) {
		// 0.0 marks "no ratio yet"; generated ratios are never below 1.0, so a stored ratio cannot
		// be mistaken for it.
		double ratio = sPositionHeightRatios.get(position, 0.0);

		if (ratio == 0) {
			ratio = getRandomHeightRatio();
			// append is cheapest when positions arrive in ascending order; a smaller key still
			// ends up in sorted place.
			sPositionHeightRatios.append(position, ratio);
			Log.d(TAG, "getPositionRatio:" + position + " ratio:" + ratio);
		}

		return ratio;
	}

	private double getRandomHeightRatio() {
		// nextDouble lies in [0, 1); halving gives [0, 0.5), and adding 1 gives [1.0, 1.5), e.g.
		// 0.6 becomes 1.3.
		return (mRandom.nextDouble() / 2.0) + 1.0; // height will be 1.0 - 1.5
													// the width
	}
}
