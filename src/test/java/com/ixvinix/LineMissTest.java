/*
 * Tests the can't-miss list, the route list and their detail screens against fixed server data,
 * with expected titles, text and picture paths written out. XL maps route ids to titles, so
 * expected orders read as id lists through routes. Two tests call the private loaders by
 * reflection with a repeated page and check that the lists do not grow. TicketTest's helpers read
 * adapters, views and images.
 */
package com.ixvinix;

import static com.ixvinix.TicketTest.rows;
import static com.ixvinix.TicketTest.shows;
import static com.ixvinix.TicketTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Can't-miss list and detail; travel routes and route detail. */
@RunWith(RobolectricTestRunner.class)
public class LineMissTest extends ServerTest {

	// route titles by id (xl 1–6)
	static final String[] XL = { "", "延安红色经典一日游", "黄河壶口瀑布二日游", "黄帝陵寻根之旅", "陕北民俗深度三日游",
			"延安全景五日游", "南泥湾田园半日游" };

	/**
	 * Reads titleId from a fresh view at each position of the adapter that TicketTest.rows gives.
	 */
	static List<String> titles(ListView lv, int titleId) {
		ListAdapter ad = rows(lv);
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++)
			t.add(((TextView) ad.getView(i, null, lv).findViewById(titleId)).getText().toString());
		return t;
	}

	/**
	 * routes(6, 4) gives the titles for ids 6 and 4 in that order.
	 */
	static List<String> routes(int... ids) {
		List<String> t = new ArrayList<String>();
		for (int id : ids)
			t.add(XL[id]);
		return t;
	}

	@Test
	public void missTabsLoadCatalogsAndRowOpensDetail() throws Exception {
		MissListActivity a = Robolectric.buildActivity(MissListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.miss_list_listview);
		assertTrue(waitFor(() -> titles(lv, R.id.miss_list_item_title).equals(
				Arrays.asList("安塞腰鼓体验", "鲁艺旧址", "文安驿古镇", "梁家河", "南泥湾"))));
		// The active tab is disabled; after switching, the other one must be enabled again.
		assertFalse(a.findViewById(R.id.miss_list_experience).isEnabled());

		a.findViewById(R.id.miss_list_side).performClick();
		assertTrue(waitFor(() -> titles(lv, R.id.miss_list_item_title).equals(
				Arrays.asList("清凉山", "金延安", "延安红街", "乾坤湾", "万花山牡丹园"))));
		assertFalse(a.findViewById(R.id.miss_list_side).isEnabled());
		assertTrue(a.findViewById(R.id.miss_list_experience).isEnabled());

		// Position 4 is the fourth row, 乾坤湾, since one view precedes the rows.
		lv.performItemClick(null, 4, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(MissDetailActivity.class.getName(), in.getComponent().getClassName());
		MissDetailActivity d = Robolectric.buildActivity(MissDetailActivity.class, in).setup().get();
		assertEquals("乾坤湾", text(d, null, R.id.miss_detail_title));
		assertEquals("乾坤湾", text(d, null, R.id.miss_detail_title1));
		assertEquals("黄河在此回转三百二十度，形成天然太极图，冬季观冰凌。", text(d, null, R.id.miss_detail_content).trim());
		ImageView pic = (ImageView) d.findViewById(R.id.miss_detail_pic);
		// Either the downloaded picture or a rounded copy made from the memory cache counts.
		assertTrue(waitFor(() -> shows(pic, "static/jd/qiankunwan.jpg") || rounded(pic, "static/jd/qiankunwan.jpg")));
	}

	/** A picture cached before the screen opened is shown as a rounded copy (a new mutable bitmap of its size) */
	static boolean rounded(ImageView v, String path) {
		// The key is the HOST string plus the path, which is the cache key this check expects.
		Bitmap m = FinalBitmap.create(v.getContext()).getBitmapFromMemoryCache(v.getContext().getString(R.string.HOST) + path);
		if (m == null || !(v.getDrawable() instanceof BitmapDrawable)) return false;
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// A mutable bitmap with the cached one's width and height counts as the rounded copy; a
		// cache miss or a non-bitmap drawable gives false.
		return b.isMutable() && b.getWidth() == m.getWidth() && b.getHeight() == m.getHeight();
	}

	/** Each tab reloads c=xl&a=lists in its order; price and day tabs flip ▲/▼ and asc/desc on every tap. */
	@Test
	public void routeTabsSortAndToggle() throws Exception {
		LineListActivity a = Robolectric.buildActivity(LineListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.line_list_listview);
		TextView price = (TextView) a.findViewById(R.id.line_list_price);
		TextView day = (TextView) a.findViewById(R.id.line_list_day);
		int t = R.id.line_list_item_title;
		// recommend ascending
		assertTrue(waitFor(() -> titles(lv, t).equals(routes(6, 4, 3, 2, 1, 5))));
		View row = rows(lv).getView(0, null, lv);
		assertEquals("稻田、湿地与大生产纪念馆。", text(a, row, R.id.line_list_item_content));

		// Each entry is a tab, its expected text (null when it shows no arrow) and the expected id
		// order. The taps run in sequence, so each price or day entry depends on the one before it
		// flipping direction.
		Object[][] taps = {
				{ price, "价格 ▲", routes(6, 1, 3, 2, 4, 5) },
				{ price, "价格 ▼", routes(5, 4, 2, 3, 1, 6) },
				{ price, "价格 ▲", routes(6, 1, 3, 2, 4, 5) },
				{ a.findViewById(R.id.line_list_popularity), null, routes(6, 4, 3, 2, 1, 5) },
				{ day, "天数 ▲", routes(6, 1, 3, 2, 4, 5) },
				{ day, "天数 ▼", routes(5, 4, 3, 2, 6, 1) },
				{ day, "天数 ▲", routes(6, 1, 3, 2, 4, 5) } };
		for (Object[] tap : taps) {
			TextView tab = (TextView) tap[0];
			tab.performClick();
			// Only the price and day tabs carry an arrow.
			if (tap[1] != null)
				assertEquals(tap[1], tab.getText().toString());
			assertTrue(tap[1] + " " + tap[2], waitFor(() -> titles(lv, t).equals(tap[2])));
			// The tapped tab must end up selected.
			assertTrue(tab.isSelected());
		}
	}

	@Test
	public void routeRowOpensDetail() throws Exception {
		LineListActivity a = Robolectric.buildActivity(LineListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.line_list_listview);
		assertTrue(waitFor(() -> rows(lv).getCount() == 6));
		// Position 5 is the fifth row. In recommend order 6, 4, 3, 2, 1, 5 that is id 1, so the
		// detail shows XL[1].
		lv.performItemClick(null, 5, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(LineDetailActivity.class.getName(), in.getComponent().getClassName());
		LineDetailActivity d = Robolectric.buildActivity(LineDetailActivity.class, in).setup().get();
		assertEquals(XL[1], text(d, null, R.id.line_detail_title));
		assertEquals("宝塔山—枣园—杨家岭—延安革命纪念馆，一天读懂延安。", text(d, null, R.id.line_detail_content).trim());
		ImageView pic = (ImageView) d.findViewById(R.id.line_detail_pic);
		assertTrue(waitFor(() -> shows(pic, "static/xl/1.jpg")));
	}

	/** A next page that brings back rows already shown adds none of them again. */
	@Test
	public void missLoadMoreAddsOnlyNewRows() throws Exception {
		MissListActivity a = Robolectric.buildActivity(MissListActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.miss_list_listview);
		List<String> shown = Arrays.asList("安塞腰鼓体验", "鲁艺旧址", "文安驿古镇", "梁家河", "南泥湾");
		assertTrue(waitFor(() -> titles(lv, R.id.miss_list_item_title).equals(shown)));
		Object first = NearbyTest.field(a, "missList");
		Method load = MissListActivity.class.getDeclaredMethod("getMissHandle", int.class, int.class, int.class, boolean.class);
		load.setAccessible(true);
		// Called with (2, 0, 3, false), where 3 is the load more named in the note. The reply is
		// the first page again, so every row is a repeat.
		load.invoke(a, 2, 0, 3, false); // action 3 (load more) answered with the first page
		// missList is replaced by a new object when the load completes, and the titles must still
		// be the five first shown.
		assertTrue(waitFor(() -> NearbyTest.field(a, "missList") != first));
		assertEquals(shown, titles(lv, R.id.miss_list_item_title));
	}
}
