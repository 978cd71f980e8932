// Stand-in for the Baidu map SDK's MKSearch: answers locally (no network), on the main thread,
// with error 0. The reverse-geocoded address comes from the Java system property
// "baidu.geocode.address" (default 陕西省延安市宝塔区中心街); a driving search answers one
// straight route between its two nodes' points.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void reverseGeocode(GeoPoint pt) {
		MKAddrInfo info = new MKAddrInfo();
		// The point is ignored, so every point gets this same address, unlike Baidu's reverse
		// geocoding, which looks up the given point.
		info.strAddr = System.getProperty("baidu.geocode.address", "陕西省延安市宝塔区中心街");
		MKSearchListener l = listener;
		main.post(() -> l.onGetAddrResult(info, 0));
	}

	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		// A node without a point is refused, with no answer.
		if (start == null || end == null || start.pt == null || end.pt == null)
			return;
		MKDrivingRouteResult res = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		MKSearchListener l = listener;
		main.post(() -> l.onGetDrivingRouteResult(res, 0));
	}
}
