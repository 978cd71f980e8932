/*
 * Shows a paged list of posts loaded from the server, with pull-down to reload and pull-up to load
 * more. dataList sends a GET request, and onSuccess parses the JSON "info" array into cache. It
 * then sends handlerValue to the handler, where 1 replaces csos with cache and 2 appends cache to
 * it. Callers must set handlerValue and notFirstData before calling dataList. Whenever a non-empty
 * page arrives, lastId takes the id of its last item and is sent as "lastid" on the next load-more
 * request.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinix.adapter.CitySameHappyAdapter;
import com.ixvinix.bean.CitySameObj;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城乐活
 *
 */
public class CitySameHappyActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	private ImageView tclh_back;
	private ListView thlh_list;
	private PullToRefreshView tclh_pullToRefresh;
	/**
	 * csos backs the adapter, while cache holds only the most recently parsed page.
	 */
	private ArrayList<CitySameObj> csos = new ArrayList<CitySameObj>();
	private ArrayList<CitySameObj> cache = new ArrayList<CitySameObj>();
	private CitySameHappyAdapter csh;
	private Handler handler;
	private String lastId;//最后一个id
	/**
	 * True only for footer (load-more) requests, which makes dataList add the lastid parameter.
	 */
	private boolean notFirstData;
	private int listRows=10;//每次刷新的条数
	/**
	 * When true, onStart shows the progress dialog; any success or failure sets it back to false,
	 * so only the first load and reloads after a result show it.
	 */
	private boolean is_creat=true;
	/**
	 * Message code sent after a good response: 1 replaces the list, 2 appends to it.
	 */
	private int handlerValue=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citysamehappy_ac);
		initUI();
		setEvent();
		// The handler must exist before dataList, because the HTTP callback posts to it.
		initHandler();
		dataList();
	}
	private void setEvent() {
		tclh_back.setOnClickListener(this);
		tclh_pullToRefresh.setOnHeaderRefreshListener(this);
		tclh_pullToRefresh.setOnFooterRefreshListener(this);
		thlh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				//显示详情
				Intent intent = new Intent(CitySameHappyActivity.this, CitySameHappyJiluActivity.class);
				intent.putExtra("citySameObj", csos.get(index));
				// onActivityResult below reacts to resultCode 13, not to this request code.
				startActivityForResult(intent, 13);
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("CitySameHappyActivity", "resultCode:"+resultCode);
		Log.d("CitySameHappyActivity", "requestCode:"+requestCode);
		//resultCode 为13时重新加载列表
		switch (resultCode) {
		// A result code of 13 reloads from the first page with the progress dialog shown, as on
		// creation.
		case 13:
			is_creat = true;
			handlerValue = 1;
			notFirstData = false;
			dataList();
			
			break;

		default:
			break;
		}
	}
	private void initUI() {
		tclh_back = (ImageView)findViewById(R.id.tclh_back);
		thlh_list = (ListView)findViewById(R.id.thlh_list);
		tclh_pullToRefresh = (PullToRefreshView)findViewById(R.id.tclh_pullToRefresh);
		csh = new CitySameHappyAdapter(this, csos);
		thlh_list.setAdapter(csh);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tclh_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reload from the start: no lastid is sent and the page replaces the list.
		handlerValue = 1;
		notFirstData = false;
		dataList();
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Load more: lastid is sent and the page is appended.
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
	private void initHandler(){
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					// An empty page on load-more means there is nothing further; the list is left
					// as is and a toast tells the user.
					if(cache.size()>0){
						lastId = cache.get(cache.size()-1).id;
						csos.addAll(cache);
					}else{
						showToast("最后一页了");
					}
					csh.notifyDataSetChanged();
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;
				case 1:
					// The list is cleared even when the page is empty, so an empty reload empties
					// the screen.
					csos.clear();
					if(cache.size()>0){
						lastId = cache.get(cache.size()-1).id;
						csos.addAll(cache);
					}
					csh.notifyDataSetChanged();
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();

					break;
				case -1:
					stopProgressDialog();
					// For -1, msg.obj carries the text to show, with a generic server-error text
					// used when it is null.
					String data = (String) msg.obj;
					if(data!=null){
						showToast(data);
					}else{
						showToast("请求服务器异常");
					}
					tclh_pullToRefresh.onHeaderRefreshComplete();
					tclh_pullToRefresh.onFooterRefreshComplete();
					break;

				default:
					break;
				}
			}
			
		};
	}
	private void dataList(){
		String url = getString(R.string.BASEURL);
		FinalHttp fh  = new FinalHttp();
		//加载更多时带上最后一个id
		AjaxParams params = new AjaxParams();
		params.put("c", "tclh");
		params.put("a", "lists");
		// For example, listRows 10 asks for ten posts per page.
		params.put("listRows", listRows+"");
		if(notFirstData)
			params.put("lastid", lastId);
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:"+errorNo);
				stopProgressDialog();
				tclh_pullToRefresh.onHeaderRefreshComplete();
				tclh_pullToRefresh.onFooterRefreshComplete();
				// Failure sends no handler message; it only stops the dialog and both refresh
				// indicators.
				is_creat = false;
			}

			@Override
			public void onStart() {
				super.onStart();
				if(is_creat)
					startProgressDialog();
			}

			@Override
			public void onSuccess(String jbRecord) {

				super.onSuccess(jbRecord);
				is_creat=false;
				Log.d("onSuccess", "jbRecord:"+jbRecord);
				if(!StringUtils.isEmpty(jbRecord)){
				    // Drops a leading byte-order mark so that the JSON parser sees the opening
				    // brace first.
				    if(jbRecord.startsWith("\ufeff")){
				        jbRecord = jbRecord.substring(1);
				    }
                }
				Message msg;
				try {
					JSONObject jso = new JSONObject(jbRecord);
					// A missing "status" key throws JSONException and ends up in the catch below
					// with the error toast.
					if(jso.getBoolean("status")){

						JSONArray info = jso.optJSONArray("info");
						// The previous page is discarded before parsing, so the handler sees only
						// this response.
						cache.clear();
						for(int i = 0;info != null && i<info.length();i++){
							JSONObject jsn = info.optJSONObject(i);
							String id = jsn.optString("id");
							String created_at = jsn.optString("created_at");
							String updated_at = jsn.optString("updated_at");
							String uid = jsn.optString("uid");
							String content = jsn.optString("content");
							String uidname = jsn.optString("uidname");
							String adds = jsn.optString("adds");
							String zan = jsn.optString("zan");
							String pic = jsn.optString("pic");
							String plcount = jsn.optString("plcount");
							String uidpic = jsn.optString("uidpic");
							cache.add(new CitySameObj(id, created_at, uidpic, pic, uidname, adds, content, null, false,zan,plcount));
						}
						// handlerValue is read when the response arrives, so a refresh started in
						// the meantime decides whether this page replaces or appends.
						handler.sendEmptyMessage(handlerValue);						
					}else{
						msg = new Message();
						msg.obj = "获取数据失败";
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg = new Message();
					msg.obj = "请求服务器异常";
					msg.what = -1;
					handler.sendMessage(msg);
				}


			}
		});
	}
}
