/*
 * Lists type 4 broadcast items in pages and opens the detail screen for a tapped row's id. init
 * requests page 1. The FinalHttp callback removes a leading BOM and calls parsing, which turns
 * each info entry into a map and posts the batch to handler: message 0 appends and message 1
 * replaces. A header pull loads the next page only while the previous response held 10 rows, and a
 * footer pull resets to page 1.
 */
package com.ixvinix;

import android.annotation.SuppressLint;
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

public class BroadcastingZBActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private ListView broadcastingList = null;
	private ImageView btnAttendanceSelect = null;
	/**
	 * The adapter displays this list. Rows reach it only through handleMessage, which appends to
	 * it or clears it and then calls notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

	BroadcastListAdapter adapter;

	/**
	 * Upper page bound for header pulls; 0 before any response. parsing sets it to currentPage, or
	 * to currentPage plus 1 after a 10-row page.
	 */
	private int pagesize = 0;
	private FinalBitmap finalBitmap = null;
	FinalHttp fh = null;
	/**
	 * Page to request next. It starts at 1, grows by one per parsed response and returns to 1 on a
	 * footer pull.
	 */
	private int currentPage = 1;
	 private PullToRefreshView tclh_pullToRefresh;
	 /**
	  * Marks a request that a pull gesture started, so the callbacks end the pull indicators;
	  * onStart, onSuccess and onFailure clear it when they do.
	  */
	 private boolean isPullRefresh;
	 /**
	  * Makes parsing post message 1 so the list is replaced; only onFooterRefresh sets it.
	  */
	 private boolean isDownPullRefresh;
	 View footer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcastinglist_zb);
		init();
	}

	public void init() {
		fh = new FinalHttp();
		broadcastingList = (ListView) findViewById(R.id.broadcastingListView_zb);

		tclh_pullToRefresh = (PullToRefreshView) findViewById(R.id.tclh_pullToRefresh_zb);
		tclh_pullToRefresh.setOnHeaderRefreshListener(this);
		tclh_pullToRefresh.setOnFooterRefreshListener(this);
	
		// 绑定数据
		adapter = new BroadcastListAdapter(this, (List) items,
				R.layout.broadcastinglisttitem, finalBitmap);
		broadcastingList.setAdapter(adapter);
		broadcastingList.removeFooterView(footer);

		getData(currentPage);
		broadcastingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			 HashMap<String, Object> hp = new HashMap<String, Object>();

				// The click position arg2 indexes items directly, and the row's id goes to the
				// detail screen.
				String id = items.get(arg2).get("id").toString();
				gotoExistActivity(BroadcastingDetailActivity.class, id);
			}
		});

	}

	/**
	 * 获取数据
	 */
	public void getData(int num){
		String url=getString(R.string.BASEURL);
		// lastid is read from the last row of items when num is above 1, so items must hold at
		// least one row then. That holds because a header pull asks for page 2 or later only after
		// a 10-row page.
		AjaxParams params = new AjaxParams();
		params.put("c", "yagb");
		params.put("a", "lists");
		// 页数 num above 1 continues after the last row shown
		if (num > 1)
			params.put("lastid", items.get(items.size() - 1).get("id").toString());
		// Selects the message type for this screen; BroadcastingXWActivity sends 3.
		params.put("types", "4");  //消息类型
		fh.get(url,params, new AjaxCallBack<String>() {
		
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
				// The progress dialog is started before the pull check, so it also appears for
				// pull requests, and a load that did not come from a pull calls
				// startProgressDialog again in the else branch.
				startProgressDialog();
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
				//将获取到的数据传递给解析方法
				System.out.println("t:"+t);
	// 去掉开头的 BOM
	if (!StringUtils.isEmpty(t)&&t.startsWith("\ufeff")) {
		// Removes the BOM so the JSON text starts at its opening brace.
		t=t.substring(1);
	}
	parsing(t);
	stopProgressDialog();

	}
		});
	}
	
	
	
	/**
	 * 解析
	 */
	public void parsing(String t){
		// New batch for this response, separate from the items field, so the field is changed only
		// on the handler side.
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		JSONObject object=null;
		
		try {
			 object=new JSONObject(t);
		} catch (JSONException e) {
			// Malformed text returns here with no message posted and no change to the paging
			// counters.
			return;
		}
		
		try {
			// If status is false, nothing is posted. A JSONException from a missing field is
			// caught below and discards the rows already built.
			boolean status=object.getBoolean("status");
			if (status) {
				JSONArray jsa=object.getJSONArray("info");
			
				for (int i = 0; i < jsa.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject jso=jsa.getJSONObject(i);
					String id=jso.getString("id");
					String title=jso.getString("title").replace("&nbsp;", "");
					String content=jso.getString("content").replace("&nbsp;", "");;
					String created_at=jso.getString("created_at");
					String pic=jso.getString("pic");
					
					map.put("id", id);
					// A title over 12 characters is cut to 11 plus "...", so 13 characters give 11
					// plus the ellipsis.
					if (title.length()>12) {
						map.put("title",title.subSequence(0,11)+"...");
					} else {
						map.put("title",title );
					}
					
					//简介
					String summary = HtmlUtil.delHTMLTag(content);
					// The summary strips HTML tags first, then keeps 12 characters plus "..." when
					// longer than 12.
					if (summary.length()>12) {
						map.put("content",summary.substring(0, 12)+"...");
					} else {
						map.put("content",summary);
					}
					
				
					
					map.put("created_at", created_at);
					map.put("pic", pic);
					items.add(map);
				}
				// Message 1 rebuilds the list after a footer pull; otherwise the page is appended.
				// The flag is reset here so the following page appends.
				if (isDownPullRefresh) {
					handler.sendMessage(handler.obtainMessage(1, items));
					isDownPullRefresh = false;
				} else {
					handler.sendMessage(handler.obtainMessage(0, items));
				}
				// A full page of 10 rows (the server's page size) may have a next page.
				pagesize = jsa.length() < 10 ? currentPage : currentPage + 1;
				// With 10 rows on page 3, pagesize becomes 4 and currentPage 4, so a header pull
				// fetches again. With 4 rows, pagesize is 3 while currentPage becomes 4, which
				// stops further fetches.
				currentPage++;
			}
		} catch (JSONException e) {
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ArrayList<HashMap<String, Object>> cms = (ArrayList<HashMap<String, Object>>) msg
				.obj;
				// An empty batch appends nothing, but the list is still redrawn.
				if (null != cms && cms.size() > 0)
					items.addAll(cms);
				adapter.notifyDataSetChanged();

				break;
			case 1:
				ArrayList<HashMap<String, Object>> cmsRefresh = (ArrayList<HashMap<String, Object>>) msg
				.obj;
				// An empty result from a footer pull keeps the current rows.
				if (null != cmsRefresh && cmsRefresh.size() > 0) {
					items.clear();
					items.addAll(cmsRefresh);
				}
				adapter.notifyDataSetChanged();
				isDownPullRefresh = false;
				break;
			}
		};
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 加载数据
		isPullRefresh = true;
		// Requests the next page only while pagesize has not fallen behind currentPage; otherwise
		// it just ends the header indicator.
		if (pagesize >= currentPage) {
			getData(currentPage);
		} else {
			tclh_pullToRefresh.onHeaderRefreshComplete();
		}
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 下拉刷新
		tclh_pullToRefresh.onFooterRefreshComplete();
		// Resets paging so that the response replaces all rows. The footer indicator is ended now,
		// and onStart ends both indicators again.
		currentPage = 1;
		isDownPullRefresh = true;
		isPullRefresh = true;
		getData(currentPage);
	}

}
