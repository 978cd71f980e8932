/*
 * Shows opinion messages as a chat list in which incoming and outgoing entries use different
 * layouts. getItemViewType maps each entity's isComeMsg to 0 or 1, and getViewTypeCount declares
 * two types, so the list only hands getView a recycled row of the same layout. Each row's time,
 * content and user image views are kept in a UserOpinionHolder tag.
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
import com.ixvinix.bean.UserOpinionEntity;
import com.ixvinix.view.UserOpinionHolder;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 对接意见BaseAdapter视图
 * 
 */
public class UserOpinionAdapter extends BaseAdapter{
	private Context context = null;
	private List<UserOpinionEntity> userOpinionList = null;
	private LayoutInflater inflater = null;
	/**
	 * Android requires view types from 0 to getViewTypeCount()-1, so these two values pair with
	 * the count of 2 returned below.
	 */
	private int COME_MSG = 0,TO_MSG = 1;
	//利用AFinal框架加载网络图片
	private FinalBitmap finalBitmap = null;
	
	/**
	 * The list is held by reference, and inflater stays null until getView creates it on each
	 * call.
	 */
	public UserOpinionAdapter(Context context,List<UserOpinionEntity> userOpinionList) {
		this.context = context;
		this.userOpinionList = userOpinionList;
	}

	@Override
	public int getCount() {
		return userOpinionList.size();
	}

	@Override
	public Object getItem(int position) {
		return userOpinionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 根据条目自动返回isComeMsg的类型
	 */
	@Override
	public int getItemViewType(int position) {
		UserOpinionEntity userOpinionEntity = userOpinionList.get(position);
		// For example, an entity whose isComeMsg is true gets type 0 and the from layout;
		// otherwise it gets type 1.
		if (userOpinionEntity.isComeMsg()) {
			return this.COME_MSG;
		} else {
			return this.TO_MSG;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		this.inflater = LayoutInflater.from(context);
		UserOpinionHolder userOpinionHolder = null;
		// For a new row the layout is picked by isComeMsg, the same test getItemViewType uses, so
		// each cached holder matches its layout. Both layouts must provide tv_time, tv_content and
		// iv_user_image.
		if (convertView == null) {
			userOpinionHolder = new UserOpinionHolder();
			if (userOpinionList.get(position).isComeMsg()) {
				convertView = inflater.inflate(R.layout.user_opinion_from_item,
						null);
			} else {
				convertView = inflater.inflate(R.layout.user_opinion_to_item,
						null);
			}
			userOpinionHolder.setTimeTextView((TextView)convertView.findViewById(R.id.tv_time));
			userOpinionHolder.setContentTextView((TextView)convertView.findViewById(R.id.tv_content));
			userOpinionHolder.setUserImageView((ImageView)convertView.findViewById(R.id.iv_user_image));
			convertView.setTag(userOpinionHolder);
		}else{
			userOpinionHolder = (UserOpinionHolder)convertView.getTag();
		}
		
		//展示网络图片的框架
		finalBitmap = FinalBitmap.create(context); 
		// The avatar URL is the HOST string resource followed by the entity's getUserpic path. The
		// FinalBitmap built just above gets its loading and failure images before display is
		// called.
		String picUrl=context.getString(R.string.HOST)+userOpinionList.get(position).getUserpic();
		userOpinionHolder.getTimeTextView().setText(userOpinionList.get(position).getChatTime());
		userOpinionHolder.getContentTextView().setText(userOpinionList.get(position).getContent());
		//配置默认加载的图片，资源视图为drawable
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.display(userOpinionHolder.getUserImageView(), picUrl);
		
		return convertView;
	}
}
