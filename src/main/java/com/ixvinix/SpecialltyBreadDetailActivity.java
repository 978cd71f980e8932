/*
 * Shows one location on a Baidu map: the coordinates arrive as the "lat" and "lon" string extras
 * of the starting Intent, are scaled to integer millionths of a degree, and are placed as a single
 * marker on which the map is centred. onCreate must run initUI, setEvent, initMap and initOverlay
 * in that order, because initMap parses the strings that initUI reads, and initOverlay needs the
 * point and controller that initMap sets. The map view is paused, resumed and destroyed along with
 * the activity, and the back image closes the screen.
 */
package com.ixvinix;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class SpecialltyBreadDetailActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView mysidem_back;
    private MapView mysidem_map;
 
    private ItemizedOverlay itemizedOverlay;
    private GeoPoint point;
    private String add_x;
    private Handler handler;
   
    private String add_y;
    private int add;
    
    private ArrayList<OverlayItem> mItems = null;
    private OverlayItem mCurItem = null;
    private MyLocationOverlay mOverlay = null;
    private PopupOverlay pop = null;
    private MapController mMapController = null;
    private MyLocationOverlay myLocationOverlay = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speicialltyvbread_detail);
 
        initUI();
        setEvent();
        initMap();
        initOverlay();
    }
    
    /**
     * 初始化UI
     */
    private void initUI()
    {
    	// Both extras must be numeric strings, because a missing or non-numeric one makes the
    	// Double.valueOf calls in initMap throw.
    	add_x = getIntent().getStringExtra("lat");
    	add_y = getIntent().getStringExtra("lon");
    	Log.d("zhangsan:", add_x);
     	Log.d("zhangsan:", add_y);
        mysidem_back = (ImageView) findViewById(R.id.mysidem_back);
        mysidem_map = (MapView) findViewById(R.id.mysidem_map);
    }
    /**
     * 设置监听事件
     */
    private void setEvent()
    {
    	mysidem_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId())
        {
        case R.id.mysidem_back:
        	finish();
        	break;
        }
        
    }
    
    private void initMap()
    {
    	// add_y, read from "lon", is parsed into db_lat, and add_x, read from "lat", into db_lon;
    	// GeoPoint below takes int_lon first, so the "lat" value ends up as its first argument.
    	double db_lat = Double.valueOf(add_y);
    	double db_lon = Double.valueOf(add_x);
    	// Scaling and then casting truncates toward zero, e.g. "39.915" gives 39915000.
    	int int_lat = (int)(db_lat*1E6); 
		int int_lon = (int)(db_lon*1E6); 
		System.out.println("int_lat:"+int_lat);
		System.out.println("int_lon:"+int_lon);
		point = new GeoPoint(int_lon,int_lat);
		Log.d("GeoPointGeoPoint_lat:", ""+int_lat);
		Log.d("GeoPointGeoPoint_lon:", ""+int_lon);
		
    	
	    mMapController = mysidem_map.getController();
        mysidem_map.getController().setZoom(14);
        mysidem_map.getController().enableClick(true);
        mysidem_map.setBuiltInZoomControls(false);
    }
    public void initOverlay() {
    	itemizedOverlay = new ItemizedOverlay(getResources().getDrawable(R.drawable.nav_turn_via_1),mysidem_map);
		
		OverlayItem  item1 = new OverlayItem(point, "覆盖物1", "");
		itemizedOverlay.addItem(item1);
		mysidem_map.getOverlays().add(itemizedOverlay);
		mysidem_map.refresh();
		// setCenter places the view on the marker at once, and animateTo then pans to that same
		// point.
		mMapController.setCenter(point);
		mMapController.animateTo(point);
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
        mysidem_map.destroy();
        super.onDestroy();
    }


}
