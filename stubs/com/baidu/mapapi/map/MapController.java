// Stand-in for the Baidu map SDK's MapController: keeps zoom and centre; no camera moves.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	float zoom = 12;
	GeoPoint center;

	MapController() {
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void enableClick(boolean enable) {
	}

	public void animateTo(GeoPoint pt) {
		center = pt;
	}

	public void setCenter(GeoPoint pt) {
		center = pt;
	}
}
