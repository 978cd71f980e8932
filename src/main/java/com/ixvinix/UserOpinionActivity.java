/*
 * Shows the logged-in user's feedback conversation, including replies, and lets them post new
 * feedback. onCreate builds the views and an empty list bound to the adapter, then getMessageData
 * fetches the history and parsing fills the shared userOpinionList and refreshes the adapter.
 * Sending goes from onClick to addMessage; when the reply's status is true, the list is cleared
 * and getMessageData runs again, so the whole history is reloaded rather than appended. Both
 * requests share the FinalHttp instance fh and show the base class's progress dialog from start
 * until success or failure.
 */
package com.ixvinix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.adapter.UserOpinionAdapter;
import com.ixvinix.bean.UserOpinionEntity;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 */
public class UserOpinionActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBack;
	private EditText user_opinion_edit;
	private Button user_opinion_send;
	/**
	 * Created in initView, so getMessageData and addMessage must not run before initView.
	 */
	FinalHttp fh = null;

	// 聊天记录列表
	private ListView userOpinionListView = null;
	/**
	 * Backing list of the adapter; it is changed in place and never replaced, so the adapter still
	 * sees it after notifyDataSetChanged.
	 */
	private List<UserOpinionEntity> userOpinionList = null;
	private UserOpinionAdapter userOpinionAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_opinion);
		// initView must run first, because getMessageData uses fh and parsing writes to the list
		// and adapter that initView creates.
		initView();
		getMessageData();

	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.user_opinion_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		user_opinion_edit = (EditText) findViewById(R.id.user_opinion_edit);
		user_opinion_send = (Button) findViewById(R.id.user_opinion_send);
		userOpinionListView = (ListView) findViewById(R.id.listview);

		user_opinion_send.setOnClickListener(this);
		userOpinionList = new ArrayList<UserOpinionEntity>();
		fh = new FinalHttp();
		userOpinionAdapter = new UserOpinionAdapter(this, userOpinionList);
		userOpinionListView.setAdapter(userOpinionAdapter);
	}

	@Override
	public void onClick(View v) {
		String content = user_opinion_edit.getText().toString();
		switch (v.getId()) {
		case R.id.user_opinion_send:
			// Login is checked before content, so a logged-out user gets the login prompt even
			// when the text is empty.
			if (session.isLogin()) {
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if (!"".equals(content)) {
					this.addMessage(content);
				} else {
					showToast("发送消息不能为空");
				}
			} else {
				this.showToast("请登录！");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取历史数据
	 */
	public void getMessageData() {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jianyi");
		params.put("a", "lists");
		// Token and uid come from the session, so a logged-in session is expected when this screen
		// opens.
		params.put("token", session.getUsers().getToken());
		params.put("uid", session.getLoginUid() + "");
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				startProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("t:" + t);
				// Drops a leading U+FEFF byte-order mark so that the JSONObject constructor in
				// parsing can read the text.
				if (!StringUtils.isEmpty(t) && t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}
				parsing(t);
				// The dialog closes only after parsing; on a failed request, onFailure closes it
				// instead.
				stopProgressDialog();
			}
		});
	}

	public void addMessage(String content) {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jianyi");
		params.put("a", "add");
		params.put("token", session.getUsers().getToken());
		params.put("uid", session.getLoginUid() + "");
		params.put("content", content);
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				startProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("t:" + t);
				if (!StringUtils.isEmpty(t) && t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}
				stopProgressDialog();
				try {
					JSONObject jso = new JSONObject(t);
					if (jso.getBoolean("status")) {
						// parsing only appends, so the list is cleared before the reload; without
						// this, every message would appear twice.
						userOpinionList.clear();
						getMessageData();
						user_opinion_edit.setText("");
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * 解析方法
	 * 
	 * @param t
	 */
	public void parsing(String t) {
		JSONObject jso = null;
		try {
			jso = new JSONObject(t);
		} catch (JSONException e) {
			// Text that cannot be parsed leaves the list unchanged.
			return;
		}
		try {
			if (jso.getBoolean("status")) {
				JSONArray jsa = jso.getJSONArray("info");
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jsos = jsa.getJSONObject(i);
					// The results of these reads are unused, but each read still throws if its key
					// is missing, which ends the parse in the outer catch and leaves the earlier
					// entries added but not shown.
					jsos.getString("id");
					String created_at = jsos.getString("created_at");
					String uid = jsos.getString("uid");
					String content = jsos.getString("content");
					String repcontent = jsos.getString("repcontent");
					String repuid = jsos.getString("repuid");
					jsos.getString("username");
					String userpic = jsos.getString("userpic");
					jsos.getString("repusername");
					String repuserpic = jsos.getString("repuserpic");
					// org.json getString returns the text "null" for a JSON null, so this string
					// marks a record with no reply. The reply is stored with comeMsg false and the
					// user's own message with comeMsg true.
					if (!"null".equals(repuid)) {
						UserOpinionEntity replyEntity = new UserOpinionEntity();
						replyEntity.setChatTime(created_at);
						replyEntity.setContent(repcontent);
						replyEntity.setUserpic(repuserpic);
						replyEntity.setComeMsg(false);
						userOpinionList.add(replyEntity);
					}
					if (!"null".equals(uid)) {
						UserOpinionEntity userOpinionEntity = new UserOpinionEntity();
						userOpinionEntity.setChatTime(created_at);
						userOpinionEntity.setContent(content);
						userOpinionEntity.setComeMsg(true);
						userOpinionEntity.setUserpic(userpic);
						userOpinionList.add(userOpinionEntity);
					}
				}
				// Each record is added reply first, so reversing puts the user's message before
				// its reply and also flips the record order: records A and B with replies give
				// [repA, A, repB, B], which is shown as [B, repB, A, repA].
				Collections.reverse(userOpinionList);
				userOpinionAdapter.notifyDataSetChanged();
				// Scrolls to the last row so the end of the conversation is visible.
				userOpinionListView.setSelection(userOpinionList
						.size() - 1);
			}
		} catch (JSONException e) {
		}

	}
}
