/*
 * Shows nearby MySide entries of type "cg" in a pull-to-refresh ListView and passes their
 * coordinates to a registered MySideLatLon. initData and header pulls fetch the first page, and
 * footer pulls fetch the page after lastId. dataList sends a FinalHttp GET. The callback fills
 * cache from the JSON and posts a message code, and the handler then replaces or extends
 * restaurants, refreshes the adapter, closes the refresh indicators and resends coordinates. The
 * pull listeners set handlerValue and notFirstData before calling dataList, and the callback reads
 * handlerValue only when the response arrives, so these two fields decide how the handler merges
 * the result.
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

public class RestaurantFragment extends BaseFragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	private View rootView;
	private PullToRefreshView refreshListv;
	private ListView listView;
	/**
	 * Backs the adapter and the item clicks. It is changed only by the handler.
	 */
	private ArrayList<MySide> restaurants = new ArrayList<MySide>();
	/**
	 * Holds only the latest successful page. The handler moves it into restaurants, which backs the
	 * adapter.
	 */
	private ArrayList<MySide> cache = new ArrayList<MySide>();
	private MySideAdapter nadapter;
	/**
	 * Page size, sent as listRows on every request.
	 */
	private int listRows = 10;
	/**
	 * True until the first response of either kind, so only the very first request shows the
	 * progress dialog.
	 */
	private boolean isCreat = true;
	/**
	 * Holds the response's info string. It becomes the toast text when status is false.
	 */
	private String info;
	/**
	 * Id of the last item of the latest non-empty page. Footer pulls send it as lastid, and an
	 * empty page leaves it unchanged.
	 */
	private String lastId;
	private boolean notFirstData;// 是否不是第一页
	/**
	 * Message code posted on success: 1 replaces restaurants, 2 appends to it.
	 */
	private int handlerValue = 1;
	private Handler handler;
	/**
	 * Used by setLatLons on every successful response, so setRegsterLatLons must have been called
	 * first.
	 */
	private MySideLatLon mySideLatLon;
	
	public RestaurantFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.myside_page, container, false);
		// setEvent depends on the views that initUI looks up, so this order is required.
		initUI();
		initHandler();
		setEvent();		
		return rootView;
	}

	private void initUI() {
		refreshListv = (PullToRefreshView) rootView.findViewById(R.id.myside_refreshlist);
		listView = (ListView) rootView.findViewById(R.id.myside_listv);
		nadapter = new MySideAdapter(getActivity(), restaurants);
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
				// The position indexes restaurants directly, so the adapter must stay bound to this same
				// list.
				intent.putExtra("de", restaurants.get(position));
				// The extra type is 1 here.
				intent.putExtra("type", 1);				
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
		Log.d("aaaaaaa","RestaurantFragment:initData");
		// notFirstData starts false and handlerValue starts at 1, so the initial load requests and
		// shows the first page.
		dataList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull: request the first page and replace the list with it.
		handlerValue = 1;
		notFirstData = false;
		dataList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull: request the page after lastId and append it.
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
	
	/* 处理页面消息 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Error path: obj is the server's info text or a fixed message. onFailure sends no
				// obj, and that null falls back to the generic text. Both indicators are closed
				// since either pull may be pending.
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
					// The list is cleared even when the new first page is empty, so the view
					// empties while lastId keeps its old value.
					restaurants.clear();
					if (cache.size() > 0) {											
						// 记住最后一个ID
						lastId = cache.get(cache.size() - 1).id;
						restaurants.addAll(cache);
					}
					nadapter.notifyDataSetChanged();
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					// Must follow the change to restaurants, because setLatLons reads the whole
					// list.
					setLatLons();
					stopProgressDialog();	
					break;
				case 2:					
					// Appends after the current items. An empty page only shows the last-page
					// toast, and lastId stays the same, so a further footer pull repeats the same
					// lastid.
					if (cache.size() > 0) {
						// 记住最后一个ID
						lastId = cache.get(cache.size() - 1).id;
						restaurants.addAll(cache);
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
	 * Collects coordinates from every item in restaurants into two parallel lists. An item whose
	 * adds_x is null or empty is skipped in both lists, keeping indexes paired. Each value is
	 * degrees times a million, truncated to int: "31.5" becomes 31500000.
	 */
	private void setLatLons() {
		ArrayList<Integer> lat = new ArrayList<Integer>();
		ArrayList<Integer> lon = new ArrayList<Integer>();
		for (int i = 0; i < restaurants.size(); i++) {			
			String adds_x = restaurants.get(i).adds_x;
			String adds_y = restaurants.get(i).adds_y;			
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
		// The hosting activity must be a MySideActivity, or this cast throws. With no location,
		// a toast is shown, the refresh is closed and nothing is requested.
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
			params.put("types", "cg");	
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
					// Because isCreat is cleared on failure as well, a failed first request also
					// stops later requests from showing the progress dialog.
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
						// Text that is not JSON, or a status that is missing or not a boolean,
						// throws JSONException and leads to the generic error toast.
						JSONObject jso = new JSONObject(result);
						// Kept as a string for the error case; inside the if block a local
						// JSONArray of the same name shadows this field.
						info = jso.optString("info");
						if (jso.getBoolean("status")) {
							JSONArray info = jso.optJSONArray("info");
							// Cleared only on a true status, so a failed response leaves the
							// previous page in cache.
							cache.clear();
							if (info != null) {
								for (int i = 0; i < info.length(); i++) {
									JSONObject jsn = info.optJSONObject(i);
									String id = jsn.optString("id");
									String created_at = jsn.optString("created_at");
									String updated_at = jsn.optString("updated_at");
									String title = jsn.optString("title");
									String content = jsn.optString("content");
									String opentime = jsn.optString("opentime");
									String price = jsn.optString("price");
									String star = jsn.optString("star");
									String businessCircle = jsn.optString("businessCircle");
									String recommend = jsn.optString("recommend");
									String adds_x = jsn.optString("adds_x");
									String adds_y = jsn.optString("adds_y");
									String uid = jsn.optString("uid");
									String c_class = jsn.optString("class");
									String adds = jsn.optString("adds");
									String menpiao = jsn.optString("menpiao");
									String pic = jsn.optString("pic");
									String adds_hash = jsn.optString("adds_hash");
									String distance = jsn.optString("distance");	
									String tel = jsn.optString("tel");									
									Log.d("onSuccess", "adds_x:" + adds_x);
									Log.d("onSuccess", "adds_y:" + adds_y);
									// Argument order: id, uid, pic, title, tel, adds, distance,
									// adds_x, adds_y, price, content.
									cache.add(new MySide(id, uid, pic, title, tel,  adds,distance ,
											adds_x,adds_y,price, content  ));									
								}
							}
							// Posts 1 or 2 according to the pull that started the request. The
							// handler copies cache when it handles the message.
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
	
	/**
	 * Register before the first response arrives, since each successful response passes
	 * coordinates to this object.
	 */
	public void setRegsterLatLons(MySideLatLon mySideLatLon) {
		this.mySideLatLon = mySideLatLon;
    }

}
