/*
 * Shows one footprint entry passed in the launching Intent as a list header, with the names of
 * users who liked it, a paged comment list below it, and controls to like the entry and post a
 * comment. Every request goes through FinalHttp to the BASEURL endpoint with c and a action
 * parameters, expects a JSON reply with a status flag and an info payload, and reports to one
 * Handler by message code. Startup runs as a chain: the liker list is fetched first, and its
 * message 3 triggers the first comment page. Pull-down reloads the first page, and pull-up appends
 * the next page keyed by the last loaded id. Fetched rows pass through cache before being copied
 * into csos, the list the adapter shows.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.adapter.CitySameHappyJiLuAdapter;
import com.ixvinix.bean.CitySameJiLuObj;
import com.ixvinix.bean.CitySameObj;
import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的足迹记录
 */
public class MyFootPointJiluActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{

	
	/**
	 * Entry read from the Intent extra "citySameObj" in initUI; every request uses its id and
	 * initHeadView fills the header from it, so it must be set before either runs.
	 */
	CitySameObj citySameObj;
	
	private ImageView tclhjl_back;
	private ImageView tclhjl_zan;
	
	private CitySameHappyJiLuAdapter csh;
	private ListView thlhjl_list;
	
	private PullToRefreshView tclhjl_pullToRefresh;
	
	private EditText tclhjl_edit;
	private Button tclhjl_send;
	
	/**
	 * Likers' usernames joined by "、", built in zanList's callback and shown by message 3.
	 */
	private String string_zan;
	
	/**
	 * Backing list shared with the adapter; only the handler changes it, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<CitySameJiLuObj> csos = new ArrayList<CitySameJiLuObj>();
	/**
	 * Rows of the most recent comment page; dataList refills it on success and the handler copies
	 * it into csos.
	 */
	private ArrayList<CitySameJiLuObj> cache = new ArrayList<CitySameJiLuObj>();
	
	private int pageRows;
	/**
	 * Page size sent as listRows for comment pages.
	 */
	private int listRows = 10;
	/**
	 * Id of the last row of the latest non-empty page, sent as lastid when loading the next page;
	 * an empty page leaves it unchanged.
	 */
	private String lastId;
	
	FinalBitmap fb = null;
	
	/**
	 * True until the first comment request finishes either way, so only that request shows the
	 * progress dialog; later loads rely on the pull view's own indicator.
	 */
	private boolean isCreat = true;
	/**
	 * When true, dataList adds lastid to ask for the rows after those already loaded.
	 */
	private boolean notFirstData;
	/**
	 * Message code dataList sends on success: 1 replaces the list and 2 appends. It is read when
	 * the reply arrives, so it holds whichever refresh set it last.
	 */
	private int handlerValue = 1;
	
