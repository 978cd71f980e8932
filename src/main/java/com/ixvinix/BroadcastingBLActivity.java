/*
 * Lists broadcasts of type 6, fetched page by page from BASEURL with c=yagb and a=lists, and opens
 * BroadcastingDetailActivity with the id of the tapped row. getData sends the request, and its
 * callbacks end the progress dialog or the pull animation. parsing turns the JSON into row maps
 * and posts them to handler, which appends them to items or replaces items with them. The header
 * pull loads the next page only while the last page was full, and the footer pull reloads from
 * page 1; currentPage, pagesize and the two flags link these steps.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.adapter.BroadcastListAdapter;
import com.ixvinix.tool.HtmlUtil;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.view.PullToRefreshView;
import com.ixvinix.view.PullToRefreshView.OnFooterRefreshListener;
import com.ixvinix.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播报列表
 */
public class BroadcastingBLActivity extends BaseActivity implements
		OnFooterRefreshListener, OnHeaderRefreshListener {

	private ListView broadcastingList = null;
	private ImageView btnAttendanceSelect = null;
	private FinalBitmap finalBitmap = null;
	/**
	 * Backing list shared with the adapter; each entry is a HashMap with keys id, title, content,
	 * created_at and pic, and only handleMessage changes it.
	 */
	private List items = new ArrayList();
	/**
	 * Highest page number the header pull may request next, set by parsing from whether the last
	 * page was full.
	 */
	private int pagesize = 0;
	FinalHttp fh = null;
	/**
	 * Number of the next page to request: it starts at 1, rises by one after each parsed page, and
	 * the footer pull resets it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Set by either pull gesture so the request callbacks end the pull animation; the first
	 * callback to run clears it.
	 */
	private boolean isPullRefresh;
	/**
	 * Marks a reload from page 1, which tells parsing to post a replace instead of an append.
	 */
	private boolean isDownPullRefresh;
	BroadcastListAdapter adapter;
	View footer;
	private PullToRefreshView tclh_pullToRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcastinglist_bl);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		fh = new FinalHttp();
		broadcastingList = (ListView) findViewById(R.id.broadcastingListView_bl);
		tclh_pullToRefresh = (PullToRefreshView) findViewById(R.id.tclh_pullToRefresh_bl);
		tclh_pullToRefresh.setOnHeaderRefreshListener(this);
		tclh_pullToRefresh.setOnFooterRefreshListener(this);

		adapter = new BroadcastListAdapter(this, items,
				R.layout.broadcastinglisttitem, finalBitmap);
		broadcastingList.setAdapter(adapter);
		broadcastingList.removeFooterView(footer);

		// 获取播报列表数据
		getData(currentPage);
		// 列表项点击事件
		broadcastingList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap map = new HashMap();
				// arg2 is the row position, used directly as an index into items, which matches
				// only while the list has no header views.
				map = (HashMap) items.get(arg2);
				String id = map.get("id").toString();
				gotoExistActivity(BroadcastingDetailActivity.class, id);
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 * @param num　页数
	 */
	public void getData(int num) {
		// Precondition for num above 1: items must be non-empty, or reading the last row for
		// lastid throws IndexOutOfBoundsException.
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "yagb");
		params.put("a", "lists");
		// 页数 num above 1 continues after the last row shown
		if (num > 1)
			params.put("lastid", ((HashMap) items.get(items.size() - 1)).get("id").toString());
		params.put("types","6");
		fh.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isPullRefresh) {
					isPullRefresh = false;
					tclh_pullToRefresh.onFooterRefreshComplete();
					tclh_pullToRefresh.onHeaderRefreshComplete();
				} else
					stopProgressDialog();
				showToast("数据加载失败！");
				stopProgressDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				// onStart clears isPullRefresh, so onSuccess and onFailure of the same request see
				// it false and stop the dialog; the dialog is shown for pulls too.
				startProgressDialog();
				if (isPullRefresh) {
					isPullRefresh = false;
					tclh_pullToRefresh.onFooterRefreshComplete();
					tclh_pullToRefresh.onHeaderRefreshComplete();
				} else
					startProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				if (isPullRefresh) {
					isPullRefresh = false;
					tclh_pullToRefresh.onFooterRefreshComplete();
					tclh_pullToRefresh.onHeaderRefreshComplete();
				} else
					stopProgressDialog();

				super.onSuccess(t);
				System.out.println("t:" + t);
				// The leading byte order mark is removed because JSONObject rejects text that does
				// not begin with '{'.
				if (!StringUtils.isEmpty(t) && t.startsWith("\ufeff")) {
					t = t.substring(1);
				}
				parsing(t);
				stopProgressDialog();
			}
		});
	}

	/**
	 * 解析json数据
	 * 
	 * @param t
	 *            json数据
	 */
	public void parsing(String t) {
		ArrayList items = new ArrayList();
		JSONObject object;
		JSONArray jsa;
		boolean status = false;
		try {
			object = new JSONObject(t);
		} catch (JSONException e) {
			// Text that can't be parsed is ignored: nothing is posted and currentPage stays the
			// same.
			return;
		}
		try {
			// A false status, or a missing key in any row, posts nothing and leaves paging
			// unchanged, because the JSONException is swallowed below.
			status = object.getBoolean("status");
			if (status == true) {
				jsa = object.getJSONArray("info");
				for (int i = 0; i < jsa.length(); i++) {
					HashMap map = new HashMap();
					JSONObject jso = jsa.getJSONObject(i);
					String id = jso.getString("id");
					String title = jso.getString("title").replace("&nbsp;", "");
					String content = jso.getString("content").replace("&nbsp;",
							"");
					String created_at = jso.getString("created_at");
					String pic = jso.getString("pic");

					map.put("id", id);
					if (title.length() > 12) {
						// Titles over 12 characters keep 11 plus "...", so 15 characters become
						// 14; a 12-character title is kept whole.
						map.put("title", title.subSequence(0, 11) + "...");
					} else
						map.put("title", title);
					String plainContent = HtmlUtil.delHTMLTag(content);
					// Content is measured after tag removal and cut to 12 characters, so 20 plain
					// characters become 15 with the ellipsis.
					if (plainContent.length() > 12) {
						map.put("content", plainContent.substring(0, 12) + "...");
					} else
						map.put("content", plainContent);
					map.put("created_at", created_at);
					map.put("pic", pic);
					items.add(map);
				}
				if (isDownPullRefresh) {
					handler.sendMessage(handler.obtainMessage(1, items));
					isDownPullRefresh = false;
				} else
					handler.sendMessage(handler.obtainMessage(0, items));
				// A full page of 10 rows (the server's page size) may have a next page.
				pagesize = jsa.length() < 10 ? currentPage : currentPage + 1;
				// Example: page 1 with 10 rows gives pagesize 2 and currentPage 2, so a header
				// pull is allowed; with 7 rows pagesize stays 1 and pulls are refused.
				currentPage = currentPage + 1;
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * handler接收消息
	 */
	Handler handler = new Handler() {
		// Runs on the UI thread that built the activity; a null or empty page leaves items
		// unchanged in both cases, so a reload with no rows keeps the old list.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 下来更多
				ArrayList moreCms = (ArrayList) msg.obj;
				if (moreCms != null && moreCms.size() > 0) {
					items.addAll(moreCms);
				}
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// 上来刷新
				ArrayList refreshCms = (ArrayList) msg.obj;
				if (refreshCms != null && refreshCms.size() > 0) {
					items.clear();
					items.addAll(refreshCms);
				}
				adapter.notifyDataSetChanged();

				isDownPullRefresh = false;
				break;
			}
		};
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isPullRefresh = true;
		// Requests page currentPage only when the last parsed page was full; otherwise it just
		// ends the header animation.
		if (pagesize >= currentPage) {
			getData(currentPage);
		} else {
			tclh_pullToRefresh.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer animation at once, then restarts paging at page 1 as a reload that
		// replaces the list.
		tclh_pullToRefresh.onFooterRefreshComplete();
		currentPage = 1;
		isDownPullRefresh = true;
		isPullRefresh = true;
		// 初始化数据
		getData(currentPage);
	}

}
