// Stand-in for the Baidu map SDK's MapView: a blank View (no tiles, no drawing) holding one
// MapController and the overlay list; the instance state keeps zoom and centre. onPause, onResume
// and destroy have no native map to pause or free here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * Shows no zoom buttons, unlike the Baidu MapView, where true turns on its built-in zoom
	 * controls.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle out) {
		out.putFloat("baidu.map.zoom", controller.zoom);
		if (controller.center != null)
			out.putIntArray("baidu.map.center", new int[] { controller.center.getLatitudeE6(),
					controller.center.getLongitudeE6() });
	}

	public void onRestoreInstanceState(Bundle in) {
		controller.zoom = in.getFloat("baidu.map.zoom", controller.zoom);
		int[] c = in.getIntArray("baidu.map.center");
		if (c != null)
			controller.center = new GeoPoint(c[0], c[1]);
	}
}
