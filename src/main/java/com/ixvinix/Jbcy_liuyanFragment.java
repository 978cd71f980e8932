/*
 * Shows a paged list of messages for one record and lets the user post a new message, reply to a
 * selected one, or delete one after a long press. dataList fetches a page as JSON, parses it into
 * cache on the network callback, then posts handlerValue to the Handler. On the main thread, code
 * 1 replaces the list and code 2 appends to it, each saving lastId for the next page. Posting,
 * replying and deleting all send code 3 on success, which clears the input and reloads the first
 * page. getSJ must run before any request, because every request sends jiluId as the record id.
 */
package com.ixvinix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvinix.adapter.LiuyanAdapter;
import com.ixvinix.bean.LiuyanItemObj;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.PullToRefreshView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jbcy_liuyanFragment extends BaseFragment implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	
	public Resources res;// 资源
	/**
	 * Backing list shared with the adapter; it is only changed on the main thread, by the handler
	 * or the row click listeners.
	 */
	private ArrayList<LiuyanItemObj> liuyans = new ArrayList<LiuyanItemObj>();
	/**
	 * Holds the most recently parsed page; it is filled on the callback and copied into liuyans by
	 * the handler.
	 */
	private ArrayList<LiuyanItemObj> cache = new ArrayList<LiuyanItemObj>();
	private LiuyanAdapter nadapter;
	private PullToRefreshView jbcy_liuyan_refreshlist;
	/**
	 * Id of the last row of the latest non-empty page, sent as lastid when loading the next page.
	 */
	private String lastId;
	private int listRows = 10;
	/**
	 * Stays true until the first list request ends, so only the very first load shows the progress
	 * dialog.
	 */
	private boolean isCreat = true;
	private ListView jbcy_liuyan_listv;
	private Button jbcy_liuyan_send;
	private String jiluId;
	private String uid;
	private String fqrName;
	private Handler handler;
	/**
	 * Code the next list response is posted with: 1 replaces the list, 2 appends to it.
	 */
	private int handlerValue = 1;
	/**
	 * When true, dataList adds lastid so the server returns the page after lastId.
	 */
	private boolean notFirstData;
	/**
	 * Built on the first long press and reused afterwards.
	 */
	Dialog dia=null;
	private String info;
	/**
	 * Id of the tapped row, sent as upid when replying; it is only read while isSelect is true.
	 */
	private String luiyanjiluId;
	/**
	 * Id of the long-pressed row, read by DeleteData when the dialog is confirmed.
	 */
	private String longluiyanjiluId;
	private EditText jbcy_liuyan_edit;
	private View rootView;
	public AppContext session;

	/**
	 * Chooses what the send button does: reply to the selected row, or post a new message.
	 */
	private boolean isSelect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up in initUI before setEvent attaches listeners, and the handler exists
		// before any request can post to it; no data is loaded here.
		rootView = inflater.inflate(R.layout.jbcy_liuyan, container, false);
		res = getResources();
		session = (AppContext) getActivity().getApplicationContext();
		initUI();
		initHandler();
		setEvent();
		return rootView;
	}
	private void initUI() {
		jbcy_liuyan_refreshlist=(PullToRefreshView) rootView.findViewById(R.id.jbcy_liuyan_refreshlist);
		jbcy_liuyan_listv=(ListView) rootView.findViewById(R.id.jbcy_liuyan_listv);
		jbcy_liuyan_send=(Button) rootView.findViewById(R.id.jbcy_liuyan_send);
		jbcy_liuyan_edit=(EditText) rootView.findViewById(R.id.jbcy_liuyan_edit);
		// The adapter gets the same liuyans instance, so changing the list and calling
		// notifyDataSetChanged refreshes the rows.
		nadapter = new LiuyanAdapter(getActivity(), liuyans);
		jbcy_liuyan_listv.setAdapter(nadapter);
	}
	
	private void setEvent() {
		jbcy_liuyan_send.setOnClickListener(this);
		jbcy_liuyan_refreshlist.setOnFooterRefreshListener(this);
		jbcy_liuyan_refreshlist.setOnHeaderRefreshListener(this);
		jbcy_liuyan_listv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into liuyans.
				longluiyanjiluId = liuyans.get(position).id;
				showDialog();
				System.out.println("setOnItemLongClickListener");
				// Returning true consumes the long press, so the item click listener does not also
				// toggle selection.
				return true;
			}
		});
		jbcy_liuyan_listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keeps at most one row selected. If row 1 is selected and row 2 is tapped, row 1
				// is cleared, row 2 becomes selected, and its id becomes luiyanjiluId. Tapping row
				// 2 again clears it and sets isSelect false.
				for (int i = 0; i < liuyans.size(); i++) {
					if(i != position){
						liuyans.get(i).isSelect = false;
					}
				}
				
				liuyans.get(position).isSelect = !liuyans.get(position).isSelect;
				if (liuyans.get(position).isSelect) {
					isSelect = true;
					luiyanjiluId = liuyans.get(position).id;
				}else{
					isSelect = false;
				}
				nadapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void initData() {
		// Loads the first page, because handlerValue starts at 1 and notFirstData starts false.
		Log.d("aaaaaaa", "RecreationFragment:initData");
		dataList();
	}
	
	private void initHandler() {
		// Created during onCreateView, so it runs on the main thread and every list and view
		// change from network callbacks happens there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// On error, obj carries the message, with a generic text when it is null. Both
				// refresh indicators are stopped because either may be active.
				case -1:
					stopProgressDialog();
					String error = (String) msg.obj;
                    if (error != null)
                            UIHelper.ToastMessage(getActivity(), error);
                    else
                    	UIHelper.ToastMessage(getActivity(), "请求服务器异常");
					jbcy_liuyan_refreshlist.onHeaderRefreshComplete();
					jbcy_liuyan_refreshlist.onFooterRefreshComplete();
					break;
				case 1:
					// A full reload rebuilds rows with isSelect false, so the selection flag is
					// reset to match. An empty page leaves the list empty and lastId unchanged.
					liuyans.clear();
					isSelect = false;
					if (cache.size() > 0) {
						lastId = cache.get(cache.size() - 1).id;
						liuyans.addAll(cache);
					}
					nadapter.notifyDataSetChanged();
					jbcy_liuyan_refreshlist.onHeaderRefreshComplete();
					jbcy_liuyan_refreshlist.onFooterRefreshComplete();
					
					stopProgressDialog();
					break;
				case 2:
					// When a page comes back empty, the last-page toast is shown and lastId is
					// kept, so the next footer pull asks for the same position again.
					if (cache.size() > 0) {
						lastId = cache.get(cache.size() - 1).id;
						liuyans.addAll(cache);
					} else {
						UIHelper.ToastMessage(getActivity(),
								"最后一页了");
					}
					nadapter.notifyDataSetChanged();
					stopProgressDialog();
					jbcy_liuyan_refreshlist.onHeaderRefreshComplete();
					jbcy_liuyan_refreshlist.onFooterRefreshComplete();
					break;
				case 3:
					// After a post, reply or delete, switches back to first-page mode and reloads.
					// The progress dialog from that request is stopped by the reload's success or
					// error handling.
					jbcy_liuyan_edit.setText("");
					handlerValue = 1;
					notFirstData = false;
					dataList();
					break;
				case 4:
					UIHelper.ToastMessage(getActivity(), info);
					jbcy_liuyan_edit.setText("");
					stopProgressDialog();
					jbcy_liuyan_refreshlist.onHeaderRefreshComplete();
					jbcy_liuyan_refreshlist.onFooterRefreshComplete();
					break;
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jbcy_liuyan_send:
			// A selected row turns the send button into a reply to that row.
			if (isSelect) {
				huiFuData();
			} else {
				addLiuYanData();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Builds a GET for one page of messages for jiluId, sized by listRows. lastid is only added in
	 * paging mode.
	 */
	private void dataList() {
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "jb");
		params.put("a", "lylists");
		params.put("id", ""+ jiluId);
		params.put("listRows", ""+listRows);
		if (notFirstData) {
			params.put("lastid", lastId);
			Log.d("lastid", "lastid:" + lastId);
		}
		fh.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				stopProgressDialog();
				jbcy_liuyan_refreshlist.onHeaderRefreshComplete();
				jbcy_liuyan_refreshlist.onFooterRefreshComplete();
				// isCreat is cleared on failure as well as success, so later loads never show the
				// progress dialog.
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
				isCreat = false;
				Log.d("onSuccess", "jbRecord:" + t);
				try {
					JSONObject jso = new JSONObject(t);
					// getBoolean throws if status is missing or not a boolean, which reaches the
					// catch and posts -1.
					if (jso.getBoolean("status")) {
						JSONArray info = jso.optJSONArray("info");
						// cache is cleared before parsing. A missing info array leaves it empty,
						// which empties the list in mode 1 or shows the last-page toast in mode 2.
						cache.clear();
						for (int i = 0; info != null && i < info.length(); i++) {
							JSONObject jsn = info.optJSONObject(i);
							String id = jsn.optString("id");
							String jbid = jsn.optString("jbid");
							String upid = jsn.optString("upid");
							String uid = jsn.optString("uid");
							String content = jsn.optString("content");
							String created_at = jsn.optString("created_at");
							String username = jsn.optString("username");
							String plcontent = jsn.optString("plcontent");
							System.out.println("uid:"+uid);
							// fqrName comes from getSJ and is set on every row, not taken from the
							// response. Each row starts unselected.
							cache.add(new LiuyanItemObj(id, jbid,
									upid, uid, content, created_at, username, fqrName,plcontent,false));
						}
						// handlerValue is read when the response arrives, so a refresh started in
						// between changes how this page is applied.
						handler.sendEmptyMessage(handlerValue);
					} else {
						Message msg = new Message();
						msg.obj = "获取数据失败";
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
	
	private void addLiuYanData() {
		// The login check comes first; the token and uid read below come from the logged-in
		// session.
		if (!session.isLogin()) {
			UIHelper.ToastMessage(getActivity(), "请先登录后再操作");
		}else{
			
			System.out.println("addLiuYanData_session.isLogin():"+session.isLogin());
			String lyContent = jbcy_liuyan_edit.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text is sent.
			if (lyContent.equals("")) {
				UIHelper.ToastMessage(getActivity(), "请输入留言内容");
			}else{
				String url = getString(R.string.BASEURL);
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("token", session.getUsers().getToken());
				params.put("uid", ""+session.getLoginUid());
				params.put("c", "jb");
				params.put("a", "liuyan");
				params.put("id", "" + jiluId);
				params.put("content", lyContent);
				Log.d("uid", "token:" + session.getLoginUid());
				
				// On success, code 3 reloads the first page. A network failure only stops the
				// dialog and shows nothing to the user.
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
						try {
							JSONObject jso = new JSONObject(t);
							if (jso.getBoolean("status")) {
								info = jso.optString("info");
								handler.sendEmptyMessage(3);
							} else {
								Message msg = new Message();
								msg.obj = "获取数据失败";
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
	}
	
	/**
	 * Follows the same flow as addLiuYanData, but calls repliuyan and passes the selected row's id
	 * as upid.
	 */
	private void huiFuData() {
		System.out.println("huiFuData_session.isLogin():"+session.isLogin());
		if (!session.isLogin()) {
			UIHelper.ToastMessage(getActivity(), "请先登录后再操作");
		}else{
			String lyContent = jbcy_liuyan_edit.getText().toString();
			if (lyContent.equals("")) {
				UIHelper.ToastMessage(getActivity(), "请输入留言内容");
			}else{
				String url = getString(R.string.BASEURL);
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();

				Log.d("uid", "token:" + session.getLoginUid());
				params.put("token", session.getUsers().getToken());
				params.put("uid", ""+session.getLoginUid());
				params.put("c", "jb");
				params.put("a", "repliuyan");
				params.put("id", "" + jiluId);
				// luiyanjiluId was set by the last row tap that left a row selected.
				params.put("upid", ""+ luiyanjiluId);
				params.put("content", lyContent);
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
						try {
							JSONObject jso = new JSONObject(t);
							if (jso.getBoolean("status")) {
								info = jso.optString("info");
								handler.sendEmptyMessage(3);
							} else {
								Message msg = new Message();
								msg.obj = "获取数据失败";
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
	}
	
	
	
	/**
	 * Deletes the long-pressed message; success reloads the first page through code 3.
	 */
	private void DeleteData() {
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "jb");
		params.put("a", "delliuyan");
		params.put("id", "" + longluiyanjiluId);// 留言ID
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
				try {
					JSONObject jso = new JSONObject(t);
					if (jso.getBoolean("status")) {
						info = jso.optString("info");
						handler.sendEmptyMessage(3);
					} else {
						Message msg = new Message();
						msg.obj = "获取数据失败";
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
	
	/**
	 * Stores the record id, uid and fqrName; it must run before initData or a refresh, since
	 * dataList reads jiluId.
	 */
	public void getSJ(String jiluId,String uid,String fqrName){
		this.jiluId = jiluId;
		this.fqrName = fqrName;
		System.out.println("fqrName:"+fqrName);
		this.uid = uid;
	}
	
	private void showDialog(){
		// The reused dialog calls DeleteData, which reads longluiyanjiluId when the button is
		// clicked, so it always deletes the row long-pressed most recently.
		if (dia==null) {
			dia=new AlertDialog.Builder(getActivity()).setMessage("确定要删除此项吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {//确定
										
					DeleteData();

				}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {//取消
						
					}
				}).create();
		}
		
		dia.show();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull on the header reloads from the start: replace mode, no lastid.
		handlerValue = 1;
		notFirstData = false;
		dataList();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull on the footer loads the next page in append mode. If the last loaded row has id
		// 57, the request sends lastid=57.
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}
}
