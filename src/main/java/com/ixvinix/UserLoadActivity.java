/*
 * Login screen. It checks that name and password are not empty, posts them, and on a true status
 * builds a Users object from the "info" object. Each field is persisted through saveMessage and
 * the user is placed in the session. UserCenterActivity is then opened and this screen finishes.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.bean.Users;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.StringUtils;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 *
 *
 */
public class UserLoadActivity extends BaseActivity {
	/**
	 * Set in onCreate to the newest instance; nothing here clears it.
	 */
	public static UserLoadActivity userLoadActivity = null;
	/**
	 * 控件
	 */
	private EditText mEditTextname;
	private EditText mEditTextPassword;
	private Button mButtonSubmit;
	private TextView mTextViewFindPassword;
	private TextView mTextViewRegister;

	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppContext aContext = (AppContext)getApplication();
			// All three actions are behind the network check.
			if(!aContext.isNetworkConnected()){
				Toast.makeText(UserLoadActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.user_load_submit:
					submit();
					break;
				case R.id.user_load_find_password:
					Toast.makeText(UserLoadActivity.this, "敬请期待！", Toast.LENGTH_SHORT).show();
					break;
				case R.id.user_load_register:
					intent.setClass(UserLoadActivity.this, UserRegisterActivity.class);
					startActivity(intent);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_load);
		userLoadActivity = this;

		initView();
	}

	private void initView() {
		// fh must exist before submit can reach checkLogin.
		fh = new FinalHttp();
		fd = FinalDb.create(this);

		mEditTextname = (EditText) findViewById(R.id.user_load_name);
		mEditTextPassword = (EditText) findViewById(R.id.user_load_password);
		mButtonSubmit = (Button) findViewById(R.id.user_load_submit);
		mTextViewFindPassword = (TextView) findViewById(R.id.user_load_find_password);
		mTextViewRegister = (TextView) findViewById(R.id.user_load_register);

		mButtonSubmit.setOnClickListener(viewClickListener);
		mTextViewFindPassword.setOnClickListener(viewClickListener);
		mTextViewRegister.setOnClickListener(viewClickListener);
	}

	/**
	 * 登录提交
	 */
	private void submit() {
		String name = mEditTextname.getText().toString();
		String password = mEditTextPassword.getText().toString();
		// The name is checked first, so when both fields are empty only the name prompt appears.
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			checkLogin(name, password);
		}
	}

	FinalHttp fh = null;

	FinalDb fd = null;

	/**
	 * Becomes true only after a response with status true, and false on a false status or a JSON
	 * error.
	 */
	boolean isLogin = false;

	/**
	 * 登录校验
	 */
	public void checkLogin(String name, String password) {
		// Routing goes in the URL; the credentials go in the post body.
		String url = getString(R.string.BASEURL) + "?c=user&a=login";
		AjaxParams params = new AjaxParams();
		params.put("logname", name);
		params.put("password", password);
		fh.post(url, params, new AjaxCallBack<String>() {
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
				// 去除首字节,否则无法转成json对象
				String s = t;
				// Strips a leading byte order mark so JSONObject can parse the text; the isEmpty
				// check also covers a null response.
				if (!StringUtils.isEmpty(t) && t.startsWith("\ufeff")) {
					s = t.substring(1);
				}
				// Parsing runs before the dialog is dismissed, and it may already have started
				// UserCenterActivity and finished this screen.
				parsing(s);
				stopProgressDialog();
			}
		});
	}

	/**
	 * 解析JSON
	 */

	public void parsing(String t) {
		try {
			JSONObject user = new JSONObject(t);
			// Any missing key in "info" throws JSONException before anything is saved, which leads
			// to the "数据异常" toast.
			if (user.getBoolean("status")) {
				isLogin = true;

				JSONObject infoObject = user.getJSONObject("info");
				String uid = infoObject.getString("uid");
				String name = infoObject.getString("name");
				String mob = infoObject.getString("mob");
				String isactive = infoObject.getString("isactive");
				String last_login_at = infoObject.getString("last_login_at");
				String token = infoObject.getString("token");
				String img = infoObject.getString("img");

				Users users = new Users();
				users.setIsactive(isactive);
				users.setLast_login_at(last_login_at);
				users.setMob(mob);
				users.setName(name);
				users.setToken(token);
				users.setUid(uid);
				users.setImg(img);

				// session.setUsers must come before startActivity, because UserCenterActivity
				// reads the uid from the session in initView.
				saveMessageToLocal(users);

				session.setUsers(users);
				Intent intent = new Intent(UserLoadActivity.this, UserCenterActivity.class);
				startActivity(intent);
				finish();
			} else {
				isLogin = false;
				showToast("账号或密码错误");
			}
		} catch (JSONException e) {
			isLogin = false;
			showToast("数据异常");
		}
	}

	public void saveMessageToLocal(Users users) {
		saveMessage("login_status", "true");
		saveMessage("isactive", users.getIsactive());
		saveMessage("last_login_at", users.getLast_login_at());
		saveMessage("mob", users.getMob());
		saveMessage("name", users.getName());
		saveMessage("token", users.getToken());
		saveMessage("uid", users.getUid());
		saveMessage("img", users.getImg());
		session.setLogin(true);
		// A non-numeric uid throws NumberFormatException here, which the JSONException catch in
		// parsing does not handle.
		session.setLoginUid(Integer.parseInt(users.getUid()));
	}

}
