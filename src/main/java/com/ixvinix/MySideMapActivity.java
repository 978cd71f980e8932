/*
 * Shows a Baidu map with one marker for each coordinate pair passed in the launching Intent as the
 * integer list extras "lat" and "lon", plus the device's own position with a compass. onCreate
 * reads the lists and views, wires the back button, starts a location client with a 1000 ms scan
 * span, and then adds the marker overlay. Each fix updates the shared locData and recentres the
 * map, but only for the first five fixes; after that, fixes no longer move the map. Map state is
 * forwarded to the MapView on save, restore, pause, resume and destroy.
 */
package com.ixvinix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MySideMapActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView mysidem_back;
	private MapView mysidem_map;
	/**
	 * Counts the fixes that have recentred the map; it stops growing at 5.
	 */
	private int add;
	private Handler handler;
	private LocationClient mLocClient;
	@SuppressWarnings("unused")
	private OverlayItem mCurItem;
	private MyOverlay mOverlay;
	private PopupOverlay pop = null;
	private LocationData locData = null;// 定位数据
	private MapController mMapController = null;
	private MyLocationOverlay myLocationOverlay = null;
	/**
	 * Parallel lists of coordinates in degrees times 1E6; index i of each list forms one marker.
	 */
	ArrayList<Integer> lat, lon;// 经纬度数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myside_map);
		initUI();
		setEvent();
		// initOverlay runs last, so the markers are added after the own-location overlay.
		initMap();
		initOverlay();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// Either list is null when its extra is absent; initOverlay checks for that.
		lat = getIntent().getIntegerArrayListExtra("lat");
		lon = getIntent().getIntegerArrayListExtra("lon");
		mysidem_back = (ImageView) findViewById(R.id.mysidem_back);
		mysidem_map = (MapView) findViewById(R.id.mysidem_map);
	}

	/**
	 * 初始化事件
	 */
	private void setEvent() {
		mysidem_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.mysidem_back:
			this.finish();
			break;
		}
	}

	/**
	 * 初始化地图数据
	 */
	private void initMap() {
		mMapController = mysidem_map.getController();
		mysidem_map.getController().setZoom(14);
		mysidem_map.getController().enableClick(true);
		mysidem_map.setBuiltInZoomControls(false);
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// Requests a fix every 1000 ms, each delivered to MyLocationListenner.
		mLocClient.start();

		myLocationOverlay = new MyLocationOverlay(mysidem_map);
		myLocationOverlay.setData(locData);
		mysidem_map.getOverlays().add(myLocationOverlay);
		// 启用方向感应器
		myLocationOverlay.enableCompass();
		mysidem_map.refresh();
	}

	/**
	 * 初始化经纬度 数据
	 */
	private void initLonLatData() {
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.nav_turn_via_1), mysidem_map);
		// The loop is driven by the size of lat, with lon read at the same index.
		for (int i = 0; i < lat.size(); i++) {
			// 用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
			GeoPoint point = new GeoPoint(lat.get(i), lon.get(i));
			// Every marker gets the same title and an empty snippet.
			OverlayItem item = new OverlayItem(point, "覆盖物1", "");
			mOverlay.addItem(item);
		}
	}

	/***
	 * 初始化图层
	 */
	public void initOverlay() {
		// With either list null or empty, no marker overlay is created, mOverlay stays null and
		// only the own-location overlay is shown.
		if (lat == null || lat.size() == 0) {
			return;
		}
		if (lon == null || lon.size() == 0) {
			return;
		}
		initLonLatData();
		mysidem_map.getOverlays().add(mOverlay);
		// 执行刷新使生效
		mysidem_map.refresh();
	}

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			try {
				// Receive Location
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				// The same locData instance is set again on every fix before the refresh.
				myLocationOverlay.setData(locData);
				// 更新图层数据执行刷新后生效
				if (add < 5) {// 只进入地图的时候设定为我的位置
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
					add++;
				}
				mysidem_map.refresh();
			} catch (Exception e) {
			}
		}
	}

	// 覆盖物的点击事件
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// Reports a marker tap as handled without doing anything else.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// Returning false leaves taps on empty map areas unhandled by this overlay.
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView's own state is saved and restored alongside the activity's.
		mysidem_map.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mysidem_map.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		mysidem_map.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mysidem_map.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the map view is destroyed.
		mLocClient.stop();
		mysidem_map.destroy();
		super.onDestroy();
	}

}
