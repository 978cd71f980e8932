/*
 * Shows a pull-to-refresh list of ticket entries chosen by the "type" intent extra, and opens a
 * detail screen for a tapped row. getClassicsHandle builds a Handler that merges each result into
 * mClassicsLists and updates the footer, then fetches the data. For the search type it uses a
 * FinalHttp GET whose JSON reply parsing turns into the same message shape; for other types it
 * uses AppContext on a worker thread. The action code travels in msg.arg1: 1 (initial load), 2
 * (pull refresh) and 4 replace the list, while 3 appends the next page. curClassicsLvDataState
 * gates scroll-triggered paging, so only a full page or an error allows another load.
 */
package com.ixvinix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.adapter.TicketClassicsListAdapter;
import com.ixvinix.bean.TicketClassicsList;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.AppException;
import com.ixvinix.tool.HtmlRegexpUtils;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.NewDataToast;
import com.ixvinix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketListActivity extends BaseActivity{
	private ImageView mBack;
	private TextView mTextViewTitle;
	
	/**
	 * Selects both the title and the data source: TICKET_SEARCH goes to getSearch, every other
	 * value to loadClassicsListData.
	 */
	private int type;
	
	private PullToRefreshListView mClassicsListView;
	private TicketClassicsListAdapter mClassicsListAdapter;
	private View mClassicsViewFooter;
	private TextView mClassicsViewMore;
	private ProgressBar mClassicsViewProgress;
	
	/**
	 * Latest page handed to the handler; getNewDateNum compares it with mClassicsLists before that
	 * list is replaced.
	 */
	private TicketClassicsList mClassicsList = null;
	/**
	 * Rows shown by the adapter; it is passed in at construction and afterwards only changed in
	 * place by clear, add and addAll, never reassigned.
	 */
	private List<Map<String, String>> mClassicsLists = new ArrayList<Map<String,String>>();
	/**
	 * Stays 0 in this class and is used for the initial load and every pull refresh.
	 */
	private int pageIndex = 0;
	/**
	 * Footer state set by the handler: 1 means another page may be loaded (also set after an error
	 * so scrolling retries), 3 means the last page was short, and 4 means nothing to show; only 1
	 * lets scrolling load more.
	 */
	private int curClassicsLvDataState;
	private int lvClassicsSumData;
	private FinalBitmap finalBitmap = null;
	private FinalHttp fh = null;
	/**
	 * Replaced in initView by the search extra, which is null when the intent has none.
	 */
	private String search="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_list);
		initView();
		initListView();
	}

	

	private void initView() {
		type = getIntent().getIntExtra("type", 0);
		search = getIntent().getStringExtra("search");
		mBack = (ImageView) findViewById(R.id.ticket_list_back);
		mTextViewTitle = (TextView) findViewById(R.id.ticket_list_title);
		mBack.setOnClickListener(UIHelper.finish(this));
		// Each known type starts a first load with action 1 before initListView runs; this works
		// because the handler's messages are only dispatched after onCreate returns, once the
		// adapter and footer exist.
		switch (type) {
		case TicketHomeActivity.TICKET_CLASSICS:
			getClassicsHandle(search, type, pageIndex, 1,false);
			mTextViewTitle.setText("经典景点");
			break;
		case TicketHomeActivity.TICKET_EXPERIENCE:
			getClassicsHandle(search, type, pageIndex, 1,false);
			mTextViewTitle.setText("深度体验");
			break;
		case TicketHomeActivity.TICKET_RECOMMEND:
			getClassicsHandle(search, type, pageIndex, 1,false);
			mTextViewTitle.setText("当季推荐");
			break;
		case TicketHomeActivity.TICKET_SEARCH:
			// fh is created only here, and getSearch is reached only for this type, so it is set
			// before use.
			fh = new FinalHttp();
			getClassicsHandle(search, type, pageIndex, 1,false);
			mTextViewTitle.setText("景点搜索");
			break;
		default:
			break;
		}
		
	}
	
	private void initListView() {
		// Image loader handed to the adapter; the scroll listener below pauses and resumes its
		// work.
		finalBitmap = FinalBitmap.create(getApplicationContext());  
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.configBitmapMaxWidth(320);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent((float) 0.5);
		mClassicsViewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mClassicsViewMore = (TextView) mClassicsViewFooter.findViewById(R.id.listview_foot_more);
		mClassicsViewProgress = (ProgressBar) mClassicsViewFooter.findViewById(R.id.listview_foot_progress);
		mClassicsListAdapter = new TicketClassicsListAdapter(this,mClassicsLists, R.layout.ticket_classics_list_item,finalBitmap);
		
		mClassicsListView = (PullToRefreshListView) findViewById(R.id.ticket_list_classics_listview);
		mClassicsListView.addFooterView(mClassicsViewFooter);
		mClassicsListView.setAdapter(mClassicsListAdapter);
		mClassicsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 holds no data and the footer has none either, so data row p maps to
				// mClassicsLists index p-1.
				if(position == 0 || view == mClassicsViewFooter) return;
				Intent intent = new  Intent(TicketListActivity.this,TicketDetailActivity.class);
				intent.putExtra("id", mClassicsLists.get(position-1).get("id"));
				intent.putExtra("pic", mClassicsLists.get(position-1).get("pic"));
				// The title is stripped of HTML tags and &nbsp; entities before being passed on;
				// the address extra comes from the "adds" key.
				intent.putExtra("title", HtmlRegexpUtils.filterHtml(mClassicsLists.get(position-1).get("title")).replace("&nbsp;", ""));
				intent.putExtra("content", mClassicsLists.get(position-1).get("content"));
				intent.putExtra("opentime", mClassicsLists.get(position-1).get("opentime"));
				intent.putExtra("menpiao", mClassicsLists.get(position-1).get("menpiao"));
				intent.putExtra("price", mClassicsLists.get(position-1).get("price"));
				intent.putExtra("tel", mClassicsLists.get(position-1).get("tel"));
				intent.putExtra("address", mClassicsLists.get(position-1).get("adds"));
				intent.putExtra("adds_x", mClassicsLists.get(position-1).get("adds_x"));
				intent.putExtra("adds_y", mClassicsLists.get(position-1).get("adds_y"));
				startActivity(intent);
				
			}
		});
		mClassicsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mClassicsListView.onScrollStateChanged(view, scrollState);
				
				// 数据为空--不用继续下面代码了
				if(mClassicsLists.size() == 0) return;
				
				 // Image loading is paused while the list moves and resumed once it stops.
				 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING  
			                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {  
			            //正在滚动时  
			        	finalBitmap.pauseWork(true);  
			        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {  
			            //滚动停止时  
			        	finalBitmap.pauseWork(false);  
			        }  

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The end is reached when the footer is the last visible row; any exception counts
				// as not at the end.
				try {
					if (view.getPositionForView(mClassicsViewFooter) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Tag 2, the loading text and the visible progress bar mark a load in progress;
				// the handler hides the progress bar when the reply arrives.
				if(scrollEnd && curClassicsLvDataState==1)
				{
					mClassicsListView.setTag(2);
					mClassicsViewMore.setText(R.string.load_ing);
					mClassicsViewProgress.setVisibility(View.VISIBLE);
					// The next page continues after the last row shown: its id is sent as lastid.
					int pageValue = Integer.parseInt(mClassicsLists.get(mClassicsLists.size() - 1).get("id"));
					// The id must parse as a decimal int, or parseInt throws. For search this
					// value is never sent, so the same query is fetched again and case 3 keeps
					// only rows with unseen ids.
					getClassicsHandle(search, type, pageValue, 3, false);
					
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mClassicsListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				
			}
		});
		
		mClassicsListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// Pull refresh reloads from pageIndex 0 with action 2, which replaces the list and
			// reports how many ids are new.
			public void onRefresh() {
				// 刷新列表
				getClassicsHandle(search, type, pageIndex,2,false);
			}
		});
		
	
	}
	/**
	 * The Handler binds to the calling thread's looper, so callers must be on the UI thread for
	 * handleMessage to touch views; action is captured here and also comes back in msg.arg1.
	 */
	private void getClassicsHandle(final String search, final int type,final int pageIndex, final int action,final boolean isShowDialog) {
		
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				//停止加载滚动条
				stopProgressDialog();
				
				// For what 1, msg.obj is a TicketClassicsList whose rows are merged according to
				// msg.arg1.
				if(msg.what==1){
					mClassicsList = (TicketClassicsList) msg.obj;
					Log.d("myDebug", "测试Handle中List>>>"+mClassicsList.getTicketLists().size());
					switch (msg.arg1) {
					case 1:
					case 2:
					case 4:
						int newdata = 0;
						// Counted before clear() because getNewDateNum compares the new page with
						// the rows still on screen.
						if(action == 2){
							newdata=getNewDateNum();
						}
					
					
						Log.d("myDebug", "测试下拉刷新Handle");		
						lvClassicsSumData = mClassicsList.getTicketLists().size();					
						
							//添加新数据
							mClassicsLists.clear();
							mClassicsLists.addAll(mClassicsList.getTicketLists());
						if (action == 2) {// 更新显示新数据的条目
							if (newdata > 0) {
								NewDataToast
										.makeText(
												TicketListActivity.this,
												getString(
														R.string.new_data_toast_message,
														newdata), true).show();// 提示有几条更新数据
							}else {
								NewDataToast
								.makeText(TicketListActivity.this,
										getString(R.string.new_data_toast_none),
										false).show();// 提示无数据更新
							}
						}
						break;
						
					case 3:
						// The sum grows by the whole page size, duplicates included.
						lvClassicsSumData += mClassicsList.getTicketLists().size();
						// A row is appended only if its id is not already listed; for example,
						// shown ids {1,2} and page {2,3} add just 3.
						if(mClassicsLists.size()>0){
							for(int i=0;i<mClassicsList.getTicketLists().size();i++){
								boolean found = false;
								Map<String, String> row = mClassicsList.getTicketLists().get(i);
								String id_two = row.get("id");
								for(int j=0;j<mClassicsLists.size();j++){
									String id_one = mClassicsLists.get(j).get("id");
									if (id_two.equals(id_one)) {
										found=true;
									}
								}
								if (!found) {
									mClassicsLists.add(row);
								}
							}
						}
						else {
							mClassicsLists.addAll(mClassicsList.getTicketLists());
						}
						break;

					default:
						break;
					}	
					
					//△更新列表数据△//
					if (mClassicsList.getTicketLists().size() < 10) {
						// A page shorter than 10 rows ends paging; exactly 10 keeps the footer
						// offering more. The adapter is notified only in these two branches.
						curClassicsLvDataState = 3;
						
						//更新底部状态信息
						mClassicsListAdapter.notifyDataSetChanged();
						mClassicsViewMore.setText(R.string.load_full);
					} else if (mClassicsList.getTicketLists().size() == 10) {
						//有可能还有下一页数据
						curClassicsLvDataState = 1;
						
						//更新底部状态信息
						mClassicsListAdapter.notifyDataSetChanged();
						mClassicsViewMore.setText(R.string.load_more);
					
						
					}
				
				}else if(msg.what==0){
					// For what 0 the list and paging state are left unchanged; for search, parsing
					// has already shown its own toast as well.
					Toast.makeText(TicketListActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
			
				} 
					else if (msg.what == -1) {
					// State 1 lets the next scroll to the end retry the failed load.
					curClassicsLvDataState = 1;
					mClassicsViewMore.setText(R.string.load_error);
					// 搜索解析失败或请求失败时传来的不是AppException
					if (msg.obj instanceof AppException) {
						((AppException)msg.obj).makeToast(TicketListActivity.this);
					}
				
				}
				
				// Runs after every outcome, so an empty list shows the empty footer even after an
				// error.
				if(mClassicsLists.size()==0){
					curClassicsLvDataState = 4;
					mClassicsViewMore.setText(R.string.load_empty);
				}
				mClassicsViewProgress.setVisibility(View.GONE);
				// Action 2 finishes the pull header with an update timestamp and action 4 without
				// one; both jump back to the top.
				if(msg.arg1 == 2){
					mClassicsListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mClassicsListView.setSelection(0);
				}else if(msg.arg1 == 4){
					mClassicsListView.onRefreshComplete();
					mClassicsListView.setSelection(0);
				}
				
			}
			
		};
		if(type==TicketHomeActivity.TICKET_SEARCH){
			getSearch(search,handler,action,isShowDialog);
		}else{
			loadClassicsListData(search,type,pageIndex, handler, action,isShowDialog);
		}
		
	}
	
	/**
	 * A missing network only shows a toast; the request thread still starts.
	 */
	private void loadClassicsListData(final String search,final int type,final int pageIndex,final Handler handler,final int action,final boolean isShowDialog) {
		AppContext appContext = (AppContext) getApplication();
		if (!appContext.isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}
		if(isShowDialog){
			startProgressDialog();
		}
		new Thread() {
			public void run() {
				AppContext ac = (AppContext) getApplication();
				TicketClassicsList ticketClassicsList;
				Message msg = new Message();
				boolean isRefresh = false;
				// Actions 2 and 3 pass true as the refresh flag to getTicketClassicsList; the
				// initial load passes false.
				if(action == 2 || action == 3)
					isRefresh = true;
				try {
					ticketClassicsList = ac.getTicketClassicsList(search,type, pageIndex,isRefresh);
					// A false status still sends the list as obj, but the handler reads obj only
					// for what 1.
					if (ticketClassicsList.getStatus()) {
						msg.what = 1;
					}
					else{
						msg.what = 0;
					}
					msg.obj = ticketClassicsList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// arg2 is not read by the handler.
				msg.arg2 = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}

	//搜索景点
	private void getSearch(final String content,final Handler handler,final int action,final boolean isShowDialog) {
		String url = getString(R.string.BASEURL);
		AjaxParams params=new  AjaxParams();
		// The query carries only the keyword, so the page value given to getClassicsHandle never
		// reaches the server for search.
		params.put("c", "jd");
		params.put("a", "lists");
		params.put("kw", content);
		fh.get(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The handler gets what -1 for this action, so the refresh header and footer finish.
				stopProgressDialog();
				Log.d("myDebug", "异常错误");
				handler.obtainMessage(-1, action, 0, t).sendToTarget();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				AppContext appContext = (AppContext) getApplication();
				// Same network check and optional dialog as loadClassicsListData, done when the
				// request starts.
				if (!appContext.isNetworkConnected()) {
					UIHelper.ToastMessage(TicketListActivity.this, R.string.network_not_connected);
				}
				if(isShowDialog){
					startProgressDialog();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("t:"+t);
				stopProgressDialog();

				String result = t;
				if (result != null && result.startsWith("\ufeff")) {//处理utf-8编码中bom 解析会失败
			        result = result.substring(1);
				}
				// parsing sends the handler its message, so this callback needs no message of its
				// own.
				parsing(result,handler,action);
				
			}
			
		});
		
	}
	/**
	 * Turns the search reply into the handler's message shape: {"status":true,"info":[...]} yields
	 * what 1 with one map per info object holding its twelve string fields. A missing field or
	 * malformed JSON throws and discards the whole page as what -1. A false status gives what 0
	 * with no obj, and the handler then shows its own toast as well.
	 */
	public void parsing(String str,Handler handler,int action) {
		
		Message msg = new Message();
		try {
			JSONObject jsonObject = new JSONObject(str);
			boolean status = jsonObject.getBoolean("status");
			if (status == true) {
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				TicketClassicsList ticketClassicsList = new TicketClassicsList();
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				for(int i=0;i<jsonArray.length();i++){
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", jsonArray.getJSONObject(i).getString("id"));
					map.put("title", jsonArray.getJSONObject(i).getString("title"));				
					map.put("price", jsonArray.getJSONObject(i).getString("price"));
					map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
					map.put("content", jsonArray.getJSONObject(i).getString("content"));
					map.put("opentime", jsonArray.getJSONObject(i).getString("opentime"));
					map.put("menpiao", jsonArray.getJSONObject(i).getString("menpiao"));
					map.put("star", jsonArray.getJSONObject(i).getString("star"));
					map.put("tel", jsonArray.getJSONObject(i).getString("tel"));
					map.put("adds", jsonArray.getJSONObject(i).getString("adds"));
					map.put("adds_x", jsonArray.getJSONObject(i).getString("adds_x"));
					map.put("adds_y", jsonArray.getJSONObject(i).getString("adds_y"));
					list.add(map);
				}
				ticketClassicsList.setTicketLists(list);
				msg.what=1;
				msg.obj = ticketClassicsList;
			}else{
				showToast("搜索失败！");
				msg.what=0;
			}
		}  catch (JSONException e) {
			e.printStackTrace();
			msg.what = -1;
			msg.obj = e;
			showToast("数据异常");
		}
		// arg1 carries the action so the handler merges rows and finishes the header as it does
		// for the other source.
		msg.arg1 = action;
		handler.sendMessage(msg);
		
	}
	
	
	//比较数据
	private int getNewDateNum() {
		// Returns the page size minus the number of matching id pairs. For example, shown ids
		// {1,2,3} and page {2,3,4,5} give 2 matches, so 2 new rows. Repeated ids count once per
		// pair, so the result can fall to zero or below, which the handler reports as no new data.
		int newdata = 0;
		for (int i = 0; i < mClassicsLists.size(); i++) {
			String id_one = mClassicsLists.get(i).get("id");
			for (int j = 0; j < mClassicsList.getTicketLists().size(); j++) {
				String id_two = mClassicsList.getTicketLists().get(j).get("id");
				if (id_two.equals(id_one)) {
					newdata++;
				}
			}
		}
		return mClassicsList.getTicketLists().size()-newdata;
	}
	
	

}
