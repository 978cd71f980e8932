/*
 * Application subclass that acts as the app-wide hub: it keeps a static handle to itself, the
 * signed-in session (user, login flag, uid), a map manager, string settings in a private
 * preferences file, and three list loaders. Each loader builds a query string and fetches it
 * through httpGet, which buffers the whole response in memory. It then hands that stream to the
 * matching list type's parse, and any IOException along the way becomes an AppException. The
 * loaders block on the network, so callers run them off the main thread.
 */
package com.ixvinix.tool;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.BMapManager;
import com.ixvinix.R;
import com.ixvinix.bean.InformationList;
import com.ixvinix.bean.MissList;
import com.ixvinix.bean.TicketClassicsList;
import com.ixvinix.bean.Users;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 全局应用程序类：当前会话、网络状态、持久化配置和列表数据的加载
 */
public class AppContext extends Application {
	private static final String CONFIG = "app_config";
	private static final int PAGE_SIZE = 10;
	private static final int TIMEOUT = 15000;

	/**
	 * Assigned in onCreate; getInstance returns null if it is called before that.
	 */
	private static AppContext instance;

	public BMapManager mBMapManager;

	/**
	 * Starts as an empty Users, and setUsers replaces null with a new one, so getUsers never
	 * returns null.
	 */
	private Users users = new Users();
	private boolean login;
	private int loginUid;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mBMapManager = new BMapManager();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/** 当前用户，从不为 null（未登录时各字段为空） */
	public Users getUsers() {
		return users;
	}

	public void setUsers(Users users) {
		this.users = users == null ? new Users() : users;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/** 登录用户的 uid，未设置时为 0 */
	public int getLoginUid() {
		return loginUid;
	}

	public void setLoginUid(int loginUid) {
		this.loginUid = loginUid;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both yield false.
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/** 保存一项配置（写入 SharedPreferences） */
	public void setProperty(String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void removeProperty(String... keys) {
		SharedPreferences.Editor editor = getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit();
		// All removals go into one editor so they are written together in a single commit; passing
		// no keys gives a commit with no changes.
		for (String key : keys)
			editor.remove(key);
		editor.commit();
	}

	/** 景点列表（jd/lists），search 非空时按关键字筛选；在工作线程中调用 */
	public TicketClassicsList getTicketClassicsList(String search, int type, int pageIndex, boolean isRefresh)
			throws AppException {
		// Example: type 3, pageIndex 2 and no search give
		// c=jd&a=lists&class=3&lastid=2&listRows=10.
		String query = "c=jd&a=lists&class=" + type + pageQuery(pageIndex);
		if (!StringUtils.isEmpty(search))
			query += "&kw=" + encode(search);
		try {
			return TicketClassicsList.parse(httpGet(query));
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}

	/** 不可错过列表（jd/lists，class=catalog）；在工作线程中调用 */
	public MissList getMissList(int catalog, int pageIndex, boolean isRefresh) throws AppException {
		try {
			return MissList.parse(httpGet("c=jd&a=lists&class=" + catalog + pageQuery(pageIndex)));
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}

	/** 延安广播列表（yagb/lists，types=catalog）；在工作线程中调用 */
	public InformationList getInformationList(int catalog, int pageIndex, boolean isRefresh) throws AppException {
		try {
			return InformationList.parse(httpGet("c=yagb&a=lists&types=" + catalog + pageQuery(pageIndex)));
		} catch (IOException e) {
			throw AppException.network(e);
		}
	}

	private static String pageQuery(int pageIndex) {
		// pageIndex is passed through unchanged as lastid, and every request asks for PAGE_SIZE
		// rows.
		return "&lastid=" + pageIndex + "&listRows=" + PAGE_SIZE;
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this raw-string fallback is not expected to run.
			return s;
		}
	}

	/** GET BASEURL?query，返回整个响应体；非 200 或网络错误时抛出 AppException */
	private InputStream httpGet(String query) throws AppException {
		HttpURLConnection conn = null;
		try {
			// The base address comes from the BASEURL string resource; query is appended after a
			// question mark exactly as given, so callers encode values themselves.
			conn = (HttpURLConnection) new URL(getString(R.string.BASEURL) + "?" + query).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			// Any status other than 200 throws before the body is read; AppException is not an
			// IOException, so it skips the catch below and only the finally runs.
			if (code != HttpURLConnection.HTTP_OK)
				throw AppException.http(code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The whole body is copied into memory so the connection can be disconnected in
			// finally while the caller still reads the returned stream.
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			throw AppException.network(e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