	private Handler handler;
	/**
	 * Server info text from the last like or comment reply, shown by message 4.
	 */
	String info;
	 private LayoutInflater inflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citysamehappy_detail);
		
		inflater = LayoutInflater.from(this);
		// fb and inflater are created before initUI because initHeadView uses both to build and
		// fill the header.
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);
		initUI();
		
		setEvent();
		// The handler must exist before zanList starts, since every request callback posts to it.
		initHandler();
		
		// Loads likers first; the first comment page is requested only from message 3, so if this
		// request fails at network level only the dialog is closed and no comments load.
		zanList();
	}
	private View headView;
	/**
	 * Inflates the entry header and fills it from citySameObj; image paths are relative, so HOST
	 * is prefixed before FinalBitmap loads them with the configured loading and failure images.
	 * The liker text is filled later by message 3.
	 */
	private void initHeadView(){
		headView = inflater.inflate(R.layout.citysamehappy_head, null);
		tclh_item_name = (TextView) headView.findViewById(R.id.tclh_item_name);
		tclh_item_address = (TextView) headView.findViewById(R.id.tclh_item_address);
		tclh_item_title = (TextView) headView.findViewById(R.id.tclh_item_title);
		tclh_item_headimg = (ImageView) headView.findViewById(R.id.tclh_item_headimg);
		tclh_item_bigimg = (ImageView) headView.findViewById(R.id.tclh_item_bigimg);
		tclh_item_zan = (TextView) headView.findViewById(R.id.tclh_item_zan);
		tclh_item_plNum = (TextView) headView.findViewById(R.id.tclh_item_plNum);
		tclh_item_xhNum = (TextView) headView.findViewById(R.id.tclh_item_xhNum);
		tclh_item_zanText = (TextView) headView.findViewById(R.id.tclh_item_zanText);
		
    	tclh_item_name.setText(citySameObj.name);
    	tclh_item_address.setText(citySameObj.address);
    	tclh_item_title.setText(citySameObj.content);
    	tclh_item_zan.setText(citySameObj.zan);
    	String img = getString(R.string.HOST) + citySameObj.imgUrl;
    	String head_img = getString(R.string.HOST) + citySameObj.headImgUrl;
System.out.println("img:"+img);
System.out.println("head_img:"+head_img);
    	fb.display(tclh_item_headimg, head_img);
    	fb.display(tclh_item_bigimg, img);
	}
	private void setEvent() {
		
		tclhjl_back.setOnClickListener(this);
		tclhjl_pullToRefresh.setOnHeaderRefreshListener(this);
		tclhjl_pullToRefresh.setOnFooterRefreshListener(this);
		
		tclhjl_send.setOnClickListener(this);
		tclhjl_zan.setOnClickListener(this);
		
	}
	/**
	 * Most of these views live in headView rather than the activity layout, so initHeadView finds
	 * them through headView.
	 */
	TextView tclhjl_jl_title,tclh_item_name,tclh_item_address,tclh_item_title,tclh_item_zan,
	tclh_item_plNum,tclh_item_xhNum,tclh_item_zanText;
	ImageView tclh_item_headimg,tclh_item_bigimg;
	private void initUI() {
		// Must run first: initHeadView and every request read citySameObj.
		citySameObj =(CitySameObj) getIntent().getSerializableExtra("citySameObj");
		
		tclhjl_back = (ImageView) findViewById(R.id.tclhjl_back);
		tclhjl_zan = (ImageView) findViewById(R.id.tclhjl_zan);
		
		thlhjl_list = (ListView) findViewById(R.id.thlhjl_list);
		tclhjl_pullToRefresh = (PullToRefreshView) findViewById(R.id.tclhjl_pullToRefresh);
		
		tclhjl_edit = (EditText) findViewById(R.id.tclhjl_edit);
		tclhjl_send = (Button) findViewById(R.id.tclhjl_send);
		
		tclhjl_jl_title = (TextView) findViewById(R.id.tclhjl_jl_title);
		tclhjl_jl_title.setText("我的足迹记录");
		
		initHeadView();
		
		csh = new CitySameHappyJiLuAdapter(this, csos);
		// The header is added before setAdapter, which older ListView versions require.
		thlhjl_list.addHeaderView(headView);
		thlhjl_list.setAdapter(csh);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tclhjl_back:
			//返回上一个页面
			this.finish();
			break;
		case R.id.tclhjl_send:
			send();
			break;
		case R.id.tclhjl_zan:
			zan();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Pull-down: request the first page without lastid and replace the list with it.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		handlerValue = 1;
		notFirstData = false;
		dataList();
	}
	
	/**
	 * Pull-up: request the page after lastId and append it.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
	

	private void initHandler() {
		// Created from onCreate, so this Handler is bound to the UI thread's Looper and all list
		// and view updates below run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					//处理刷新
					csos.clear();
					if (cache.size() > 0) {
						lastId = cache.get(cache.size() - 1).id;
						csos.addAll(cache);
					}
					
					csh.notifyDataSetChanged();
					
					// Both pull indicators are reset whichever pull started the load.
					tclhjl_pullToRefresh.onHeaderRefreshComplete();
					tclhjl_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;
				case 2:
					//处理加载
					if (cache.size() > 0) {
						lastId = cache.get(cache.size() - 1).id;
						csos.addAll(cache);
					} else {
						showToast("最后一页了");
					}
					csh.notifyDataSetChanged();
					
					tclhjl_pullToRefresh.onHeaderRefreshComplete();
					tclhjl_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;

				// Error path shared by all requests; obj carries the server's text or a fixed one,
				// with a generic text used when it is null.
				case -1:
					stopProgressDialog();
					String errorText = (String) msg.obj;
					if (errorText != null) {
						showToast(errorText);
					} else {
						showToast("请求服务器异常");
					}
					break;
				// Shows likers, then loads the first comment page; the dialog opened by zanList
				// stays up until that page's message closes it.
				case 3:
					tclh_item_zanText.setText(string_zan);
					dataList();
					break;
				// Success of a like or a comment: clears the input box and shows the server's
				// info; neither the liker list nor the comments are reloaded.
				case 4:
					stopProgressDialog();
					tclhjl_edit.setText("");
					showToast(info);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Fetches all likers in one request by asking for 10000 rows, joins their usernames into
	 * string_zan and sends message 3; a false status or an unparsable reply sends -1 instead.
	 */
	private void zanList(){
		Log.d("zanList", "zanList");
		final String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "wdzj");
		params.put("a", "zanlists");
		params.put("id", citySameObj.id);
		params.put("listRows", "10000");
		fh.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				stopProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				startProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d("onSuccess", "jbRecord:" + t);
				// 去了bom头
				final String result = !StringUtils.isEmpty(t) && t.startsWith("\ufeff") ? t
						.substring(1) : t;
				// status is required, so getBoolean throws when it is missing or not a boolean,
				// and the catch below turns that into the generic error; info is read with opt.
				try {
					JSONObject jso = new JSONObject(result);
					final boolean status = jso.getBoolean("status");
					if (status) {
						JSONArray jsonArray = jso.optJSONArray("info");
						JSONObject jsn;
						String id;
						String tclhid;
						String created_at;
						String username;
						
						StringBuilder sb = new StringBuilder();
						
						for(int i=0;i<jsonArray.length();i++){
							jsn = jsonArray.optJSONObject(i);
							
							id = jsn.optString("id");
							tclhid = jsn.optString("tclhid");
							
							created_at = jsn.optString("created_at");
							username = jsn.optString("username");
							
							sb.append(username+"、");
						}
						string_zan = sb.toString();
						Log.d("string_zan", "string_zan:" + string_zan);
						// Drops the trailing separator: "a、b、" becomes "a、b"; an empty info array
						// leaves the string empty and skips the cut.
						if(null != string_zan && !string_zan.equals("")){
							string_zan = string_zan.substring(0, string_zan.length()-1);
						}
						
						handler.sendEmptyMessage(3);
					} else {
						Message msgObj = new Message();
						msgObj.obj = "获取数据失败";
						msgObj.what = -1;
						handler.sendMessage(msgObj);
					}
				} catch (JSONException e) {
					Message msgObj = new Message();
					msgObj.obj = "请求服务器异常";
					msgObj.what = -1;
					handler.sendMessage(msgObj);
				}
			}
		});
	}
	
	/**
	 * Sends a like for the entry with the session's token and uid, only when logged in; the
	 * reply's info text is kept in info for message 4 or sent as the error text for -1.
	 */
	private void zan() {
		Log.d("zan", "zan");
		System.out.println("huiFuData_session.isLogin():"+session.isLogin());
		//判断是否已登录
		if (!session.isLogin()) {
			UIHelper.ToastMessage(this, "请先登录后再操作");
		}else{
			final String url = getString(R.string.BASEURL);
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			
			Log.d("citySameObj.id",citySameObj.id);
			Log.d("uid", session.getLoginUid()+"");
			
			params.put("c", "tclh");
			params.put("a", "zan");
			params.put("id", citySameObj.id);
			params.put("token", session.getUsers().getToken());
			params.put("uid", ""+session.getLoginUid());
			
			fh.get(url, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
					stopProgressDialog();
				}

				@Override
				public void onStart() {
					super.onStart();
					startProgressDialog();
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Log.d("onSuccess", "jbRecord:" + t);
					// 去了bom头
					final String result = !StringUtils.isEmpty(t) && t.startsWith("\ufeff") ? t
							.substring(1) : t;
					try {
						JSONObject jso = new JSONObject(result);
						// info is read before status so the server's text is available for both
						// outcomes.
						info = jso.optString("info");
						final boolean status = jso.getBoolean("status");
						if (status) {
							handler.sendEmptyMessage(4);
						} else {
							Message msgObj = new Message();
							msgObj.obj = info;
							msgObj.what = -1;
							handler.sendMessage(msgObj);
						}
					} catch (JSONException e) {
						Message msgObj = new Message();
						msgObj.obj = "请求服务器异常";
						msgObj.what = -1;
						handler.sendMessage(msgObj);
					}
				}
			});
		}
	}
	

	/**
	 * Posts the edit box text as a comment with the session credentials; only an exactly empty
	 * string is rejected. Success runs message 4, which clears the box.
	 */
	private void send() {
		Log.d("send", "send");
		System.out.println("huiFuData_session.isLogin():"+session.isLogin());
		//判断是否已登录
		if (!session.isLogin()) {
			UIHelper.ToastMessage(this, "请先登录后再操作");
		}else{
			String lyContent = tclhjl_edit.getText().toString();
			if(lyContent.equals("")){
				UIHelper.ToastMessage(this, "请输入评论内容");
			}else {
				final String url = getString(R.string.BASEURL);
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("c", "tclh");
				params.put("a", "pladd");
				params.put("id", citySameObj.id);
				params.put("token", session.getUsers().getToken());
				params.put("uid", ""+session.getLoginUid());
				params.put("content", ""+lyContent);
				
				fh.get(url, params, new AjaxCallBack<String>() {
		
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
						stopProgressDialog();
					}
		
					@Override
					public void onStart() {
						super.onStart();
						startProgressDialog();
					}
		
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.d("onSuccess", "jbRecord:" + t);
						// 去了bom头
						final String result = !StringUtils.isEmpty(t) && t.startsWith("\ufeff") ? t
								.substring(1) : t;
						try {
							JSONObject jso = new JSONObject(result);
							info = jso.optString("info");
							final boolean status = jso.getBoolean("status");
							if (status) {
								handler.sendEmptyMessage(4);
							} else {
								Message msgObj = new Message();
								msgObj.obj = info;
								msgObj.what = -1;
								handler.sendMessage(msgObj);
							}
						} catch (JSONException e) {
							Message msgObj = new Message();
							msgObj.obj = "请求服务器异常";
							msgObj.what = -1;
							handler.sendMessage(msgObj);
						}
					}
				});
			}
		}
	}


	/**
	 * Requests one page of listRows comments, adding lastid for pull-up loads; on success rebuilds
	 * cache from the info array and sends handlerValue, so the handler decides whether to replace
	 * or append.
	 */
	private void dataList() {
		Log.d("dataList", "dataList");
		final String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "wdzj");
		params.put("a", "pllists");
		params.put("id", citySameObj.id);
		
		params.put("listRows", "" + listRows);
		
		if(notFirstData){
			params.put("lastid", lastId);
			Log.d("dataList", "lastid:" + lastId);
		}
		fh.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				stopProgressDialog();
				
				// Network failure does not go through the handler, so the pull indicators are
				// reset here directly.
				tclhjl_pullToRefresh.onHeaderRefreshComplete();
				tclhjl_pullToRefresh.onFooterRefreshComplete();
				isCreat = false;
			}

			@Override
			public void onStart() {
				super.onStart();
				if (isCreat) {
					startProgressDialog();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Cleared on success too, so the dialog is shown only for the first load.
				isCreat = false;
				Log.d("onSuccess", "jbRecord:" + t);
				// 去了bom头
				final String result = !StringUtils.isEmpty(t) && t.startsWith("\ufeff") ? t
						.substring(1) : t;
				try {
					JSONObject jso = new JSONObject(result);
					final boolean status = jso.getBoolean("status");

					if (status) {
						JSONArray jsonArray = jso.optJSONArray("info");
						// Cleared even when the page is empty, so message 2 sees size 0 and
						// reports the last page.
						cache.clear();
						CitySameJiLuObj cso;
						// pageRows holds the number of rows in this comment page.
						pageRows = jsonArray.length();
						
						for(int i=0;i<pageRows;i++){
							JSONObject jsn = jsonArray.optJSONObject(i);
							
							String id = jsn.optString("id");
							String tclhid = jsn.optString("tclhid");
							String upid = jsn.optString("upid");
							String uid = jsn.optString("uid");
							String content = jsn.optString("content");
							String created_at = jsn.optString("created_at");
							String username = jsn.optString("username");
							String uidpic = jsn.optString("uidpic");

							cso = new CitySameJiLuObj( id, tclhid, upid, uidpic, content, created_at, username);
							cache.add(cso);
						}
						handler.sendEmptyMessage(handlerValue);
					} else {
						Message msgObj = new Message();
						msgObj.obj = "获取数据失败";
						msgObj.what = -1;
						handler.sendMessage(msgObj);
					}
				} catch (JSONException e) {
					Message msgObj = new Message();
					msgObj.obj = "请求服务器异常";
					msgObj.what = -1;
					handler.sendMessage(msgObj);
				}
			}
		});
	}
}
