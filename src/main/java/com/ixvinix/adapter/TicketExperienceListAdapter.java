/*
 * Binds ticket maps to rows of a caller-given layout that show only a title and a price. Each row
 * is inflated once, its two text views are cached in a ListItemView tag, and recycled rows reuse
 * that tag; each call reads the title and price keys of the map at that position.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvinix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketExperienceListAdapter extends BaseAdapter {

	private Context context;                        
	private LayoutInflater listContainer;           
	private int itemViewResource;
	private List<Map<String, String>> listItems = new ArrayList<Map<String,String>>();   

	static class ListItemView {                   
		public TextView title;
		public TextView price;
	}
	
	
	/**
	 * data is held by reference. The layout resource must contain views with the ids
	 * ticket_experience_list_item_title and ticket_experience_list_item_price, which getView casts
	 * to TextView.
	 */
	public TicketExperienceListAdapter(Context context, List<Map<String, String>> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a null item and id 0 for every position.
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
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 门票名称
			listItemView.title = (TextView)convertView.findViewById(R.id.ticket_experience_list_item_title);
			// 价格
			listItemView.price = (TextView)convertView.findViewById(R.id.ticket_experience_list_item_price);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		
		String price=listItems.get(position).get("price");
		// The title is shown as given, without the HTML filtering that the classics adapter
		// applies.
		listItemView.title.setText(listItems.get(position).get("title"));
		//判断价格是否为空
		if(price!=null&&!price.equals("")&&!price.equals("null")){
			listItemView.price.setText("￥"+price+"元");
			listItemView.price.setVisibility(View.VISIBLE);
		}else{
			listItemView.price.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	

}
