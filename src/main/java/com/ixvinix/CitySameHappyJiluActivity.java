/*
 * Shows one shared post, passed in the intent, as a header above a paged list of its comments, and
 * lets a logged-in user like it or add a comment. onCreate builds the views and the header, then
 * zanList asks for every like name; its result (message 3), or a network failure, starts the first
 * comment-page load through dataList. Each network callback parses the JSON reply and posts a
 * numbered message to the single Handler, which updates the list, the header counters and the
 * refresh indicators. cache holds only the latest fetched page and csos the shown rows;
 * handlerValue and notFirstData, set before each dataList call, decide whether a page replaces or
 * extends the list and whether lastid is sent.
 */
package com.ixvinix;

import android.graphics.Color;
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
import android.widget.RelativeLayout;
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

public class CitySameHappyJiluActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	private TextView tclhjl_jl_title;
	private ImageView tclhjl_back;
	private ImageView tclhjl_zan;
	private ListView thlhjl_list;
	private PullToRefreshView tclhjl_pullToRefresh;
	private LayoutInflater inflater;
	private Button tclhjl_send;
	private EditText tclhjl_edit;
	RelativeLayout tclhjl_rela_bottom;

	/**
	 * Rows shown by the adapter; the adapter is built over this same list object, so it is changed
	 * in place with clear/addAll followed by notifyDataSetChanged rather than being replaced.
	 */
	private ArrayList<CitySameJiLuObj> csos = new ArrayList<CitySameJiLuObj>();
	/**
	 * Rows from the most recent comment-page reply only; cleared at the start of each successful
	 * parse and then read by handler cases 1 and 2.
	 */
	private ArrayList<CitySameJiLuObj> cache = new ArrayList<CitySameJiLuObj>();
	private CitySameHappyJiLuAdapter csh;
	private Handler handler;
	/**
	 * When true, dataList sends lastId so the server returns the page after it; header refresh and
	 * message 5 set it false, footer refresh sets it true.
	 */
	private boolean notFirstData;
	/**
	 * Id of the last row of the most recent non-empty page; an empty page leaves it unchanged.
	 */
	private String lastId;
	private int listRows = 10;
	private boolean iszanguo;
	FinalBitmap fb = null;
	CitySameObj citySameObj;
	private View headView;
	TextView tclh_item_zanText;
	TextView tclh_item_name;
	RelativeLayout tclh_item_rela;
	TextView tclh_item_address;
	TextView tclh_item_title;
	ImageView tclh_item_headimg;
	ImageView tclh_item_bigimg;
	TextView tclh_item_zan;
	TextView tclh_item_plNum;
	TextView tclh_item_xhNum;
	TextView tclh_item_time;
	/**
	 * Like names joined with "、", trailing separator removed; empty when nobody has liked the
	 * post.
	 */
	private String string_zan;
	/**
	 * True only until the first comment reply, success or failure, so only the initial load shows
	 * the progress dialog; later pulls rely on the pull view's own indicator.
	 */
	private boolean isCreat = true;
	/**
	 * Message code dataList posts on success: 1 replaces the list, 2 appends. It starts at 1 so
	 * the initial load replaces.
	 */
	private int handlerValue = 1;
	/**
	 * Like count taken from the intent object and raised locally after each successful like; it is
	 * not fetched again.
	 */
	private int zan;
	/**
	 * Server message from the last like or comment reply, shown as a toast by handler case 4.
	 */
	String info;
	private int pageRows;
	private TextView tclhjl_xianxian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citysamehappy_detail);
		inflater = LayoutInflater.from(this);
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.nopicture);
		fb.configLoadingImage(R.drawable.config_loading);
		// initUI must come first because setEvent needs its views, and the handler has to exist
		// before zanList's callbacks post to it.
		initUI();
		setEvent();
		initHandler();
		zanList();
	}

	/**
	 * Needs citySameObj, which initUI reads from the intent just before calling this.
	 */
	private void initHeadView() {
		headView = inflater.inflate(R.layout.citysamehappy_head, null);
		tclh_item_name = (TextView) headView.findViewById(R.id.tclh_item_name);
		tclh_item_rela = (RelativeLayout) headView
				.findViewById(R.id.tclh_item_rela);
		tclh_item_address = (TextView) headView
				.findViewById(R.id.tclh_item_address);
		tclh_item_title = (TextView) headView.findViewById(R.id.tclh_item_title);
		tclh_item_headimg = (ImageView) headView
				.findViewById(R.id.tclh_item_headimg);
		tclh_item_bigimg = (ImageView) headView
				.findViewById(R.id.tclh_item_bigimg);
		tclh_item_zan = (TextView) headView.findViewById(R.id.tclh_item_zan);
		tclh_item_plNum = (TextView) headView.findViewById(R.id.tclh_item_plNum);
		tclh_item_xhNum = (TextView) headView.findViewById(R.id.tclh_item_xhNum);
		tclh_item_zanText = (TextView) headView
				.findViewById(R.id.tclh_item_zanText);
		tclh_item_time = (TextView) headView.findViewById(R.id.tclh_item_time);
		tclh_item_rela.setBackgroundColor(Color.WHITE);
		tclh_item_name.setText(citySameObj.name);
		tclh_item_address.setText(citySameObj.address);
		tclh_item_title.setText(citySameObj.content);
		// Integer.valueOf throws if the zan field is not a whole-number string; the value feeds
		// both labels, e.g. "3" gives "3" and "共3人".
		zan=Integer.valueOf(citySameObj.zan);
		tclh_item_time.setText(citySameObj.time);
		tclh_item_zan.setText(zan+"");
		tclh_item_xhNum.setText("共"+zan+"人");
		tclh_item_plNum.setText("共"+citySameObj.plcount+"条");
		// Image paths from the object are relative and get the HOST string resource prepended.
		String img=getString(R.string.HOST)+citySameObj.imgUrl;
		String head_img=getString(R.string.HOST)+citySameObj.headImgUrl;
		System.out.println("img:"+img);
		System.out.println("head_img:"+head_img);
		fb.display(tclh_item_headimg, head_img);	
		fb.display(tclh_item_bigimg, img);
	}

	private int getzanNum(String zan) {
		int zanNum = 0;
		if (zan != null && zan.equals("")) {
			String[] s = zan.split("’、");
			zanNum = s.length;
		}
		return zanNum;
	}

	private void setEvent() {
		tclhjl_back.setOnClickListener(this);
		tclhjl_pullToRefresh.setOnHeaderRefreshListener(this);
		tclhjl_pullToRefresh.setOnFooterRefreshListener(this);
		tclhjl_send.setOnClickListener(this);
		tclhjl_zan.setOnClickListener(this);
	}

	private void initUI() {
		citySameObj = (CitySameObj) getIntent().getSerializableExtra(
				"citySameObj");
		// The title extra defaults to 0; only 1 hides the bottom comment bar and sets the fixed
		// title, any other value shows the bar.
		int intilte = getIntent().getIntExtra("title", 0);
		tclhjl_jl_title = (TextView) findViewById(R.id.tclhjl_jl_title);
		tclhjl_xianxian= (TextView) findViewById(R.id.tclhjl_xianxian);
		tclhjl_back = (ImageView) findViewById(R.id.tclhjl_back);
		tclhjl_zan = (ImageView) findViewById(R.id.tclhjl_zan);
		thlhjl_list = (ListView) findViewById(R.id.thlhjl_list);
		tclhjl_pullToRefresh = (PullToRefreshView) findViewById(R.id.tclhjl_pullToRefresh);
		tclhjl_edit = (EditText) findViewById(R.id.tclhjl_edit);
		tclhjl_send = (Button) findViewById(R.id.tclhjl_send);
		tclhjl_rela_bottom = (RelativeLayout) findViewById(R.id.tclhjl_rela_bottom);
		// The header view is built and added before setAdapter, since older Android versions
		// reject addHeaderView once an adapter is set.
		initHeadView();
		csh = new CitySameHappyJiLuAdapter(this, csos);
		thlhjl_list.addHeaderView(headView);
		thlhjl_list.setAdapter(csh);
		if (intilte == 1) {
			tclhjl_rela_bottom.setVisibility(View.GONE);
			tclhjl_jl_title.setText("我的足迹记录");
		} else {
			tclhjl_rela_bottom.setVisibility(View.VISIBLE);
		}
		tclhjl_edit.setBackgroundColor(Color.WHITE);
		tclhjl_xianxian.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tclhjl_back:
			// Result code 13 is reported to the calling activity before closing.
			setResult(13);
			finish();
			break;
		case R.id.tclhjl_send:
			send();
			break;
		case R.id.tclhjl_zan:
			zan();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull reloads the first page and replaces the list.
		handlerValue = 1;
		notFirstData = false;
		dataList();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull fetches the page after lastId and appends it.
		handlerValue = 2;
		notFirstData = true;
		dataList();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Error path: shows the message in obj or a default text, and ends both refresh
				// indicators whichever one was active.
				case -1:
					stopProgressDialog();
					String str = (String) msg.obj;
					if (str != null) {
						showToast(str);
					} else {
						showToast("请求服务器异常");
					}
					tclhjl_pullToRefresh.onHeaderRefreshComplete();
					tclhjl_pullToRefresh.onFooterRefreshComplete();
					break;
				case 1:
					// Replace: with a 10-row page, csos becomes those 10 rows and lastId the id of
					// the 10th; an empty page leaves the list empty and lastId as it was.
					csos.clear();
					if (cache.size() > 0) {
						lastId = cache.get(cache.size() - 1).id;
						csos.addAll(cache);
					}
					csh.notifyDataSetChanged();
					tclhjl_pullToRefresh.onHeaderRefreshComplete();
					tclhjl_pullToRefresh.onFooterRefreshComplete();
					stopProgressDialog();
					break;
				case 2:
					// Append: a 4-row page is added after the existing rows and lastId moves to
					// the 4th row's id; an empty page means no further rows and only shows the
					// last-page toast.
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
				// The first comment load starts once the like names arrive (or the like request
				// fails). Because handlerValue is still 1 and notFirstData is false, this request
				// fetches the first page and replaces the list.
				case 3:
					iszanguo = true;
					tclh_item_zanText.setText(string_zan);
					dataList();
					break;
				case 4:
					// After a successful like: adds the user's name to the like text, with "、"
					// only when text is already there, and refreshes both count labels from the
					// already incremented zan.
					stopProgressDialog();
					tclhjl_edit.setText("");
					if (!tclh_item_zanText.getText().toString().equals("")) {
						tclh_item_zanText.append("、" + session.getUsers().getName());
					} else {
						tclh_item_zanText.append(session.getUsers().getName());
					}
					tclh_item_zan.setText(zan+"");
					tclh_item_xhNum.setText("共"+zan+"人");
					showToast(info);
					break;
				case 5:
					// After a comment is posted, the first page is reloaded and replaces the list
					// so the new comment is shown as the server has it.
					handlerValue = 1;
					notFirstData = false;
					dataList();
					break;
				}
			}
		};

	}

	/**
	 * Asks for the post's like list with listRows 10000, so every name comes back in one page.
	 */
	private void zanList() {
		Log.d("zanList", "zanList");
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "tclh");
		params.put("a", "zanlists");
		params.put("id", citySameObj.id);
		params.put("listRows", "10000");
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				stopProgressDialog();
				showToast("请求服务器异常");
				dataList();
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
				// A leading U+FEFF byte order mark is stripped, because JSONObject cannot parse
				// text that starts with it.
				if (!StringUtils.isEmpty(t)
						&& t.startsWith("\ufeff")) {
					t = t.substring(1);
				}
				try {
					JSONObject jso = new JSONObject(t);
					// getBoolean throws when status is missing or not a boolean, which ends in the
					// catch and message -1.
					boolean status = jso.getBoolean("status");
					if (status) {
						JSONArray info = jso.optJSONArray("info");
						StringBuilder zanNames = new StringBuilder();
						// The null check in the loop condition lets a missing info array yield an
						// empty name string.
						for (int i = 0; info != null && i < info.length(); i++) {
							JSONObject jsn = info.optJSONObject(i);
							String id = jsn.optString("id");
							String tclhid = jsn.optString("tclhid");
							String created_at = jsn.optString("created_at");
							String username=jsn.optString("username");
							zanNames.append(username+"、");
						}
						string_zan=zanNames.toString();
						Log.d("string_zan", "string_zan:"+string_zan);
						// Drops the trailing separator: names A and B build "A、B、", which becomes
						// "A、B".
						if(string_zan!=null&&!string_zan.equals("")){
							string_zan=string_zan.substring(0,string_zan.length()-1);
						}
						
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

	private void zan() {
		Log.d("zan", "zan");
		System.out.println("huiFuData_session.isLogin():" + session.isLogin());
		// Liking needs a logged-in session because the request carries the user's token and uid.
		if (!session.isLogin()) {
			UIHelper.ToastMessage(this, "请先登录后再操作");
		} else {
			String url = getString(R.string.BASEURL);
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			Log.d("citySameObj.id", citySameObj.id);
			Log.d("uid", session.getLoginUid() + "");
			params.put("c", "tclh");
			params.put("a", "zan");
			params.put("id", citySameObj.id);
			params.put("token", session.getUsers().getToken());
			params.put("uid", session.getLoginUid() + "");
			fh.get(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
					// A network failure here only closes the dialog; no toast is shown.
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
					if (!StringUtils.isEmpty(t)
							&& t.startsWith("\ufeff")) {
						t = t.substring(1);
					}
					try {
						JSONObject jso = new JSONObject(t);
						info=jso.optString("info");
						boolean status = jso.getBoolean("status");
						if (status) {
							// zan is raised before message 4 is posted, so the handler shows the
							// new count.
							zan++;
							handler.sendEmptyMessage(4);
						} else {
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

	private void send() {
		Log.d("send", "send");
		System.out.println("huiFuData_session.isLogin():" + session.isLogin());
		if (!session.isLogin()) {
			UIHelper.ToastMessage(this, "请先登录后再操作");
		} else {
			String lyContent = tclhjl_edit.getText().toString();
			// Only an exactly empty text is rejected; whitespace-only input is still sent.
			if (lyContent.equals("")) {
				UIHelper.ToastMessage(this, "请输入评论内容");
			} else {
				String url = getString(R.string.BASEURL);
				FinalHttp fh = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("c", "tclh");
				params.put("a", "pladd");
				params.put("id", citySameObj.id);
				params.put("token", session.getUsers().getToken());
				params.put("uid", session.getLoginUid() + "");
				params.put("content", lyContent);
				fh.get(url, params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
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
						// The input is cleared on any reply, including one with a false status.
						tclhjl_edit.setText("");
						Log.d("onSuccess", "jbRecord:" + t);
						if (!StringUtils.isEmpty(t)
								&& t.startsWith("\ufeff")) {
							t = t.substring(1);
						}
						try {
							JSONObject jso = new JSONObject(t);
							info=jso.optString("info");
							boolean status = jso.getBoolean("status");
							if (status) {
								// Message 5 resets paging and reloads the first page.
								handler.sendEmptyMessage(5);
							} else {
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
	}

	private void dataList() {
		Log.d("dataList", "dataList");
		String url = getString(R.string.BASEURL);
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("c", "tclh");
		params.put("a", "pllists");
		params.put("id", citySameObj.id);
		params.put("listRows", "" + listRows);
		// lastid is only sent when appending; a first-page request omits it.
		if (notFirstData) {
			params.put("lastid", lastId);
			Log.d("dataList", "lastid:" + lastId);
		}
		fh.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.d("CitySameHappyActivity", "errorNo:" + errorNo);
				stopProgressDialog();
				tclhjl_pullToRefresh.onHeaderRefreshComplete();
				tclhjl_pullToRefresh.onFooterRefreshComplete();
				isCreat = false;
			}

			@Override
			public void onStart() {
				super.onStart();
				// isCreat limits the progress dialog to the first load.
				if (isCreat) {
					startProgressDialog();
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Cleared on any reply so later loads skip the progress dialog.
				isCreat = false;
				Log.d("onSuccess", "jbRecord:" + t);
				if (!StringUtils.isEmpty(t)
						&& t.startsWith("\ufeff")) {
					t = t.substring(1);
				}
				try {
					JSONObject jso = new JSONObject(t);
					boolean status = jso.getBoolean("status");
					if (status) {
						JSONArray info = jso.optJSONArray("info");
						cache.clear();
						// A missing info array counts as 0 rows, so the handler sees an empty
						// cache.
						pageRows = info != null ? info.length() : 0;
						for (int i = 0; i < pageRows; i++) {
							JSONObject jsn = info.optJSONObject(i);
							String id = jsn.optString("id");
							String tclhid = jsn.optString("tclhid");
							String upid = jsn.optString("upid");
							String uid = jsn.optString("uid");
							String content = jsn.optString("content");
							String created_at = jsn.optString("created_at");
							String username=jsn.optString("username");
							String uidpic=jsn.optString("uidpic");
							CitySameJiLuObj cso = new CitySameJiLuObj(id,
									tclhid, upid,uidpic, content, created_at,username);
							cache.add(cso);
						}
						// Posts 1 or 2 per handlerValue, choosing replace or append for the parsed
						// page.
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
}
