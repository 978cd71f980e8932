/*
 * Shows a paged, pull-to-refresh list of entries in one of two categories, switched by two tabs,
 * and opens MissDetailActivity for a tapped row. Every load goes through getMissHandle, which
 * builds a main-thread Handler for one result and passes it to loadMissListData. That method
 * starts a thread that calls AppContext.getMissList and posts back a Message, with what holding
 * the outcome and arg1 holding the action code. The action codes are 1 for the first load, 2 for
 * pull-to-refresh, 3 for load more and 4 for a category switch. The handler replaces Lists on 1, 2
 * and 4, appends on 3, and sets curLvDataState, which decides whether the next load more may run.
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

import com.ixvinix.adapter.MissListAdapter;
import com.ixvinix.bean.MissList;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.AppException;
import com.ixvinix.tool.UIHelper;
import com.ixvinix.view.NewDataToast;
import com.ixvinix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class MissListActivity extends BaseActivity {
	
	private TextView mTextViewexperience, mTextViewside, mTextViewclassics;
	private PullToRefreshListView mListView;
	private ImageView mBack;
	private MissListAdapter mListAdapter;
	
	// 保存信息列表
	private MissList missList = null; 
	
	// 动态数组存放章节信息
	private List<Map<String, String>> Lists = new ArrayList<Map<String, String>>();
	
	// 进度条和加载更多
	private View mViewFooter;
	private TextView mViewMore;
	private ProgressBar mViewProgress;
	
	/**
	 * Set to 2 for the experience tab and 3 for the side tab, and sent with every request,
	 * including refresh and load more.
	 */
	private int curCatalog;
	
	private FinalBitmap finalBitmap=null;
	
	/**
	 * Used for the initial load, refresh and switch. Load more continues after the id of the last
	 * row shown instead.
	 */
	private int pageIndex=0;
	
	/**
	 * lvSumData counts the items loaded. curLvDataState is 1 when more can load, 2 while loading
	 * more, 3 when full and 4 when empty. Load more only runs in state 1.
	 */
	private int lvSumData,curLvDataState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.miss_list);
		initView();
		initListView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// 初始化控件
		mBack = (ImageView) findViewById(R.id.miss_list_back);
		mTextViewexperience = (TextView) findViewById(R.id.miss_list_experience);
		mTextViewside = (TextView) findViewById(R.id.miss_list_side);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		
		
		mTextViewexperience.setOnClickListener(switchClickListener);
		mTextViewside.setOnClickListener(switchClickListener);
		
		// The experience tab starts selected, and the first load uses action 1 without the
		// progress dialog.
		footerSwtich(mTextViewexperience);
		curCatalog=2;
		getMissHandle(curCatalog, pageIndex, 1,
				false);
	}
	

	/** 上方几个按钮监听 **/
	private View.OnClickListener switchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AppContext aContext = (AppContext) getApplication();
			// With no network the tap is ignored, and the tab selection stays as it was.
			if (aContext.isNetworkConnected() == false) {
				Toast.makeText(MissListActivity.this,
						getString(R.string.network_not_connected),
						Toast.LENGTH_LONG).show();
				return;
			}
			switch (v.getId()) {
			case R.id.miss_list_experience:
				footerSwtich(mTextViewexperience);
				curCatalog=2;
				break;
			case R.id.miss_list_side:
				footerSwtich(mTextViewside);
				curCatalog=3;
				break;
			}
			// 切换分类
			getMissHandle(curCatalog, pageIndex, 4, true);
		}
	};

	/**
	 * The chosen tab is disabled and greyed, so tapping it again does nothing; the other tab is
	 * enabled and turned white.
	 */
	private void footerSwtich(TextView textView) {
		if (textView == mTextViewexperience) {
			mTextViewexperience.setEnabled(false);
			mTextViewexperience.setTextColor(Color.parseColor("#444444"));
		}else{
			mTextViewexperience.setEnabled(true);
			mTextViewexperience.setTextColor(Color.parseColor("#ffffff"));
		}
		
		if (textView == mTextViewside) {
			mTextViewside.setEnabled(false);
			mTextViewside.setTextColor(Color.parseColor("#444444"));
		}else{
			mTextViewside.setEnabled(true);
			mTextViewside.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	private void initListView() {
		// 初始化listview
		
		finalBitmap = FinalBitmap.create(this.getApplicationContext());
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.configBitmapMaxWidth(320);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent(0.5f);
		
		mViewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mViewMore = (TextView) mViewFooter.findViewById(R.id.listview_foot_more);
		mViewProgress = (ProgressBar) mViewFooter.findViewById(R.id.listview_foot_progress);
		mViewMore.setTextColor(Color.parseColor("#ffffff"));
		
		// The adapter gets the same FinalBitmap, so row images share its configuration and the
		// pause while scrolling.
		mListAdapter = new MissListAdapter(this, Lists, R.layout.miss_list_item, finalBitmap);
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.miss_list_listview);
		mListView.addFooterView(mViewFooter); // 添加页脚
		mListView.setAdapter(mListAdapter); // 添加适配器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击头部、底部栏时不相应
				if (position == 0 || view == mViewFooter) {
					return;
				}
				
				// Position 0 is the pull-to-refresh header, so row i of Lists sits at position i +
				// 1.
				Intent intent = new Intent(MissListActivity.this, MissDetailActivity.class);
				intent.putExtra("url", Lists.get(position - 1).get("pic"));
				intent.putExtra("title", Lists.get(position - 1).get("title"));
				intent.putExtra("content", Lists.get(position - 1).get("content"));
				startActivity(intent);
				
				
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded first so the pull-to-refresh list keeps tracking
				// scrolling, even when the list is empty.
				mListView.onScrollStateChanged(view, scrollState);
				
				// 数据为空--不用继续下面代码了
				if(Lists.size()==0){
					return;
				}
				
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Image loading pauses while the list is flung or dragged and resumes when the
                    // list stops.
                    finalBitmap.pauseWork(true);
                } else if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    finalBitmap.pauseWork(false);
                }
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try { 
					// The end is reached when the footer is the last visible row. Any exception
					// counts as not at the end.
					if (view.getPositionForView(mViewFooter) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				if (scrollEnd && curLvDataState == 1) {
					mListView.setTag(2);
					// Moving to state 2 before the request keeps further scroll events from
					// starting a second load more.
					curLvDataState = 2;
					mViewMore.setText(R.string.load_ing);
					mViewProgress.setVisibility(View.VISIBLE);
					// 当前pageIndex: the id of the last row shown, sent as lastid
					int pageIndex = Integer.parseInt(Lists.get(Lists.size() - 1).get("id"));
					getMissHandle(curCatalog, pageIndex,
							3, false);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mListView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Refresh uses the field pageIndex, which stays 0, so it re-fetches the first page
				// of the current category.
				getMissHandle(curCatalog, pageIndex, 2, false);
			}
		});

	}
	
	// 创建处理信息列表加载结果的Handler
		private void getMissHandle(final int catalog,final int pageIndex,final int action,boolean isShowDialog) {
			// The Handler is created on the calling thread, which is the main thread for every
			// caller here, so handleMessage runs where views can be changed.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {

					// This runs for every result, whether or not this load opened the dialog.
					stopProgressDialog();

					if (msg.what == 1) {
						missList = (MissList) msg.obj;
						Log.d("myDebug", "测试Handle中List>>>"
								+ missList.getMissLists().size());
						switch (msg.arg1) {
						case 1:
						case 2:
						case 4:
							int newdatanum=0;
							// getNewDateNum compares against the rows still shown, so it must run
							// before the Lists.clear below.
							if(action==2){
								newdatanum=getNewDateNum();
							}
							Log.d("myDebug", "测试下拉刷新Handle");
							// lvSumData restarts at the page size on a full reload.
							lvSumData = missList.getMissLists().size();
							Lists.clear();
							Lists.addAll(missList.getMissLists());
							
							if(action==2){
								if(newdatanum>0){
									NewDataToast.makeText(MissListActivity.this, MissListActivity.this.getString(R.string.new_data_toast_message, newdatanum), true).show();
								}else{
									NewDataToast.makeText(MissListActivity.this, MissListActivity.this.getString(R.string.new_data_toast_none), false).show();
								}
							}
							break;
						case 3:
							// lvSumData counts the whole fetched page, including rows skipped
							// below as duplicates. For example, with shown ids 30 down to 21 and
							// fetched ids 22, 21 and 20, only 20 is added but lvSumData grows by
							// 3.
							lvSumData += missList.getMissLists().size();

							// Each fetched row is added unless a row with its id is already shown.
							if (Lists.size() > 0) {
								for (int ii = 0; ii < missList
										.getMissLists().size(); ii++) {
									boolean b = false;
									Map<String, String> map = missList
											.getMissLists().get(ii);
									for (int i = 0; i < Lists.size(); i++) {
										String id2 = Lists.get(i).get("id");
										if (map.get("id").equals(id2)) {
											b = true;
										}
									}
									if (!b) {
										Lists.add(map);
									}
								}
							} else {
								Lists.addAll(missList
										.getMissLists());
							}

							break;
						}

						// A page shorter than the 10 rows asked for is the last one.
						if (missList.getMissLists().size() < 10) {
							curLvDataState = 3;
							mListAdapter.notifyDataSetChanged();
							mViewMore.setText(R.string.load_full);
						}
						else {
							curLvDataState = 1;
							mListAdapter.notifyDataSetChanged();
							mViewMore.setText(R.string.load_more);
						}
					} else if (msg.what == 0) {
						// A what of 0 means getStatus returned false. Both failure branches return
						// to state 1, so the next scroll to the end retries load more.
						curLvDataState = 1;
						Toast.makeText(MissListActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
					} else if (msg.what == -1) {
						// 有异常--显示加载出错 & 弹出错误消息
						curLvDataState = 1;
						mViewMore.setText(R.string.load_error);
						((AppException) msg.obj).makeToast(MissListActivity.this);
					}
					// An empty list overrides the state set above, so load more stays off until a
					// reload brings rows.
					if (Lists.size() == 0) {
						curLvDataState = 4;
						mViewMore.setText(R.string.load_empty);
					}
					mViewProgress.setVisibility(View.GONE);
					
					// Only refresh and switch end the header's refreshing state, and refresh also
					// stamps the current time in its label. Both scroll back to the top.
					if(msg.arg1 == 2)
					{
						mListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
						mListView.setSelection(0);
					}else if(msg.arg1 == 4)
					{
						mListView.onRefreshComplete();
						mListView.setSelection(0);
					}
				}
			};
			loadMissListData(catalog, pageIndex, handler, action, isShowDialog);
		}

		// 在线程中加载信息列表，结果通过消息发给handler
		private void loadMissListData(final int catalog,final int pageIndex,final Handler handler,final int action,boolean isShowDialog) {

			AppContext appContext = (AppContext) getApplication();
			// With no network only a toast is shown, and the request thread still starts.
			if (!appContext.isNetworkConnected())
				UIHelper.ToastMessage(this, R.string.network_not_connected);
			if (isShowDialog){
				startProgressDialog();
			}
			new Thread() {
				public void run() {
					AppContext ac = (AppContext) getApplication();
					Message msg = new Message();
					boolean isRefresh = false;
					// Refresh and load more pass isRefresh as true to getMissList, while the first
					// load and a switch pass false.
					if (action == 2
							|| action == 3)
						isRefresh = true;
					try {
						MissList missList = ac.getMissList(catalog, pageIndex,isRefresh);
						
						if (missList.getStatus())
							msg.what = 1;// 成功
						else
							msg.what = 0;// 异常
						msg.obj = missList;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;// 异常
						msg.obj = e;
					}
					// The handler reads the action from arg1; it never reads arg2.
					msg.arg1 = action;
					msg.arg2 = 2;
					handler.sendMessage(msg);
				}
			}.start();
			
		}
		
		/**
		 * Counts the fetched rows whose id is not among the rows shown. For example, shown ids 5,
		 * 4, 3 and fetched ids 7, 6, 5, 4 give two matches, so 4 − 2 = 2 new rows. Every matching
		 * pair is counted, so duplicate ids in either list lower the result.
		 */
		private int getNewDateNum(){
			int newdata=0;
			for(int i=0;i<Lists.size();i++){
            	String id2=Lists.get(i).get("id");
            	for(int j=0;j<missList.getMissLists().size();j++){
            		String id1=missList.getMissLists().get(j).get("id");
            		if(id1.equals(id2)){
            			newdata++;
            		}
            	}
        	  }
    		newdata=missList.getMissLists().size()-newdata;
    		return newdata;
		}
}
