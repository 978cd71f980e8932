/*
 * Checks the ticket screens against the server's seeded spots: home slots, the list with
 * pull-to-refresh and a load-more footer, the detail with comments, and its route link. These
 * lists wrap their rows in a HeaderViewListAdapter, so rows() unwraps it to count data rows only.
 * Positions on the outer adapter still include the header and footer. shows compares an
 * ImageView's bitmap with the one FinalBitmap cached for the URL, so a placeholder never passes.
 * Two tests feed a row back into getView to prove that reuse resets its fields.
 */
package com.ixvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ticket home, ticket list, ticket detail with its comments. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest extends ServerTest {

	/** true once HOST + path is loaded and the view shows it (not the loading image); copies of it count */
	static boolean shows(ImageView v, String path) {
		// The cache key is the HOST string resource followed by the relative path.
		Bitmap m = FinalBitmap.create(v.getContext()).getBitmapFromMemoryCache(v.getContext().getString(R.string.HOST) + path);
		Drawable d = v.getDrawable();
		// Not yet cached, or the view still holds a non-bitmap drawable: not shown.
		if (m == null || !(d instanceof BitmapDrawable)) return false;
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Compares width and centre pixel rather than object identity, because the view may hold a
		// different Bitmap object than the cache. For example, two 200-wide images with equal
		// middle pixels match.
		return b.getWidth() == m.getWidth() && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == m.getPixel(m.getWidth() / 2, m.getHeight() / 2);
	}

	static String text(Activity a, View root, int id) {
		// A null root searches the whole activity; otherwise only the given row or dialog view is
		// searched.
		return ((TextView) (root == null ? a.findViewById(id) : root.findViewById(id))).getText().toString();
	}

	static ListAdapter rows(ListView lv) {
		// Throws ClassCastException if the list has no header or footer wrapper.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Taps row position of the list l shows in lv and starts the ticket detail it opens. */
	static TicketDetailActivity detail(TicketListActivity l, ListView lv, int position) {
		// The position includes the header view, so with one header, position 1 is data row 0.
		lv.performItemClick(null, position, 0);
		return Robolectric.buildActivity(TicketDetailActivity.class,
				shadowOf(l).getNextStartedActivity()).setup().get();
	}

	static TicketListActivity list(int type) {
		// type selects the list. The two home more buttons send 1 and 2, and 4 is used for the
		// keyword search. The empty search leaves it unfiltered.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), TicketListActivity.class)
				.putExtra("type", type).putExtra("search", "");
		return Robolectric.buildActivity(TicketListActivity.class, in).setup().get();
	}

	@Test
	public void homeFillsSlotsAndOpensDetailAndLists() throws Exception {
		TicketHomeActivity a = Robolectric.buildActivity(TicketHomeActivity.class).setup().get();
		// The two sections are filled separately, so the wait covers the first slot of each.
		assertTrue(waitFor(() -> text(a, null, R.id.ticket_home_classics_title1).equals("壶口瀑布")
				&& text(a, null, R.id.ticket_home_experience_title1).equals("安塞腰鼓体验")));
		assertEquals("￥100元", text(a, null, R.id.ticket_home_classics_price1));
		assertEquals("杨家岭革命旧址", text(a, null, R.id.ticket_home_classics_title4));
		assertEquals("￥20元", text(a, null, R.id.ticket_home_classics_price4));
		assertEquals("￥80元", text(a, null, R.id.ticket_home_experience_price1));
		assertEquals("梁家河", text(a, null, R.id.ticket_home_experience_title4));
		ImageView pic = (ImageView) a.findViewById(R.id.ticket_home_classics_pic2);
		// Slot pictures load asynchronously, after the text.
		assertTrue(waitFor(() -> shows(pic, "static/jd/huangdiling.jpg")));

		a.findViewById(R.id.ticket_home_classics_lay2).performClick();
		Intent d = shadowOf(a).getNextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), d.getComponent().getClassName());
		// The detail receives the spot's id, title and address as string extras, taken from
		// classics slot 2.
		assertEquals("5", d.getStringExtra("id"));
		assertEquals("黄帝陵", d.getStringExtra("title"));
		assertEquals("延安市黄陵县桥山", d.getStringExtra("address"));
		a.findViewById(R.id.ticket_home_experience_lay1).performClick();
		assertEquals("11", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

		int[] more = { R.id.ticket_home_classics_more, R.id.ticket_home_experience_more };
		// The more buttons start the list with type 1 for classics and 2 for experience, which is
		// i + 1.
		for (int i = 0; i < 2; i++) {
			a.findViewById(more[i]).performClick();
			Intent l = shadowOf(a).getNextStartedActivity();
			assertEquals(TicketListActivity.class.getName(), l.getComponent().getClassName());
			assertEquals(i + 1, l.getIntExtra("type", 0));
		}
	}

	@Test
	public void listShowsRowsRefreshesAndOpensDetail() throws Exception {
		TicketListActivity a = list(2);
		ListView lv = (ListView) a.findViewById(R.id.ticket_list_classics_listview);
		ListAdapter ad = rows(lv);
		// Type 2 lists five experience spots.
		assertTrue(waitFor(() -> ad.getCount() == 5));
		assertEquals("深度体验", text(a, null, R.id.ticket_list_title));
		View row = ad.getView(0, null, lv);
		assertEquals("安塞腰鼓体验", text(a, row, R.id.ticket_classics_list_item_title));
		assertEquals("跟着老鼓手学打安塞腰鼓，感受黄土高原的豪迈。", text(a, row, R.id.ticket_classics_list_item_content));
		assertEquals("￥80元", text(a, row, R.id.ticket_classics_list_item_price));
		assertEquals(5f, ((RatingBar) row.findViewById(R.id.ticket_classics_list_item_rating)).getRating(), 0f);
		ImageView pic = (ImageView) row.findViewById(R.id.ticket_classics_list_item_pic);
		assertTrue(waitFor(() -> shows(pic, "static/jd/yaogu.jpg")));

		// pull down and release: the list reloads and the header shows the update time
		TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		long t = SystemClock.uptimeMillis();
		// All events share one time. ACTION_DOWN at y 0 starts the drag from the top of the list.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 200; y <= 2000; y += 200) // a drag reports many moves
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
		// The header shows this prefix followed by the time, so only the prefix is matched.
		String stamp = a.getString(R.string.pull_to_refresh_update);
		assertTrue(waitFor(() -> updated.getText().toString().startsWith(stamp)));
		// The refresh replaces the rows instead of appending them, so there are still five.
		assertEquals(5, ad.getCount());

		// Position 1 is data row 0, because the refresh header takes position 0. The Intent must
		// carry that row's id, price and picture.
		lv.performItemClick(row, 1, 0);
		Intent d = shadowOf(a).getNextStartedActivity();
		assertEquals(TicketDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("11", d.getStringExtra("id"));
		assertEquals("80", d.getStringExtra("price"));
		assertEquals("static/jd/yaogu.jpg", d.getStringExtra("pic"));
	}

	/** A full page (search with no keyword: 10 of the 16 spots) offers more; loading more repeats no spot. */
	@Test
	public void fullPageLoadsMoreWithoutRepeats() throws Exception {
		TicketListActivity a = list(4);
		ListView lv = (ListView) a.findViewById(R.id.ticket_list_classics_listview);
		ListAdapter ad = rows(lv);
		// Ten rows, one full page, before loading more.
		assertTrue(waitFor(() -> ad.getCount() == 10));
		// The footer is the last item of the outer adapter, placed after the data rows.
		TextView more = (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.listview_foot_more);
		assertEquals(a.getString(R.string.load_more), more.getText().toString());

		// Selecting the footer and idling lays the list out with its end on screen, so the upward
		// drag that follows asks for more.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CityTest.drag(lv, -300);
		// While the next page loads the footer shows the loading label. It must return to
		// load_more once the response is handled.
		assertEquals(a.getString(R.string.load_ing), more.getText().toString());
		assertTrue(waitFor(() -> more.getText().toString().equals(a.getString(R.string.load_more))));
		assertEquals(10, ad.getCount()); // the search sends no lastid: the same 10 spots came again
	}

	/** A recycled row shows the price again after it showed a free spot. */
	@Test
	public void recycledRowShowsPriceAfterFreeRow() throws Exception {
		TicketListActivity a = list(1);
		ListView lv = (ListView) a.findViewById(R.id.ticket_list_classics_listview);
		ListAdapter ad = rows(lv);
		// Type 1 lists six classic spots. Row 4 is free and row 5 has a price.
		assertTrue(waitFor(() -> ad.getCount() == 6));
		View row = ad.getView(4, null, lv);
		assertEquals("枣园革命旧址", text(a, row, R.id.ticket_classics_list_item_title));
		// A free spot hides its price view.
		assertEquals(View.GONE, row.findViewById(R.id.ticket_classics_list_item_price).getVisibility());
		// Passing the row as convertView must return that same view. The checks that follow
		// therefore see a reused row, which must make the price visible again instead of keeping
		// it GONE.
		assertTrue(row == ad.getView(5, row, lv));
		assertEquals("宝塔山", text(a, row, R.id.ticket_classics_list_item_title));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ticket_classics_list_item_price).getVisibility());
		assertEquals("￥65元", text(a, row, R.id.ticket_classics_list_item_price));
	}

	@Test
	public void detailShowsSpotCommentsZoomAndRoute() throws Exception {
		TicketListActivity l = list(1);
		ListView lv = (ListView) l.findViewById(R.id.ticket_list_classics_listview);
		assertTrue(waitFor(() -> rows(lv).getCount() == 6));
		// Position 2 is data row 1, the spot priced at 75.
		TicketDetailActivity a = detail(l, lv, 2);
		assertEquals("黄帝陵", text(a, null, R.id.ticket_detail_title));
		assertEquals("￥75元", text(a, null, R.id.ticket_detail_price));
		assertEquals("开放时间：07:30-18:30", text(a, null, R.id.ticket_detail_opentime));
		assertEquals("门票信息：成人票75元", text(a, null, R.id.ticket_detail_menpiao));
		assertTrue(text(a, null, R.id.ticket_detail_content).startsWith("中华民族始祖轩辕黄帝的陵寝"));
		assertEquals("电话：0911-5212222", text(a, null, R.id.ticket_detail_tel_text));
		assertEquals("地址：延安市黄陵县桥山", text(a, null, R.id.ticket_detail_line_text));
		ImageView pic = (ImageView) a.findViewById(R.id.ticket_detail_pic);
		assertTrue(waitFor(() -> shows(pic, "static/jd/huangdiling.jpg")));

		// comments of this spot (jd/pllists), the picture opens the zoom dialog
		ListView cl = (ListView) a.findViewById(R.id.comment_list_listview);
		// Only this spot's comments are listed, and there is one.
		assertTrue(waitFor(() -> rows(cl).getCount() == 1));
		View c = rows(cl).getView(0, null, cl);
		assertEquals("lisi", text(a, c, R.id.comment_list_name));
		assertEquals("古柏很壮观。", text(a, c, R.id.comment_list_contnet));
		// Tapping a comment's picture shows a zoom dialog, which is the latest one ShadowDialog
		// recorded.
		c.findViewById(R.id.comment_list_pic).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		ImageView big = (ImageView) zoom.findViewById(R.id.imagezoomdialog_image);
		assertTrue(waitFor(() -> shows(big, "static/pl/hdl.jpg")));

		// address row: route map with micro-degree int extras
		a.findViewById(R.id.ticket_detail_line_lay).performClick();
		Intent m = shadowOf(a).getNextStartedActivity();
		assertEquals(MySideDetailMapActivity.class.getName(), m.getComponent().getClassName());
		// Micro-degrees: 35583000 and 109259000 are 35.583 and 109.259 degrees times 1E6.
		assertEquals(35583000, m.getIntExtra("lat", 0));
		assertEquals(109259000, m.getIntExtra("lon", 0));

		// a free spot shows 免费
		TicketDetailActivity free = detail(l, lv, 5);
		assertEquals("枣园革命旧址", text(free, null, R.id.ticket_detail_title));
		assertEquals("免费", text(free, null, R.id.ticket_detail_price));
	}

	/** A recycled comment row shows the default face for a commenter without an avatar. */
	@Test
	public void recycledCommentRowDropsPreviousAvatar() throws Exception {
		TicketListActivity l = list(1);
		ListView lv = (ListView) l.findViewById(R.id.ticket_list_classics_listview);
		assertTrue(waitFor(() -> rows(lv).getCount() == 6));
		// Position 6 is the last data row, a spot with two comments.
		TicketDetailActivity a = detail(l, lv, 6);
		ListView cl = (ListView) a.findViewById(R.id.comment_list_listview);
		assertTrue(waitFor(() -> rows(cl).getCount() == 2));
		// Row 1's commenter has an avatar; row 0's commenter has none.
		View row = rows(cl).getView(1, null, cl);
		assertEquals("zhangsan", text(a, row, R.id.comment_list_name));
		ImageView face = (ImageView) row.findViewById(R.id.comment_list_userpic);
		// Waits until the avatar is drawn, so the row holds a bitmap before it is reused.
		assertTrue(waitFor(() -> shows(face, "static/avatar/zhangsan.png")));
		// Binding the same view to row 0 must replace that bitmap with the default face instead of
		// keeping the previous picture.
		assertTrue(row == rows(cl).getView(0, row, cl));
		assertEquals("lisi", text(a, row, R.id.comment_list_name));
		// The shadow drawable records the resource id it was created from.
		assertEquals(R.drawable.user_default_face, shadowOf(face.getDrawable()).getCreatedFromResId());
	}
}
