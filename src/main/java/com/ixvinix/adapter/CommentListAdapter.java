/*
 * Binds comment maps to rows showing the commenter's name, date, text, avatar and an optional
 * attached picture. The three text fields come as is from the keys "username", "created_at" and
 * "content". The two image paths are prefixed with the HOST string resource. Each image is loaded
 * by a freshly created FinalBitmap only when its path passes the empty and "null" checks;
 * otherwise the avatar falls back to a default drawable and the picture is hidden. Tapping a shown
 * picture runs imageClickListener, which reads the full URL back from the picture view's tag and
 * opens a zoom dialog.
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
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class CommentListAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();// 信息集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private FinalBitmap finalBitmap = null;// android-FinalBitmap

	/**
	 * Holds one row's child views; it is stored as the row's tag and reused when the row is
	 * recycled.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;
		public TextView date;
		public TextView content;
		public ImageView userpic;
		public ImageView pic;// 图片

	}

	public CommentListAdapter(Context context, List<Map<String, String>> data,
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
	 * Returns null here, and getItemId returns 0, for every position, so row data comes only from
	 * the list given to the constructor.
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
			listItemView.name = (TextView) convertView
					.findViewById(R.id.comment_list_name);
			listItemView.date = (TextView) convertView
					.findViewById(R.id.comment_list_date);
			listItemView.content = (TextView) convertView
					.findViewById(R.id.comment_list_contnet);
			listItemView.userpic = (ImageView) convertView
					.findViewById(R.id.comment_list_userpic);
			listItemView.pic = (ImageView) convertView
					.findViewById(R.id.comment_list_pic);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		listItemView.name.setText(listItems.get(position).get("username"));
		listItemView.date.setText(listItems.get(position).get("created_at"));
		listItemView.content.setText(listItems.get(position).get("content"));
		String userPicUrl = listItems.get(position).get("userpic");
		String picUrl = listItems.get(position).get("pic");
		// Both full URLs are built before the checks. A null path makes a string ending in "null",
		// but such a URL is never displayed because the checks below reject a null path.
		String userPicFullUrl = context.getString(R.string.HOST) + userPicUrl;
		String picFullUrl = context.getString(R.string.HOST) + picUrl;

		// The avatar loads only for a non-empty path that is not the literal text "null".
		// Otherwise this ImageView shows the default face.
		if (!StringUtils.isEmpty(userPicUrl) && userPicUrl != null
				&& !userPicUrl.equals("") && !userPicUrl.equals("null")) {
			finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
			finalBitmap.configLoadfailImage(R.drawable.nopicture);// 设置加载失败图片
			finalBitmap.configLoadingImage(R.drawable.config_loading);// 设置加载图片
			finalBitmap.display(listItemView.userpic, userPicFullUrl);// 评论者头像
		} else {
			listItemView.userpic.setImageResource(R.drawable.user_default_face);
		}
		// Example: a "pic" of "null" or "" hides the picture; any other text shows it and makes it
		// tappable. Because rows are recycled, both branches set the visibility, so a picture left
		// by an earlier row is hidden when this row has none.
		if (!StringUtils.isEmpty(picUrl) && picUrl != null && !picUrl.equals("")
				&& !picUrl.equals("null")) {
			finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
			finalBitmap.configLoadfailImage(R.drawable.nopicture);// 设置加载失败图片
			finalBitmap.configLoadingImage(R.drawable.config_loading);// 设置加载图片
			finalBitmap.display(listItemView.pic, picFullUrl);// 评论图片，点击显示大图
			listItemView.pic.setOnClickListener(imageClickListener);
			// The URL is stored on the ImageView itself, separate from the row's ListItemView tag,
			// for imageClickListener to read.
			listItemView.pic.setTag(picFullUrl);
			listItemView.pic.setVisibility(View.VISIBLE);
		} else {
			listItemView.pic.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * One listener is shared by every row; it casts the tag set in getView to String and passes it
	 * to UIHelper.showImageZoomDialog.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UIHelper.showImageZoomDialog(v.getContext(), (String) v.getTag());
		}
	};
}
