/*
 * Registers a new account from an email, a user name and a password, then logs the user in.
 * submitClickListener checks the network and validates the fields in order, stopping with a toast
 * at the first problem. submitRegister then posts the form, and parsing reads the reply. When the
 * status is true, the returned user is stored through saveMessage and the session,
 * UserCenterActivity is opened, and both the login screen (if it is still open) and this screen
 * are finished.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvinix.bean.Users;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 * 
 */
public class UserRegisterActivity extends BaseActivity {
	private ImageView mBack;
	private EditText mEditTextEmail;
	private EditText mEditTextName;
	private EditText mEditTextPassword;
	private Button mButtonSubmit;
	/**
	 * Created in initView before the submit listener is attached, so it exists before any request
	 * is made.
	 */
	FinalHttp fh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		initView();
	}

	private void initView() {
		fh = new FinalHttp();
		mBack = (ImageView) findViewById(R.id.user_register_back);
		mEditTextEmail = (EditText) findViewById(R.id.user_register_email);
		mEditTextName = (EditText) findViewById(R.id.user_register_name);
		mEditTextPassword = (EditText) findViewById(R.id.user_register_password);
		mButtonSubmit = (Button) findViewById(R.id.user_register_submit);

		mBack.setOnClickListener(UIHelper.finish(this));
		mButtonSubmit.setOnClickListener(submitClickListener);
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppContext aContext = (AppContext) getApplication();
			// 检查网络是否在连接状态
			if (!aContext.isNetworkConnected()) {
				Toast.makeText(UserRegisterActivity.this,
						getString(R.string.network_not_connected),
						Toast.LENGTH_LONG).show();
				return;
			}
			String email = mEditTextEmail.getText().toString();
			String name = mEditTextName.getText().toString();
			String password = mEditTextPassword.getText().toString();
			// Email is checked for emptiness and format before name and password, so only the
			// first failing field is reported.
			if (StringUtils.isEmpty(email)) {
				showToast("请输入邮箱");
			} else if (!StringUtils.isEmail(email)) {
				showToast("请输入正确的邮箱格式");
			} else if (StringUtils.isEmpty(name)) {
				showToast("请输入用户名");
			} else if (StringUtils.isEmpty(password)) {
				showToast("请输入密码");
			} else {
				submitRegister(name,email, password);
			}
		}
	};

	/**
	 * 注册提交
	 * 
	 * @param userName
	 * @param eMail
	 * @param password
	 */
	private void submitRegister(String userName,String eMail, String password) {
		// The controller and action go in the URL query, while the form fields go in the POST
		// body.
		String url = getString(R.string.BASEURL) + "?c=user&a=register";
		AjaxParams params = new AjaxParams();
		params.put("name", userName);
		params.put("password", password);
		params.put("email", eMail);
		fh.post(url,params,new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				stopProgressDialog();
				Log.d("myDebug", "异常错误");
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
				stopProgressDialog();
				// Drops a leading U+FEFF byte-order mark so that the JSON parser can read the
				// text.
				if (t != null && t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}
				parsing(t);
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
			if (jso.getBoolean("status")) {
				showToast("注册成功！");
				// Every listed key must be present. A missing key throws JSONException after the
				// success toast has already shown, and the catch then shows the data-error toast.
				JSONObject infoObject = jso.getJSONObject("info");
				String uid = infoObject.getString("uid");
				String name = infoObject.getString("name");
				String mob = infoObject.getString("mob");
				String isactive = infoObject.getString("is_active");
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
				// Local storage and the session are filled before navigation, so
				// UserCenterActivity starts with the user logged in.
				saveMessageToLocal(users);
				session.setUsers(users);
				Intent intent = new Intent(UserRegisterActivity.this,UserCenterActivity.class);
				startActivity(intent);
				// userLoadActivity is a static reference; finishing it stops the back button from
				// returning to the login screen after registration.
				if(UserLoadActivity.userLoadActivity!=null){
					UserLoadActivity.userLoadActivity.finish();
				}
				finish();
			} else {
				showToast("注册失败！");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			showToast("数据异常");
		}

	}
	/**
	 * 保存本地数据
	 * @param users
	 */
	public void saveMessageToLocal(Users users) {
		// login_status is stored as the string "true", not as a boolean.
		this.saveMessage("login_status", "true");
		this.saveMessage("isactive", users.getIsactive());
		this.saveMessage("last_login_at", users.getLast_login_at());
		this.saveMessage("mob", users.getMob());
		this.saveMessage("name", users.getName());
		this.saveMessage("token", users.getToken());
		this.saveMessage("uid", users.getUid());
		this.saveMessage("img", users.getImg());
		session.setLogin(true);
		// uid must be numeric, because Integer.parseInt throws NumberFormatException otherwise,
		// and the JSONException catch in parsing does not handle that exception.
		session.setLoginUid(Integer.parseInt(users.getUid()));
	}
}
