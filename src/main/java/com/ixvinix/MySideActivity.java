/*
 * Runs the "my side" screen: a bottom navigation bar, four top tabs that switch between four
 * nearby-place fragments, and a current-address line fed by the location client. onCreate builds
 * the views, wires the clicks, creates the handler and the location client, and onResume then
 * starts location updates. Each fix sends coordinates to the scenery fragment and starts a reverse
 * geocode, whose callback trims the address and stores it for the text line and the refresh
 * button. Fragments report coordinate lists back through getlonlatArr, and the map button forwards
 * those lists to MySideMapActivity.
 */
package com.ixvinix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixvinix.tool.AppContext;
import com.ixvinix.view.MySideLatLon;

import java.util.ArrayList;

/**
 * 我的身边页面
 */
public class MySideActivity extends FragmentActivity implements View.OnClickListener,
		MySideLatLon {
	private LinearLayout mysidem_ywzl_linear, mysidem_myside_linear,
			mysidem_myzj_linear, mysidem_yagb_linear;
	private TextView mysidem_ywzl_text, mysidem_myside_text, mysidem_myzj_text,
			mysidem_yagb_text;
	private FragmentManager fragmentManager;
	private SceneryPointFragment myside_SceneryPoint;
	private RestaurantFragment myside_Restaurant;
	private HotelFragment myside_Hotel;
	private RecreationFragment myside_Recreation;
	/**
	 * Latitude list last reported by a fragment through getlonlatArr and passed to the map screen;
	 * it stays null until some fragment reports.
	 */
	ArrayList<Integer> lat;
	ArrayList<Integer> lon;
	private String[] titles = new String[] { "title1", "title2", "title3",
			"title4" };
	
	private ImageView myside_back,myside_map;
	private TextView myside_textScen,myside_textRest,myside_textHote,myside_textRecr,
		myside_loction_text,myside_loction_btn;
	private ProgressDialog proDialog;
	private Toast mToast;
	
	/**
	 * Selected top tab, 0 to 3 (scenery, restaurant, hotel, recreation); setState and gotoUi both
	 * read it, so set it before calling them.
	 */
	private int index;
	private ProgressBar progressBar1;
	/**
	 * Main-thread handler created in initHandler; the refresh button and error reporting post to
	 * it.
	 */
	private Handler handler;
	/**
	 * Copy of address taken when the refresh message runs, so the shown text is the last address
	 * known one second after the tap.
	 */
	private String address1;
	/** 定位  */
	private LocationClient mLocClient;
	private MyLocationListenner myLocationListenner;
	/**
	 * Created in getLoction and overwritten by every fix; reSerachlx reads it to build the reverse
	 * geocode point.
	 */
	public LocationData locData = null;
	/** 网络地址检索  */
	private MKSearch mSearch;
	/**
	 * Latest address with everything up to the first "区" cut off; it stays null until a reverse
	 * geocode result passes the filter in MyMkSerach.
	 */
	private String address;
	/**
	 * Lets only the first filtered address write to the location line directly; later results wait
	 * for the refresh button.
	 */
	private boolean isFirstShowAdress=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myside);
		fragmentManager = getSupportFragmentManager();
		initUI();
		// Selects the scenery tab to match the fragment shown in initUI.
		index=0;
		setState();
		setEvent();
		initHandler();
		// Must run before onResume, which dereferences mLocClient; the client itself is not
		// started here but in onResume.
		getLoction();
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		myside_back = (ImageView) findViewById(R.id.myside_back);
		myside_map = (ImageView) findViewById(R.id.myside_map);
		myside_textScen = (TextView) findViewById(R.id.myside_textScen);
		myside_textRest = (TextView) findViewById(R.id.myside_textRest);
		myside_textHote = (TextView) findViewById(R.id.myside_textHote);
		myside_textRecr = (TextView) findViewById(R.id.myside_textRecr);
		myside_loction_text = (TextView) findViewById(R.id.myside_loction_text);
		myside_loction_btn = (TextView) findViewById(R.id.myside_loction_btn);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		mysidem_ywzl_linear = (LinearLayout) findViewById(R.id.mysidem_ywzl_linear);
		mysidem_myside_linear = (LinearLayout) findViewById(R.id.mysidem_myside_linear);
		mysidem_myzj_linear = (LinearLayout) findViewById(R.id.mysidem_myzj_linear);
		mysidem_yagb_linear = (LinearLayout) findViewById(R.id.mysidem_yagb_linear);
		mysidem_ywzl_text = (TextView) findViewById(R.id.mysidem_ywzl_text);
		mysidem_myside_text = (TextView) findViewById(R.id.mysidem_myside_text);
		mysidem_myzj_text = (TextView) findViewById(R.id.mysidem_myzj_text);
		mysidem_yagb_text = (TextView) findViewById(R.id.mysidem_yagb_text);
		// The four fragments come from the layout, so each of these lookups must find its id; the
		// calls below would throw on a null.
		myside_SceneryPoint = (SceneryPointFragment) fragmentManager
				.findFragmentById(R.id.myside_SceneryPoint);
		myside_Restaurant = (RestaurantFragment) fragmentManager
				.findFragmentById(R.id.myside_Restaurant);
		myside_Hotel = (HotelFragment) fragmentManager
				.findFragmentById(R.id.myside_Hotel);
		myside_Recreation = (RecreationFragment) fragmentManager
				.findFragmentById(R.id.myside_Recreation);

		// 为Fragment设置监听
		myside_SceneryPoint.setRegsterLatLons(this);
		myside_Restaurant.setRegsterLatLons(this);
		myside_Hotel.setRegsterLatLons(this);
		myside_Recreation.setRegsterLatLons(this);

		// Starting state matches index 0: scenery shown and the other three hidden in a single
		// transaction.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.show(myside_SceneryPoint);
		t.hide(myside_Restaurant);
		t.hide(myside_Hotel);
		t.hide(myside_Recreation);
		t.commit(); // 提交事务
		myside_SceneryPoint.setUserVisibleHint(true);
		// Highlights the bottom "my side" entry, since this screen is that entry.
		setStyle(1);
	}

	/**
	 * 设置点击事件
	 */
	private void setEvent() {
		myside_loction_btn.setOnClickListener(this);
		myside_back.setOnClickListener(this);
		myside_map.setOnClickListener(this);
		myside_textScen.setOnClickListener(this);
		myside_textRest.setOnClickListener(this);
		myside_textHote.setOnClickListener(this);
		myside_textRecr.setOnClickListener(this);
		mysidem_ywzl_linear.setOnClickListener(this);
		mysidem_myside_linear.setOnClickListener(this);
		mysidem_myzj_linear.setOnClickListener(this);
		mysidem_yagb_linear.setOnClickListener(this);
	}

	// 界面点击监听器
	public void onClick(View arg0) {
		// Bottom entries 0, 2 and 3 open their own screen and finish this one; entry 1 only
		// restyles, because this screen is already open.
		switch (arg0.getId()) {
		case R.id.mysidem_ywzl_linear:
			setStyle(0);
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			break;
		case R.id.mysidem_myside_linear:
			setStyle(1);
			break;
		case R.id.mysidem_myzj_linear:
			setStyle(2);
			startActivity(new Intent(this, MyFootprintActivity.class));
			finish();
			break;
		case R.id.mysidem_yagb_linear:
			setStyle(3);
			startActivity(new Intent(this, BroadcastingActivity.class));
			finish();
			break;
		case R.id.myside_back:	//返回
			finish();
			break;
		case R.id.myside_map://地图
			
			// Stopping the client here keeps fixes from arriving while the map screen is up;
			// onResume restarts it on return, because isStarted() is then false.
			if (myLocationListenner != null) 
				mLocClient.unRegisterLocationListener(myLocationListenner);
			mLocClient.stop();
			
			Intent intent=new Intent(this,MySideMapActivity.class);
			// Both lists may still be null if no fragment has reported yet.
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
			break;
		case R.id.myside_textScen:
			index=0;
			setState();
			gotoUi();
			break;
		case R.id.myside_textRest:
			index=1;
			setState();
			gotoUi();
			break;
		case R.id.myside_textHote:
			index=2;
			setState();
			gotoUi();
			break;
		case R.id.myside_textRecr:
			index=3;
			setState();
			gotoUi();
			break;
		case R.id.myside_loction_btn:
			// The refresh does not ask for a new fix; it waits one second and then shows whatever
			// address the running geocode loop has stored, via message 1.
			myside_loction_btn.setVisibility(View.GONE);
			progressBar1.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(1, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置底部菜单按钮的样式
	 * @param post 选中按钮数据  
	 * <br/> 0 选中了首页
	 * <br/> 1 选中了我的身边
	 * <br/> 2 选中了我的足迹
	 * <br/> 3 选中了广播
	 */
	private void setStyle(int post) {
		// Each case gives the chosen entry white text, a white icon and a red background, and the
		// other three gray text (0xFF444444), gray icons and white backgrounds; a value outside 0
		// to 3 changes nothing.
		Drawable drawable;
		Drawable drawable1;
		Drawable drawable2;
		Drawable drawable3;
		switch (post) {
		case 0:
			mysidem_ywzl_text.setTextColor(0xFFFFFFFF);
			mysidem_myside_text.setTextColor(0xFF444444);
			mysidem_myzj_text.setTextColor(0xFF444444);
			mysidem_yagb_text.setTextColor(0xFF444444);
			drawable = getResources().getDrawable(R.drawable.director_white);
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
			// to the intrinsic minimum size first or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
			drawable1 = getResources().getDrawable(R.drawable.side_gray);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			mysidem_myside_text
					.setCompoundDrawables(null, drawable1, null, null);
			drawable2 = getResources().getDrawable(R.drawable.footmark_gray);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			mysidem_myzj_text.setCompoundDrawables(null, drawable2, null, null);
			drawable3 = getResources().getDrawable(R.drawable.broadcast_gray);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
					drawable3.getMinimumHeight());
			mysidem_yagb_text.setCompoundDrawables(null, drawable3, null, null);
			mysidem_ywzl_linear.setBackgroundColor(0xFFFF0000);
			mysidem_myside_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_myzj_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_yagb_linear.setBackgroundColor(0xFFFFFFFF);
			break;
		case 1:
			mysidem_ywzl_text.setTextColor(0xFF444444);
			mysidem_myside_text.setTextColor(0xFFFFFFFF);
			mysidem_myzj_text.setTextColor(0xFF444444);
			mysidem_yagb_text.setTextColor(0xFF444444);
			drawable = getResources().getDrawable(R.drawable.directory_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
			drawable1 = getResources().getDrawable(R.drawable.side_white);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			mysidem_myside_text
					.setCompoundDrawables(null, drawable1, null, null);
			drawable2 = getResources().getDrawable(R.drawable.footmark_gray);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			mysidem_myzj_text.setCompoundDrawables(null, drawable2, null, null);
			drawable3 = getResources().getDrawable(R.drawable.broadcast_gray);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
					drawable3.getMinimumHeight());
			mysidem_yagb_text.setCompoundDrawables(null, drawable3, null, null);
			mysidem_ywzl_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_myside_linear.setBackgroundColor(0xFFFF0000);
			mysidem_myzj_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_yagb_linear.setBackgroundColor(0xFFFFFFFF);
			break;
		case 2:
			mysidem_ywzl_text.setTextColor(0xFF444444);
			mysidem_myside_text.setTextColor(0xFF444444);
			mysidem_myzj_text.setTextColor(0xFFFFFFFF);
			mysidem_yagb_text.setTextColor(0xFF444444);
			drawable = getResources().getDrawable(R.drawable.directory_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
			drawable1 = getResources().getDrawable(R.drawable.side_gray);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			mysidem_myside_text
					.setCompoundDrawables(null, drawable1, null, null);
			drawable2 = getResources().getDrawable(R.drawable.footmark_white);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			mysidem_myzj_text.setCompoundDrawables(null, drawable2, null, null);
			drawable3 = getResources().getDrawable(R.drawable.broadcast_gray);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
					drawable3.getMinimumHeight());
			mysidem_yagb_text.setCompoundDrawables(null, drawable3, null, null);
			mysidem_ywzl_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_myside_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_myzj_linear.setBackgroundColor(0xFFFF0000);
			mysidem_yagb_linear.setBackgroundColor(0xFFFFFFFF);
			break;
		case 3:
			mysidem_ywzl_text.setTextColor(0xFF444444);
			mysidem_myside_text.setTextColor(0xFF444444);
			mysidem_myzj_text.setTextColor(0xFF444444);
			mysidem_yagb_text.setTextColor(0xFFFFFFFF);
			drawable = getResources().getDrawable(R.drawable.directory_gray);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mysidem_ywzl_text.setCompoundDrawables(null, drawable, null, null);
			drawable1 = getResources().getDrawable(R.drawable.side_gray);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			mysidem_myside_text
					.setCompoundDrawables(null, drawable1, null, null);
			drawable2 = getResources().getDrawable(R.drawable.footmark_gray);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			mysidem_myzj_text.setCompoundDrawables(null, drawable2, null, null);
			drawable3 = getResources().getDrawable(R.drawable.broadcast_white);
			drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
					drawable3.getMinimumHeight());
			mysidem_yagb_text.setCompoundDrawables(null, drawable3, null, null);
			mysidem_ywzl_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_myside_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_myzj_linear.setBackgroundColor(0xFFFFFFFF);
			mysidem_yagb_linear.setBackgroundColor(0xFFFF0000);
			break;
		}
	}

	/**
	 * 定位客户端未启动时注册监听并开始定位
	 */
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the client is stopped, so the listener is registered
		// and updates begin; the same path restarts updates after the map screen stopped them.
		if (!mLocClient.isStarted()) {
			mLocClient.registerLocationListener(myLocationListenner);
			mLocClient.start();
		}
		
	}

	/**
	 * 按钮状态的改变
	 */
	private void setState(){
		// Same colour scheme as setStyle but for the four top tabs: white on red for index, dark
		// gray on white for the rest.
		switch (index) {
		case 0:
			myside_textScen.setTextColor(0xFFffffff);
			myside_textRest.setTextColor(0xFF444444);
			myside_textHote.setTextColor(0xFF444444);
			myside_textRecr.setTextColor(0xFF444444);
			myside_textScen.setBackgroundColor(0xFFFF0000);
			myside_textRest.setBackgroundColor(0xFFFFFFFF);
			myside_textHote.setBackgroundColor(0xFFFFFFFF);
			myside_textRecr.setBackgroundColor(0xFFFFFFFF);
			break;
		case 1:
			myside_textScen.setTextColor(0xFF444444);
			myside_textRest.setTextColor(0xFFffffff);
			myside_textHote.setTextColor(0xFF444444);
			myside_textRecr.setTextColor(0xFF444444);
			myside_textScen.setBackgroundColor(0xFFFFFFFF);
			myside_textRest.setBackgroundColor(0xFFFF0000);
			myside_textHote.setBackgroundColor(0xFFFFFFFF);
			myside_textRecr.setBackgroundColor(0xFFFFFFFF);
			break;
		case 2:
			myside_textScen.setTextColor(0xFF444444);
			myside_textRest.setTextColor(0xFF444444);
			myside_textHote.setTextColor(0xFFffffff);
			myside_textRecr.setTextColor(0xFF444444);
			myside_textScen.setBackgroundColor(0xFFFFFFFF);
			myside_textRest.setBackgroundColor(0xFFFFFFFF);
			myside_textHote.setBackgroundColor(0xFFFF0000);
			myside_textRecr.setBackgroundColor(0xFFFFFFFF);
			break;
		case 3:
			myside_textScen.setTextColor(0xFF444444);
			myside_textRest.setTextColor(0xFF444444);
			myside_textHote.setTextColor(0xFF444444);
			myside_textRecr.setTextColor(0xFFffffff);
			myside_textScen.setBackgroundColor(0xFFFFFFFF);
			myside_textRest.setBackgroundColor(0xFFFFFFFF);
			myside_textHote.setBackgroundColor(0xFFFFFFFF);
			myside_textRecr.setBackgroundColor(0xFFFF0000);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 改变切换页的样式
	 */
	public void gotoUi() {
		// Shows only the fragment for index and hides the other three in one transaction; only the
		// shown one gets a true visible hint, and the hidden ones keep whatever hint they had
		// before.
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		switch (index) {
		case 0:
			t.show(myside_SceneryPoint);
			t.hide(myside_Restaurant);
			t.hide(myside_Hotel);
			t.hide(myside_Recreation);
			myside_SceneryPoint.setUserVisibleHint(true);
			break;
		case 1:
			t.hide(myside_SceneryPoint);
			t.show(myside_Restaurant);
			t.hide(myside_Hotel);
			t.hide(myside_Recreation);
			myside_Restaurant.setUserVisibleHint(true);
			break;
		case 2:
			t.hide(myside_SceneryPoint);
			t.hide(myside_Restaurant);
			t.show(myside_Hotel);
			t.hide(myside_Recreation);
			myside_Hotel.setUserVisibleHint(true);
			break;
		case 3:
			t.hide(myside_SceneryPoint);
			t.hide(myside_Restaurant);
			t.hide(myside_Hotel);
			t.show(myside_Recreation);
			myside_Recreation.setUserVisibleHint(true);
			break;
		}
		t.commit();
	}

	/**
	 * 显示请求信息
	 */
	public void startProgressDialog() {
		// The null check stops a second dialog from stacking on an open one; ProgressDialog.show
		// already displays it, indeterminate and cancelable.
		if (proDialog == null) {
			proDialog = ProgressDialog.show(this, "", "正在加载中...", true, true);
			proDialog.show();
		}
	}

	public void stopProgressDialog() {
		if (proDialog != null) {
			// Resetting to null lets the next startProgressDialog create a fresh dialog.
			proDialog.dismiss();
			proDialog = null;
		}
	}
	/**
	 * 显示Toast
	 * @param text
	 */
	public void showToast(String text) {
		// One Toast is reused, so a new message replaces the text on screen instead of queueing
		// behind the old one.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	private void initHandler(){
		// Handler built with the no-argument constructor, so it binds to the thread running
		// onCreate and its callbacks may touch views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Closes any loading dialog and shows the message text carried in obj, or a
				// generic server-error text when obj is null.
				case -1:	//显示错误信息
					stopProgressDialog();
					String ref = (String)msg.obj;
					if(null!=ref){
						showToast(ref);
					}else{
						showToast("请求服务器异常");
					}

					break;
				case 1:
					// Reached one second after a refresh tap; a null address means no filtered
					// reverse geocode result has come in yet.
					address1=address;
					if(address1!=null){
						myside_loction_text.setText("当前位置："+address1);
					}else{
						showToast("获取经纬度失败");
					}
					// Restores the refresh button the tap hid, whether or not an address was
					// found.
					progressBar1.setVisibility(View.GONE);
					myside_loction_btn.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 初始化定位客户端
	 */
	private void getLoction() {
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Asks for bd09ll coordinates in degrees; reSerachlx scales them to the integer form
		// GeoPoint takes.
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("locSDKDemo2");
		// A 5000 ms scan span gives a fix about every five seconds once started, and each fix
		// triggers a new reverse geocode.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		// Only created here; registration waits until onResume.
		myLocationListenner = new MyLocationListenner();
	}
	
	
	/**
	 * 我的位置监听类
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only the scenery fragment receives each fix; the other three tabs are not sent
			// coordinates from here.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			myside_SceneryPoint.Request(locData.longitude,locData.latitude);
			reSerachlx();// 反向地理编码获取当前地址
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	//根据当前经纬度反向检索地址
	private void reSerachlx() {
		AppContext app = AppContext.getInstance();
		mSearch = new MKSearch();
		int slon;
		int slat;
		if (locData != null) {
			// Degrees become integer millionths by truncation, e.g. longitude 113.324520 gives
			// 113324520; note that GeoPoint takes latitude first.
			slon = (int) (locData.longitude * 1e6);
			slat = (int) (locData.latitude * 1e6);
			// A new MKSearch is set up on every fix and bound to the shared map manager from
			// AppContext; its result comes back through MyMkSerach.onGetAddrResult.
			mSearch.init(app.mBMapManager, new MyMkSerach());
			mSearch.reverseGeocode(new GeoPoint(slat, slon));

			System.out.println("slat:" + slat);
			System.out.println("slon:" + slon);
		}
	}
	
	/**
	 * 地图搜索
	 */
	private class MyMkSerach implements MKSearchListener {
		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// Keeps the address only if it contains "省", "市" and "区", and then takes the text
			// after the first "区"; e.g. "广东省广州市天河区体育西路" becomes "体育西路", while an address missing
			// any of the three leaves address unchanged.
			if (res != null) {
				System.out.println("res:" + res.strAddr);
				if (res.strAddr != null) {
					if (res.strAddr.contains("省") && res.strAddr.contains("市")
							&& res.strAddr.contains("区")) {
						int a = res.strAddr.indexOf("区");
						if (a != -1) {
							address = res.strAddr.substring(a + 1,
									res.strAddr.length());
							System.out.println("address:"+address);
							if(isFirstShowAdress&&address!=null){
								myside_loction_text.setText("当前位置："+address);
								isFirstShowAdress=false;
							}
						}
					}
				}
				// Sent whenever res is non-null, even if the address failed the filter.
				handler.sendEmptyMessage(3);
			}
		}

		/**
		 * The search here is only a reverse geocode, so these other result callbacks have nothing
		 * to handle.
		 */
		public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {
			
		}
	}

	



	@Override
	public void getlonlatArr(ArrayList<Integer> lat, ArrayList<Integer> lon) {
		// Keeps the fragment's list references as they are, without copying them; the map button
		// sends whichever lists arrived last.
		this.lat=lat;
		this.lon=lon;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener and stops the client, so no fix or geocode arrives after the views
		// are gone.
		if (myLocationListenner != null) 
			mLocClient.unRegisterLocationListener(myLocationListenner);
		mLocClient.stop();
	}
}
