/*
 * Robolectric tests for the city timeline and post detail screens, with server state set up
 * through the inherited api calls. Static helpers build state (post, home), drive the UI (open,
 * drag, detail) and read it back (rows, head, text, spinning); FootprintTest reuses them. reply
 * points the process-wide ProxySelector at a local HttpServer. Any test that uses it must restore
 * DIRECT in a finally block, or later tests would still go through the stub.
 */
package com.ixvinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.bean.CitySameObj;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** City timeline, post detail (likes, comments). */
@RunWith(RobolectricTestRunner.class)
public class CityTest extends ServerTest {

	/** Adds a timeline post (tclh/add) by the user u with this content. */
	static void post(JSONObject u, String content) throws Exception {
		// The test fails at once if status is false, so callers can rely on the post existing. pic
		// is sent empty.
		assertTrue(api("c", "tclh", "a", "add", "uid", u.getString("uid"), "token", u.getString("token"), "content", content,
				"adds", "延安", "pic", "").getBoolean("status"));
	}

	/** Saves the session and launches home, which restores it. */
	static Activity home(JSONObject u) throws Exception {
		// The session must be saved before the launch, since home restores it while starting.
		saveSession(u);
		return HomeTest.launch();
	}

	/** Starts the activity the click on view id in a starts (it must be c). */
	static <T extends Activity> T open(Activity a, int id, Class<T> c) {
		a.findViewById(id).performClick();
		// getNextStartedActivity consumes the recorded intent. A click that starts nothing gives
		// null and fails on getComponent.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Built from the real intent so its extras reach the target, and taken through setup.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Drags the pull view by dy pixels (down > 0 refreshes, up < 0 loads more). */
	static void drag(View v, int dy) {
		// All events share one down time t, and each later event adds 1 ms.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// Ten equal steps give a gradual drag rather than a jump: with dy = 600 the y values run
		// 460, 520, … 1000, and the release lands on the last one.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 400 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/**
	 * Captured when the class loads, before any reply call replaces the default, so it can be put
	 * back later.
	 */
	static final ProxySelector DIRECT = ProxySelector.getDefault();

	/** Until ProxySelector.setDefault(DIRECT), the app's requests get this body; once stopped, they are refused. */
	static HttpServer reply(String body) throws Exception {
		// Port 0 takes any free loopback port, and backlog 0 uses the system default.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", x -> {
			// Every path gets the same body with status 200. The length is counted in UTF-8 bytes
			// rather than chars, so Chinese text gets the right size.
			byte[] b = body.getBytes("UTF-8");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		// Every URI is sent to the stub as an HTTP proxy, so the app's requests reach it whatever
		// their host. After stop(0) the proxy port refuses connections, which is how
		// failedPullStopsSpinning makes a request fail.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI u) {
				return List.of(new Proxy(Proxy.Type.HTTP, s.getAddress()));
			}

			public void connectFailed(URI u, SocketAddress a, IOException e) {
			}
		});
		return s;
	}

	static boolean spinning(View pull) {
		// Reads the progress view's visibility. Tests check it right after a drag and again inside
		// waitFor, to see a load start and then end.
		return pull.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE;
	}

	static int rows(ListView l) {
		// Header views are counted by the adapter, so they are subtracted; a list holding only its
		// header gives 0.
		return l.getAdapter().getCount() - l.getHeaderViewsCount();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Text of view id inside the list's header. */
	static String head(ListView l, int id) {
		// Position 0 is the header. Asking the adapter for a view with no convertView reads the
		// current data rather than a recycled row.
		return ((TextView) l.getAdapter().getView(0, null, l).findViewById(id)).getText().toString();
	}

	/** Opens the timeline post with this content as the logged-in user u does. */
	static CitySameHappyJiluActivity detail(JSONObject u, String content) throws Exception {
		// A null u skips saveSession and launches home with whatever session is already stored.
		CitySameHappyActivity a = open(u == null ? HomeTest.launch() : home(u), R.id.home_citywide_lay, CitySameHappyActivity.class);
		ListView list = (ListView) a.findViewById(R.id.thlh_list);
		assertTrue(waitFor(() -> rows(list) > 0));
		int i = 0;
		while (!content.equals(((CitySameObj) list.getAdapter().getItem(i)).content)) i++;
		shadowOf(list).performItemClick(i);
		// The item click starts the detail screen, and that intent, carrying the chosen post,
		// builds it.
		return Robolectric.buildActivity(CitySameHappyJiluActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	@Test
	public void timelinePagesAndOpensPost() throws Exception {
		JSONObject u = newUser();
		// Eleven posts, so ten fill the first page and at least one is left for the second.
		for (int i = 0; i < 11; i++) post(u, "页" + i);
		JSONArray p1 = api("c", "tclh", "a", "lists", "listRows", "10").getJSONArray("info");
		// The second page starts after the tenth item's id, passed as lastid. It is the page the
		// load-more below is checked against.
		JSONArray p2 = api("c", "tclh", "a", "lists", "listRows", "10", "lastid", p1.getJSONObject(9).getString("id")).getJSONArray("info");
		CitySameHappyActivity a = open(HomeTest.launch(), R.id.home_citywide_lay, CitySameHappyActivity.class);
		ListView list = (ListView) a.findViewById(R.id.thlh_list);
		View pull = a.findViewById(R.id.tclh_pullToRefresh);
		// The screen must show exactly one page of ten rows, in the API's order.
		assertTrue(waitFor(() -> rows(list) == 10));
		assertEquals(p1.getJSONObject(0).getString("content"), ((CitySameObj) list.getAdapter().getItem(0)).content);

		// Scrolls to the last row and lets the main looper settle, so the list is at its bottom
		// before the upward drag loads more.
		list.setSelection(9);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(pull, -600);
		assertTrue(waitFor(() -> rows(list) == 10 + p2.length()));
		// Row 10, the 11th, must be the first item of page two, so the pages join with no gap or
		// repeat.
		assertEquals(p2.getJSONObject(0).getString("id"), ((CitySameObj) list.getAdapter().getItem(10)).id);
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// From the top, a downward drag refreshes the list and drops it back to one page of ten.
		drag(pull, 600);
		assertTrue(waitFor(() -> rows(list) == 10));

		shadowOf(list).performItemClick(1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CitySameHappyJiluActivity.class.getName(), i.getComponent().getClassName());
		// The clicked post travels in the citySameObj extra, and row 1 must map to the second post
		// of page one.
		assertEquals(p1.getJSONObject(1).getString("id"), ((CitySameObj) i.getSerializableExtra("citySameObj")).id);
	}

	@Test
	public void detailLikesOnceAndComments() throws Exception {
		JSONObject a = newUser(), b = newUser();
		// nanoTime makes the content unique, so detail finds this post among those left by earlier
		// tests.
		String content = "帖" + System.nanoTime();
		post(a, content);
		// listRows 1 returns the newest post, which is the one just added.
		String id = api("c", "tclh", "a", "lists", "listRows", "1").getJSONArray("info").getJSONObject(0).getString("id");
		// User a makes the zan and a pladd comment through the API, so b's screen starts with one
		// of each.
		api("c", "tclh", "a", "zan", "id", id, "uid", a.getString("uid"), "token", a.getString("token"));
		api("c", "tclh", "a", "pladd", "id", id, "uid", a.getString("uid"), "token", a.getString("token"), "content", "第一");
		CitySameHappyJiluActivity d = detail(b, content);
		ListView list = (ListView) d.findViewById(R.id.thlhjl_list);
		assertTrue(waitFor(() -> rows(list) == 1));
		assertEquals(a.getString("name"), head(list, R.id.tclh_item_zanText));
		assertEquals("1", head(list, R.id.tclh_item_zan));

		d.findViewById(R.id.tclhjl_zan).performClick();
		// After b's tap the count becomes 2, b's name follows a's after 、, and xhNum shows 共2人.
		assertTrue(waitFor(() -> "2".equals(head(list, R.id.tclh_item_zan))));
		assertEquals(a.getString("name") + "、" + b.getString("name"), head(list, R.id.tclh_item_zanText));
		assertEquals("共2人", head(list, R.id.tclh_item_xhNum));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// A second tap by the same user is refused: the count stays 2 and zanlists still holds two
		// entries.
		d.findViewById(R.id.tclhjl_zan).performClick();
		assertTrue(waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("2", head(list, R.id.tclh_item_zan));
		assertEquals(2, api("c", "tclh", "a", "zanlists", "id", id).getJSONArray("info").length());

		// The empty-text toast appears without waiting, so it is asserted directly.
		d.findViewById(R.id.tclhjl_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.tclhjl_edit)).setText("真美");
		d.findViewById(R.id.tclhjl_send).performClick();
		// The comment adds a second row shown as name:text, and pllists returns it first.
		assertTrue(waitFor(() -> rows(list) == 2));
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tclhly_content);
		assertEquals(b.getString("name") + ":真美", row.getText().toString());
		assertEquals("真美", api("c", "tclh", "a", "pllists", "id", id).getJSONArray("info").getJSONObject(0).getString("content"));
	}

	@Test
	public void detailAsksForLogin() throws Exception {
		JSONObject a = newUser();
		String content = "帖" + System.nanoTime();
		post(a, content);
		// Opened as a guest, both the zan and the send buttons must answer with the login toast.
		CitySameHappyJiluActivity d = detail(null, content);
		d.findViewById(R.id.tclhjl_zan).performClick();
		assertEquals("请先登录后再操作", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.tclhjl_edit)).setText("好");
		// Reset between the clicks, so the second assertion sees a new toast and not the one left
		// by the first click.
		ShadowToast.reset();
		d.findViewById(R.id.tclhjl_send).performClick();
		assertEquals("请先登录后再操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedPullStopsSpinning() throws Exception {
		JSONObject u = newUser();
		String content = "帖" + System.nanoTime();
		post(u, content);
		String id = api("c", "tclh", "a", "lists", "listRows", "1").getJSONArray("info").getJSONObject(0).getString("id");
		api("c", "tclh", "a", "pladd", "id", id, "uid", u.getString("uid"), "token", u.getString("token"), "content", "第一");
		CitySameHappyActivity a = open(HomeTest.launch(), R.id.home_citywide_lay, CitySameHappyActivity.class);
		View pull = a.findViewById(R.id.tclh_pullToRefresh);
		// The timeline must have loaded before the drag, so the drag below is a refresh of a
		// filled list.
		assertTrue(waitFor(() -> rows((ListView) a.findViewById(R.id.thlh_list)) > 0));
		CitySameHappyJiluActivity d = detail(null, content);
		ListView list = (ListView) d.findViewById(R.id.thlhjl_list);
		View dpull = d.findViewById(R.id.tclhjl_pullToRefresh);
		assertTrue(waitFor(() -> rows(list) == 1));
		try {
			// timeline: the request fails
			reply("").stop(0);
			// The stub was stopped at once, so the proxy points at a closed port and this refresh
			// cannot connect. The spinner must still show and then hide.
			drag(pull, 600);
			assertTrue(spinning(pull));
			assertTrue(waitFor(() -> !spinning(pull)));
			// post detail: the server answers status false
			HttpServer s = reply("{\"status\":false,\"info\":\"\"}");
			// This time the stub answers status false, which the detail screen must turn into the
			// 获取数据失败 toast while still stopping its spinner.
			drag(dpull, 600);
			assertTrue(spinning(dpull));
			assertTrue(waitFor(() -> !spinning(dpull)));
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
			s.stop(0);
		} finally {
			// Restores direct connections even when an assertion fails, since the selector is
			// process-wide.
			ProxySelector.setDefault(DIRECT);
		}
	}
}
