/*
 * Shows a paged, sortable list of travel routes loaded from the server, with tabs for recommended,
 * popularity, price and day order, plus preset price and day filters. Every load goes through
 * getLineHandle, which builds a Handler for that request and passes it to getSearch. getSearch
 * sends a GET with the chosen order, the filter fields and a lastid cursor. parsing turns the JSON
 * reply into a LineList and posts it with the action code in arg1, and the handler then replaces
 * or extends mLineLists, sets curLineLvDataState and updates the footer text. The fields days,
 * pricemin and pricemax are read when the request is built, so listeners set them before calling
 * getLineHandle.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinix.adapter.LineListAdapter;
import com.ixvinix.bean.LineList;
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

/**
 * 旅游线路排序
 *
 */
public class LineListActivity extends BaseActivity{
	/**
	 * Latest parsed page. The handler sets it, and getNewDateNum compares it with the rows already
	 * shown.
	 */
	private LineList mLineList = null;
	/**
	 * Rows on screen. The adapter is built over this same list, so each change is followed by
	 * notifyDataSetChanged in the handler.
	 */
	private List<Map<String,String>> mLineLists = new ArrayList<Map<String,String>>();
	private PullToRefreshListView mLineListView;
	private LineListAdapter mLineListAdapter;
	private View mLineViewFooter;// 加载更多的页脚
	private TextView mLineViewMore;
	private ProgressBar mLineViewProgress;
	/**
	 * Rows received so far: reset by actions 1, 2 and 4, increased by action 3.
	 */
	private int lvLineSumData;
	/**
	 * Paging state set by the handler: 1 means another page may exist (also set after an error so
	 * the user can retry), 3 means the last page was shorter than listRows, and 4 means the list
	 * is empty. The scroll listener only asks for the next page while it is 1.
	 */
	private int curLineLvDataState;
	private ImageView mBack;
	// 原网址分页为lastid\listRows
	private String pageIndex="0";
	/**
	 * Page size sent as listRows. The handler compares each page's length with it to decide
	 * whether more pages remain.
	 */
	private String listRows="10";
	private FinalBitmap finalBitmap = null;
	private FinalHttp fh = null;
	
	private TextView mTextViewrecommend;// 综合排序
	private TextView mTextViewpopularity;// 人气排序
	private TextView mTextViewprice;// 价格排序
	private TextView mTextViewday;// 天数排序
	
	
	private LinearLayout mLayoutPriceDialog;
	private LinearLayout mLayoutDayDialog;
	private TextView mTextViewMoney1,mTextViewMoney2,mTextViewMoney3,mTextViewMoney4;// 自定义价格排序
	
	private TextView mTextViewDay1,mTextViewDay2;// 自定义天数排序
	
