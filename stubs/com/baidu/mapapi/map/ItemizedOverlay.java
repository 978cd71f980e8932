// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its markers; nothing is drawn or tapped.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	final List<T> items = new ArrayList<>();

	public ItemizedOverlay(Drawable marker, MapView mapView) {
	}

	public void addItem(T item) {
		items.add(item);
	}

	public boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		return false;
	}
}
