/*
 * Shows a record's organizer and description and lets the user sign up for it or mark interest in
 * it through GET requests to the base URL. setjianjie fills the views and stores the record id, so
 * it must run after onCreateView. setRegister must supply the Myjieban before either request
 * succeeds, because both success paths call it. Each network callback reports back by posting to
 * the Handler, which closes the progress dialog and shows a toast. The shared info field carries
 * the text for that toast from the callback to the Handler.
 */
package com.ixvinix;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.Myjieban;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Jbcy_jieshaoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Record id sent with both requests; it stays null until setjianjie runs.
	 */
	private String jiluId;
	private String uid;
	/**
	 * Toast text for case 1. It is written in a network callback and read later, when the Handler
	 * processes the message.
	 */
	private String info;
	private Handler handler;

	private TextView jbcy_jieshao_fqr;
	private TextView jbcy_jieshao_fqr_desc;
	private LinearLayout jbcy_jieshao_linear_baoming;
	private LinearLayout jbcy_jieshao_linear_ganxinqu;
	private LinearLayout jbcy_jieshao_linear;

	public Resources res;
	public AppContext session;

	private View rootView;

	private Myjieban myjieban;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.jbcy_jieshao, container, false);
		res = getResources();
		session = (AppContext) getActivity().getApplicationContext();
		// Views must be looked up before setEvent attaches listeners to them, so initUI runs
		// first.
		initUI();
		initHandler();
		setEvent();

		return rootView;
	}

	private void initUI() {
		jbcy_jieshao_fqr = (TextView) rootView
				.findViewById(R.id.jbcy_jieshao_fqr);
		jbcy_jieshao_fqr_desc = (TextView) rootView
				.findViewById(R.id.jbcy_jieshao_fqr_desc);
		jbcy_jieshao_linear_baoming = (LinearLayout) rootView
				.findViewById(R.id.jbcy_jieshao_linear_baoming);
		jbcy_jieshao_linear_ganxinqu = (LinearLayout) rootView
				.findViewById(R.id.jbcy_jieshao_linear_ganxinqu);
		jbcy_jieshao_linear = (LinearLayout) rootView
				.findViewById(R.id.jbcy_jieshao_linear);
		jbcy_jieshao_linear.setBackgroundColor(Color.WHITE);
	}

	private void setEvent() {
		jbcy_jieshao_linear_baoming.setOnClickListener(this);
		jbcy_jieshao_linear_ganxinqu.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initData() {
		Log.d("aaaaaaa", "RecreationFragment:initData");
	}

	private void initHandler() {
		// Created during onCreateView, so messages are handled on the thread that built the view.
		// Case -1 uses msg.obj as the toast text and falls back to a fixed error text when it is
		// null, as it is for sendEmptyMessage(-1).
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
				case 1:// 操作成功--显示提示
					stopProgressDialog();
					UIHelper.ToastMessage(getActivity(), info);
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.jbcy_jieshao_linear_baoming:
			baoMing();
			break;
		case R.id.jbcy_jieshao_linear_ganxinqu:
			ganXingQu();
			break;
		}
	}

	private void baoMing() {
		// Sign-up needs a logged-in session, because the token and uid sent below are read from
		// it.
		boolean login = session.isLogin();
		if (!login) {
			UIHelper.ToastMessage(getActivity(), "请先登录后再操作");
			return;
		}
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		Log.d("baoMing", "jiluId:" + jiluId);
		Log.d("baoMing", "uid:" + session.getLoginUid());
		params.put("c", "jb");
		params.put("a", "baoming");
		params.put("id", jiluId);
		params.put("token", session.getUsers().getToken());
		params.put("uid", session.getLoginUid() + "");
		fh.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				// A transport failure closes the progress dialog and shows the generic error toast.
				handler.sendEmptyMessage(-1);
			}

			@Override
			public void onStart() {
				super.onStart();
				startProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("onSuccess", "jbRecord:" + t);
				// Drops a leading byte order mark; otherwise the JSON parser fails and the catch
				// shows the fixed error text.
				if (!StringUtils.isEmpty(t) && t.startsWith("\ufeff")) {
					t = t.substring(1);
				}
				try {
					JSONObject jso = new JSONObject(t);
					info = jso.optString("info");
					// getBoolean throws when status is missing or not a boolean, which lands in
					// the catch. When status is false, the server's info text becomes the toast
					// through case -1.
					if (jso.getBoolean("status") == true) {
						Log.d("onSuccess", "ganCanJia");
						myjieban.ganCanJia();
						// info is overwritten after it was read, so case 1 shows the fixed success
						// text instead of the server's message.
						info = "报名成功";
						handler.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.obj = info;
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.obj = "请求服务器异常";
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void ganXingQu() {
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		Log.d("ganXingQu", "jiluId:" + jiluId);
		params.put("c", "jb");
		// Only the record id is sent, under jbid rather than id, with no user or token fields.
		params.put("a", "interested");
		params.put("jbid", jiluId);
		fh.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				// A transport failure here only closes the dialog; no toast is shown.
				stopProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				startProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("onSuccess", "jbRecord:" + t);
				if (!StringUtils.isEmpty(t) && t.startsWith("\ufeff")) {
					t = t.substring(1);
				}
				try {
					JSONObject jso = new JSONObject(t);
					info = jso.optString("info");
					if (jso.getBoolean("status") == true) {
						// The server's info is passed to Myjieban before it is replaced by the
						// success text for the toast.
						myjieban.ganXinQu(info);
						info = "添加成功";
						handler.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.obj = info;
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.obj = "请求服务器异常";
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Needs the views found by initUI, so it must be called after onCreateView; fqr is shown after
	 * a fixed prefix and jj as the description.
	 */
	public void setjianjie(String jiluId, String uid, String fqr, String jj) {
		this.jiluId = jiluId;
		this.uid = uid;
		jbcy_jieshao_fqr.setText("发起人：" + fqr);
		jbcy_jieshao_fqr_desc.setText(jj);
	}

	public void setRegister(Myjieban myjieban) {
		this.myjieban = myjieban;
	}
}
