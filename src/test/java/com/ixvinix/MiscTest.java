/*
 * Drives several secondary screens end to end with Robolectric against the local server that
 * ServerTest starts. Each test builds an activity, waits with waitFor until a background request
 * has filled a list or view, checks the rendered text and images, then follows a click into the
 * next screen. Child screens are always opened from the Intent the parent recorded, read back
 * through getNextStartedActivity or NearbyTest.started, so every click is paired with the open it
 * causes. The helpers s, open and shown keep each assertion to one line.
 */
package com.ixvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.etsy.android.grid.StaggeredGridView;
import com.ixvinix.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Broadcasts, traffic, tips, snacks and the shop map, the photo wall, screens no code starts. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest extends ServerTest {

	/**
	 * Reads the text of the TextView with this id under v. A view of another type throws
	 * ClassCastException and a missing id throws NullPointerException, and either one fails the
	 * test at that point.
	 */
	static String s(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * setup runs create, start, resume and visible, so views are laid out and requests started
	 * during startup are already under way. Pass null for an activity that reads no extras.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Images load off the main thread, so this polls through waitFor until the ImageView has any
	 * drawable at all. It proves a picture arrived but not which one; TicketTest.shows compares
	 * pixels for that.
	 */
	static boolean shown(View v, int id) throws Exception {
		ImageView img = (ImageView) v.findViewById(id);
		return waitFor(() -> img.getDrawable() != null);
	}

	@Test
	public void broadcastHubListsEachCategoryAndRowOpensDetail() throws Exception {
		BroadcastingActivity hub = open(BroadcastingActivity.class, null);
		LinearLayout tabs = (LinearLayout) hub.findViewById(R.id.tabhost);
		// One child per category. The lists and newest arrays below are indexed by the same tab
		// position t.
		assertEquals(6, tabs.getChildCount());
		int[] lists = { R.id.broadcastingListView, R.id.broadcastingListView_dj, R.id.broadcastingListView_xw,
				R.id.broadcastingListView_zb, R.id.broadcastingListView_db, R.id.broadcastingListView_bl };
		String[] newest = { "延安机场新增航线", "王家坪讲解：八路军总部", "延安红街获评文旅示范街区", "周边游：富县直罗古镇",
				"秧歌剧《兄妹开荒》", "雪天出行安全提示" };
		Activity first = null;
		for (int t = 0; t < 6; t++) {
			// Clicking a tab shows its iv_mark and starts that category's list. The class is read
			// from the recorded Intent, so each tab is checked against the screen it really
			// launches.
			tabs.getChildAt(t).performClick();
			assertEquals(View.VISIBLE, tabs.getChildAt(t).findViewById(R.id.iv_mark).getVisibility());
			Intent i = shadowOf(hub).getNextStartedActivity();
			Activity list = open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
			ListView lv = (ListView) list.findViewById(lists[t]);
			// Each category is expected to hold three rows from the server, with the newest at
			// position 0.
			assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
			assertEquals(newest[t], s(lv.getAdapter().getView(0, null, lv), R.id.title));
			// The first category's list is kept so its rows can be clicked after the loop.
			if (t == 0) first = list;
		}
		ListView lv = (ListView) first.findViewById(R.id.broadcastingListView);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("延安南泥湾机场新增至成都...", s(row, R.id.content));
		assertEquals("2026-12-05 09:00:00", s(row, R.id.created_at));
		assertTrue(shown(row, R.id.viewState));

		// a row opens its broadcast
		lv.performItemClick(null, 1, 0);
		// Row 1 was clicked just above. started asserts that the click targeted the detail screen
		// and returns that Intent, so the detail opens exactly as the app asked.
		Intent i = NearbyTest.started(first, BroadcastingDetailActivity.class);
		BroadcastingDetailActivity d = open(BroadcastingDetailActivity.class, i);
		// The title is set only after the detail's own request answers, so it is polled rather
		// than read at once.
		assertTrue(waitFor(() -> s(d.getWindow().getDecorView(), R.id.title_text).equals("宝塔山夜景灯光升级")));
		assertEquals("2026-11-28 09:00:00", s(d.getWindow().getDecorView(), R.id.date));
		assertTrue(shown(d.getWindow().getDecorView(), R.id.image));
		WebView body = (WebView) d.findViewById(R.id.content);
		// The body goes into a WebView through loadDataWithBaseURL. The shadow records the HTML it
		// was given, so the text is checked without rendering anything.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("每晚19:00亮灯"));
		// one without a picture hides it
		lv.performItemClick(null, 0, 0);
		// Row 0 has no picture. Its detail must set the image view to GONE rather than leave an
		// empty slot.
		BroadcastingDetailActivity d2 = open(BroadcastingDetailActivity.class, shadowOf(first).getNextStartedActivity());
		assertTrue(waitFor(() -> s(d2.getWindow().getDecorView(), R.id.title_text).equals("延安机场新增航线")));
		assertEquals(View.GONE, d2.findViewById(R.id.image).getVisibility());
	}

	@Test
	public void trafficListsBusAndTaxiRows() throws Exception {
		TrafficeActivity a = open(TrafficeActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.traffice_list);
		// Seven rows are expected. Row 0 is a taxi entry and row 2 is the airport bus, so the list
		// keeps the server's order and mixes both kinds.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 7));
		View taxi = lv.getAdapter().getView(0, null, lv), bus = lv.getAdapter().getView(2, null, lv);
		assertEquals("出租车", s(taxi, R.id.bus));
		assertEquals("市区主要景点间车费约10—20元，景区门口设有上下客点。", s(taxi, R.id.content_bus));
		assertEquals("机场大巴", s(bus, R.id.bus));
		assertEquals("南泥湾机场—市区民航售票处，随航班发车，票价15元。", s(bus, R.id.content_bus));
	}

	@Test
	public void travelTipsFilled() throws Exception {
		TravelActivity a = open(TravelActivity.class, null);
		View v = a.getWindow().getDecorView();
		// The wait is on the last field checked. Once it is non-empty the response has been
		// applied, and the other fields can be read directly.
		assertTrue(waitFor(() -> s(v, R.id.content_missed).length() > 0));
		assertEquals("出行提示", s(v, R.id.tips));
		assertEquals("延安冬季干冷，昼夜温差大，请携带羽绒服、保湿用品。", s(v, R.id.content_tips));
		assertEquals("不可错过", s(v, R.id.missed_text));
		assertEquals("宝塔山夜景、安塞腰鼓表演、大型实景剧《延安保育院》。", s(v, R.id.content_missed));
	}

	@Test
	public void snackRowsAndShopMap() throws Exception {
		SpecialltyBreadActivity a = open(SpecialltyBreadActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.specib_list);
		// Five snack rows are expected from the server.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 5));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("钱钱饭", s(row, R.id.specbread_name));
		assertEquals("黑豆压成铜钱状，与小米同煮，香甜养胃。", s(row, R.id.specbread_content));
		assertEquals("店铺：窑洞饭庄", s(row, R.id.specbread_address_title));
		assertEquals("位置：宝塔区杨家岭路9号", s(row, R.id.specbread_address));
		assertTrue(shown(row, R.id.specbread_bigimg));
		// pullFails cuts the network only for its own gesture and restores the direct proxy in
		// finally, so the steps that follow reach the server normally.
		NearbyTest.pullFails((PullToRefreshView) a.findViewById(R.id.specib_pullToRefresh));

		// Only the address view opens the shop map; tapping the rest of the row does not.
		row.findViewById(R.id.specbread_address).performClick();
		SpecialltyBreadDetailActivity m = open(SpecialltyBreadDetailActivity.class,
				NearbyTest.started(a, SpecialltyBreadDetailActivity.class));
		MapView map = (MapView) m.findViewById(R.id.mysidem_map);
		// The map controller keeps its centre in a private field named center, which is read by
		// reflection.
		GeoPoint c = (GeoPoint) NearbyTest.field(map.getController(), "center");
		// Both sides are micro-degree ints, the form GeoPoint stores. Because the cast truncates,
		// the expected value is computed the same way instead of being written as a literal.
		assertEquals((int) (36.6138 * 1E6), c.getLatitudeE6());
		assertEquals((int) (109.4612 * 1E6), c.getLongitudeE6());
	}

	@Test
	public void photoWallLoadsMoreAndOpensEntry() throws Exception {
		StaggeredGridActivity a = open(StaggeredGridActivity.class, null);
		StaggeredGridView g = (StaggeredGridView) a.findViewById(R.id.grid_view);
		// The first page must hold at least ten cells before the scroll is simulated.
		assertTrue(waitFor(() -> g.getAdapter().getCount() >= 10));
		int n = g.getAdapter().getCount();
		// onScroll with firstVisible 0 and visibleCount equal to totalCount reports the last cell
		// on screen, which starts the next page. Two more cells arrive, giving 12.
		a.onScroll(g, 0, n, n); // the end is on screen
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 12));
		// Cell 11 is the last one appended by the second page.
		assertEquals("傍晚的宝塔山被夕阳染成金色。", s(g.getAdapter().getView(11, null, g), R.id.drs_item_content));
		View cell = g.getAdapter().getView(0, null, g);
		assertEquals("年货集市开张，灯笼挂满街。", s(cell, R.id.drs_item_content));
		assertEquals("金延安", s(cell, R.id.drs_item_address));
		assertEquals("2026-12-12", s(cell, R.id.drs_item_time));
		assertTrue(shown(cell, R.id.item_pic));

		// Tapping the picture opens the entry's detail, which must show the same content and
		// address, a rating of 4 and its own picture.
		cell.findViewById(R.id.item_pic).performClick();
		MasterDetailActivity d = open(MasterDetailActivity.class, NearbyTest.started(a, MasterDetailActivity.class));
		View v = d.getWindow().getDecorView();
		assertEquals("金延安灯会", s(v, R.id.drs_detail_title));
		assertEquals("年货集市开张，灯笼挂满街。", s(v, R.id.drs_detail_content));
		assertEquals("金延安", s(v, R.id.drs_detail_address));
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.drs_detail_rating)).getRating(), 0f);
		assertTrue(shown(v, R.id.drs_detail_pic));
	}

	/** Scroll callbacks that come while the next page is under way send no request of their own. */
	@Test
	public void photoWallAppendsEachPageOnce() throws Exception {
		// created only: the grid is not laid out, so these calls are its only scroll callbacks
		StaggeredGridActivity a = Robolectric.buildActivity(StaggeredGridActivity.class).create().get();
		StaggeredGridView g = (StaggeredGridView) a.findViewById(R.id.grid_view);
		// Exactly ten cells, which is one page, before any extra scrolling.
		assertTrue(waitFor(() -> g.getAdapter().getCount() == 10));
		// Three end-of-list callbacks arrive before any reply has been handled. If each one sent
		// its own request, rows would be appended more than once and the count would pass 12.
		for (int i = 0; i < 3; i++)
			a.onScroll(g, 0, 10, 10);
		// Waits until no thread named FinalHttp is alive, meaning every request the callbacks
		// started has ended. One idle then runs the callbacks they posted before the count is
		// read.
		assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "FinalHttp".equals(t.getName()))));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, g.getAdapter().getCount());
	}

	@Test
	public void declaredScreensOpen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (Class<?> c : new Class<?>[] { MasterListActivity.class, UserOrderListActivity.class })
			app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0); // throws if undeclared
		// Pressing the home button must finish the list screen; that is the only effect checked.
		MasterListActivity ml = open(MasterListActivity.class, null);
		ml.findViewById(R.id.btnGoHome).performClick();
		assertTrue(ml.isFinishing());

		UserOrderListActivity o = open(UserOrderListActivity.class, null);
		TextView spot = (TextView) o.findViewById(R.id.order_list_spot);
		TextView dining = (TextView) o.findViewById(R.id.order_list_dining);
		// The selected tab is the disabled one. Tapping dining swaps the two: dining turns
		// disabled with white text (0xFFFFFFFF), and spot turns enabled again in grey
		// (0xFF626262).
		assertFalse(spot.isEnabled());
		dining.performClick();
		assertFalse(dining.isEnabled());
		assertEquals(0xFFFFFFFF, dining.getCurrentTextColor());
		assertTrue(spot.isEnabled());
		assertEquals(0xFF626262, spot.getCurrentTextColor());
		o.findViewById(R.id.order_list_back).performClick();
		assertTrue(o.isFinishing());
	}

	/** The next page (header gesture) continues after the last row shown, so the first page is not added again. */
	@Test
	public void broadcastNextPageContinuesAfterLastRow() throws Exception {
		// The same check runs for two broadcast categories that share this paging.
		for (int t = 0; t < 2; t++) {
			Activity a = open((Class<? extends Activity>) (t == 0 ? BroadcastingZBActivity.class : BroadcastingXWActivity.class), null);
			ListView lv = (ListView) a.findViewById(t == 0 ? R.id.broadcastingListView_zb : R.id.broadcastingListView_xw);
			assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
			// getData is called by reflection with 2, the next-page argument. If it restarted from
			// the top, the first three rows would be appended again and the count would exceed 3.
			a.getClass().getMethod("getData", int.class).invoke(a, 2);
			// As in the photo wall test, waits for every FinalHttp thread to end, then idles once
			// so the posted results are applied.
			assertTrue(waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(h -> "FinalHttp".equals(h.getName()))));
			shadowOf(Looper.getMainLooper()).idle();
			// Still three rows: the server has nothing after the last row shown, and nothing was
			// duplicated.
			assertEquals(3, lv.getAdapter().getCount());
		}
	}
}
