/*
 * Base fragment that loads data only once it is both visible to the user and has a view, and keeps
 * at most one progress dialog open at a time. Subclasses override initData, and Request if they
 * need it.
 */
package com.ixvinix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment 基类：可见时加载数据，加载进度框
 */
public class BaseFragment extends Fragment {
	// 进度框
	private ProgressDialog proDialog;
	// 视图创建前已设为可见，待视图创建后再加载
	private boolean pendingInit;

	/** 可见时加载数据，子类覆盖 */
	public void initData() {
	}

	/** 定位结果，子类按需覆盖 */
	public void Request(double lon, double lat) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!isVisibleToUser)
			return;
		if (getView() != null) {
			pendingInit = false;
			initData();
		} else {
			// There is no view yet, so onViewCreated runs initData later; the load is deferred
			// rather than dropped.
			pendingInit = true;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (pendingInit) {
			pendingInit = false;
			initData();
		}
	}

	/**
	 * 显示加载进度框：正在加载中...
	 */
	public void startProgressDialog() {
		// The null check stops repeated calls from stacking dialogs. Without an attached activity,
		// no dialog is shown.
		if (proDialog == null && getActivity() != null) {
			proDialog = ProgressDialog.show(getActivity(), "", "正在加载中...", true, true);
		}
	}

	/**
	 * 关闭加载进度框
	 */
	public void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
}
