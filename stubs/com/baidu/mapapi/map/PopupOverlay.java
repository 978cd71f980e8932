// Stand-in for the Baidu map SDK's PopupOverlay (only declared by the app, never made).
package com.baidu.mapapi.map;

public class PopupOverlay extends Overlay {
}