	/**
	 * The filter fields are sent as they stand, empty strings included. Tab clicks clear them, and
	 * the preset buttons set them.
	 */
	private String days = "";
	private String order="recommend";
	/**
	 * The preset price and day buttons keep whatever direction the last tab click left here.
	 */
	private String orderType="asc";
	private String pricemin="";// 价格选项
	private String pricemax="";// 价格选项
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView already starts the first request, but its reply reaches the Handler as a queued
        // message that cannot run before onCreate returns, so the adapter that initListView builds
        // exists by then.
        setContentView(R.layout.line_list);
        initView();
        initListView();
	}

	private void initView(){
		fh = new FinalHttp();
		mBack = (ImageView) findViewById(R.id.line_list_back);
		mTextViewrecommend = (TextView) findViewById(R.id.line_list_recommend);
		mTextViewpopularity = (TextView) findViewById(R.id.line_list_popularity);
		mTextViewprice = (TextView) findViewById(R.id.line_list_price);
		mTextViewday = (TextView) findViewById(R.id.line_list_day);
		mLayoutPriceDialog = (LinearLayout) findViewById(R.id.line_list_price_dialog);
		mLayoutDayDialog = (LinearLayout) findViewById(R.id.line_list_day_dialog);
		mTextViewMoney1 = (TextView) findViewById(R.id.line_list_money1);
		mTextViewMoney2 = (TextView) findViewById(R.id.line_list_money2);
		mTextViewMoney3 = (TextView) findViewById(R.id.line_list_money3);
		mTextViewMoney4 = (TextView) findViewById(R.id.line_list_money4);
		mTextViewDay1 = (TextView) findViewById(R.id.line_list_day1);
		mTextViewDay2 = (TextView) findViewById(R.id.line_list_day2);
		
		mBack.setOnClickListener(UIHelper.finish(this));
		mTextViewrecommend.setOnClickListener(switchClickListener);
		mTextViewpopularity.setOnClickListener(switchClickListener);
		mTextViewprice.setOnClickListener(switchClickListener);
		mTextViewday.setOnClickListener(switchClickListener);
		// Each price button carries its own fixed bounds and an empty days value. The bounds are
		// captured when the listener is created.
		mTextViewMoney1.setOnClickListener(priceAndDayClickListener("","price","1","1000"));
		mTextViewMoney2.setOnClickListener(priceAndDayClickListener("","price","1001","2000"));
		mTextViewMoney3.setOnClickListener(priceAndDayClickListener("","price","2001","3000"));
		mTextViewMoney4.setOnClickListener(priceAndDayClickListener("","price","3000","100000000"));
		// Day buttons send 3 or 7 as days, with both price bounds empty.
		mTextViewDay1.setOnClickListener(priceAndDayClickListener("3","days","",""));
		mTextViewDay2.setOnClickListener(priceAndDayClickListener("7","days","",""));
		// Opening state: recommended tab highlighted, action 1 and no progress dialog.
		footerSwtich(mTextViewrecommend);
		order="recommend";
		orderType="asc";
		getLineHandle(order,orderType,pageIndex,listRows,1,false);
	}
	
	/**
	 * 排序Tab切换
	 * @param textView
	 */
	private void footerSwtich(TextView textView){
		// Exactly one tab, the one matching textView, is selected with white text, and the other
		// three turn grey. Passing any other view deselects all four.
		if (textView == mTextViewrecommend) {// 综合排序
			mTextViewrecommend.setSelected(true);
			mTextViewrecommend.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mTextViewrecommend.setSelected(false);
			mTextViewrecommend.setTextColor(Color.parseColor("#444444"));
		}
		if (textView == mTextViewpopularity) {// 人气排序
			mTextViewpopularity.setSelected(true);
			mTextViewpopularity.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mTextViewpopularity.setSelected(false);
			mTextViewpopularity.setTextColor(Color.parseColor("#444444"));
		}
		if (textView == mTextViewprice) {// 价格排序
			mTextViewprice.setSelected(true);
			mTextViewprice.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mTextViewprice.setSelected(false);
			mTextViewprice.setTextColor(Color.parseColor("#444444"));
		}
		if (textView == mTextViewday) {// 天数排序
			mTextViewday.setSelected(true);
			mTextViewday.setTextColor(Color.parseColor("#ffffff"));
		} else {
			mTextViewday.setSelected(false);
			mTextViewday.setTextColor(Color.parseColor("#444444"));
		}
	}

	
	/**
	 * 分类排序点击事件
	 */
	private View.OnClickListener switchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tab clears days and both price bounds, then reloads from lastid "0" with
			// action 4 and a progress dialog.
			switch (v.getId()) {
			case R.id.line_list_recommend:// 综合排序
				footerSwtich(mTextViewrecommend);
				days = "";
				order="recommend";
				orderType="asc";
				pricemin="";
				pricemax="";
				getLineHandle(order,orderType,pageIndex,listRows,4,true);
				break;
			case R.id.line_list_popularity:// 人气排序
				footerSwtich(mTextViewpopularity);
				days = "";
				order="hots";
				orderType="asc";
				pricemin="";
				pricemax="";
				getLineHandle(order,orderType,pageIndex,listRows,4,true);
				break;
			case R.id.line_list_price:// 价格排序
				footerSwtich(mTextViewprice);
				days = "";
				order="price";
				// The arrow in the label holds the direction. If the label reads "价格 ▼", this
				// click shows ▲ and sorts asc; any other label becomes ▼ with desc, so repeated
				// clicks alternate.
				if(mTextViewprice.getText().equals("价格 ▼")){
					mTextViewprice.setText("价格 ▲");
					orderType="asc";
				}else{
					mTextViewprice.setText("价格 ▼");
					orderType="desc";
				}
				pricemin="";
				pricemax="";
				getLineHandle(order,orderType,pageIndex,listRows,4,true);
				break;
			case R.id.line_list_day:// 天数排序
				footerSwtich(mTextViewday);
				days = "";
				order="days";
				// Same toggle as the price tab, driven by the day label's arrow.
				if(mTextViewday.getText().equals("天数 ▼")){
					mTextViewday.setText("天数 ▲");
					orderType="asc";
				}else{
					mTextViewday.setText("天数 ▼");
					orderType="desc";
				}
				pricemin="";
				pricemax="";
				getLineHandle(order,orderType,pageIndex,listRows,4,true);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 自定义价格及天数排序点击事件
	 */
	private View.OnClickListener priceAndDayClickListener(final String days1,final String order1,final String pricemin1,final String pricemax1) {
		// Each call returns a new listener that closes over its own filter values, so one factory
		// serves all six preset buttons.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				days = days1;
				order=order1;
				pricemin = pricemin1;
				pricemax = pricemax1;
				// The request parameters are built inside this call, so resetting the tab labels
				// afterwards does not change what is sent.
				getLineHandle(order,orderType,pageIndex,listRows,4,false);
				// After a preset is picked, both dropdown panels are hidden and the price and day
				// tabs go back to unselected with a ▼ label.
				if(mLayoutPriceDialog.getVisibility()==View.VISIBLE||mLayoutDayDialog.getVisibility()==View.VISIBLE){
					mTextViewprice.setSelected(false);
					mTextViewprice.setTextColor(Color.parseColor("#444444"));
					mTextViewprice.setText("价格 ▼");
					mLayoutPriceDialog.setVisibility(View.GONE);
					mTextViewday.setSelected(false);
					mTextViewday.setTextColor(Color.parseColor("#444444"));
					mTextViewday.setText("天数 ▼");
					mLayoutDayDialog.setVisibility(View.GONE);
				}
			};
		};
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {

		// FinalBitmap初始化
		finalBitmap = FinalBitmap.create(getApplicationContext());// 初始化FinalBitmap模块
		// Images are scaled to at most 320×150 and loaded on five threads, with half the memory
		// cache share.
		finalBitmap.configLoadfailImage(R.drawable.nopicture);
		finalBitmap.configLoadingImage(R.drawable.config_loading);
		finalBitmap.configBitmapMaxWidth(320);
		finalBitmap.configBitmapMaxHeight(150);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configMemoryCachePercent(0.5f);

		mLineViewFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mLineViewMore = (TextView) mLineViewFooter.findViewById(R.id.listview_foot_more);
		mLineViewProgress = (ProgressBar) mLineViewFooter.findViewById(R.id.listview_foot_progress);
		mLineListAdapter = new LineListAdapter(this, mLineLists,R.layout.line_list_item,finalBitmap);
		mLineListView = (PullToRefreshListView) findViewById(R.id.line_list_listview);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		mLineListView.addFooterView(mLineViewFooter);// 添加底部视图
		mLineListView.setAdapter(mLineListAdapter);

		mLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on position 0 and on the load-more footer open nothing.
				if (position == 0 || view == mLineViewFooter) {
					return;
				} else {
					// The detail screen receives the row's id, picture, title with HTML tags and
					// &nbsp; removed, and content.
					Intent intent = new Intent(LineListActivity.this, LineDetailActivity.class);
					// Position 0 is skipped, so data rows start at 1 and row n reads index n-1 of
					// mLineLists.
					intent.putExtra("id", mLineLists.get(position-1).get("id"));// 传入线路id
					intent.putExtra("url", mLineLists.get(position-1).get("pic"));
					intent.putExtra("title", HtmlRegexpUtils.filterHtml(mLineLists.get(position-1).get("title")).replace("&nbsp;", ""));// 去掉网页标签，保留文字
					intent.putExtra("content", mLineLists.get(position-1).get("content"));
					startActivity(intent);
				}
			}
		});

		mLineListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下拉刷新
				mLineListView.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (mLineLists.size() == 0)
					return;
				// 滑动时暂停加载图片，防止卡顿
				switch (scrollState) {
				// 开始滑动
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Fling and touch scrolling pause image loading, and idle resumes it, so
					// bitmaps are not decoded while the list moves.
					finalBitmap.pauseWork(true);
					break;
				// 滑动结束
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时
					finalBitmap.pauseWork(false); // 恢复加载图片
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					finalBitmap.pauseWork(true); // 暂停加载
					break;
				}

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible item. Any exception
					// here counts as not at the end.
					if (view.getPositionForView(mLineViewFooter) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// 判断是否已经滚动到最后一条数据了curLineLvDataState == 1 有下一页
				if (scrollEnd && curLineLvDataState == 1) {
					// Tag 2 marks the list as loading. The footer shows the loading text and
					// spinner until the handler hides the spinner.
					mLineListView.setTag(2);// 设置listview的标记状态，正在加载状态
					mLineViewMore.setText(R.string.load_ing);
					mLineViewProgress.setVisibility(View.VISIBLE);
					// Local value that hides the field; the next page continues after the last row
					// shown: its id is sent as lastid.
					int pageIndex = Integer.parseInt(mLineLists.get(mLineLists.size() - 1).get("id"));
					// The early return for an empty list above ensures a last row exists. Its id
					// must parse as an integer.
					getLineHandle(order,orderType,String.valueOf((pageIndex)),listRows,3,false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 下拉刷新
				mLineListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}
		});
		// 下拉刷新
		mLineListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				/* 1:显示以前的数据 2进行下拉刷新 3上拉加载 4切换界面刷新 */
				getLineHandle(order,orderType,pageIndex,listRows,2,false);
			}
		});
	}
	
	/**
	 * @param pageIndex 分页的lastId
	 * @param action 1:显示以前的数据 2进行下拉刷新 3上拉加载 4切换界面刷新
	 * @param isShowDialog 是否显示加载对话框
	 */
	private void getLineHandle(final String order,final String orderType,final String pageIndex,final String listRows,final int action,final boolean isShowDialog) {
		// A new Handler is made per request and captures action. parsing and onFailure also copy
		// action into arg1, which drives the header handling at the end.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				stopProgressDialog();
				if (msg.what == 1) {
					// what 1 carries a LineList built by parsing.
					mLineList = (LineList) msg.obj;
					Log.d("myDebug", "测试Handle中List>>>" + mLineList.getLineLists().size());
					// 根据请求状态码--1正常数据 2下拉刷新 3上拉加载 4切换刷新
					switch (msg.arg1) {
					// 1:显示以前的数据
					case 1:
					case 2:
					case 4: // 下拉刷新数据
						int newdatanum = 0;
						if (action == 2) { // 下拉刷新Handle
							// Must run before mLineLists is cleared below, because it compares
							// the new page against the rows still on screen.
							newdatanum = getNewDateNum();
						}
						Log.d("myDebug", "测试下拉刷新Handle");
						// Actions 1, 2 and 4 replace the whole list with the new page.
						lvLineSumData = mLineList.getLineLists().size();
						mLineLists.clear();
						mLineLists.addAll(mLineList.getLineLists());
						if (action == 2) { // 下拉刷新Handle提示信息
							// For example, 10 rows arrive and 3 of them have unseen ids: the toast
							// shows 3. With 0 new ids, the no-new-data toast appears instead.
							if (newdatanum > 0) {
								NewDataToast.makeText(LineListActivity.this, getString(R.string.new_data_toast_message, newdatanum), true)
										.show();
							} else {
								NewDataToast.makeText(LineListActivity.this, getString(R.string.new_data_toast_none), false).show();
							}
						}
						break;
					case 3:
						// The row count grows by the full page size, duplicates included.
						lvLineSumData += mLineList.getLineLists().size();
						// Load-more appends only rows whose id is not shown yet. For example,
						// shown ids {5,6} and incoming {6,7} add only 7.
						if (mLineLists.size() > 0) {
							for (int i = 0; i < mLineList.getLineLists().size(); i++) {
								boolean found = false;
								Map<String, String> tMap = mLineList.getLineLists().get(i);
								String id1 = tMap.get("id");
								for (int j = 0; j < mLineLists.size(); j++) {
									String id2 = mLineLists.get(j).get("id");
									if (id1.equals(id2)) {
										found = true;
									}
								}
								if (!found) {
									mLineLists.add(tMap);
								}
							}
						} else {
							mLineLists.addAll(mLineList.getLineLists());
						}
						break;
					}
					// With listRows 10, a page of 7 rows sets state 3 and the "all loaded" footer
					// text, and a page of exactly 10 sets state 1 and the "load more" text.
					if (mLineList.getLineLists().size() < Integer.parseInt(listRows)) {
						curLineLvDataState = 3; // 已经全部加载
						mLineListAdapter.notifyDataSetChanged();
						mLineViewMore.setText(R.string.load_full);
					} else if (mLineList.getLineLists().size() == Integer.parseInt(listRows)) {
						curLineLvDataState = 1;
						mLineListAdapter.notifyDataSetChanged();
						mLineViewMore.setText(R.string.load_more);
					}
				} else if (msg.what == 0) {
					Toast.makeText(LineListActivity.this, "数据加载异常！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == -1) {// 有异常--显示加载出错 & 弹出错误消息
					curLineLvDataState = 1;
					mLineViewMore.setText(R.string.load_error);
					// 解析失败或请求失败时传来的不是AppException
					if (msg.obj instanceof AppException) {
						((AppException) msg.obj).makeToast(LineListActivity.this);
					}
				}
				// An empty list overrides any earlier state, even after an error, so the footer
				// shows the empty text.
				if (mLineLists.size() == 0) {
					curLineLvDataState = 4;
					mLineViewMore.setText(R.string.load_empty);
				}
				mLineViewProgress.setVisibility(View.GONE);
				// Pull-to-refresh and tab switches close the refresh header and jump to the top.
				// The refresh header also gets the current time. Actions 1 and 3 keep the scroll
				// position.
				if (msg.arg1 == 2) {
					mLineListView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					mLineListView.setSelection(0);
				} else if (msg.arg1 == 4) {
					mLineListView.onRefreshComplete();
					mLineListView.setSelection(0);
				}
			}
		};
		getSearch(order,orderType,pageIndex,listRows,handler,action,isShowDialog);
	}

	/**
	 * 搜索
	 */
	private void getSearch(String order, String orderType, String pageIndex, String listRows, final Handler handler, final int action, final boolean isShowDialog) {
		// The base URL comes from a string resource, and the query selects c=xl and a=lists.
		// pageIndex travels as lastid.
		String url = getString(R.string.BASEURL);
		AjaxParams params = new AjaxParams();
		params.put("c", "xl");
		params.put("a", "lists");
		params.put("order", order);
		params.put("ordertype", orderType);
		params.put("lastid", pageIndex);
		params.put("listRows", listRows);
		params.put("days", days);
		params.put("pricemin", pricemin);
		params.put("pricemax", pricemax);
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
				AppContext ac = (AppContext) getApplication();
				// A missing network only brings a toast, and the request is still sent.
				if (!ac.isNetworkConnected())
					UIHelper.ToastMessage(LineListActivity.this, R.string.network_not_connected);
				if (isShowDialog)
					startProgressDialog();
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				stopProgressDialog();
				// 去掉UTF-8 BOM
				if (t != null && t.startsWith("\uFEFF")) {
					t = t.substring(1);
				}
				parsing(t, handler, action);
			}

		});
	}
	
	/**
	 * Expects {"status":bool,"info":[…]} where each entry has id, title, pic and content. If any
	 * entry lacks one of these, getString throws, and the whole page ends as what -1 with the
	 * exception in obj.
	 */
	public void parsing(String t,Handler handler,int action){
		Message msg = new Message();
		try {
			JSONObject jsonObject = new JSONObject(t);
			if (jsonObject.getBoolean("status")) {// 状态变量
				JSONArray jsonArray = jsonObject.getJSONArray("info");// 信息数组
				LineList lineList = new LineList();
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", jsonArray.getJSONObject(i).getString("id"));
					map.put("title", jsonArray.getJSONObject(i).getString("title"));
					map.put("pic", jsonArray.getJSONObject(i).getString("pic"));
					map.put("content", jsonArray.getJSONObject(i).getString("content"));
					Log.d("myDebug", "测试旅游线路排序ID："+ jsonArray.getJSONObject(i).getString("id"));
					list.add(map);
				}
				lineList.setLineLists(list);
				
				msg.what = 1;
				msg.obj = lineList;
			} else {
				showToast("搜索失败！");
				msg.what = 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = -1;
			msg.obj = e;
			showToast("数据异常");
		}
		// arg1 always carries the action, whichever branch ran, so the handler can finish the
		// refresh header.
		msg.arg1 = action;
		handler.sendMessage(msg);
	}
	
	/**
	 * Counts incoming rows whose id is not already in mLineLists. Example: 10 rows arrive and
	 * 7 ids are already shown, so this returns 3.
	 */
	private int getNewDateNum() {
		int newdata = 0;
		// newdata counts id matches between shown and incoming rows, and the return subtracts it
		// from the page size.
		for (int i = 0; i < mLineLists.size(); i++) {
			String id2 = mLineLists.get(i).get("id");
			for (int j = 0; j < mLineList.getLineLists().size(); j++) {
				String id1 = mLineList.getLineLists().get(j).get("id");
				if (id1.equals(id2)) {
					newdata++;
				}
			}
		}
		return mLineList.getLineLists().size() - newdata;
	}
}
