/*
 * Shows a paged list of entries fetched from the BASEURL endpoint with c=jtzn and a=lists, with
 * pull-to-refresh at both ends. onCreate loads the first page. A header pull reloads from scratch,
 * while a footer pull asks for entries after the id of the last loaded item. Each response is
 * parsed into maps of id, title, content and types, then posted to the handler, which either
 * appends them to or replaces the shared items list behind the adapter. Two flags steer this:
 * isPullRefresh picks the pull indicators over the progress dialog, and isDownPullRefresh picks
 * append over replace.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.adapter.TrafficeListAdapter;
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

public class TrafficeActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {
	private ImageView btnGoHome = null ;
	private int currentPage = 1;
	private ListView trafficeList = null;
	private ImageView btnAttendanceSelect = null;
	private FinalBitmap finalBitmap = null;
	/**
	 * Backing list shared with the adapter; the handler changes it in place and then notifies the
	 * adapter, so it must not be reassigned.
	 */
	private List items = new ArrayList();
	private int pagesize = 0;
	FinalHttp fh = null;
	TrafficeListAdapter adapter;
	View footer;
	/**
	 * True only while a footer pull is pending; parsing reads it to post message 0, which appends,
	 * instead of 1, which replaces.
	 */
	private boolean isDownPullRefresh;
	private PullToRefreshView traffice_pullToRefresh;
	/**
	 * Set by either pull gesture so the request callbacks close the pull indicators rather than a
	 * progress dialog.
	 */
	private boolean isPullRefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffice);
		initUI();
		getData(1);
	}
	

	private void initUI(){
		fh = new FinalHttp();
		btnGoHome = (ImageView) findViewById(R.id.btnGoHome);
		trafficeList = (ListView) findViewById(R.id.traffice_list);
		traffice_pullToRefresh = (PullToRefreshView) findViewById(R.id.traffice_pullToRefresh) ;
		traffice_pullToRefresh.setOnHeaderRefreshListener(this);
		traffice_pullToRefresh.setOnFooterRefreshListener(this);
		
		// The adapter gets the same items reference that the handler fills later.
		adapter = new TrafficeListAdapter(TrafficeActivity.this,items,R.layout.traffice_item);
		trafficeList.setAdapter(adapter);
		trafficeList.removeFooterView(footer);
		btnGoHome.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGoHome:
			finish();
			break;
		}
	}
	/**
	 * num 2 means load more; any other value fetches the first page with no lastid.
	 */
	public void getData(int num) {
		String url = this.getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "jtzn");
		params.put("a", "lists");
		// page after the last loaded entry
		if(num == 2 && !items.isEmpty()){
			// Takes the last loaded entry into the map field; for example, if its id is "57", the
			// request carries lastid=57.
			map = (HashMap<String, String>) items.get(items.size()-1);
			params.put("lastid", map.get("id").toString());
		}
		fh.get(url,params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isPullRefresh) {
					isPullRefresh = false;
					traffice_pullToRefresh.onFooterRefreshComplete();
					traffice_pullToRefresh.onHeaderRefreshComplete();
				} else {
					stopProgressDialog();
				}
				showToast("数据加载失败！");
				stopProgressDialog();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				// This clears isPullRefresh as soon as a pull request starts, so its later
				// onSuccess or onFailure takes the else branch.
				if (isPullRefresh) {
					isPullRefresh = false;
					traffice_pullToRefresh.onFooterRefreshComplete();
					traffice_pullToRefresh.onHeaderRefreshComplete();
				} else {
					startProgressDialog();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (isPullRefresh) {
					isPullRefresh = false;
					traffice_pullToRefresh.onFooterRefreshComplete();
					traffice_pullToRefresh.onHeaderRefreshComplete();
				} else {
					stopProgressDialog();
				}
				System.out.println("t:"+t);
				// strip a leading byte order mark
				if (!StringUtils.isEmpty(t)&&t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}
				// Results reach the list only through the handler messages that parsing posts.
				parsing(t);
			}
		});
	}

	  public void parsing(String t){
		 // This local list shadows the items field, so each response is built fresh and handed
		 // over inside the message.
		 ArrayList items = new  ArrayList();
		  JSONObject object = null;
			try {
				object = new JSONObject(t);
			} catch (JSONException e) {
				showToast("数据加载失败！");
				return;
			}
			try {
				// A missing status or entry key throws, and the empty catch at the end drops the
				// whole response silently; a false status posts nothing.
				boolean status = object.getBoolean("status");
				if (status) {
					JSONArray jsa = object.getJSONArray("info");
					for (int i = 0; i < jsa.length(); i++) {
						HashMap map = new HashMap();
						JSONObject jso = jsa.getJSONObject(i);
						String id = jso.getString("id");
						String title = jso.getString("title");
						String content = jso.getString("content");
						String types = jso.getString("types");
						
						map.put("id", id);
						map.put("content",content);
						map.put("types",types);
						map.put("title", title);
						items.add(map);
					}
					// A footer pull posts its entries as an append and clears its flag.
					if(isDownPullRefresh){
						handler.sendMessage(handler.obtainMessage(0, items));
						isDownPullRefresh = false;
					}else{
						handler.sendMessage(handler.obtainMessage(1, items));
					}
					
					// currentPage is counted here, but getData pages only by num and the last
					// item's id.
					currentPage++ ;
				}
			} catch (JSONException e) {
			}
	  }
	  
	    Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					ArrayList cms = (ArrayList) msg.obj;
					// An empty page appends nothing but still notifies the adapter.
					if (cms!=null&&cms.size()>0) {
						items.addAll(cms);
					}
					adapter.notifyDataSetChanged();
					break;
				case 1:
					ArrayList cmsRefresh = (ArrayList) msg.obj;
					// An empty first page leaves the previous entries in place rather than
					// clearing them.
					if (cmsRefresh!=null&&cmsRefresh.size()>0) {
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
			isPullRefresh = true;
			// a footer pull that failed leaves its append flag set; this reload replaces the list
			isDownPullRefresh = false;
			getData(1);
		}
		/**
		 * Holds the last entry that getData reads for its lastid.
		 */
		HashMap map = new HashMap();
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The footer indicator is closed at once, before the request is sent.
			traffice_pullToRefresh.onFooterRefreshComplete();
			// The value 2 selects the lastid branch in getData.
			currentPage = 2;
			isDownPullRefresh = true;
			isPullRefresh = true;
			getData(currentPage);
		}

}
