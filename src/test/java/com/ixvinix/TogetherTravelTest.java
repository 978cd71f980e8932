/*
 * Drives the together-travel screens with Robolectric against the server that ServerTest reaches,
 * and checks each screen state against what the c=jb requests return for the same query. Each test
 * builds its activities itself, follows started intents by hand with getNextStartedActivity, and
 * hands results back with receiveResult, so a list only updates after the screen it opened has
 * finished. The login state is shared through the saved session prefs, so the session must be
 * saved before any activity that reads it is built. Answers come back asynchronously, so views are
 * read inside waitFor conditions rather than right after a click.
 */
package com.ixvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.bean.LiuyanItemObj;
import com.ixvinix.bean.TogetherTravel;
import com.ixvinix.view.PullToRefreshView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Together-travel list, trip detail, messages on a trip, starting a trip. */
@RunWith(RobolectricTestRunner.class)
public class TogetherTravelTest extends ServerTest {

	/** Logs the user in as the app does: prefs saved by BaseActivity.saveMessage, read by HomeActivity.autoLogin. */
	static HomeActivity login(JSONObject u) throws Exception {
		// The order matters: the session has to be in prefs before HomeActivity is built, or setup
		// finds nothing to log in with.
		saveSession(u);
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Home 结伴 tile → list, loaded. */
	static TogetherTravelActivity openList(HomeActivity home) throws Exception {
		home.findViewById(R.id.home_mate_lay).performClick();
		// The click only records an intent; the list is built from that exact intent so it gets
		// any extras the home screen passed.
		TogetherTravelActivity list = Robolectric.buildActivity(TogetherTravelActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView lv = list.findViewById(R.id.togt_list);
		// The helper returns only after the first page has arrived, so callers can read rows
		// without racing the request.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() > 0));
		return list;
	}

	static List<String> ids(ListView lv) {
		List<String> r = new ArrayList<>();
		// Rows are TogetherTravel beans; only ids are compared, so order and paging can be checked
		// against the server's own lists.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(((TogetherTravel) lv.getAdapter().getItem(i)).id);
		return r;
	}

	static List<String> serverIds(String q) throws Exception {
		// Asks the server directly with the same extra query the app would send, e.g.
		// "&listRows=10&days=1", to get the ids the list should show.
		JSONArray a = get("c=jb&a=lists" + q).getJSONArray("info");
		List<String> r = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) r.add(a.getJSONObject(i).getString("id"));
		return r;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity a, int... ids) throws Exception {
		// Clicks in argument order, so a header that opens a panel can be followed by one of its
		// options in one call.
		for (int id : ids) a.findViewById(id).performClick();
	}

	@Test
	public void listFiltersAndPages() throws Exception {
		JSONObject u = newUser();
		// Tops the server up to at least 12 trips so that a 10-row page leaves a second page for
		// the footer-refresh loop below; if 12 or more already exist, nothing is added.
		for (int n = serverIds("&listRows=1000").size(); n < 12; n++)
			assertTrue(get("c=jb&a=add&tyles=2&senddate=2027-3-1&enddate=2027-3-2&title=t&departure=" + enc("延安") + "&destination=d" + n
					+ "&uid=" + u.getString("uid") + "&token=" + u.getString("token")).getBoolean("status"));
		// No session is saved here, so the list is read as a guest.
		TogetherTravelActivity list = openList(Robolectric.buildActivity(HomeActivity.class).setup().get());
		ListView lv = list.findViewById(R.id.togt_list);
		List<String> first = serverIds("&listRows=10");
		// The first page must hold the server's first 10 ids in the same order.
		assertTrue(waitFor(() -> ids(lv).equals(first)));
		JSONObject t = get("c=jb&a=view&id=" + first.get(0)).getJSONObject("info");
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(t.getString("departure"), text(row, R.id.togt_item_startAddress));
		// The time cell joins the start and end dates with "~".
		assertEquals(t.getString("senddate") + "~" + t.getString("enddate"), text(row, R.id.togt_item_time));

		// days and type filters (each waits for its answer before the next request)
		String[][] steps = { { "&days=1", "" + R.id.togt_alltime, "" + R.id.togothetr_linear_oneDay },
				{ "&days=1&types=1", "" + R.id.togt_alltype, "" + R.id.togothetr_linear_zijiayou },
				{ "&days=7&types=1", "" + R.id.togt_alltime, "" + R.id.togothetr_linear_moreDay },
				{ "&days=7", "" + R.id.togt_alltype, "" + R.id.togothetr_linear_alllx },
				{ "", "" + R.id.togt_alltime, "" + R.id.togothetr_linear_alltime } };
		// The filters accumulate across headers: the steps go days=1, add types=1, switch to
		// days=7, clear the type, then clear the days, which ends on the unfiltered first page
		// again.
		List<String> prev = first;
		for (String[] s : steps) {
			List<String> want = serverIds("&listRows=10" + s[0]);
			// Each step must change the expected ids; otherwise waitFor could pass on the rows
			// left by the previous step before the new request was answered.
			assertNotEquals(s[0], prev, want);
			click(list, Integer.parseInt(s[1]));
			// s[1] is the header and s[2] the option; the time header opens the time panel and
			// every other header opens the type panel, and the right one must be visible before an
			// option is picked.
			assertEquals(View.VISIBLE, list.findViewById(s[1].equals("" + R.id.togt_alltime) ? R.id.togothetr_linear_time
					: R.id.togothetr_linear_alltype).getVisibility());
			click(list, Integer.parseInt(s[2]));
			// The query is passed as the message so that a failing step names itself.
			assertTrue(s[0], waitFor(() -> ids(lv).equals(want)));
			prev = want;
		}

		// pull up appends after lastid until the last page; then "最后一页了"; pull down reloads page 1
		PullToRefreshView pv = list.findViewById(R.id.togt_pullToRefresh);
		List<String> all = serverIds("&listRows=1000");
		// Each footer refresh must add rows; if one adds none, waitFor fails instead of this loop
		// spinning forever.
		while (ids(lv).size() < all.size()) {
			int n = ids(lv).size();
			list.onFooterRefresh(pv);
			assertTrue(waitFor(() -> ids(lv).size() > n));
		}
		// Pages are appended after the last id with no gaps or repeats, so the concatenated pages
		// equal the full server list.
		assertEquals(all, ids(lv));
		list.onFooterRefresh(pv);
		// Once every row is loaded, another pull up shows the last-page toast and must leave the
		// rows as they were.
		assertTrue(waitFor(() -> "最后一页了".equals(toast())));
		assertEquals(all, ids(lv));
		list.onHeaderRefresh(pv);
		// The header refresh replaces the rows with page 1, unfiltered because the last filter
		// step cleared both filters.
		assertTrue(waitFor(() -> ids(lv).equals(first)));
	}

	@Test
	public void detailTabsInterestAndSignUpReturnToRow() throws Exception {
		TogetherTravelActivity list = openList(login(newUser()));
		ListView lv = list.findViewById(R.id.togt_list);
		// A click on position 0 must start the detail screen, carrying that row's id as the "id"
		// extra.
		lv.performItemClick(null, 0, 0);
		Intent di = shadowOf(list).getNextStartedActivity();
		assertEquals(ids(lv).get(0), di.getStringExtra("id"));
		JbcyDetail d = Robolectric.buildActivity(JbcyDetail.class, di).setup().get();
		JSONObject t = get("c=jb&a=view&id=" + ids(lv).get(0)).getJSONObject("info");
		View top = d.getWindow().getDecorView();
		// The title is the sign that the detail request has been answered; the other fields are
		// read only after it.
		assertTrue(waitFor(() -> t.getString("title").equals(text(top, R.id.jbcydetali_rela_title))));
		// The counts are taken before any click so that each later change can be checked as
		// exactly +1.
		int joined = t.getInt("baomingNum"), liked = t.getInt("interested");
		assertEquals("时间：" + t.getString("senddate") + "~" + t.getString("enddate"), text(top, R.id.jbcydetali_rela_time));
		assertEquals(joined + "参加", text(top, R.id.jbcydetali_rela_canjia));
		assertEquals("发起人：" + t.getString("uidname"), text(top, R.id.jbcy_jieshao_fqr));
		assertEquals(t.getString("contect"), text(top, R.id.jbcy_jieshao_fqr_desc));
		// The server has separate contect and contact fields: the jieshao tab shows contect, and
		// the lianxiwo tab shows contact together with the join count suffixed by 人. The test then
		// returns to the jieshao tab, whose buttons are used next.
		click(d, R.id.jbcydetali_linear_lianxiwo);
		assertTrue(waitFor(() -> (joined + "人").equals(text(top, R.id.jbcy_xxw_cjNum))));
		assertEquals(t.getString("contact"), text(top, R.id.jbcy_xxw_xlfs));
		click(d, R.id.jbcydetali_linear_jieshao);

		click(d, R.id.jbcy_jieshao_linear_ganxinqu);
		// An interest click raises the count in the header by one.
		assertTrue(waitFor(() -> ((liked + 1) + "感兴趣").equals(text(top, R.id.jbcydetali_rela_ganxingqu))));
		// sign-up raises the 参加 count shown (baomingNum) and the one returned
		click(d, R.id.jbcy_jieshao_linear_baoming);
		assertTrue(waitFor(() -> ((joined + 1) + "参加").equals(text(top, R.id.jbcydetali_rela_canjia))));
		assertEquals("报名成功", toast());
		// The trip is read again to prove that both increments reached the server and not just the
		// screen.
		JSONObject now = get("c=jb&a=view&id=" + t.getString("id")).getJSONObject("info");
		assertEquals(joined + 1, now.getInt("baomingNum"));
		assertEquals(liked + 1, now.getInt("interested"));

		click(d, R.id.jbcydetali_back);
		assertTrue(d.isFinishing());
		// The detail's result is delivered to the list by hand, and the row is read with no wait,
		// so the list must patch row 0's counts from the returned result rather than from a new
		// request.
		shadowOf(list).receiveResult(di, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("" + (joined + 1), text(row, R.id.togt_item_participation));
		assertEquals("" + (liked + 1), text(row, R.id.togt_item_interest));
	}

	@Test
	public void signUpNeedsLoginAndIsRefusedTwice() throws Exception {
		// Opens trip 2 directly with no saved session.
		JbcyDetail d = Robolectric.buildActivity(JbcyDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), JbcyDetail.class).putExtra("id", "2")).setup().get();
		View top = d.getWindow().getDecorView();
		int joined = get("c=jb&a=view&id=2").getJSONObject("info").getInt("baomingNum");
		assertTrue(waitFor(() -> (joined + "参加").equals(text(top, R.id.jbcydetali_rela_canjia))));
		// The number of shown dialogs is taken before the click; if it is unchanged afterwards, no
		// request was started.
		int shown = ShadowDialog.getShownDialogs().size();
		click(d, R.id.jbcy_jieshao_linear_baoming);
		assertEquals("请先登录后再操作", toast());
		assertEquals("no request started", shown, ShadowDialog.getShownDialogs().size());
		assertEquals(joined + "参加", text(top, R.id.jbcydetali_rela_canjia));

		// Logging in while the detail is already open still lets sign-up through, so the button
		// checks the session at click time.
		login(newUser());
		click(d, R.id.jbcy_jieshao_linear_baoming);
		assertTrue(waitFor(() -> ((joined + 1) + "参加").equals(text(top, R.id.jbcydetali_rela_canjia))));
		// A second sign-up by the same user is refused with "已报名" and changes neither the screen
		// nor the server count.
		click(d, R.id.jbcy_jieshao_linear_baoming);
		assertTrue(waitFor(() -> "已报名".equals(toast())));
		assertEquals((joined + 1) + "参加", text(top, R.id.jbcydetali_rela_canjia));
		assertEquals(joined + 1, get("c=jb&a=view&id=2").getJSONObject("info").getInt("baomingNum"));
	}

