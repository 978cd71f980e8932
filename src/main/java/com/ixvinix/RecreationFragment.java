/*
 * Shows nearby MySide entries of type "yl" in a pull-to-refresh ListView and passes their
 * coordinates to a registered MySideLatLon. A header pull, or initData, asks for the first page,
 * and a footer pull asks for the page after lastId. Each request goes through FinalHttp. Its
 * callback parses the JSON into cache and posts a message to the handler, which replaces or
 * extends recreas (the adapter's backing list), closes the refresh indicators and resends the
 * coordinates. handlerValue and notFirstData are set together before dataList runs, and the
 * callback reads handlerValue only when the response arrives.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.map.LocationData;
import com.ixvinix.adapter.MySideAdapter;
import com.ixvinix.bean.MySide;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.MySideLatLon;
import com.ixvinix.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecreationFragment extends BaseFragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private View rootView;
	private PullToRefreshView refreshListv;
	private ListView listView;
	/**
	 * Backs the adapter and the item clicks. Only the handler changes it, copying from cache.
	 */
	private ArrayList<MySide> recreas = new ArrayList<MySide>();
	/**
	 * Holds only the items of the latest response whose status was true. It is cleared at the
	 * start of each such parse and copied into recreas by the handler.
	 */
	private ArrayList<MySide> cache = new ArrayList<MySide>();
	private MySideAdapter nadapter;
	/**
	 * Page size, sent as listRows on every request.
	 */
	private int listRows = 10;
	/**
	 * Stays true until the first response, success or failure, so only the first request ever
	 * shows the progress dialog.
	 */
	private boolean isCreat = true;
	/**
	 * Set from the response's info field and used as the toast text when status is false.
	 */
	private String info;
	/**
	 * Id of the last item of the latest non-empty page. It is sent as lastid when paging forward
	 * and left unchanged when a page comes back empty.
	 */
	private String lastId;
	private boolean notFirstData;// 是否不是第一页
	/**
	 * Message code posted on success: 1 replaces the list, 2 appends to it.
	 */
	private int handlerValue = 1;
	private Handler handler;
	/**
	 * Must be registered through setRegsterLatLons before any successful response is handled,
	 * since setLatLons calls it on every success.
	 */
	private MySideLatLon mySideLatLon;

	public RecreationFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.myside_page, container, false);
		// Order matters: setEvent registers listeners on the views that initUI looks up.
		initUI();
		initHandler();
		setEvent();
		return rootView;
	}

	private void initUI() {
		refreshListv = (PullToRefreshView) rootView.findViewById(R.id.myside_refreshlist);
		listView = (ListView) rootView.findViewById(R.id.myside_listv);
		nadapter = new MySideAdapter(getActivity(), recreas);
		listView.setAdapter(nadapter);

	}

	private void setEvent() {
		refreshListv.setOnHeaderRefreshListener(this);
		refreshListv.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(getActivity(), MySideMeshiActivity.class);
				// Position indexes recreas directly, which matches because the adapter was built
				// on this same list; the extra type is 3 here.
				intent.putExtra("de", recreas.get(position));
				intent.putExtra("type", 3);				
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initData() {
		Log.d("aaaaaaa","RecreationFragment:initData");
		// Uses the current handlerValue and notFirstData, which start as 1 and false, so the
		// initial load behaves like a header refresh.
		dataList();
	}

	/* 处理页面消息 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Error path: obj carries the server's info text or a fixed message. onFailure
				// posts no obj, so its null falls back to the generic text. Both indicators are
				// closed because either pull may have started the request.
				case -1:
					stopProgressDialog();
					String str = (String) msg.obj;
					if (str != null) {
						UIHelper.ToastMessage(getActivity(), str);
					} else {
						UIHelper.ToastMessage(getActivity(), "请求服务器异常");
					}
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					break;
				case 1:
					
					// First page: the list is cleared even when the new page is empty, so an empty
					// result empties the view while lastId keeps its previous value.
					recreas.clear();
					if (cache.size() > 0) {
						// 记住最后一个ID
						lastId = cache.get(cache.size() - 1).id;
						recreas.addAll(cache);
					}
					nadapter.notifyDataSetChanged();
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					// Must come after recreas is updated, since setLatLons reads the whole list.
					setLatLons();
					stopProgressDialog();
					break;
				case 2:					
					// Next page: items are appended after the existing ones. An empty page shows
					// the last-page toast and leaves lastId as is, so another footer pull sends
					// the same lastid.
					if (cache.size() > 0) {
						// 记住最后一个ID
						lastId = cache.get(cache.size() - 1).id;
						recreas.addAll(cache);
					} else {
						UIHelper.ToastMessage(getActivity(), "最后一页了");
					}
					nadapter.notifyDataSetChanged();
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					setLatLons();
					stopProgressDialog();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Rebuilds the coordinates from all of recreas, not just the new page, as two parallel lists.
	 * Items with a null or empty adds_x are skipped in both lists, so indexes stay aligned. Values
	 * are degrees times a million, truncated to int: adds_x "31.5" gives 31500000.
	 */
	private void setLatLons() {
		ArrayList<Integer> lat = new ArrayList<Integer>();
		ArrayList<Integer> lon = new ArrayList<Integer>();		
		for (int i = 0; i < recreas.size(); i++) {			
			String adds_x = recreas.get(i).adds_x;
			String adds_y = recreas.get(i).adds_y;			
			if (adds_x != null && !adds_x.equals("")) {			
				int latE6 = (int) (Double.valueOf(adds_x) * 1E6);
				int lonE6 = (int) (Double.valueOf(adds_y) * 1E6);
				lat.add(latE6);
				lon.add(lonE6);
			}	
		}
		mySideLatLon.getlonlatArr(lat,lon);
	}

	private void dataList() {

		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();

		AjaxParams params = new AjaxParams();
		// The hosting activity must be a MySideActivity, or this cast throws ClassCastException.
		// With no location yet, a toast is shown, the refresh is closed and no request is sent.
		LocationData locationData = ((MySideActivity)getActivity()).locData;		
		if(locationData == null){
			UIHelper.ToastMessage(getActivity(), "经纬度获取失败");
			refreshListv.onHeaderRefreshComplete();
			refreshListv.onFooterRefreshComplete();
		}else{
			Log.d("Myzl", "latitude:" + locationData.latitude);
			Log.d("Myzl", "longitude:" + locationData.longitude);
			params.put("c", "wdsb");
			params.put("a", "lists");
			params.put("types", "yl");	
			params.put("lo", ""+locationData.latitude);
			params.put("la", ""+locationData.longitude);
			params.put("n", "2");
			params.put("listRows", ""+listRows);
			// 设置传递的参数
			if (notFirstData) {
				params.put("lastid", lastId);
				Log.d("lastid", "lastid:"+lastId);
			}
			fh.get(url, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
					stopProgressDialog();
					// Clearing isCreat here means later requests never show the progress dialog,
					// even after a failed first request.
					isCreat = false;
					handler.sendEmptyMessage(-1);
				}

				@Override
				public void onStart() {
					super.onStart();
					if (isCreat) {
						startProgressDialog();
					}
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					isCreat = false;
					Log.d("onSuccess", "jbRecord:" + result);
					// 去掉 UTF-8 BOM
					if (!StringUtils.isEmpty(result)) {
						if (result.startsWith("\ufeff")) {
							result = result.substring(1);
						}
					}
					try {
						// A body that is not JSON, or whose status is missing or not a boolean,
						// throws JSONException and ends in the generic error toast.
						JSONObject jso = new JSONObject(result);
						// Read as a string for the error case; the local JSONArray of the same
						// name below shadows this field inside the if block.
						info = jso.optString("info");
						if (jso.getBoolean("status")) {
							JSONArray info = jso.optJSONArray("info");
							// Cleared only when status is true, so a failed response leaves the
							// previous page in cache.
							cache.clear();
							if (info != null) {
								for (int i = 0; i < info.length(); i++) {
									JSONObject jsn = info.optJSONObject(i);
									String id = jsn.optString("id");
									String created_at = jsn
											.optString("created_at");
									String updated_at = jsn
											.optString("updated_at");
									String title = jsn.optString("title");
									String content = jsn.optString("content");
									String opentime = jsn.optString("opentime");
									String price = jsn.optString("price");
									String star = jsn.optString("star");
									String businessCircle = jsn
											.optString("businessCircle");
									String recommend = jsn
											.optString("recommend");
									String adds_x = jsn.optString("adds_x");
									String adds_y = jsn.optString("adds_y");
									String uid = jsn.optString("uid");
									String c_class = jsn.optString("class");
									String adds = jsn.optString("adds");
									String menpiao = jsn.optString("menpiao");
									String pic = jsn.optString("pic");
									String adds_hash = jsn
											.optString("adds_hash");
									String distance = jsn
											.optString("distance");
									String tel = jsn.optString("tel");
									// Argument order: id, uid, pic, title, tel, adds, distance,
									// adds_x, adds_y, price, content.
									cache.add(new MySide(id, uid, pic , title, 
											tel, adds, distance, adds_x,adds_y,price, content ));
								}
							}
							// Posts 1 or 2 according to the pull that started this request. The
							// handler reads cache when it handles the message.
							handler.sendEmptyMessage(handlerValue);
						} else {//失败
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
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull: restart from the first page and replace the list.
		handlerValue = 1;
		notFirstData = false;
		dataList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull: continue after lastId and append to the list.
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
	
	/**
	 * Call before the first response arrives, since every successful response goes through
	 * setLatLons, which uses this object.
	 */
	public void setRegsterLatLons(MySideLatLon mySideLatLon) {
		this.mySideLatLon = mySideLatLon;
    }
	
}
