/*
 * Shows the home screen. It builds the tiles and footer tabs and routes all their clicks through
 * one listener that opens other screens. It also copies a saved login into the shared session and
 * fills the weather widgets from an HTTP request. onCreate calls initView before autoLogin and
 * getWeather, because getWeather needs the client created there and its callback writes into views
 * found there. footerSwtich keeps exactly one footer tab highlighted, and onResume resets the
 * highlight to the directory tab. The back key goes through exit(), so the app closes only when
 * back is pressed twice within 2000 ms.
 */
package com.ixvinix;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinix.tool.StringUtils;
import com.ixvinix.tool.UIHelper;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目主页 Main Acticity
 */
public class HomeActivity extends BaseActivity {
	private ImageView mImageViewUser,mImageViewSearch,mImageViewWeatehrPic;
	private LinearLayout mLayoutTicket,mLayoutMiss,mLayoutLine,mLayoutMate,mLayoutCitywide,mLayoutSnack;
	private TextView mTextViewTraffic,mTextViewTips,mTextViewDresser,mTextViewWeatherTemp,mTextViewWeather;
	private TextView mTextViewdirectory,mTextViewside,mTextViewfootmark,mTextViewbroadcast;
	private EditText mEditTextContent;
	/**
	 * Set to true on the first back press and cleared by a delayed message 2000 ms later; a second
	 * press while it is true ends the process.
	 */
	private boolean isExit; // 是否退出
	
