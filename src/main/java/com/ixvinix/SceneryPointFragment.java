/*
 * Lists nearby scenic spots from a paged server query centred on the host MySideActivity's
 * location fix, and hands their coordinates to a registered MySideLatLon. dataList sends a GET
 * with the position, the page size and, for follow-up pages, the last seen id. Its callback parses
 * the records into cache and posts handlerValue (1 to replace the list, 2 to append to it), or -1
 * with an error text. The Handler copies cache into jingdians, refreshes the adapter, ends both
 * refresh indicators, pushes the coordinates through setLatLons and closes the progress dialog.
 * Request triggers the first load once; later loads come from the header and footer pull gestures.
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

/**
 * 景点
 *
 */
public class SceneryPointFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,
							PullToRefreshView.OnHeaderRefreshListener
{
	private View rootView = null;
	
	private PullToRefreshView refreshListv;
	private ListView listView;
	private MySideAdapter nadapter;
	
	/**
	 * Passed by reference to MySideAdapter, so changing it and then calling notifyDataSetChanged
	 * updates the visible list.
	 */
	private ArrayList<MySide> jingdians = new ArrayList<MySide>();//用于存放显示景点
	/**
	 * Holds only the most recently parsed page; each successful parse clears it first.
	 */
	private ArrayList<MySide> cache = new ArrayList<MySide>();//缓存
	
	private Handler handler;
	
	/**
	 * Page size sent to the server as "listRows".
	 */
	private int listRows = 10;
	/**
	 * Raw "info" text of the last response, used as the toast when status is false.
	 */
	private String info;
	
	/**
	 * True only for footer loads; only then is lastId sent as the paging cursor.
	 */
	private boolean notFirstData;
	/**
	 * Id of the final record of the most recent non-empty page.
	 */
	private String lastId;
	
	/**
	 * Lets onStart show the progress dialog only until the first request ends, whether it
	 * succeeded or failed.
	 */
	private boolean isCreat = true;
	
	/**
	 * Makes repeated Request calls start just one initial load.
	 */
	private boolean isRequest;
	
	/**
	 * What handleMessage does with a successful page: 1 is set by header refresh and replaces the
	 * list, 2 is set by footer refresh and appends to it.
	 */
	private int handlerValue = 1;
	
	/**
	 * Stays null until setRegsterLatLons is called; setLatLons dereferences it after every
	 * successful page.
	 */
	private MySideLatLon mySideLatLon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("SceneryPointFragment", "onCreateView");
		rootView=inflater.inflate(R.layout.myside_page, container, false);
		// The dialog stays up until the Handler or dataList's no-location branch closes it.
		startProgressDialog();
		initUI();
		initHandler();
		setEvent();	
		return rootView;	
	}
	
	private void initUI(){
		refreshListv=(PullToRefreshView)rootView.findViewById(R.id.myside_refreshlist);
		listView=(ListView)rootView.findViewById(R.id.myside_listv);
		nadapter=new MySideAdapter(getActivity(),jingdians);
		listView.setAdapter(nadapter);
	}
	
	private void setEvent()
	{
		refreshListv.setOnHeaderRefreshListener(this);
		refreshListv.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getActivity(), MySideMeshiActivity.class);
				// Passes the tapped MySide record itself as an extra; type 0 tells the detail
				// screen it is a scenic spot.
				intent.putExtra("de", jingdians.get(arg2));
				intent.putExtra("type", 0);//解析景点
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		Log.d("SceneryPointFragment", "onResume");
		super.onResume();
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void Request(double lon, double lat) {
		if(!isRequest){
			dataList();
			isRequest = true;
		}
		
	}
	
	private void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: //下拉刷新
					// Header refresh replaces the whole list, so an empty page leaves it empty.
					jingdians.clear();
					if(cache.size() > 0 ){
						// Moves the cursor to the page's last record so the next footer load
						// continues after it.
						lastId = cache.get(cache.size() - 1).id;
						jingdians.addAll(cache);
					}
					nadapter.notifyDataSetChanged();
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					setLatLons();
					stopProgressDialog();
					break;
				case 2://上拉加载
					// An empty page is read as the end of the data, and the list and cursor stay
					// as they were.
					if(cache.size() > 0 ){
						lastId = cache.get(cache.size() - 1).id;
						jingdians.addAll(cache);
					}else{
						UIHelper.ToastMessage(getActivity(), "最后一页了");
					}
					nadapter.notifyDataSetChanged();
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					setLatLons();
					stopProgressDialog();
					break;
				case -1:
					stopProgressDialog();
					String errorMessage = (String) msg.obj;
					// onFailure posts -1 through sendEmptyMessage, so obj is null there and the
					// fallback text is shown.
					if(errorMessage != null){
						UIHelper.ToastMessage(getActivity(), errorMessage);
					}else{
						UIHelper.ToastMessage(getActivity(), "请求服务器异常");
					}
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
						break;
				default:
					break;
				}
				
			}
		};
	}
	
	/**
	 * Builds parallel lists of coordinates scaled by 1e6 and truncated to int, e.g. 30.1234567
	 * becomes 30123456. Records with an empty adds_x are left out of both lists, so the indices
	 * stay paired.
	 */
	private void setLatLons(){
		ArrayList<Integer> lat = new ArrayList<Integer>();
		ArrayList<Integer> lon = new ArrayList<Integer>();
		for (int i = 0; i < jingdians.size(); i++) {
			String adds_x = jingdians.get(i).adds_x;
			String adds_y = jingdians.get(i).adds_y;
			if(adds_x == null || adds_x.equals("")){
				continue;
			}
			// adds_x fills the lat list and adds_y fills the lon list.
			int latE6 = (int)(Double.valueOf(adds_x) * 1E6);
			int lonE6 = (int)(Double.valueOf(adds_y) * 1E6);
			
			lat.add(latE6);
			lon.add(lonE6);
		}
		mySideLatLon.getlonlatArr(lat, lon);
	}
	
	private void dataList()
	{
		// The host activity must be a MySideActivity. Without a location fix, no request is sent;
		// a toast is shown and the refresh and progress dialog are closed.
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		LocationData locationData =((MySideActivity) getActivity()).locData;
		if(locationData != null){
			Log.d("Myzl", "latitude:"+locationData.latitude);
			Log.d("Myzl", "longitude:"+locationData.longitude);
			params.put("c", "wdsb");
			params.put("a", "lists");
			params.put("types", "jd");//type=jd 景点
			// The request key "lo" carries the latitude and "la" carries the longitude.
			params.put("lo", locationData.latitude + "");
			params.put("la", locationData.longitude + "");
			params.put("n", "2");
			
			params.put("listRows", listRows + "");
			// Header loads leave out lastid, so the server returns the first page.
			if(notFirstData){
				params.put("lastid", lastId);
				Log.d("lastid", "lastid:"+lastId);
			}
			fh.get(url,params, new AjaxCallBack<String>()
			{
				/**
				 * 请求失败
				 */
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.d("CitySameHappyActivity", "errorNo:"+errorNo);
					stopProgressDialog();
					// Clearing the flag stops later requests from reopening the dialog in onStart.
					isCreat = false;
					handler.sendEmptyMessage(-1);
				};
				@Override
				public void onStart() {
					super.onStart();
					if(isCreat)
					{
						startProgressDialog();
					}
				}
				
				/**
				 * 请求成功
				 */
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					isCreat = false;
					Log.d("onSuccess", "jbRecord:"+t);
					String s = null;
					// A response that starts with the U+FEFF byte-order mark has it dropped, so
					// the parser sees the JSON text first.
					if(!StringUtils.isEmpty(t)&&t.startsWith("\ufeff"))
					{
						s = t.substring(1);
					}
					else
					{
						s = t;
					}
					try
					{
						JSONObject jso = new JSONObject(s);
						// Read before the status check so the false-status branch can show it as
						// the error.
						info = jso.optString("info");
						
						// If "status" is missing or not boolean-like, getBoolean throws
						// JSONException, and the catch below reports a generic error.
						if(jso.getBoolean("status"))
						{
							// This local shadows the field of the same name. A missing or
							// non-array "info" gives null and therefore an empty page.
							JSONArray info = jso.optJSONArray("info");
							cache.clear();
							if(info != null)
							{
								for (int i = 0; i < info.length(); i++)
								{
									JSONObject jsn = info.optJSONObject(i);
									
									String id = jsn.optString("id");
									// The results of these optString calls are discarded.
									jsn.optString("created_at");
									jsn.optString("updated_at");
									String title = jsn.optString("title");
									String content = jsn.optString("content");
									jsn.optString("opentime");
									String price = jsn.optString("price");
									jsn.optString("star");
									jsn.optString("businessCircle");//商圈
									jsn.optString("recommend");//推荐
									String adds_x = jsn.optString("adds_x");	//	经
									String adds_y = jsn.optString("adds_y");//纬
									String uid = jsn.optString("uid");
									jsn.optString("class"); 
									String adds  = jsn.optString("adds");
									jsn.optString("menpiao");
									String pic  = jsn.optString("pic"); 
									jsn.optString("adds_hash");
									String distance  = jsn.optString("distance");
									String tel  = jsn.optString("tel");
									
									Log.d("onSuccess", "adds_x:"+adds_x);
									Log.d("onSuccess", "adds_y:"+adds_y);
									Log.d("onSuccess", "pic:"+pic);
									Log.d("onSuccess", "title:"+title);
									Log.d("onSuccess", "adds:"+adds);
									Log.d("onSuccess", "distance:"+distance);
									
									cache.add( new MySide(id, uid, pic, title, tel, adds,
											distance, adds_x, adds_y, price, content));
									
								}
							}
							// handlerValue is read when the response arrives, so a pull made while
							// a request is pending decides whether this page replaces or appends.
							handler.sendEmptyMessage(handlerValue);
						}
						else
						{
							Message msg = new Message();
							msg.obj = info;
							msg.what = -1;
							handler.sendMessage(msg);
						}
					}
					catch(JSONException e)
					{
						Message msg = new Message();
						msg.obj = "请求服务器异常";
						msg.what = -1;
						handler.sendMessage(msg);
					}
					
				}
			});
		}else{
			// With no location fix nothing is sent, but Request has already set isRequest, so only
			// the pull gestures retry.
			UIHelper.ToastMessage(getActivity(), "经纬度获取失败");
			refreshListv.onHeaderRefreshComplete();
			refreshListv.onFooterRefreshComplete();
			stopProgressDialog();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Both flags must be set before dataList runs, because it reads them while building the
		// request and again in its callback.
		handlerValue = 1;
		notFirstData = false;
		dataList();	
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
	
	/**
	 * 参数设置
	 * @param mySideLatLon
	 */
	public void setRegsterLatLons(MySideLatLon mySideLatLon){
		this.mySideLatLon = mySideLatLon;
	}
}
