/*
 * Binds string maps to rows of a caller-given layout showing a title, a picture and content.
 * getView inflates a row only when no recycled view is given and keeps its three views in a
 * ListItemView tag. Title and content pass through HtmlRegexpUtils.filterHtml and have "&nbsp;"
 * removed. The "pic" path is prefixed with the HOST string resource and loaded by FinalBitmap.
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

//线路列表适配器
public class LineListAdapter extends BaseAdapter {

	
	private Context context;// 运行上下文
	/**
	 * Replaced in the constructor by the caller's list; getCount and getView read that list
	 * directly.
	 */
	private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();// 信息集合
	
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	
	private FinalBitmap finalBitmap = null;// android-FinalBitmap
	
    
	//自定义控件集合
	static class ListItemView {
		public TextView title;
		public ImageView pic;
		public TextView content;
	    }
	
	public LineListAdapter(Context context, List<Map<String, String>> data,
			int resource, FinalBitmap finalBitmap) {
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
	 * through the list given to the constructor.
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
			//获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.line_list_item_title);
			listItemView.pic = (ImageView) convertView.findViewById(R.id.line_list_item_pic);
			listItemView.content = (TextView) convertView.findViewById(R.id.line_list_item_content);
			//设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字和图片
		listItemView.title .setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("title")).replace("&nbsp;", ""));
		// Content is HTML-filtered and has "&nbsp;" removed, just as the title is.
		listItemView.content .setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("content")).replace("&nbsp;", ""));
		
		// Example: a "pic" of "a.jpg" becomes the HOST resource text followed directly by "a.jpg";
		// no separator is added, and a missing key gives a URL ending in "null".
		String picUrl = context.getString(R.string.HOST) + listItems.get(position).get("pic");//图片网址
		Log.d("myDebug","图片URL:"+picUrl);
		// A new FinalBitmap is created and configured on each bind, replacing the instance from
		// the constructor. Configuring it before display makes the loading and failure images
		// apply to this row.
		finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
		finalBitmap.configLoadfailImage(R.drawable.nopicture);// 设置加载失败图片
		finalBitmap.configLoadingImage(R.drawable.config_loading);//设置加载图片
		finalBitmap.display(listItemView.pic, picUrl);//设置图片
		
		
		return convertView;
	}
	

}
