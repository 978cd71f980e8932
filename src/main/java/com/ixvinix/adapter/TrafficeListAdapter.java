/*
 * Shows transport entries, one map per row, and uses the types key to choose between a bus row and
 * a taxi row. Rows are inflated once from a caller-given layout, and their picture, name and
 * content views are cached in a ListItemView tag. For both kinds the content passes through
 * HtmlRegexpUtils.filterHtml with every &nbsp; removed. The picture is a background drawable, not
 * a network image.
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
import com.ixvinix.tool.HtmlRegexpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 网络请求成功将信息显示到界面上来
 */
public class TrafficeListAdapter extends BaseAdapter {

	private Context context;                        
	private LayoutInflater listContainer;           
	private int itemViewResource;
	private List<Map<String, String>> listItems = new ArrayList<Map<String,String>>();   
	private FinalBitmap finalBitmap = null;

	/**
	 * Cached in the row's tag so recycled rows skip findViewById.
	 */
	static class ListItemView {
		public ImageView pic;
		public TextView bus;
		public TextView content;
	}
	
	
	public TrafficeListAdapter(Context context, List<Map<String, String>> data,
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
		// Returns a null item and id 0 for every position, so rows are reached only through
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//条目的控件
		ListItemView  listItemView = null;
		
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
			// 获取控件对象
			listItemView = new ListItemView();
			//公交路线
			listItemView.bus = (TextView)convertView.findViewById(R.id.bus);
			//图片的样式
			listItemView.pic = (ImageView)convertView.findViewById(R.id.bus_image);
			//内容的样式
			listItemView.content=(TextView)convertView.findViewById(R.id.content_bus);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// "1" gives the map's title and the bus drawable, and "2" gives the fixed taxi label and
		// the taxi drawable. Calling equals on the literal keeps a missing types from throwing,
		// and any other value sets nothing on the row.
		String types=listItems.get(position).get("types");
		if("1".equals(types)){
			//公交车显示的名称
			listItemView.bus.setText(listItems.get(position).get("title"));
			//图片的样式
			listItemView.pic.setBackgroundResource(R.drawable.bus);
			//内容的样式
			listItemView.content.setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("content")).replace("&nbsp;", ""));
		}else if("2".equals(types)){
			//出租车显示的名称
			listItemView.bus.setText("出租车");
			//图片的样式
			listItemView.pic.setBackgroundResource(R.drawable.taxi);
			//内容的样式
			listItemView.content.setText(HtmlRegexpUtils.filterHtml(listItems.get(position).get("content")).replace("&nbsp;", ""));
		}
	
		
		return convertView;
	}
}
