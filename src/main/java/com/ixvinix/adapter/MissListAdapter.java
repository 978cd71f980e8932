/*
 * Shows a list of maps, reading each map's "title" and "pic" keys, in rows built from a layout
 * resource the caller supplies. getView caches the title and image views in a ListItemView tag. It
 * then joins the HOST string resource with the "pic" path to form a URL and starts loading that
 * URL into the image view through FinalBitmap. Finally it checks the bitmap caches for the URL
 * and, if one has it, sets the image through ImageUtils.getCircleBitmap.
 */
package com.ixvinix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.R;
import com.ixvinix.tool.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class MissListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's data list, which is then used by
	 * reference.
	 */
	private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
	private LayoutInflater listContainer;
	private FinalBitmap finalBitmap = null;
	private Context context;
	private int itemViewResource;

	public MissListAdapter(Context context, List<Map<String, String>> data,
			int resource, FinalBitmap finalBitmap) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.listItems = data;
		this.finalBitmap = finalBitmap;

	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// The layout comes from the resource id given to the constructor; it must contain
			// miss_list_item_title and miss_list_item_pic, or the lookups below return null and
			// the setText call fails.
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.title = (TextView) convertView
					.findViewById(R.id.miss_list_item_title);
			listItemView.pic = (ImageView) convertView
					.findViewById(R.id.miss_list_item_pic);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		listItemView.title.setText(listItems.get(position).get("title"));
		String picUrl = context.getString(R.string.HOST) + listItems.get(position).get("pic");
		// The FinalBitmap passed to the constructor is replaced here by a newly created instance
		// with placeholder images for loading and for failure.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.display(listItemView.pic, picUrl);
		// The caches are checked in order: the general cache, then the disk cache, then the memory
		// cache; each later lookup runs only while bitmap is still null.
		Bitmap bitmap = null;
		if (null == bitmap)
			bitmap = ImageUtils.getCircleBitmap(finalBitmap
					.getBitmapFromCache(picUrl), 14);
		if (null == bitmap)
			bitmap = ImageUtils.getCircleBitmap(finalBitmap
					.getBitmapFromDiskCache(picUrl), 14);
		if (null == bitmap)
			bitmap = ImageUtils.getCircleBitmap(finalBitmap
					.getBitmapFromMemoryCache(picUrl), 14);

		// With no cached bitmap, the image view keeps whatever display() put in it; otherwise the
		// cached result goes through getCircleBitmap with 14 again before it is set.
		if (null == bitmap)
			ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.nopicture), 14);
		else
			listItemView.pic.setImageBitmap(ImageUtils.getCircleBitmap(bitmap, 14));
		return convertView;
	}

	/**
	 * A static holder keeps no reference to the adapter; there is one instance per inflated row,
	 * stored in that row's tag.
	 */
	static class ListItemView {
		public TextView title;
		public ImageView pic;
	}

}
