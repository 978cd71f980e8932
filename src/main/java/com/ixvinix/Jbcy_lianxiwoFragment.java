/*
 * Shows how many people signed up for a record, a contact text and a grid of entries. getContent
 * only stores these values, and initData copies them into the views. So getContent must be called
 * before initData, and initData needs the views that onCreateView has already looked up.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvinix.adapter.Jbxq_XxwAdapter;
import com.ixvinix.bean.Jbxw_Xxw;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.tool.Utility;

import java.util.ArrayList;

public class Jbcy_lianxiwoFragment extends BaseFragment implements
		View.OnClickListener {

	private String xxw;
	private Handler handler;
	private int baomingNum;
	private boolean isRequest;

	ArrayList<Jbxw_Xxw> jbs;

	private TextView jbcy_xxw_cjNum;
	private GridView jbcy_xxw_gridview;
	TextView jbcy_xxw_xlfs;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.jbcy_lianxiwo, container, false);
		initUI();
		return rootView;
	}

	private void initUI() {
		jbcy_xxw_cjNum = (TextView) rootView.findViewById(R.id.jbcy_xxw_cjNum);
		jbcy_xxw_gridview = (GridView) rootView.findViewById(R.id.jbcy_xxw_gridview);
		jbcy_xxw_xlfs = (TextView) rootView.findViewById(R.id.jbcy_xxw_xlfs);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initData() {
		LayoutInflater.from(getActivity());
		Log.d("aaaaaaa", "RecreationFragment:initData");

		// The count and contact text are set even when the list is empty. The early return below
		// leaves only the grid unchanged.
		jbcy_xxw_cjNum.setText(baomingNum + "人");
		jbcy_xxw_xlfs.setText(xxw);
		if (jbs == null || jbs.size() <= 0) {
			return;
		}
		jbcy_xxw_gridview.setAdapter(new Jbxq_XxwAdapter(getActivity(), jbs));
		// Runs after the adapter is set, so the helper sees the new children when sizing the grid.
		Utility.setListViewHeightBasedOnChildren(jbcy_xxw_gridview, getActivity());
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:// 有异常--显示提示
					stopProgressDialog();
					String str = (String) msg.obj;
					if (str != null) {
						UIHelper.ToastMessage(getActivity(), str);
					} else {
						UIHelper.ToastMessage(getActivity(), "请求服务器异常");
					}
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * content is the sign-up count that initData shows with a suffix. The list reference is kept
	 * as passed.
	 */
	public void getContent(String xxw,int content,ArrayList<Jbxw_Xxw> jbs) {
		this.xxw=xxw;
		this.jbs=jbs;
		Log.d("aaaaaaa",content+"" );
		baomingNum = content;
	}
}
