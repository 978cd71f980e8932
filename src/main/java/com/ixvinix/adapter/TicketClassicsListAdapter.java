/*
 * Binds a list of string maps, one per ticket, to rows of a caller-given layout that show title,
 * price, content, star rating and a network picture. getView inflates a row once and caches its
 * child views in a ListItemView tag, which recycled rows reuse. On each call it reads the map at
 * that position by the keys title, price, content, star and pic.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.tool.HtmlRegexpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class TicketClassicsListAdapter extends BaseAdapter {

	private Context context;                        
	private LayoutInflater listContainer;           
	private int itemViewResource;
	/**
	 * The constructor replaces this initial list with the caller's list, held by reference, so
	 * getCount and getView read whatever that list holds when the rows are drawn.
	 */
	private List<Map<String, String>> listItems = new ArrayList<Map<String,String>>();   
	private FinalBitmap finalBitmap = null;

	/**
	 * Stored as the row's tag, so findViewById runs only when a row is first inflated.
	 */
	static class ListItemView {                   
		public TextView title;
		public TextView price;
		public TextView content;
		public RatingBar ratingBar;
		public ImageView pic;
	}
	
	public TicketClassicsListAdapter(Context context, List<Map<String, String>> data,
			int resource, FinalBitmap finalBitmap) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.finalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	/**
	 * Every position gives a null item and id 0, so callers can only get rows through getView.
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
		
		ListItemView  listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 门票名称
			listItemView.title = (TextView)convertView.findViewById(R.id.ticket_classics_list_item_title);
			// 价格
			listItemView.price = (TextView)convertView.findViewById(R.id.ticket_classics_list_item_price);
			//照片
			listItemView.pic = (ImageView) convertView.findViewById(R.id.ticket_classics_list_item_pic);
			//内容
			listItemView.content=(TextView)convertView.findViewById(R.id.ticket_classics_list_item_content);
			// 评分
			listItemView.ratingBar=(RatingBar)convertView.findViewById(R.id.ticket_classics_list_item_rating);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// A price is shown only if it is non-null, non-empty and not the text "null". For example,
		// "25" shows as ￥25元; otherwise the view is set to GONE and takes no space.
		String price=listItems.get(position).get("price");
		listItemView.title.setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("title")).replace("&nbsp;", ""));
		//判断价格是否为空
		if(price!=null&&!price.equals("")&&!price.equals("null")){
			listItemView.price.setText("￥"+price+"元");
			listItemView.price.setVisibility(View.VISIBLE);
		}else{
			listItemView.price.setVisibility(View.GONE);
		}
		listItemView.content.setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("content")).replace("&nbsp;", ""));
		// Float.parseFloat throws if star is missing or not numeric, so every map must carry a
		// numeric star.
		listItemView.ratingBar.setRating(Float.parseFloat(listItems.get(position).get("star")));
		String picUrl=context.getString(R.string.HOST)+listItems.get(position).get("pic");
		Log.d("myDebug", "图片URL:"+picUrl);
		// A new FinalBitmap is made on every call and replaces the one passed to the constructor,
		// so its loading and failure images are set again before each display.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.display(listItemView.pic, picUrl);
		
		return convertView;
	}

}
