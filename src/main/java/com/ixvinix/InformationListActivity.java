/*
 * Shows a paged list of information rows for one of two catalogs, fetches each page on a
 * background thread and opens InformationDetailActivity for a tapped row. getInformationHandle
 * builds a main-thread Handler, and loadInformationListData fetches through
 * AppContext.getInformationList and posts the result with an action code in arg1: 1 first load, 2
 * pull-to-refresh, 3 scroll load at the footer, 4 catalog switch. Actions 1, 2 and 4 replace
 * Lists, while 3 appends rows not yet present. The handler then sets curLvDataState and the footer
 * text, which decide whether the next scroll load may start.
 */
package com.ixvinix;

import android.content.Intent;
import android.graphics.Color;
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

import com.ixvinix.adapter.InformationListAdapter;
import com.ixvinix.bean.InformationList;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.AppException;
import com.ixvinix.tool.HtmlRegexpUtils;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.NewDataToast;
import com.ixvinix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class InformationListActivity extends BaseActivity {
	
	private ImageView mBack;
	private PullToRefreshListView mListView;
	private TextView mTextViewNew;
	private TextView mTextViewPublic;
	private TextView mTextViewFire;
	
	private InformationList informationList = null;
	/**
	 * Rows are maps with keys such as "id", "pic", "title" and "content"; the adapter reads this
	 * same list, so changes appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> Lists = new ArrayList<Map<String, String>>();
	private FinalBitmap finalBitmap = null;//加载图片
	
	/**
	 * This field stays 0, so actions 1, 2 and 4 always fetch from the start; the scroll load
	 * passes the last row's id in its place.
	 */
	private int pageIndex = 0;
	private View mViewFooter;
	private TextView mViewMore;
	private ProgressBar mViewProgress;
	
	private InformationListAdapter mListAdapter;
	/**
	 * Running row count: reset to the page size when the list is replaced, and increased by the
	 * full page size on a scroll load, duplicates included.
	 */
	private int lvSumData;
	/**
	 * 1 means more can be loaded, 2 means a scroll load is under way, 3 means the list is full, 4
	 * means it is empty. Only 1 lets a scroll load start.
	 */
	private int curLvDataState;
	/**
	 * Either 5 or 4, set by the selected tab; every fetch passes it as the catalog.
	 */
	private int curCatalog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_list);
		
		
		initView();
		initListView();
	}
	
	private void initView(){
		mBack = (ImageView)findViewById(R.id.information_list_back);
		mTextViewNew = (TextView)findViewById(R.id.information_list_new);
		mTextViewPublic = (TextView)findViewById(R.id.information_list_public);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mTextViewNew.setOnClickListener(switchClickListener);
		mTextViewPublic.setOnClickListener(switchClickListener);
		
		// The "new" tab starts selected with catalog 5, and the first load shows no progress
		// dialog.
		footerSwtich(mTextViewNew);
		curCatalog = 5;
		// action 1：初始化
		getInformationHandle(curCatalog, pageIndex, 1,false);
	}
	
	/**
	 * Footer按钮点击事件实现
	 */
	private View.OnClickListener switchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// When offline, only a toast is shown: the tab state and the catalog stay unchanged.
			AppContext aContext = (AppContext)getApplication();
			// 检查网络是否连接
			if (!aContext.isNetworkConnected()) {
				Toast.makeText(InformationListActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
			} else {
				// The switch is the only caller that passes true to show the progress dialog; it
				// also restarts the list from page index 0.
				switch (v.getId()) {
				case R.id.information_list_new:
					footerSwtich(mTextViewNew);
					curCatalog = 5;
	            	break;
	            case R.id.information_list_public:
	            	footerSwtich(mTextViewPublic);
	            	curCatalog = 4;
	            	break;
	            default:
					break;
				}
				// action 4：切换分类
				getInformationHandle(curCatalog, pageIndex, 4, true);
			}
		}
	};
	
	/**
	 * 切换按钮的选中状态
	 * @param textView
	 */
	private void footerSwtich(TextView textView) {
		// The chosen tab is disabled and turned red so it cannot be tapped again; the other tab is
		// re-enabled and greyed.
		if (textView == mTextViewNew) {
			mTextViewNew.setEnabled(false);
			mTextViewNew.setTextColor(Color.parseColor("#FF0000"));
		} else {
			mTextViewNew.setEnabled(true);
			mTextViewNew.setTextColor(Color.parseColor("#626262"));
		}
		
		if (textView == mTextViewPublic) {
			mTextViewPublic.setEnabled(false);
			mTextViewPublic.setTextColor(Color.parseColor("#FF0000"));
		} else {
			mTextViewPublic.setEnabled(true);
			mTextViewPublic.setTextColor(Color.parseColor("#626262"));
		}
	}
	
	private void initListView() {
		finalBitmap = FinalBitmap.create(getApplicationContext());// 初始化FinalBitmap模块
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.configBitmapMaxWidth(60);
		finalBitmap.configBitmapMaxHeight(60);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent(0.5f);
		
		// The footer is inflated once and reused; its text and progress bar reflect
		// curLvDataState.
		mViewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mViewMore = (TextView)mViewFooter.findViewById(R.id.listview_foot_more);
		mViewProgress = (ProgressBar)mViewFooter.findViewById(R.id.listview_foot_progress);
		mListAdapter = new InformationListAdapter(this, Lists, R.layout.information_list_item,finalBitmap);
		
		mListView = (PullToRefreshListView)findViewById(R.id.information_list_listview);
		
		// The footer is added before setAdapter, since older Android versions reject footers added
		// afterwards.
		mListView.addFooterView(mViewFooter);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The pull-to-refresh header sits at position 0, so the row at Lists index i has
			// position i+1, hence position-1 below.
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == mViewFooter)
					return;
				// 跳转到详情页面
				Intent intent = new Intent(InformationListActivity.this, InformationDetailActivity.class);
				intent.putExtra("url", Lists.get(position-1).get("pic"));
				intent.putExtra("content", HtmlRegexpUtils.filterHtml(Lists.get(position-1).get("content")).replace("&nbsp;", ""));
				intent.putExtra("title", HtmlRegexpUtils.filterHtml(Lists.get(position-1).get("title")).replace("&nbsp;", ""));
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh list still sees every scroll state change.
				mListView.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if(Lists.size() == 0)
					return;

				if(Lists.size() != 0){
					// Image loading pauses while the list is dragged or flung and resumes when it
					// comes to rest, so bitmaps are not decoded for rows that are only passing by.
					switch(scrollState){
					case SCROLL_STATE_FLING:
						finalBitmap.pauseWork(true);
						break;
					case SCROLL_STATE_IDLE:
						finalBitmap.pauseWork(false);
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						finalBitmap.pauseWork(true);
						break;
					}
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The footer's position equals the last visible position only while the footer
					// is on screen; any exception leaves scrollEnd false.
					if (view.getPositionForView(mViewFooter) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					

				}
				
				// 状态1：可加载更多
				if (scrollEnd && curLvDataState == 1) {
					// 标记为加载中
					mListView.setTag(2);
					// State 2 is set before the fetch so that further scroll events during the
					// load cannot start a second request. For example, if the last row has id
					// "37", the request is sent with 37.
					curLvDataState = 2;
					mViewMore.setText(R.string.load_ing);
					// The next page continues after the last row shown: its id is sent as lastid.
					mViewProgress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					int pageIndex = Integer.parseInt(Lists.get(Lists.size() - 1).get("id"));
					// action 3：滚动加载
					getInformationHandle(curCatalog, pageIndex, 3, false);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwarded for the same reason as the state changes above.
				mListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// action 2：下拉刷新
				getInformationHandle(curCatalog, pageIndex, 2, false);
			}
		});

	}

	/**
	 * 获取资讯列表
	 */
	private void getInformationHandle(final int catalog,final int pageIndex,final int action,final boolean isShowDialog){
		// The Handler is created on the main thread, so handleMessage runs on the UI thread; the
		// captured action always equals msg.arg1.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is stopped on every outcome, including when none was started.
				stopProgressDialog();

				if (msg.what == 1) {
					informationList = (InformationList)msg.obj;
					Log.d("myDebug", "测试Handle中List>>>"+informationList.getInformationLists().size());
					switch(msg.arg1){
					// 初始化、下拉刷新、切换分类
					case 1:
					case 2:
					case 4:
						int newdatanum = 0;
						// This has to run before Lists.clear(), because it compares the fetched
						// page with the rows shown before the refresh.
						if(action == 2)
							newdatanum = getNewDateNum();
						Log.d("myDebug", "测试下拉刷新Handle");
						lvSumData = informationList.getInformationLists().size();
						Lists.clear();
						Lists.addAll(informationList.getInformationLists());
						if(action == 2){
							if(newdatanum > 0){
								NewDataToast.makeText(InformationListActivity.this, getString(R.string.new_data_toast_message, newdatanum), true).show();
							}else{
								NewDataToast.makeText(InformationListActivity.this, getString(R.string.new_data_toast_none), false).show();
							}
						}
						break;
					// 滚动加载
					case 3:
						lvSumData += informationList.getInformationLists().size();
						// Each fetched row is added unless a row with its id is already shown.
						if(Lists.size() > 0){
							// Example: shown ids 20 down to 11, fetched ids 12 down to 3; 12 and
							// 11 are skipped and 10 down to 3 are appended.
							for(int j = 0; j < informationList.getInformationLists().size(); j++){
								Map<String, String> map = informationList.getInformationLists().get(j);
								boolean b = false;
								for(int i = 0; i < Lists.size(); i++){
									String id2 = Lists.get(i).get("id");
									if(map.get("id").equals(id2))
										b = true;
								}
								if(!b){
									Lists.add(map);
								}
							}
						}else{
							Lists.addAll(informationList.getInformationLists());
						}
						break;
					}
					
					// A page shorter than the 10 rows asked for is the last one.
					if(informationList.getInformationLists().size()<10){
						curLvDataState = 3;
						mListAdapter.notifyDataSetChanged();
						mViewMore.setText(R.string.load_full);
					}else{
						curLvDataState = 1;
						mListAdapter.notifyDataSetChanged();
						mViewMore.setText(R.string.load_more);
					}
					
				}else if(msg.what == 0){
					// A failed status (0) or an exception (-1) resets the state to 1, so the next
					// scroll to the footer tries again.
					curLvDataState = 1;
					Toast.makeText(InformationListActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
				}else if(msg.what == -1){
					// 有异常--显示加载出错 & 弹出错误消息
					curLvDataState = 1;
					mViewMore.setText(R.string.load_error);
					((AppException)msg.obj).makeToast(InformationListActivity.this);
				}
				
				// This runs after every outcome, so an empty list always ends in state 4,
				// overriding 1 or 3 and blocking scroll loads until a refresh or a catalog switch.
				if(Lists.size()==0){
					curLvDataState = 4;
					mViewMore.setText(R.string.load_empty);
				}
				
				mViewProgress.setVisibility(View.GONE);
				// The refresh header is closed only for actions 2 and 4, and only action 2 stamps
				// the label with the current time; both scroll back to the top.
				if(msg.arg1 == 2){
					mListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mListView.setSelection(0);
				}else if(msg.arg1 == 4){
					mListView.onRefreshComplete();
					mListView.setSelection(0);
				}
			}
			
		};
		
		loadInformationListData(catalog,pageIndex,handler,action,isShowDialog);
	}
	
	/**
	 * 线程加载资讯列表
	 */
	private void loadInformationListData(final int catalog,final int pageIndex,final Handler handler,final int action,final boolean isShowDialog){
		final AppContext appContext = (AppContext)getApplication();
		if (!appContext.isNetworkConnected()){
			UIHelper.ToastMessage(this,R.string.network_not_connected);
		}
		if( isShowDialog ){
			startProgressDialog();
		}
		
		new Thread(){
			public void run() {
				final AppContext ac = (AppContext)getApplication();
				Message msg = new Message();
				boolean isRefresh = false;
				// 下拉刷新或滚动加载时强制刷新
				if(action == 2 || action == 3 )
					isRefresh = true;
				try {
					// what is 1 when getStatus() is true, 0 when it is false, and -1 on
					// AppException; obj holds the list or the exception, and the handler casts it
					// to match.
					InformationList informationList = ac.getInformationList(catalog,pageIndex,isRefresh);
					if(informationList.getStatus()){
						msg.what = 1;
					}else{
						msg.what = 0;
					}
					msg.obj = informationList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The handler switches on arg1, so the action code has to travel with the message.
				msg.arg1 = action;
				msg.arg2 = 2;
				
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * 获取下拉刷新的消息数目
	 */
	private int getNewDateNum(){
		// Counts the matching id pairs between the old Lists and the fetched page, then subtracts
		// that from the page size. Example: shown ids 1 to 10, fetched 12, 11 and 1 to 8 gives 8
		// matches, so 10 - 8 = 2 new rows.
		int newdata = 0;
		for(int i = 0; i < Lists.size(); i++){
			String id2 = Lists.get(i).get("id");
			
			for(int j = 0; j < informationList.getInformationLists().size(); j++){
				String id1 = informationList.getInformationLists().get(j).get("id");
				if(id1.equals(id2))
					newdata++;
			}
		}
		 return informationList.getInformationLists().size() - newdata;
	}
}
