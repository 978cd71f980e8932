// Stand-in for the Baidu map SDK's OverlayItem: a marker's point, title and snippet.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	final GeoPoint point;
	final String title, snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}
}
