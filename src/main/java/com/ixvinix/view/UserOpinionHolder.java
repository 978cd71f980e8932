/*
 * Caches the time, content and user-image views of one opinion list row, so a recycled row is
 * refilled without new lookups. It only stores the references it is given, and each stays null
 * until its setter runs.
 */
package com.ixvinix.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 意见反馈列表项的视图缓存
 */
public class UserOpinionHolder {
	private TextView timeTextView;
	private TextView contentTextView;
	private ImageView userImageView;

	public TextView getTimeTextView() {
		return timeTextView;
	}
	public void setTimeTextView(TextView timeTextView) {
		this.timeTextView = timeTextView;
	}
	public TextView getContentTextView() {
		return contentTextView;
	}
	public void setContentTextView(TextView contentTextView) {
		this.contentTextView = contentTextView;
	}
	public ImageView getUserImageView() {
		return userImageView;
	}
	public void setUserImageView(ImageView userImageView) {
		this.userImageView = userImageView;
	}
}
