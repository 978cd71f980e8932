/*
 * Shows nearby hotels in a pull-to-refresh list. dataList sends a GET with the location of the
 * host MySideActivity and parses the response into cache. It then posts handlerValue to handler,
 * which replaces the list (1, pull down) or appends to it (2, pull up). The handler also remembers
 * the last item's id for the next page, refreshes the adapter and passes the coordinates to the
 * registered MySideLatLon. setRegsterLatLons must be called before any data arrives.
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

/*
 * 住宿Fragment
 * 
 */

public class HotelFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	
	private PullToRefreshView refreshListv; 
	private ListView listView;
	private String info;
	/**
	 * When true, the request adds lastid so the server returns the page after the current one.
	 */
	private boolean notFirstData;
	private View rootView;
	private ArrayList<MySide> hotels = new ArrayList<MySide>();
	/**
	 * Holds only the latest successful response; it is cleared before each parse.
	 */
	private ArrayList<MySide> cache = new ArrayList<MySide>();
	private MySideAdapter nadapter;
	private Handler handler;
	/**
	 * Page size sent as listRows.
	 */
	private int listRows = 10;
	/**
	 * Stays true until the first response or failure, so the progress dialog appears only for the
	 * first request.
	 */
	private boolean isCreat = true;
	/**
	 * Message code the success path posts: 1 replaces hotels with cache, 2 appends cache to
	 * hotels.
	 */
	private int handlerValue = 1;
	/**
	 * Id of the last item of the most recent non-empty page, sent as lastid on the next pull-up.
	 */
	private String lastId;
	private MySideLatLon mySideLatLon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.myside_page, container, false);
		initUI();
		initHandler();
		setEvent();
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	private void initUI(){
		refreshListv = (PullToRefreshView) rootView.findViewById(R.id.myside_refreshlist);
		listView = (ListView) rootView.findViewById(R.id.myside_listv);
		nadapter = new MySideAdapter(getActivity(), hotels);
		listView.setAdapter(nadapter);
	}
	
	/**
	 * 控件事件
	 */
	private void setEvent(){
		refreshListv.setOnHeaderRefreshListener(this);
		refreshListv.setOnFooterRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),MySideMeshiActivity.class);
				intent.putExtra("de", hotels.get(position));
				intent.putExtra("type", 2);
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
		Log.d("aaaaaaa", "HotelFragment:initData");
		dataList();
	}	
	
	private void initHandler(){
		handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// -1 reports an error using the text in msg.obj, or a generic message when obj is
			// null; both refresh indicators are stopped.
			switch (msg.what) {
				case -1:
					stopProgressDialog();
					String t = (String)msg.obj;
					if(t!=null){
						UIHelper.ToastMessage(getActivity(), t);
					} else {
						UIHelper.ToastMessage(getActivity(), "请求服务器异常");
					}
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					break;
				case 1:	
					// Clears the list before copying, so an empty page empties it; lastId changes
					// only when the page has items.
					hotels.clear();
					if(cache.size()>0){
						lastId = cache.get(cache.size()-1).id;
						hotels.addAll(cache);
					}
					nadapter.notifyDataSetChanged();
					refreshListv.onHeaderRefreshComplete();
					refreshListv.onFooterRefreshComplete();
					setLatLons();
					stopProgressDialog();
					break;
				case 2:
					// An empty page leaves hotels unchanged and shows a last-page toast.
					if(cache.size()>0){
						lastId = cache.get(cache.size()-1).id;
						hotels.addAll(cache);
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
	 * 取得所有的经纬度
	 */
	private void setLatLons() {
		// Converts adds_x and adds_y to integer microdegrees, for example "30.5" × 1E6 = 30500000.
		// Items with an empty adds_x are skipped, which keeps the lat and lon lists the same
		// length and index-aligned. adds_y is parsed without a check, so a non-numeric value
		// throws NumberFormatException.
		ArrayList<Integer> lat = new ArrayList<Integer>();
		ArrayList<Integer> lon = new ArrayList<Integer>();
		for (int i = 0; i < hotels.size(); i++) {
			String adds_x = hotels.get(i).adds_x;
			String adds_y = hotels.get(i).adds_y;
			if (adds_x != null && !adds_x.equals("")) {
				int latE6 = (int) (Double.valueOf(adds_x) * 1E6);
				int lonE6 = (int) (Double.valueOf(adds_y) * 1E6);
				lat.add(latE6);
				lon.add(lonE6);
			}
		}
		// mySideLatLon is whatever setRegsterLatLons stored, and it is dereferenced here.
		mySideLatLon.getlonlatArr(lat, lon);
	}	
	
	/**
	 * 获得数据
	 * 
	 */
	private  void dataList(){

		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The cast requires the host activity to be MySideActivity. When its locData is null, no
		// request is sent and only the refresh indicators are stopped.
		LocationData locationData = ((MySideActivity)getActivity()).locData;
		if(locationData==null){
			UIHelper.ToastMessage(getActivity(), "经纬度获取失败");
			refreshListv.onHeaderRefreshComplete();
			refreshListv.onFooterRefreshComplete();
		}else{
			Log.d("Myzl", "latitude:"+locationData.latitude);
			Log.d("Myzl", "longitude:"+locationData.longitude);
			params.put("c", "wdsb");
			params.put("a", "lists");
			params.put("types", "hotel");
			params.put("lo", locationData.latitude+"");
			params.put("la", locationData.longitude+"");
			params.put("n", "2");
			params.put("listRows", listRows+"");
			// lastid is sent only after a pull-up has set notFirstData.
			if(notFirstData){
				params.put("lastid", lastId);
				Log.d("lastid", "lastid:"+lastId);
				}

			fh.get(url, params, new AjaxCallBack<String>(){
				@Override
				public void onFailure(Throwable throwable, int errorNo, String strMsg) {
					super.onFailure(throwable, errorNo, strMsg);
					Log.d("CitySameHappyActivity", "errorNo:"+errorNo);
					stopProgressDialog();
					// Any finished request, success or failure, turns off the first-load dialog
					// for later refreshes.
					isCreat = false;
					handler.sendEmptyMessage(-1);
				}
				@Override
				public void onStart() {
					super.onStart();
			  if(isCreat){
				  startProgressDialog();
			           	}
				} 
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					isCreat = false;	
					Log.d("onSuccess", "jbRecord:"+t);
					if(!StringUtils.isEmpty(t) && t.startsWith("\ufeff")){
						t = t.substring(1);
					}
					
					try {
						JSONObject jso = new JSONObject(t);
						// The message is first read as a string so the failure branch can show the
						// server's text; when status is true, a local array of the same name
						// shadows it.
						info = jso.optString("info");
						// getBoolean throws when "status" is missing or not a boolean, and the
						// catch then posts the generic error.
						if(jso.getBoolean("status")){
								JSONArray info = jso.optJSONArray("info");
								cache.clear();
								if(info!=null){
									for(int i=0;i<info.length();i++){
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
										String classs = jsn.optString("class");
										String adds = jsn.optString("adds");
										String menpiao = jsn.optString("menpiao");
										String pic = jsn.optString("pic");
										String adds_hash = jsn.optString("adds_hash");
										String distance = jsn.optString("distance");
										String tel = jsn.optString("tel");	
										// Each MySide is built from id, uid, pic, title, tel,
										// adds, distance, the two coordinates, price and content.
										cache.add(new MySide(id, uid,pic, title, tel, adds, distance, adds_x, adds_y, price, content));
									}
								}
								// The list and adapter are changed only inside handleMessage; this
								// callback only fills cache and posts the code.
								handler.sendEmptyMessage(handlerValue);
							}else{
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
		// A pull-down drops the paging cursor and asks for the first page, which then replaces the
		// list.
		handlerValue = 1;
		notFirstData  = false;
		dataList();		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull-up asks for the page after lastId, which is then appended.
		handlerValue = 2;	
		notFirstData = true;
		dataList();
	}
	/**
	 * Registers the receiver that setLatLons calls after every successful load.
	 */
	public void setRegsterLatLons(MySideLatLon mySideLatLon) {
		this.mySideLatLon = mySideLatLon;
		
	}	

}
