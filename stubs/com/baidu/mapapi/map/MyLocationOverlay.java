// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the last position it was given.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}
}
