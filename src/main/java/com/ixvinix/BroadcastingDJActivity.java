/*
 * Shows a pull-to-refresh list of broadcast items requested with types 2, and opens the detail
 * screen for a tapped row. getData sends the request. Its callback strips a leading byte order
 * mark and passes the text to parsing, which turns each JSON row into a map and posts the batch to
 * handler. handler appends the batch to items_dj or replaces the list with it, then refreshes the
 * adapter. isPullRefresh swaps the progress dialog for the pull indicators, isDownPullRefresh
 * makes the next batch replace the list, and currentPage with pagesize decides whether a header
 * pull may fetch more.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.adapter.BroadcastListAdapter;
import com.ixvinix.tool.HtmlUtil;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.view.PullToRefreshView;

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

public class BroadcastingDJActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	private ListView broadcastingList = null;
	private ImageView btnAttendanceSelect = null;
	/**
	 * Backing list shared with the adapter; it only receives the HashMaps built by parsing, keyed
	 * id, title, content, created_at and pic.
	 */
	private List items_dj = new ArrayList();
	/**
	 * Highest page that may still have rows; onHeaderRefresh fetches more only while this is at
	 * least currentPage.
	 */
	private int pagesize = 0;
	private FinalBitmap finalBitmap = null;
	FinalHttp fh = null;
	private int currentPage = 1;
	private PullToRefreshView tclh_pullToRefresh;
	/**
	 * Set by either pull gesture; onStart then closes the pull indicators instead of showing the
	 * dialog, and clears it.
	 */
	private boolean isPullRefresh;
	/**
	 * Set only by onFooterRefresh, so the next parsed batch replaces items_dj instead of being
	 * appended.
	 */
	private boolean isDownPullRefresh;
	BroadcastListAdapter adapter;
	View footer;
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Load-more batch: added after the rows already shown; an empty batch changes nothing,
			// but the adapter is still notified.
			case 0:
				ArrayList cms = (ArrayList) msg.obj;
				if (cms != null && cms.size() > 0) {
					items_dj.addAll(cms);
				}
				adapter.notifyDataSetChanged();
				break;
			// A null or empty refresh batch keeps the old rows instead of clearing the list.
			case 1:
				//刷新
				ArrayList cmsRefresh = (ArrayList) msg.obj;
				if (cmsRefresh != null&& cmsRefresh.size() > 0) {
					items_dj.clear();
					items_dj.addAll(cmsRefresh);
				}
				adapter.notifyDataSetChanged();
				isDownPullRefresh = false;
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcastinglist_dj);
		
		init();
		System.out.println("BroadcastingDJActivity");
	}
	
	public void init(){
		fh = new FinalHttp();
		broadcastingList = (ListView) findViewById(R.id.broadcastingListView_dj);
		tclh_pullToRefresh = (PullToRefreshView) findViewById(R.id.tclh_pullToRefresh_dj);
		tclh_pullToRefresh.setOnHeaderRefreshListener(this);
		tclh_pullToRefresh.setOnFooterRefreshListener(this);
		adapter = new BroadcastListAdapter(this, items_dj,
				R.layout.broadcastinglisttitem, finalBitmap);
		broadcastingList.setAdapter(adapter);
		getData(currentPage);
		
		broadcastingList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap map = new HashMap();
				 // No header views are added to the ListView, so the click position indexes
				 // items_dj directly.
				 map = (HashMap) items_dj.get(arg2); 
				 String id = map.get("id").toString();
				gotoExistActivity(BroadcastingDetailActivity.class,id);
			}
		});
	}
	/**
	 * A lists request with types 2; num above 1 continues after the last row shown.
	 */
	public void getData(int num) {
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "yagb");
		params.put("a", "lists");
		// For num above 1 the last shown row's id goes out as lastid, so items_dj must already
		// hold at least one row.
		if (num > 1)
			params.put("lastid", ((HashMap) items_dj.get(items_dj.size() - 1)).get("id").toString());
		params.put("types", "2");
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isPullRefresh) {
					isPullRefresh = false;
					tclh_pullToRefresh.onFooterRefreshComplete();
					tclh_pullToRefresh.onHeaderRefreshComplete();
				} else {
					stopProgressDialog();
				}
				showToast("数据加载失败！");
				stopProgressDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				// A pull already shows its own indicator, so both indicators are closed here and
				// no dialog appears; clearing the flag sends later callbacks down the dialog path.
				if (isPullRefresh) {
					isPullRefresh = false;
					tclh_pullToRefresh.onFooterRefreshComplete();
					tclh_pullToRefresh.onHeaderRefreshComplete();
				} else {
					startProgressDialog();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {

				if (isPullRefresh) {
					isPullRefresh = false;
					tclh_pullToRefresh.onFooterRefreshComplete();
					tclh_pullToRefresh.onHeaderRefreshComplete();
				} else {
					stopProgressDialog();
				}
				super.onSuccess(t);
				System.out.println("djt:" + t);
				String s = t;
				// Empty text is passed on and simply fails to parse; a leading U+FEFF byte order
				// mark is cut off because JSONObject would not parse it.
				if (StringUtils.isEmpty(t)) {
				} else if (t.startsWith("\ufeff")) {
					s = t.substring(1);
				} else {
					s = t;
				}
				parsing(s);
				stopProgressDialog();
			}
		});
	}

	/**
	 * Invalid JSON, a false status or a row lacking any key posts nothing and leaves the page
	 * counters unchanged, since the exception drops the whole batch.
	 */
	public void parsing(String t) {
		ArrayList items = new ArrayList();
		// 接收参数初化
		String id;
		String title;
		String content;
		String created_at;
		String pic;
		// 判断是否是Json
		JSONObject object;

		try {
			object = new JSONObject(t);
		} catch (JSONException e) {
			return;
		}
		try {
			if (object.getBoolean("status")) {

				// 这个是最外层的list
				JSONArray jsa = object.getJSONArray("info");
				for (int i = 0; i < jsa.length(); i++) {
					HashMap map = new HashMap();

					// 取每一条数据
					JSONObject jso = jsa.getJSONObject(i);
					id = jso.getString("id");
					title = jso.getString("title").replace("&nbsp;", "");
					content = jso.getString("content").replace("&nbsp;", "");

					created_at = jso.getString("created_at");
					pic = jso.getString("pic");
					map.put("id", id);
					// Titles over 12 characters keep their first 11 plus "...": a 15-character
					// title shows 11 characters and the dots, while a 12-character one stays
					// whole.
					if (title.length() > 12) {
						
						map.put("title", title.subSequence(0, 11)+"...");
					} else {
						
						map.put("title", title);
					}
				
					// Tags are stripped before cutting; content of 12 or more characters keeps its
					// first 12 plus "...", so exactly 12 characters still gets the dots.
					String plainContent = HtmlUtil.delHTMLTag(content);
					if (plainContent.length() >= 12) {
						map.put("content", plainContent.substring(0, 12) + "...");
					} else {
						map.put("content", plainContent);
					}
					map.put("created_at", created_at);
					map.put("pic", pic);
					items.add(map);

				}

				if (isDownPullRefresh) {
					handler.sendMessage(handler.obtainMessage(1, items));
					isDownPullRefresh = false;
				} else {
					handler.sendMessage(handler.obtainMessage(0, items));
				}

				// A full page of 10 rows (the server's page size) may have a next page.
				pagesize = jsa.length() < 10 ? currentPage : currentPage + 1;
				// Trace: a first page of 10 rows gives pagesize 2 and currentPage 2, so a header
				// pull loads more; 4 more rows give pagesize 2 and currentPage 3, so the next pull
				// only closes the indicator.
				currentPage++;
			}
		} catch (JSONException e) {
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("BroadcastingDJActivity：onResume");
	}
	/**
	 * A header pull appends the next page while pagesize allows one; otherwise it closes the
	 * indicator without a request.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		System.out.println("BroadcastingDJActivity：onHeaderRefresh");
		isPullRefresh = true;
		if (pagesize >= currentPage) {
			getData(currentPage);
		} else {
			tclh_pullToRefresh.onHeaderRefreshComplete();
		}
	}

	/**
	 * A footer pull closes its indicator at once, then reloads page 1 without lastid and flags the
	 * result to replace the list.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		System.out.println("BroadcastingDJActivity：onFooterRefresh");
		tclh_pullToRefresh.onFooterRefreshComplete();
		currentPage=1;

		isDownPullRefresh = true;
		isPullRefresh = true;
		getData(currentPage);

	
	}

}