	/**
	 * Holds the text last submitted by the search button.
	 */
	private String search = "";
	/**
	 * Both fh and finalBitmap are created in initView and stay null until it runs.
	 */
	private FinalHttp fh = null;
	private FinalBitmap finalBitmap = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Must run before getWeather, because getWeather calls fh.get and parsing writes into the
		// weather views.
		initView();
		autoLogin(); 
		getWeather();
	}

	@Override
	protected void onResume() {
		// Tapping another footer tab highlights it before leaving, so the highlight is reset to
		// the directory tab each time this screen comes back to the front.
		footerSwtich(mTextViewdirectory);
		super.onResume();
	}
	private void initView(){
		fh = new FinalHttp();
		finalBitmap = FinalBitmap.create(getApplicationContext());
		// The same weather drawable is shown while the remote weather icon loads and also when
		// loading it fails.
		finalBitmap.configLoadfailImage(R.drawable.weather);
		finalBitmap.configLoadingImage(R.drawable.weather);
		mImageViewUser = (ImageView) findViewById(R.id.main_head_usercenter);
		mLayoutTicket = (LinearLayout) findViewById(R.id.home_ticket_lay);
		mLayoutMiss = (LinearLayout) findViewById(R.id.home_miss_lay);
		mLayoutLine = (LinearLayout) findViewById(R.id.home_line_lay);
		mLayoutMate = (LinearLayout) findViewById(R.id.home_mate_lay);
		mLayoutCitywide = (LinearLayout) findViewById(R.id.home_citywide_lay);
		mLayoutSnack = (LinearLayout) findViewById(R.id.home_snack_lay);
		mTextViewTraffic = (TextView) findViewById(R.id.home_traffic_text);
		mTextViewTips = (TextView) findViewById(R.id.home_tips_text);
		mTextViewDresser = (TextView) findViewById(R.id.home_dresser_text);
		mTextViewdirectory = (TextView) findViewById(R.id.home_footer_directory_text);
		mTextViewside = (TextView) findViewById(R.id.home_footer_side_text);
		mTextViewfootmark = (TextView) findViewById(R.id.home_footer_footmark_text);
		mTextViewbroadcast = (TextView) findViewById(R.id.home_footer_broadcast_text);
		
		
		mImageViewWeatehrPic = (ImageView)findViewById(R.id.home_weatrher_pic);
		mTextViewWeatherTemp = (TextView) findViewById(R.id.home_weatrher_temp);
		mTextViewWeather = (TextView) findViewById(R.id.home_weatrher);
		mEditTextContent = (EditText) findViewById(R.id.main_head_edit);
		mImageViewSearch = (ImageView) findViewById(R.id.main_head_search);
		mImageViewSearch.setOnClickListener(searchClickListener);
		mImageViewUser.setOnClickListener(gotoClickListener);
		mLayoutTicket.setOnClickListener(gotoClickListener);
		mLayoutMiss.setOnClickListener(gotoClickListener);
		mLayoutLine.setOnClickListener(gotoClickListener);
		mLayoutMate.setOnClickListener(gotoClickListener);
		mLayoutCitywide.setOnClickListener(gotoClickListener);
		mLayoutSnack.setOnClickListener(gotoClickListener);
		mTextViewTraffic.setOnClickListener(gotoClickListener);
		mTextViewTips.setOnClickListener(gotoClickListener);
		mTextViewDresser.setOnClickListener(gotoClickListener);
		mTextViewdirectory.setOnClickListener(gotoClickListener);
		mTextViewside.setOnClickListener(gotoClickListener);
		mTextViewfootmark.setOnClickListener(gotoClickListener);
		mTextViewbroadcast.setOnClickListener(gotoClickListener);
		footerSwtich(mTextViewdirectory);
		
	}
	
	/**
	 * Compares each of the four footer tabs by reference with the argument. The matching tab gets
	 * white text, a white icon and setSelected(false); the other three get gray text, a gray icon
	 * and setSelected(true), so the highlighted tab is the unselected one. Passing any other view
	 * turns all four gray.
	 */
	private void footerSwtich(TextView textView){
		
		if (textView==mTextViewdirectory) {
			mTextViewdirectory.setSelected(false);
			mTextViewdirectory.setTextColor(Color.parseColor("#ffffff"));
			mTextViewdirectory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.director_white, 0, 0);
		} else {
			mTextViewdirectory.setSelected(true);
			mTextViewdirectory.setTextColor(Color.parseColor("#444444"));
			mTextViewdirectory.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.directory_gray, 0, 0);
		}
		
		if (textView==mTextViewside) {
			mTextViewside.setSelected(false);
			mTextViewside.setTextColor(Color.parseColor("#ffffff"));
			mTextViewside.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.side_white, 0, 0);
		} else {
			mTextViewside.setSelected(true);
			mTextViewside.setTextColor(Color.parseColor("#444444"));
			mTextViewside.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.side_gray, 0, 0);
		}
		
		if (textView==mTextViewfootmark) {
			mTextViewfootmark.setSelected(false);
			mTextViewfootmark.setTextColor(Color.parseColor("#ffffff"));
			mTextViewfootmark.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.footmark_white, 0, 0);
		} else {
			mTextViewfootmark.setSelected(true);
			mTextViewfootmark.setTextColor(Color.parseColor("#444444"));
			mTextViewfootmark.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.footmark_gray, 0, 0);
		}
		
		if (textView==mTextViewbroadcast) {
			mTextViewbroadcast.setSelected(false);
			mTextViewbroadcast.setTextColor(Color.parseColor("#ffffff"));
			mTextViewbroadcast.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_white, 0, 0);
		} else {
			mTextViewbroadcast.setSelected(true);
			mTextViewbroadcast.setTextColor(Color.parseColor("#444444"));
			mTextViewbroadcast.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.broadcast_gray, 0, 0);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * 主页面 监听事件
	*/
	private View.OnClickListener gotoClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Header and tile ids open a screen directly; the footer side, footmark and broadcast
			// tabs first move the highlight and then open their screen.
			switch (v.getId()) {
			case R.id.main_head_usercenter:
				// A null token in the session user counts as not logged in, so the login screen
				// opens; any non-null token opens the user center.
				if(session.getUsers().getToken()==null){
					gotoActivity(UserLoadActivity.class);
				} else {
					gotoActivity(UserCenterActivity.class);
				}
				break;

				case R.id.home_ticket_lay:
					gotoActivity(TicketHomeActivity.class);
					break;
					
				case R.id.home_miss_lay:
					gotoActivity(MissListActivity.class);
					break;
					
				case R.id.home_line_lay:
					gotoActivity(LineListActivity.class);
					break;

				case R.id.home_mate_lay:
					gotoActivity(TogetherTravelActivity.class);
					break;
				case R.id.home_citywide_lay:
					gotoActivity(CitySameHappyActivity.class);
					break;
					
				case R.id.home_snack_lay:
					gotoActivity(SpecialltyBreadActivity.class);
					break;
					
				case R.id.home_traffic_text:
					gotoActivity(TrafficeActivity.class);
					break;
					
				case R.id.home_tips_text:
					gotoActivity(TravelActivity.class);
					break;
					
				case R.id.home_dresser_text:
					gotoActivity(StaggeredGridActivity.class);
					break;
				
				// The directory tab only moves the highlight back to itself and stays on this
				// screen.
				case R.id.home_footer_directory_text:
					footerSwtich(mTextViewdirectory);
					break;
					
				case R.id.home_footer_side_text:
					footerSwtich(mTextViewside);
					gotoActivity(MySideActivity.class);
					
					break;
					
				case R.id.home_footer_footmark_text:
					footerSwtich(mTextViewfootmark);
					gotoActivity(MyFootprintActivity.class);
					break;
					
				case R.id.home_footer_broadcast_text:
					footerSwtich(mTextViewbroadcast);
					gotoActivity(BroadcastingActivity.class);
					
					break;


			default:
				break;
		}
			
		}
	};
	
	
	/**
	 * 解析天气
	 * 
	*/
	public void parsing(String json)  {
		try {
			// Reads the first element of "results" and, inside it, the first entry of
			// "weather_data". getJSONArray and getJSONObject throw JSONException when a key or
			// index is missing; the catch below handles that and leaves the views unchanged.
			JSONArray jsa = new JSONObject(json).getJSONArray("results");
			if(jsa!=null){				
				// 取数组里面的某一项
				JSONObject jso = jsa.getJSONObject(0).getJSONArray("weather_data").getJSONObject(0);
				String wind= jso.getString("wind");
				String temperature= jso.getString("temperature");
				String weather= jso.getString("weather");
				String dayPictureUrl= jso.getString("dayPictureUrl");	
				// The temperature is shown only when both temperature and wind are non-empty; wind
				// is not displayed.
				if (!StringUtils.isEmpty(temperature)&& !StringUtils.isEmpty(wind)) {							
					mTextViewWeatherTemp.setText(temperature);
				}
				if (!StringUtils.isEmpty(weather)) {					
					mTextViewWeather.setText(weather);
				}
				if (!StringUtils.isEmpty(dayPictureUrl)) {
					// FinalBitmap loads the icon into the view without blocking and shows the
					// configured weather placeholder meanwhile.
					finalBitmap.display(mImageViewWeatehrPic, dayPictureUrl);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 自动登录
	 * 
	*/
	public void autoLogin(){
		// Reads the stored login fields through getMessage. The session is filled only when name
		// is non-null and non-empty and login_status is exactly "true"; otherwise it is left as it
		// was.
		String login_status=getMessage("login_status");
		String isactive = getMessage("isactive");
		String last_login_at = getMessage("last_login_at");
		String mob = getMessage("mob");
		String name = getMessage("name");
		String token = getMessage("token");
		String uid = getMessage("uid");
		String img = getMessage("img");
		if(!"".equals(name) && name != null && "true".equals(login_status)){
			session.getUsers().setIsactive(isactive);
			session.getUsers().setLast_login_at(last_login_at);
			session.getUsers().setMob(mob);
			session.getUsers().setName(name);
			session.getUsers().setToken(token);
			session.getUsers().setUid(uid);
			session.getUsers().setImg(img);
			session.setLogin(true);
			// Integer.parseInt throws NumberFormatException when the stored uid is not a decimal
			// integer, and nothing in this method catches it.
			session.setLoginUid(Integer.parseInt(uid));
		}
		
	}
	/**
	 * 天气
	 * 
	*/
	private void getWeather(){
		// The weather request URL comes from the WEATHER string resource.
		String url = getString(R.string.WEATHER);
		fh.get(url, new AjaxCallBack<String>(){
			@Override
			public void onFailure(Throwable throwable, int errorNo, String strMsg) {
				Log.d("myDebug", "异常错误");
				super.onFailure(throwable, errorNo, strMsg);
			}
			@Override
			public void onStart() {
				super.onStart();			
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("t:"+t);
				// Removes a leading U+FEFF byte-order mark, which JSONObject would otherwise
				// reject as invalid input.
				if(t!=null && t.startsWith("\ufeff")){
					t = t.substring(1);
				}
				parsing(t);
			};
		});
		
	}
	
	/**
	 * 退出程序
	 */
	public void exit() {
		// A new Handler is created on each call; its only job is to clear isExit when the delayed
		// message arrives.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
		if (!isExit) {
			isExit = true;
			UIHelper.ToastMessage(getApplicationContext(), "再按一次退出程序",2000);
			// Message 0 arrives after 2000 ms and resets isExit, so the second press must come
			// within that window to exit.
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			System.exit(0);
		}
	}
	 
	/**
	 * 返回键响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling that would close this
		// screen does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/*
	 * 搜索响应
	 * */
	private View.OnClickListener searchClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			search = mEditTextContent.getText().toString();
			if(StringUtils.isEmpty(search)){
				showToast("请输入搜索内容");
			} else {
				Intent intent = new Intent(HomeActivity.this, TicketListActivity.class);
				// TicketListActivity receives type 4 together with the typed text.
				intent.putExtra("type", 4);
				intent.putExtra("search", search);
				startActivity(intent);
			}
		}
	};
	
	
	
}
