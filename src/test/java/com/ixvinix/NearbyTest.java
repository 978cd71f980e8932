/*
 * Tests the nearby-places screen against the local server with a fixed device position, supplied
 * through system properties that are set before each test and cleared after. open reaches the
 * screen through the home footer. Each tab's list is checked for its nearest place and distance,
 * and the map and route screens are built from the Intents those lists start. Their markers, route
 * and location client are read from private fields by reflection. field, started and pullFails are
 * also used by MiscTest.
 */
package com.ixvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixvinix.bean.MySide;
import com.ixvinix.view.PullToRefreshView;

import java.lang.reflect.Field;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Nearby places around the stand-in position, their map, a place's detail and the route to it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest extends ServerTest {
	/**
	 * The first scenery row sits on this point, which is why its distance is 0km. The route test
	 * also matches the route's start against it.
	 */
	static final double LAT = 36.5983, LNG = 109.494; // 宝塔山

	@Before
	public void setPosition() {
		// Set before any activity is built, so the position exists from the first location
		// request. Joining with "" stores the Double.toString form, for example 36.5983.
		System.setProperty("baidu.location.lat", "" + LAT);
		System.setProperty("baidu.location.lng", "" + LNG);
		System.setProperty("baidu.geocode.address", "陕西省延安市宝塔区宝塔山路1号");
	}

	@After
	public void clearPosition() {
		// Cleared after every test so that later test classes do not inherit the position.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		System.clearProperty("baidu.geocode.address");
	}

	/** A field the map stand-in keeps for itself. */
	static Object field(Object o, String name) throws Exception {
		// Walks from the object's class up through its superclasses until one declares the name.
		// The first declaration found wins, so a subclass field hides a same-named field higher
		// up.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// Only a class with no superclass rethrows, so a missing name ends in
				// NoSuchFieldException instead of looping past Object.
				if (c.getSuperclass() == null) throw e;
			}
	}

	static Intent started(Activity a, Class<?> c) {
		// Pops the next recorded start. If nothing was started the result is null and getComponent
		// throws, which fails the test.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Pulls the list down while no request can reach the server: the header stops refreshing and a toast says why. */
	static void pullFails(PullToRefreshView pull) throws Exception {
		TextView head = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
		// The CityTest helpers route requests away from the server. finally always restores the
		// DIRECT ProxySelector, so later tests reach the server even when an assertion here fails.
		CityTest.reply("").stop(0);
		try {
			// All events share one timestamp; the pull view reacts only to the y positions.
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
			// Reports the drag as moves in 200 px steps from y 200 to 2000, as a real drag would,
			// instead of one jump.
			for (int y = 200; y <= 2000; y += 200)
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
			// Right after release the header shows the loading label. Once the failed request
			// returns, it must go back to its idle label and a toast must report the server error.
			assertEquals("加载中…", head.getText().toString());
			assertTrue(waitFor(() -> head.getText().toString().equals("下拉可以刷新")));
			assertEquals("请求服务器异常", ShadowToast.getTextOfLatestToast());
		} finally {
			ProxySelector.setDefault(CityTest.DIRECT);
		}
	}

	static ListView tab(FragmentActivity a, int id) {
		// Each tab is a fragment with its own myside_listv. The list is therefore looked up under
		// the fragment's view, because several views in the activity share that id.
		return (ListView) a.getSupportFragmentManager().findFragmentById(id).getView().findViewById(R.id.myside_listv);
	}

	static MySideActivity open() throws Exception {
		// Goes through the home footer so the screen opens with the Intent the app itself builds.
		Activity home = HomeTest.launch();
		home.findViewById(R.id.home_footer_side_text).performClick();
		Intent i = started(home, MySideActivity.class);
		MySideActivity a = Robolectric.buildActivity(MySideActivity.class, i).setup().get();
		TextView label = (TextView) a.findViewById(R.id.myside_loction_text);
		// The label is filled from the geocoded address after the position arrives, and it shows
		// only the street part.
		assertTrue(waitFor(() -> label.getText().toString().equals("当前位置：宝塔山路1号")));
		return a;
	}

	@Test
	public void tabsListNearestFirstAndMapGetsTheirPlaces() throws Exception {
		MySideActivity a = open();
		int[] tabs = { R.id.myside_textScen, R.id.myside_textRest, R.id.myside_textHote, R.id.myside_textRecr };
		int[] frags = { R.id.myside_SceneryPoint, R.id.myside_Restaurant, R.id.myside_Hotel, R.id.myside_Recreation };
		String[] nearest = { "宝塔山", "王记饸饹", "延安宾馆", "信天游KTV" };
		// Expected nearest place and distance for each tab, indexed like tabs and frags.
		String[] km = { "0km", "0.44km", "0.89km", "0.93km" };
		Intent map = null;
		for (int t = 0; t < 4; t++) {
			a.findViewById(tabs[t]).performClick();
			ListView lv = tab(a, frags[t]);
			// Three places per tab. On a timeout, the failure message shows how many rows actually
			// arrived.
			boolean loaded = waitFor(() -> lv.getAdapter().getCount() == 3);
			assertTrue("tab " + t + ": " + lv.getAdapter().getCount() + " rows", loaded);
			TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.myside_item_name);
			TextView dist = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.myside_item_instance);
			assertEquals(nearest[t], name.getText().toString());
			assertEquals(km[t], dist.getText().toString());
			// the map gets this tab's places: latitudes and longitudes each in their own list
			a.findViewById(R.id.myside_map).performClick();
			// After the loop, map holds only the last tab's Intent, so the map screen below shows
			// the recreation places.
			map = started(a, MySideMapActivity.class);
			List<Integer> lat = new ArrayList<>(), lon = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				MySide m = (MySide) lv.getAdapter().getItem(i);
				// adds_x holds the latitude and adds_y the longitude as decimal strings. Each is
				// scaled to micro-degrees and truncated to int, the form the map extras carry.
				lat.add((int) (Double.valueOf(m.adds_x) * 1E6));
				lon.add((int) (Double.valueOf(m.adds_y) * 1E6));
			}
			assertEquals(lat, map.getIntegerArrayListExtra("lat"));
			assertEquals(lon, map.getIntegerArrayListExtra("lon"));
			// The list's parent is its PullToRefreshView, so a failed pull is checked on every
			// tab.
			pullFails((PullToRefreshView) lv.getParent());
		}
		// pull up past the last place
		((RecreationFragment) a.getSupportFragmentManager().findFragmentById(R.id.myside_Recreation)).onFooterRefresh(null);
		assertTrue(waitFor(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(3, tab(a, R.id.myside_Recreation).getAdapter().getCount());

		ActivityController<MySideMapActivity> mc = Robolectric.buildActivity(MySideMapActivity.class, map).setup();
		MySideMapActivity m = mc.get();
		List<Integer> lat = new ArrayList<>(), lon = new ArrayList<>();
		// Marker positions sit in each ItemizedOverlay's private items list, with one GeoPoint per
		// item in point. They are gathered in overlay order and must equal the extras in that same
		// order.
		for (Object o : ((MapView) m.findViewById(R.id.mysidem_map)).getOverlays())
			if (o instanceof ItemizedOverlay)
				for (Object item : (List<?>) field(o, "items")) {
					GeoPoint p = (GeoPoint) field(item, "point");
					lat.add(p.getLatitudeE6());
					lon.add(p.getLongitudeE6());
				}
		assertEquals(map.getIntegerArrayListExtra("lat"), lat);
		assertEquals(map.getIntegerArrayListExtra("lon"), lon);
		mc.destroy(); // leaving the map stops its fixes
		// After destroy, the location client held in mLocClient must no longer be started.
		assertFalse(((LocationClient) field(m, "mLocClient")).isStarted());

		// The broadcasting shortcut must start BroadcastingActivity and finish the nearby screen.
		a.findViewById(R.id.mysidem_yagb_linear).performClick();
		started(a, BroadcastingActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void placeDetailShowsReviewsAndDrivesThere() throws Exception {
		MySideActivity a = open();
		ListView lv = tab(a, R.id.myside_SceneryPoint);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
		// Row 0 is the nearest scenery point. Its detail must receive type 0, the scenery tab.
		lv.performItemClick(null, 0, 0);
		Intent i = started(a, MySideMeshiActivity.class);
		assertEquals(0, i.getIntExtra("type", -1));
		MySideMeshiActivity d = Robolectric.buildActivity(MySideMeshiActivity.class, i).setup().get();
		// Header texts in the same order as ids. The distance is 0km because the place sits at the
		// device's position.
		String[] head = { "景点详情", "宝塔山", "距离：0km", "电话：0911-2112111", "地址：宝塔区宝塔山路", "￥65元" };
		int[] ids = { R.id.msxq_headTitle, R.id.msxq_head_name, R.id.msxq_head_instance, R.id.msxq_head_tel_text,
				R.id.msxq_head_address_text, R.id.msxq_head_price };
		for (int k = 0; k < ids.length; k++)
			assertEquals(head[k], ((TextView) d.findViewById(ids[k])).getText().toString());
		ListView reviews = (ListView) d.findViewById(R.id.msxq_list);
		assertTrue(waitFor(() -> reviews.getAdapter().getCount() == 2)); // header + the seeded review
		// Position 1 is the first real review, just after the header.
		TextView review = (TextView) reviews.getAdapter().getView(1, null, reviews).findViewById(R.id.msxq_item_content);
		assertEquals("夜景很美。", review.getText().toString());

		// The route button passes the place's position as micro-degree int extras, which here
		// equal LAT and LNG.
		d.findViewById(R.id.msxq_head_linearlxing).performClick();
		Intent r = started(d, MySideDetailMapActivity.class);
		int lat = (int) (36.5983 * 1E6), lon = (int) (109.494 * 1E6);
		assertEquals(lat, r.getIntExtra("lat", 0));
		assertEquals(lon, r.getIntExtra("lon", 0));
		ActivityController<MySideDetailMapActivity> rc = Robolectric.buildActivity(MySideDetailMapActivity.class, r).setup();
		MySideDetailMapActivity route = rc.get();
		List<?> overlays = ((MapView) route.findViewById(R.id.mysidedemap_map)).getOverlays();
		// A one-element array is used because the lambda below can only write through an
		// effectively final holder.
		MKRoute[] fromHere = new MKRoute[1];
		// The route arrives asynchronously. A RouteOverlay counts only once its start equals the
		// device position, that is, after the location update has been used.
		assertTrue(waitFor(() -> {
			for (Object o : overlays)
				if (o instanceof RouteOverlay) {
					MKRoute x = (MKRoute) field(o, "route");
					if (x.getStart().getLatitudeE6() == (int) (LAT * 1E6) && x.getStart().getLongitudeE6() == (int) (LNG * 1E6))
						fromHere[0] = x;
				}
			return fromHere[0] != null;
		}));
		assertEquals(lat, fromHere[0].getEnd().getLatitudeE6());
		assertEquals(lon, fromHere[0].getEnd().getLongitudeE6());
		assertEquals(1, overlays.stream().filter(o -> o instanceof RouteOverlay).count()); // each fix replaces the route
		rc.destroy(); // leaving the route stops its fixes and searches
		// The route screen's location client, read from mLocClient, must be stopped after destroy.
		assertFalse(((LocationClient) field(route, "mLocClient")).isStarted());

		// no coordinates: refused
		Robolectric.buildActivity(MySideDetailMapActivity.class, new Intent()).setup();
		// An Intent with no lat or lon extras must produce this toast instead of a route.
		assertEquals("经纬度有误", ShadowToast.getTextOfLatestToast());
	}
}
