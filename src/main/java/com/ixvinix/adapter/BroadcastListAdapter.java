/*
 * Binds a list of string maps to rows of a caller-supplied item layout, showing each map's title,
 * creation date, content and a picture. getView inflates the layout only when no recycled view is
 * passed in, and it keeps the four child views in a ListItemView stored as the row's tag so later
 * binds skip the lookups. Text goes through HtmlRegexpUtils.filterHtml, and the "pic" path is
 * prefixed with the HOST string resource and loaded by FinalBitmap.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.tool.HtmlRegexpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class BroadcastListAdapter extends BaseAdapter {
	private Context context;// 运行上下文
	/**
	 * Replaced by the caller's list in the constructor. The adapter keeps that reference, so
	 * getCount and getView read whatever the caller's list holds at bind time.
	 */
	private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();// 信息集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private FinalBitmap finalBitmap = null;// android-FinalBitmap

	/**
	 * Holds the views found in one inflated row; it lives as that row's tag and is reused whenever
	 * the row is recycled.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView created_at;
		public ImageView pic;
		public TextView content;
	}

	public BroadcastListAdapter(Context context,
			List<Map<String, String>> data, int resource,FinalBitmap finalBitmap) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		this.finalBitmap = finalBitmap;

	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Returns null here, and getItemId returns 0, for every position, so row data is reached only
	 * through the list passed to the constructor.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.created_at = (TextView) convertView.findViewById(R.id.created_at);
			listItemView.pic = (ImageView) convertView.findViewById(R.id.viewState);
			listItemView.content = (TextView) convertView.findViewById(R.id.content);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		listItemView.title .setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("title")).replace("&nbsp;", ""));
		// The date is only passed through filterHtml. Unlike title and content, it does not have
		// "&nbsp;" removed.
		listItemView.created_at .setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("created_at")));
		listItemView.content.setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("content")).replace("&nbsp;", ""));
		// The key's value is appended as is, with no separator added: a map without "pic" gives a
		// URL ending in "null".
		String picUrl = context.getString(R.string.HOST) + listItems.get(position).get("pic");
		Log.d("myDebug","图片URL:"+picUrl);
		// A new FinalBitmap is created on each bind, replacing the instance from the constructor.
		// It is configured before display so the loading and failure images apply to this row.
		finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
		finalBitmap.configLoadfailImage(R.drawable.nopicture);// 设置加载失败图片
		finalBitmap.configLoadingImage(R.drawable.config_loading);// 设置加载图片
		// Passes 60 and 60 as the requested width and height of the loaded picture.
		finalBitmap.display(listItemView.pic, picUrl, 60, 60);// 设置图片

		return convertView;
	}
}