	static LiuyanItemObj msg(ListView lv, int i) {
		return (LiuyanItemObj) lv.getAdapter().getItem(i);
	}

	/**
	 * Messages are found by their text because ids of newly posted ones are not known; returns -1
	 * when absent.
	 */
	static int row(ListView lv, String content) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) if (content.equals(msg(lv, i).content)) return i;
		return -1;
	}

	/** Server's messages on trip 1: content → reply shown under it, by message id as "id:content:reply". */
	static List<String> serverMsgs() throws Exception {
		// The first 10 messages on trip 1, in the server's order.
		JSONArray a = get("c=jb&a=lylists&id=1&listRows=10").getJSONArray("info");
		List<String> r = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			r.add(a.getJSONObject(i).getString("id") + ":" + a.getJSONObject(i).getString("content") + ":" + a.getJSONObject(i).getString("plcontent"));
		return r;
	}

	/**
	 * Builds the same id:content:reply form from the app's beans; the bean's hfcontent carries
	 * what the server names plcontent.
	 */
	static List<String> appMsgs(ListView lv) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add(msg(lv, i).id + ":" + msg(lv, i).content + ":" + msg(lv, i).hfcontent);
		return r;
	}

	/** Holds a finger on row i of the list past the long-press time, then lifts it. */
	static void longPress(ListView lv, int i) {
		// Children are indexed from the first visible row, so position i is shifted by
		// getFirstVisiblePosition; row i must be on screen.
		View c = lv.getChildAt(i - lv.getFirstVisiblePosition());
		float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the main looper a full second while the finger stays down, longer than the
		// long-press timeout, so the long click fires before the up event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesPostReplyToSelectedAndDelete() throws Exception {
		login(newUser());
		JbcyDetail d = Robolectric.buildActivity(JbcyDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), JbcyDetail.class).putExtra("id", "1")).setup().get();
		View top = d.getWindow().getDecorView();
		// Waits for the detail to load before opening the message tab.
		assertTrue(waitFor(() -> text(top, R.id.jbcydetali_rela_title).length() > 0));
		click(d, R.id.jbcydetali_linear_liuyan);
		ListView lv = d.findViewById(R.id.jbcy_liuyan_listv);
		EditText ed = d.findViewById(R.id.jbcy_liuyan_edit);
		List<String> seen = serverMsgs();
		assertTrue(waitFor(() -> appMsgs(lv).equals(seen)));

		// The nanoTime suffixes keep the texts unique across runs on the same server, so row() and
		// contains() cannot match messages left by earlier runs.
		String m1 = "留言" + System.nanoTime(), r1 = "回复" + System.nanoTime(), m2 = "再留言" + System.nanoTime();
		ed.setText(m1);
		click(d, R.id.jbcy_liuyan_send);
		// A new message appears at the top after sending, and the input is cleared.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() > 0 && m1.equals(msg(lv, 0).content)));
		assertEquals("", ed.getText().toString());
		assertTrue(serverMsgs().get(0).contains(":" + m1 + ":"));

		// message 1 was written by uid 3, and message 3 is on the same trip; the reply must go to message 1
		int p = row(lv, "几点出发？");
		// The seeded message 几点出发？ must have id 1 for the reply checks below.
		assertEquals("1", msg(lv, p).id);
		// A plain item click marks the message as the reply target, so the next send becomes its
		// reply.
		lv.performItemClick(null, p, p);
		ed.setText(r1);
		click(d, R.id.jbcy_liuyan_send);
		assertTrue(waitFor(() -> r1.equals(msg(lv, row(lv, "几点出发？")).hfcontent)));
		assertTrue(serverMsgs().contains("1:几点出发？:" + r1));
		// Guards against the reply landing on message 3, which sits on the same trip.
		assertFalse(serverMsgs().toString().contains("3:注意冰雪路面行车安全。:" + r1));
		View v = lv.getAdapter().getView(row(lv, "几点出发？"), null, lv);
		// The reply line under the message is made visible and holds the reply text.
		assertEquals(View.VISIBLE, v.findViewById(R.id.jbcy_liuyan_detail_hfcontent).getVisibility());
		assertEquals(r1, text(v, R.id.jbcy_liuyan_detail_hfcontent));

		// after the reload the next send is a new message, not another reply
		ed.setText(m2);
		click(d, R.id.jbcy_liuyan_send);
		assertTrue(waitFor(() -> m2.equals(msg(lv, 0).content)));
		assertTrue(serverMsgs().get(0).contains(":" + m2 + ":"));
		// The earlier reply survives the new post.
		assertTrue(serverMsgs().contains("1:几点出发？:" + r1));

		// Deletes the two messages this test posted, newest first, and leaves the seeded ones in
		// place.
		for (String m : new String[] { m2, m1 }) {
			int q = row(lv, m);
			longPress(lv, q);
			assertFalse("a long press does not select for a reply", msg(lv, q).isSelect);
			// The long press opens a confirm dialog; its positive button deletes the message on
			// the server and reloads the list.
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定要删除此项吗？", shadowOf(dlg).getMessage().toString());
			dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(waitFor(() -> row(lv, m) < 0));
			assertFalse(serverMsgs().toString().contains(":" + m + ":"));
		}
	}

	@Test
	public void bareOrFailedRepliesKeepScreens() throws Exception {
		// The real first pages are loaded before any canned reply, so the empty states seen later
		// cannot be the adapter's initial empty state.
		TogetherTravelActivity list = openList(Robolectric.buildActivity(HomeActivity.class).setup().get());
		ListView lv = list.findViewById(R.id.togt_list);
		View pv = list.findViewById(R.id.togt_pullToRefresh);
		JbcyDetail d = Robolectric.buildActivity(JbcyDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), JbcyDetail.class).putExtra("id", "1")).setup().get();
		View top = d.getWindow().getDecorView();
		assertTrue(waitFor(() -> text(top, R.id.jbcydetali_rela_title).length() > 0));
		click(d, R.id.jbcydetali_linear_liuyan);
		ListView ml = d.findViewById(R.id.jbcy_liuyan_listv);
		View mpv = d.findViewById(R.id.jbcy_liuyan_refreshlist);
		assertTrue(waitFor(() -> ml.getAdapter().getCount() > 0));
		try {
			// a page without an item array (nothing matches) shows an empty list
			HttpServer s = CityTest.reply("{\"status\":true}");
			CityTest.drag(pv, 600);
			// The pull must also end: the header stops spinning even though the reply had no info
			// array.
			assertTrue(waitFor(() -> lv.getAdapter().getCount() == 0 && !CityTest.spinning(pv)));
			s.stop(0);
			// a trip without its counts opens with 0
			s = CityTest.reply("{\"status\":true,\"info\":{\"title\":\"空\",\"baomingUsers\":[]}}");
			// A second detail screen is built because the first one already loaded the real trip
			// 1.
			JbcyDetail e = Robolectric.buildActivity(JbcyDetail.class,
					new Intent(RuntimeEnvironment.getApplication(), JbcyDetail.class).putExtra("id", "1")).setup().get();
			assertTrue(waitFor(() -> "空".equals(text(e.getWindow().getDecorView(), R.id.jbcydetali_rela_title))));
			// A missing baomingNum shows as 0.
			assertEquals("0参加", text(e.getWindow().getDecorView(), R.id.jbcydetali_rela_canjia));
			s.stop(0);
			// messages: a failed request ends the pull
			CityTest.reply("").stop(0);
			CityTest.drag(mpv, 600);
			// Spinning right after the drag shows that a refresh really started, before the failed
			// request stops it.
			assertTrue(CityTest.spinning(mpv));
			assertTrue(waitFor(() -> !CityTest.spinning(mpv)));
		} finally {
			// The default proxy selector is JVM-wide state shared with other tests, so it is reset
			// to CityTest.DIRECT even when an assertion fails.
			ProxySelector.setDefault(CityTest.DIRECT);
		}
	}

	/**
	 * DatePicker months are zero-based, so m=3 picks the fourth month. The idle runs the dialog's
	 * callback before the caller reads the field.
	 */
	static void pickDate(Activity a, int id, int y, int m, int day) {
		a.findViewById(id).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(y, m, day);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void startTripChecksLoginThenFieldsInOrder() throws Exception {
		// Built with no session, so the first submit must hit the login check, show a toast and
		// start UserLoadActivity.
		JbcyFaQiActivity f = Robolectric.buildActivity(JbcyFaQiActivity.class).setup().get();
		click(f, R.id.faqi_submit);
		assertEquals("请登录后再发表评论！", toast());
		assertEquals(UserLoadActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		// The people counter refuses to go below 1.
		click(f, R.id.faqi_subtract);
		assertEquals("不能少于1人", toast());

		login(newUser());
		// Each submit reports only the first empty field, and filling that field makes the next
		// submit report the next one. There is one more message than filler, so the last round
		// checks the brief with everything else filled.
		String[] expect = { "请选择开始时间", "请选择结束时间", "请输入标题", "请输入目的地", "请输入出发地", "请输入联系信息", "请输入简介" };
		Runnable[] fill = { () -> pickDate(f, R.id.faqi_start_time, 2027, 3, 1), () -> pickDate(f, R.id.faqi_end_time, 2027, 3, 2),
				() -> type(f, R.id.jbcy_faqi_title, "标题"), () -> type(f, R.id.faqi_end_address, "壶口"),
				() -> type(f, R.id.faqi_start_address, "延安"), () -> type(f, R.id.faqi_info, "138") };
		for (int i = 0; i < expect.length; i++) {
			int shown = ShadowDialog.getShownDialogs().size();
			click(f, R.id.faqi_submit);
			assertEquals(expect[i], toast());
			// The dialog count is unchanged, so no request was started while a field was missing.
			assertEquals("no request started", shown, ShadowDialog.getShownDialogs().size());
			if (i < fill.length) fill[i].run();
		}
	}

	@Test
	public void startTripWithPictureReloadsList() throws Exception {
		TogetherTravelActivity list = openList(login(newUser()));
		ListView lv = list.findViewById(R.id.togt_list);
		// The list's writer button opens the start-trip form; its intent is kept so the result can
		// be delivered back to the list later.
		click(list, R.id.myfoot_writer);
		Intent fi = shadowOf(list).getNextStartedActivity();
		JbcyFaQiActivity f = Robolectric.buildActivity(JbcyFaQiActivity.class, fi).setup().get();
		String from = "出发" + System.nanoTime(), to = "目的" + System.nanoTime();
		pickDate(f, R.id.faqi_start_time, 2027, 4, 1);
		pickDate(f, R.id.faqi_end_time, 2027, 4, 3);
		// The type spinner, set next to position 1, comes back from the server as tyles 自驾游.
		type(f, R.id.jbcy_faqi_title, "五一结伴");
		((android.widget.Spinner) f.findViewById(R.id.faqi_type)).setSelection(1);
		type(f, R.id.faqi_end_address, to);
		type(f, R.id.faqi_start_address, from);
		type(f, R.id.faqi_info, "13800000009");
		type(f, R.id.faqi_brief, "一起去");
		// One add click raises the people count from 1 to 2, the peopleNum checked below.
		click(f, R.id.faqi_add);

		// picture from the album
		click(f, R.id.jbcy_faqi_pic);
		// Item 0 of the picture dialog is the album, and the form starts the pick for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
		File png = new File(f.getCacheDir(), "trip" + System.nanoTime() + ".png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			// Writes a real 60x40 PNG into the app cache for the pick result to point at.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		ImageView pic = f.findViewById(R.id.jbcy_faqi_pic);
		// The drawable is kept from before the result so that a new image can be detected by
		// identity.
		Drawable before = pic.getDrawable();
		shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertTrue(waitFor(() -> pic.getDrawable() != before));

		click(f, R.id.faqi_submit);
		// Submit finishes the form once the server accepts the trip.
		assertTrue(waitFor(f::isFinishing));
		assertEquals("发起结伴成功！", toast());
		// The newest trip comes first in a one-row list, so this is the trip just created.
		JSONObject t = get("c=jb&a=view&id=" + serverIds("&listRows=1").get(0)).getJSONObject("info");
		assertEquals(from + to, t.getString("departure") + t.getString("destination"));
		assertEquals("自驾游", t.getString("tyles"));
		assertEquals(2, t.getInt("peopleNum"));
		// The dates the pickers set come back with the month one higher, because DatePicker months
		// are zero-based.
		assertEquals("2027-5-1~2027-5-3", t.getString("senddate") + "~" + t.getString("enddate"));
		assertTrue(t.getString("pic"), t.getString("pic").startsWith("uploads/"));

		// Delivering the form's result to the list makes it reload, with the new trip on top.
		shadowOf(list).receiveResult(fi, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertTrue(waitFor(() -> t.getString("id").equals(ids(lv).get(0))));
		assertEquals(from, text(lv.getAdapter().getView(0, null, lv), R.id.togt_item_startAddress));
	}
}
