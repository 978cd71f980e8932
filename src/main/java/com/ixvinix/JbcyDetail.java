/*
 * Shows the detail page for one record whose id arrives in the launching Intent's "id" extra.
 * onCreate resolves the views and the three fragments, selects the first tab, creates the
 * main-thread handler, then requests the record from the BASEURL resource with c=jb, a=view and
 * the id. A successful reply is parsed into the string and count fields, and message 1 then fills
 * the header views and passes the data to the three fragments. Three tab rows move the index
 * through setState, which recolours the tabs and calls gotoUi to swap the visible fragment. On
 * back, the current participant and interest counts are returned to the caller.
 */
package com.ixvinix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.bean.Jbxw_Xxw;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.view.Myjieban;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JbcyDetail extends FragmentActivity implements
		OnClickListener, Myjieban {
	/**
	 * Participant count from the reply; ganCanJia increments it and it is returned on back.
	 */
	int baomingNum;
	String contact;
	String contect;
	String created_at;
	String departure;
	String destination;
	String enddate;
	String id;
	private int index;
	/**
	 * Interest count from the reply; ganXinQu increments it and it is returned on back.
	 */
	int interested;
	String peopleNum;
	String pic;
	String senddate;
	String title;
	String tyles;
	String uid;
	String uidname;
	String updated_at;

	private Jbcy_lianxiwoFragment jbcy_lianxiwoFragment;

	private Jbcy_jieshaoFragment jbcy_jieshaoFragment;

	private Jbcy_liuyanFragment jbcy_liuyanFragment;
	private FragmentManager fragmentManager;

	private ImageView jbcydetali_back;

	private TextView jbcydetali_text_jieshao;
	private TextView jbcydetali_line_jieshao;
	private RelativeLayout jbcydetali_linear_jieshao;

	private RelativeLayout jbcydetali_linear_liuyan;
	private TextView jbcydetali_text_liuyan;
	private TextView jbcydetali_line_liuyan;

	private RelativeLayout jbcydetali_linear_lianxiwo;
	private TextView jbcydetali_text_lianxiwo;
	private TextView jbcydetali_line_lianxiwo;

	private ImageView jbcydetali_rela_img;
	private TextView jbcydetali_rela_title;
	private TextView jbcydetali_rela_time;
	private TextView jbcydetali_rela_cfd;
	private TextView jbcydetali_rela_canjia;
	private TextView jbcydetali_rela_ganxingqu;

	private Handler handler;
	private Toast mToast;
	int nowPeopleNum;
	private ProgressDialog proDialog;
	private RelativeLayout jbcydetali_top_rela;
	private String detailId;

	/**
	 * Entries built from the reply's baomingUsers array and handed to jbcy_lianxiwoFragment; it is
	 * cleared before each refill so a second load does not duplicate entries.
	 */
	ArrayList<Jbxw_Xxw> jbs=new ArrayList<Jbxw_Xxw>();

	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiebcy_detail);
		// The loading and load-failure images configured here are used when the header picture is
		// displayed in handler case 1.
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);

		fragmentManager = getSupportFragmentManager();
		// Order matters: initUI must resolve the fragments before setState runs, and initHandler
		// must create the handler before dataList's callback posts to it. index is still 0 here,
		// so the first tab starts selected.
		initUI();
		setState();
		setEvent();
		initHandler();
		dataList();
	}

	/**
	 * Writes the int under the key "context" in a private preferences file named by fileName;
	 * commit writes synchronously.
	 */
	public void saveMessage(String fileName, int saveContent) {
		SharedPreferences prefs = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("context", saveContent);
		edit.commit();
	}

	private void initUI() {
		detailId=getIntent().getStringExtra("id");
		jbcydetali_back = (ImageView) findViewById(R.id.jbcydetali_back);
		jbcydetali_rela_img = (ImageView) findViewById(R.id.jbcydetali_rela_img);
		jbcydetali_rela_title = (TextView) findViewById(R.id.jbcydetali_rela_title);
		jbcydetali_rela_time = (TextView) findViewById(R.id.jbcydetali_rela_time);
		jbcydetali_rela_cfd = (TextView) findViewById(R.id.jbcydetali_rela_cfd);
		jbcydetali_rela_canjia = (TextView) findViewById(R.id.jbcydetali_rela_canjia);
		jbcydetali_rela_ganxingqu = (TextView) findViewById(R.id.jbcydetali_rela_ganxingqu);

		jbcydetali_linear_jieshao = (RelativeLayout) findViewById(R.id.jbcydetali_linear_jieshao);
		jbcydetali_text_jieshao = (TextView) findViewById(R.id.jbcydetali_text_jieshao);
		jbcydetali_line_jieshao = (TextView) findViewById(R.id.jbcydetali_line_jieshao);

		jbcydetali_linear_liuyan = (RelativeLayout) findViewById(R.id.jbcydetali_linear_liuyan);
		jbcydetali_text_liuyan = (TextView) findViewById(R.id.jbcydetali_text_liuyan);
		jbcydetali_line_liuyan = (TextView) findViewById(R.id.jbcydetali_line_liuyan);

		jbcydetali_linear_lianxiwo = (RelativeLayout) findViewById(R.id.jbcydetali_linear_lianxiwo);
		jbcydetali_text_lianxiwo = (TextView) findViewById(R.id.jbcydetali_text_lianxiwo);
		jbcydetali_line_lianxiwo = (TextView) findViewById(R.id.jbcydetali_line_lianxiwo);

		jbcydetali_top_rela = (RelativeLayout) findViewById(R.id.jbcydetali_top_rela);

		jbcy_jieshaoFragment = (Jbcy_jieshaoFragment) fragmentManager
				.findFragmentById(R.id.jbcy_jieshaoFragment);

		// Only this fragment is given the activity as its Myjieban callback.
		jbcy_jieshaoFragment.setRegister(this);
		jbcy_liuyanFragment = (Jbcy_liuyanFragment) fragmentManager
				.findFragmentById(R.id.jbcy_liuyanFragment);

		jbcy_lianxiwoFragment = (Jbcy_lianxiwoFragment) fragmentManager
				.findFragmentById(R.id.jbcy_lianxiwoFragment);

		// Shows the first fragment and hides the other two so exactly one of the three starts
		// visible.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.show(jbcy_jieshaoFragment);
		t.hide(jbcy_liuyanFragment);
		t.hide(jbcy_lianxiwoFragment);
		t.commit();
		jbcy_jieshaoFragment.setUserVisibleHint(true);

		jbcydetali_top_rela.setBackgroundColor(Color.WHITE);

	}

	private void setEvent() {
		jbcydetali_back.setOnClickListener(this);
		jbcydetali_linear_jieshao.setOnClickListener(this);
		jbcydetali_linear_liuyan.setOnClickListener(this);
		jbcydetali_linear_lianxiwo.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.jbcydetali_back:

			// Returns result code 10 with the "data" extra holding {baomingNum, interested}; for
			// example, 3 participants and 7 interested give [3, 7].
			Intent intent = new Intent();
			int[] counts = { baomingNum, interested };
			intent.putExtra("data", counts);
			setResult(10, intent);
			Log.d("setResult", "errorNo2");

			finish();
			break;

		case R.id.jbcydetali_linear_jieshao:
			index = 0;
			setState();
			break;
		case R.id.jbcydetali_linear_liuyan:
			index = 1;
			setState();
			break;
		case R.id.jbcydetali_linear_lianxiwo:
			index = 2;
			setState();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * index selects one tab: the chosen tab gets red text and a red underline, and the others get
	 * black text and a white underline. For index 1, only the liuyan text and line turn red, and
	 * gotoUi then shows jbcy_liuyanFragment. A value outside 0 to 2 changes nothing and commits no
	 * transaction.
	 */
	private void setState() {
		switch (index) {
		case 0:
			jbcydetali_text_jieshao.setTextColor(Color.RED);
			jbcydetali_text_liuyan.setTextColor(Color.BLACK);
			jbcydetali_text_lianxiwo.setTextColor(Color.BLACK);
			jbcydetali_line_jieshao.setBackgroundColor(Color.RED);
			jbcydetali_line_liuyan.setBackgroundColor(Color.WHITE);
			jbcydetali_line_lianxiwo.setBackgroundColor(Color.WHITE);
			gotoUi();
			break;
		case 1:
			jbcydetali_text_jieshao.setTextColor(Color.BLACK);
			jbcydetali_text_liuyan.setTextColor(Color.RED);
			jbcydetali_text_lianxiwo.setTextColor(Color.BLACK);
			jbcydetali_line_jieshao.setBackgroundColor(Color.WHITE);
			jbcydetali_line_liuyan.setBackgroundColor(Color.RED);
			jbcydetali_line_lianxiwo.setBackgroundColor(Color.WHITE);
			gotoUi();
			break;
		case 2:
			jbcydetali_text_jieshao.setTextColor(Color.BLACK);
			jbcydetali_text_liuyan.setTextColor(Color.BLACK);
			jbcydetali_text_lianxiwo.setTextColor(Color.RED);
			jbcydetali_line_jieshao.setBackgroundColor(Color.WHITE);
			jbcydetali_line_liuyan.setBackgroundColor(Color.WHITE);
			jbcydetali_line_lianxiwo.setBackgroundColor(Color.RED);
			gotoUi();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one transaction that shows the fragment for index and hides the other two, marks the
	 * shown one visible to the user, and commits. For an unknown index it commits an empty
	 * transaction.
	 */
	public void gotoUi() {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		switch (index) {
		case 0:
			t.show(jbcy_jieshaoFragment);
			t.hide(jbcy_liuyanFragment);
			t.hide(jbcy_lianxiwoFragment);
			jbcy_jieshaoFragment.setUserVisibleHint(true);
			break;

		case 1:
			t.hide(jbcy_jieshaoFragment);
			t.show(jbcy_liuyanFragment);
			t.hide(jbcy_lianxiwoFragment);
			jbcy_liuyanFragment.setUserVisibleHint(true);
			break;
		case 2:
			t.hide(jbcy_jieshaoFragment);
			t.hide(jbcy_liuyanFragment);
			t.show(jbcy_lianxiwoFragment);
			jbcy_lianxiwoFragment.setUserVisibleHint(true);
			break;

		default:
			break;
		}
		t.commit();
	}

	public void startProgressDialog() {
		// A null check keeps overlapping requests from opening a second dialog; the dialog is
		// indeterminate and cancelable.
		if (proDialog == null) {
			proDialog = ProgressDialog.show(JbcyDetail.this, "", "正在加载中...",
					true, true);
			proDialog.show();
		}
	}

	public void stopProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			// Clearing the reference lets the next startProgressDialog create a new dialog.
			proDialog = null;
		}
	}

	public void showToast(String text) {
		// One Toast is reused, so a quick run of messages replaces the text instead of queuing
		// several toasts.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private void initHandler() {
		// Created in onCreate without a Looper argument, so it binds to the main thread and
		// handleMessage can update views. Message what -1 reports an error, and 1 means the fields
		// have been filled.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					stopProgressDialog();
					String message = (String) msg.obj;
					// Falls back to the generic server-error text when the sender attached no
					// string.
					if (message != null) {
						showToast(message);
					} else {
						showToast("请求服务器异常");
					}

					break;
				case 1:
					jbcydetali_rela_title.setText(title);
					jbcydetali_rela_time.setText("时间：" + senddate + "~"
							+ enddate);
					jbcydetali_rela_cfd.setText("出发地：" + departure + "      "
							+ "希望人数：" + peopleNum);
					jbcydetali_rela_canjia.setText(baomingNum + "参加");
					jbcydetali_rela_ganxingqu.setText(interested + "感兴趣");
					// The image URL is the HOST resource followed by the relative path from the
					// reply's pic field.
					String str = getString(R.string.HOST) + pic;
					System.out.println("str:" + str);
					fb.display(jbcydetali_rela_img, str);
					jbcy_jieshaoFragment.setjianjie(detailId, uid, uidname, contect);
					jbcy_liuyanFragment.getSJ(detailId, uid, uidname);
					System.out.println("contact:"+contact);
					// Receives the contact string, the participant count as it stands now and the
					// participant list filled in onSuccess.
					jbcy_lianxiwoFragment.getContent(
							contact, baomingNum,jbs);
					// The dialog is dismissed only after the views and fragments have been filled.
					stopProgressDialog();
					break;

				default:
					break;
				}
			};
		};
	}

	private void dataList() {
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		Log.d("dataList", "id:" + detailId);
		params.put("c", "jb");
		params.put("a", "view");
		params.put("id", detailId);
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				// Transport failures dismiss the dialog without showing a toast.
				stopProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the loading dialog while the request is in flight.
				startProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("onSuccess", "jbRecord:" + t);

				// strip a leading byte order mark
				if (!StringUtils.isEmpty(t) && t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}

				try {
					JSONObject jso = new JSONObject(t);
					// getBoolean throws when status is missing or not a boolean, so that case
					// reaches the catch block and reports a server error.
					boolean status = jso.getBoolean("status");

					if (status) {
						JSONObject info = jso.optJSONObject("info");

						// optString and optInt fall back to an empty string or 0 when a key is
						// missing, so absent fields display as blank or zero instead of failing.
						id = info.optString("id");
						created_at = info.optString("created_at");
						updated_at = info.optString("updated_at");
						pic = info.optString("pic");
						title = info.optString("title");
						tyles = info.optString("tyles");

						senddate = info.optString("senddate");
						enddate = info.optString("enddate");
						destination = info.optString("destination");
						departure = info.optString("departure");

						peopleNum = info.optString("peopleNum");
						nowPeopleNum = info.optInt("nowPeopleNum");
						interested = info.optInt("interested");

						uid = info.optString("uid");
						uidname = info.optString("uidname");
						contect = info.optString("contect");
						contact = info.optString("contact");

						// getJSONArray throws when baomingUsers is missing; the fields above are
						// already assigned by then, but the catch block sends -1, so the views are
						// never filled.
						JSONArray baomingUsers = info
								.getJSONArray("baomingUsers");
						jbs.clear();
						// Each element yields a Jbxw_Xxw built from its img and name values, in
						// the array's order.
						for (int i = 0; i < baomingUsers.length(); i++) {
							JSONObject bm = baomingUsers.getJSONObject(i);
							String name = bm.optString("name");
							String img = bm.optString("img");
							jbs.add(new Jbxw_Xxw(img, name));
						}

						// The participant count comes from baomingNum, not from the number of
						// baomingUsers entries.
						baomingNum = info.optInt("baomingNum");

						// Marks the fields as ready; handler case 1 reads them to fill the views.
						handler.sendEmptyMessage(1);
					} else {
						// A reply whose status is false reports a data-fetch failure with its own
						// message.
						Message msg = new Message();
						msg.obj = "获取数据失败";
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Any parse error, including a missing status or baomingUsers, reports the
					// generic server-error text.
					Message msg = new Message();
					msg.obj = "请求服务器异常";
					msg.what = -1;
					handler.sendMessage(msg);

				}
			}
		});

	}

	public void shiyan() {
	}

	@Override
	public void ganXinQu(String str) {
		Log.d("onSuccess", "执行了没有:ganXinQu");
		interested += 1;
		jbcydetali_rela_ganxingqu.setText(interested + "感兴趣");
	}

	@Override
	public void ganCanJia() {
		Log.d("onSuccess", "执行了没有:ganCanJia");
		baomingNum += 1;
		jbcydetali_rela_canjia.setText(baomingNum + "参加");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
