// Stand-in for the Baidu map SDK's Overlay: base type of everything in MapView.getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
