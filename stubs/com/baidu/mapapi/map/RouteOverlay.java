// Stand-in for the Baidu map SDK's RouteOverlay: keeps the route it was given.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}
}
