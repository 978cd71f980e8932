/*
 * Shows a driving route on a Baidu map from the device's current position to a destination passed
 * in the launching Intent as integer "lat" and "lon" extras. onCreate reads the extras and views,
 * starts a location client with a 5000 ms scan span, wires the search listener, and then sends a
 * first driving search. Each location fix then sends a new search from the fresh position to the
 * same enNode. Each successful result replaces the drawn route overlay. The isfinish flag, set in
 * onDestroy, keeps results that arrive later from being drawn.
 */
package com.ixvinix;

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
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixvinix.tool.AppContext;
import com.ixvinix.tool.UIHelper;

import java.util.ArrayList;

public class MySideDetailMapActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView mysidedemap_back;
	private MapView mysidedemap_map;
	private int add;
	private Handler handler;
	private LocationClient mLocClient;
	private ArrayList<OverlayItem> mItems = null;
	private MyLocationOverlay mOverlay = null;
	@SuppressWarnings("unused")
	private OverlayItem mCurItem;
	private PopupOverlay pop = null;
	private LocationData locData = null;// 定位数据
	private MapController mMapController = null;
	private MyLocationOverlay myLocationOverlay = null;
	@SuppressWarnings("unused")
	private ItemizedOverlay itemizedOverlay;
	private int lat, lon;
	/**
	 * isZiJi turns true once the first fix has centred the map; isfinish turns true in onDestroy
	 * and gates drawing in the search callback.
	 */
	private boolean isZiJi, isfinish;
	private MKSearch mSearch = null;// 搜索模块
	/**
	 * The route overlay now on the map, kept so that the next result can remove it; it is null
	 * until the first successful search.
	 */
	private RouteOverlay routeOverlay;

	/**
	 * Destination shared by every driving search; its point is set only in initRoute.
	 */
	private MKPlanNode enNode = new MKPlanNode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myside_detail_map);
		// initUI runs first because the later steps use the views and the mSearch it creates;
		// initRoute runs last so that mSearch already has its listener before the first
		// drivingSearch.
		initUI();
		initMap();
		setEvent();
		initRoute();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		// Both extras default to 0 when absent, which initRoute treats as invalid; they go
		// straight into GeoPoint, so they are taken as degrees times 1E6.
		lat = getIntent().getIntExtra("lat", 0);
		lon = getIntent().getIntExtra("lon", 0);
		mysidedemap_back = (ImageView) findViewById(R.id.mysidedemap_back);
		mysidedemap_map = (MapView) findViewById(R.id.mysidedemap_map);
		mSearch = new MKSearch();

	}

	/**
	 * 初始化事件
	 */
	private void setEvent() {
		mysidedemap_back.setOnClickListener(this);
		mSearch.init(AppContext.getInstance().mBMapManager,
				new MKSearchListener() {

					@Override
					public void onGetWalkingRouteResult(MKWalkingRouteResult res,
							int error) {

					}

					@Override
					public void onGetTransitRouteResult(MKTransitRouteResult res,
							int error) {

					}

					@Override
					public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {

					}

					@Override
					public void onGetPoiDetailSearchResult(int type, int error) {

					}

					@Override
					public void onGetDrivingRouteResult(MKDrivingRouteResult res,
							int error) {
						// A failed or empty search shows a toast and leaves the previous route on
						// the map.
						if (error != 0 || res == null) {
							UIHelper.ToastMessage(MySideDetailMapActivity.this, "");
							return;
						}
						RouteOverlay overlay = new RouteOverlay(MySideDetailMapActivity.this, mysidedemap_map);
						// Only the first route of the first plan is drawn.
						overlay.setData(res.getPlan(0).getRoute(0));
						if (!isfinish) {
							// The route from the previous fix is replaced, not kept.
							mysidedemap_map.getOverlays().remove(routeOverlay);
							routeOverlay = overlay;
							mysidedemap_map.getOverlays().add(overlay);
							mysidedemap_map.refresh();
						}
					}

					@Override
					public void onGetBusDetailResult(MKBusLineResult result,
							int iError) {

					}

					@Override
					public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

					}

					@Override
					public void onGetSuggestionResult(MKSuggestionResult res,
							int arg1) {

					}

					@Override
					public void onGetShareUrlResult(MKShareUrlResult arg0,
							int arg1, int arg2) {

					}

				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.mysidedemap_back:
			this.finish();
			break;
		}
	}

	/**
	 * 初始化地图数据
	 */
	private void initMap() {
		mMapController = mysidedemap_map.getController();
		mysidedemap_map.getController().setZoom(14);
		mysidedemap_map.getController().enableClick(true);
		mysidedemap_map.setBuiltInZoomControls(false);
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 5000 ms, and each fix triggers a new driving search in
		// MyLocationListenner.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		myLocationOverlay = new MyLocationOverlay(mysidedemap_map);
		// myLocationOverlay is given the same locData instance that onReceiveLocation later writes
		// into.
		myLocationOverlay.setData(locData);

		mysidedemap_map.getOverlays().add(myLocationOverlay);
		mysidedemap_map.refresh();
	}

	private void initRoute() {
		// A zero coordinate counts as missing, so no search is sent from here and enNode.pt stays
		// unset.
		if (lat == 0) {
			UIHelper.ToastMessage(this, "经纬度有误");
			return;
		}
		if (lon == 0) {
			UIHelper.ToastMessage(this, "经纬度有误");
			return;
		}
		// The start point is read from locData right after mLocClient.start(), so it holds only
		// what onReceiveLocation has written so far; degrees are scaled by 1E6 and truncated, so
		// 30.5 becomes 30500000.
		GeoPoint p1 = new GeoPoint((int) (locData.latitude * 1E6),
				(int) (locData.longitude * 1E6));
		enNode.pt = new GeoPoint(lat, lon);
		MKPlanNode stNode = new MKPlanNode();
		stNode.pt = p1;
		mSearch.drivingSearch(null, stNode, null, enNode);
		mysidedemap_map.refresh();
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
			// Any exception from reading the fix or sending the search is swallowed, so one bad
			// fix does not end the callback chain.
			try {
				// Receive Location
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();

				// Every fix, including the first, sends a new driving search from the new
				// position; the route is redrawn in onGetDrivingRouteResult when the answer
				// arrives.
				MKPlanNode stNode = new MKPlanNode();
				stNode.pt = new GeoPoint((int) (locData.latitude * 1E6),
						(int) (locData.longitude * 1E6));
				mSearch.drivingSearch(null, stNode, null, enNode);
				if (!isZiJi) { // 第一次进入地图的时候 跳转到我的位置
					mMapController.animateTo(stNode.pt);
					isZiJi = true;
				}
				mysidedemap_map.refresh();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
		mysidedemap_map.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mysidedemap_map.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the fixes and the driving searches they start; a search answered later is not drawn.
		isfinish = true;
		mLocClient.stop();
		mysidedemap_map.destroy();
		super.onDestroy();
	}
}
