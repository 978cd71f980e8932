/*
 * Tests the account screens with Robolectric against the server that ServerTest reaches: restoring
 * a saved session, home search, registration, login, the user centre and logout, avatar upload,
 * and feedback. Server state is read through the same c=user, c=jd and c=jianyi requests the app
 * makes, and the app's state through its SharedPreferences and AppContext. Screens are chained by
 * taking each started intent and building the activity it names, so a test walks the path a user
 * taps through. Sessions are written to prefs before HomeActivity is built, because the app picks
 * up the login during setup.
 */
package com.ixvinix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinix.bean.UserOpinionEntity;
import com.ixvinix.tool.AppContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Saved session, search, register, log in, user centre, avatar, feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends ServerTest {
	/**
	 * The base for image paths the server returns; an img value such as "uploads/....jpg" is
	 * fetched at HOST + img.
	 */
	static final String HOST = "http://127.0.0.1:8080/";

	static byte[] fetch(String url) throws Exception {
		// Reads the whole response body, so an uploaded file can be compared byte for byte.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static JSONObject login(String name) throws Exception {
		// Every seeded and registered account in these tests uses the password 123456.
		return get("c=user&a=login&logname=" + enc(name) + "&password=123456");
	}

	static boolean tokenValid(JSONObject u) throws Exception {
		// The feedback list succeeds only with a live uid and token pair, so it serves as a
		// session check; after logout it returns false.
		return get("c=jianyi&a=lists&token=" + u.getString("token") + "&uid=" + u.getString("uid")).getBoolean("status");
	}

	static String pref(String tag) {
		// Each value has its own prefs file named by tag and is stored under the key "context"; a
		// missing value reads as "".
		return RuntimeEnvironment.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE).getString("context", "");
	}

	/** Logs in on the server; keeps the session as BaseActivity.saveMessage does. */
	static JSONObject saveSession(String name) throws Exception {
		JSONObject u = login(name).getJSONObject("info");
		saveSession(u);
		return u;
	}

	/** Registers a user on the server; keeps its session. */
	static JSONObject newSession() throws Exception {
		// Registers a user, then logs in by name, so the saved session carries a token from a real
		// login.
		return saveSession(newUser().getString("name"));
	}

	static Activity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Clicks the view, opens the screen it starts with that intent. */
	static Activity open(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		return start(shadowOf(from).getNextStartedActivity());
	}

	static Activity start(Intent i) throws Exception {
		// Resolves the activity class named by the intent's component, so any screen can be
		// followed without knowing its type in advance.
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Activity started(Activity from) throws Exception {
		// The intent may only be started after a server reply, so the helper polls for it before
		// taking it.
		assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
		return start(shadowOf(from).getNextStartedActivity());
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static boolean toastIs(String s) throws Exception {
		return waitFor(() -> s.equals(toast()));
	}

	/** The adapter inside the header/footer wrapper. */
	static ListAdapter rows(ListView lv) {
		// A list with header or footer views wraps its adapter, and counting the wrapper would
		// include those views.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static String cell(ListView lv, int row, int id) {
		return ((TextView) rows(lv).getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** The view shows the picture loaded from url (or, when cached, the code's rounded copy). */
	static Callable<Boolean> shows(ImageView v, String url) {
		return () -> {
			// The expected bitmap is the one FinalBitmap cached for url; null means it has not
			// been loaded yet.
			Bitmap b = FinalBitmap.create(v.getContext()).getBitmapFromMemoryCache(url);
			if (b == null || !(v.getDrawable() instanceof BitmapDrawable))
				return false;
			Bitmap s = ((BitmapDrawable) v.getDrawable()).getBitmap();
			// Accepts the cached bitmap itself, or a copy of the same size that was not created
			// from a resource id (-1), which rules out a drawable taken from resources.
			return s == b || s.getWidth() == b.getWidth() && s.getHeight() == b.getHeight()
					&& shadowOf(v.getDrawable()).getCreatedFromResId() == -1;
		};
	}

	@Test
	public void savedSessionIsRestored() throws Exception {
		JSONObject u = saveSession("zhangsan");
		Activity home = home();
		AppContext app = (AppContext) home.getApplication();
		// AppContext holds the name, token and uid that were saved before home was built.
		assertTrue(app.isLogin());
		assertEquals("zhangsan", app.getUsers().getName());
		assertEquals(u.getString("token"), app.getUsers().getToken());
		assertEquals(u.getInt("uid"), app.getLoginUid());
		Activity center = open(home, R.id.main_head_usercenter);
		assertTrue(center instanceof UserCenterActivity);
		assertEquals("zhangsan", text(center, R.id.user_center_name));
	}

	@Test
	public void homeSearchListsMatchingSpots() throws Exception {
		Activity home = home();
		// Whitespace-only input counts as empty: the search shows a toast and starts nothing.
		type(home, R.id.main_head_edit, "  ");
		home.findViewById(R.id.main_head_search).performClick();
		assertEquals("请输入搜索内容", toast());
		assertNull(shadowOf(home).getNextStartedActivity());

		type(home, R.id.main_head_edit, "革命");
		Activity list = open(home, R.id.main_head_search);
		// The search opens the spot list with type 4 and the keyword as typed.
		assertEquals(4, list.getIntent().getIntExtra("type", 0));
		assertEquals("革命", list.getIntent().getStringExtra("search"));
		ListView lv = (ListView) list.findViewById(R.id.ticket_list_classics_listview);
		JSONArray hits = get("c=jd&a=lists&kw=" + enc("革命")).getJSONArray("info");
		// The keyword must narrow the list; otherwise an unfiltered list would pass too.
		assertTrue(hits.length() > 0 && hits.length() < get("c=jd&a=lists").getJSONArray("info").length());
		// Counts rows through the wrapped adapter, so header and footer views are left out.
		assertTrue(waitFor(() -> rows(lv).getCount() == hits.length()));
		for (int i = 0; i < hits.length(); i++)
			assertEquals(hits.getJSONObject(i).getString("title"), cell(lv, i, R.id.ticket_classics_list_item_title));
	}

	@Test
	public void registerFromLoginScreen() throws Exception {
		Activity load = Robolectric.buildActivity(UserLoadActivity.class).setup().get();
		Activity reg = open(load, R.id.user_load_register);
		assertTrue(reg instanceof UserRegisterActivity);
		// nanoTime gives a name that no earlier run has used.
		String name = "u" + System.nanoTime();
		type(reg, R.id.user_register_email, "no-mail");
		type(reg, R.id.user_register_name, name);
		type(reg, R.id.user_register_password, "123456");
		reg.findViewById(R.id.user_register_submit).performClick();
		// The email format is checked before any request is made.
		assertEquals("请输入正确的邮箱格式", toast());
		type(reg, R.id.user_register_email, name + "@example.com");
		reg.findViewById(R.id.user_register_submit).performClick();
		Activity center = started(reg);
		assertTrue(center instanceof UserCenterActivity);
		assertEquals(name, text(center, R.id.user_center_name));
		// A successful registration finishes both the register screen and the login screen behind
		// it.
		assertTrue(reg.isFinishing() && load.isFinishing());
		assertEquals("true", pref("login_status"));
		assertEquals(name, pref("name"));
		// The token saved to prefs must be a live session on the server.
		assertTrue(tokenValid(new JSONObject().put("token", pref("token")).put("uid", pref("uid"))));
		assertTrue(login(name).getBoolean("status"));

		// Registering the same name again with a different email must fail and open nothing.
		Activity again = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(again, R.id.user_register_email, "x" + name + "@example.com");
		type(again, R.id.user_register_name, name);
		type(again, R.id.user_register_password, "654321");
		again.findViewById(R.id.user_register_submit).performClick();
		assertTrue(toastIs("注册失败！"));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void logInFromHome() throws Exception {
		Activity load = open(home(), R.id.main_head_usercenter);
		assertTrue(load instanceof UserLoadActivity);
		// Fields are checked in order, name first and then password, before anything is sent.
		load.findViewById(R.id.user_load_submit).performClick();
		assertEquals("请输入用户名", toast());
		type(load, R.id.user_load_name, "zhangsan");
		load.findViewById(R.id.user_load_submit).performClick();
		assertEquals("请输入密码", toast());
		type(load, R.id.user_load_password, "1234567");
		load.findViewById(R.id.user_load_submit).performClick();
		// The wrong password is rejected by the server, so this toast arrives asynchronously.
		assertTrue(toastIs("账号或密码错误"));
		assertNull(shadowOf(load).getNextStartedActivity());

		type(load, R.id.user_load_password, "123456");
		load.findViewById(R.id.user_load_submit).performClick();
		Activity center = started(load);
		assertTrue(center instanceof UserCenterActivity);
		assertEquals("zhangsan", text(center, R.id.user_center_name));
		assertTrue(load.isFinishing());
		assertEquals("true", pref("login_status"));
	}

	@Test
	public void userCentreShowsUserAndLogsOut() throws Exception {
		JSONObject u = saveSession("zhangsan");
		Activity center = open(home(), R.id.main_head_usercenter);
		assertEquals("zhangsan", text(center, R.id.user_center_name));
		// The avatar is loaded from HOST plus the user's img path.
		assertTrue(waitFor(shows((ImageView) center.findViewById(R.id.user_center_face), HOST + u.getString("img"))));
		assertTrue(tokenValid(u));

		// Logout finishes the centre, ends the token on the server, sets the saved flag to false
		// and clears AppContext, so the head button then opens the login screen.
		center.findViewById(R.id.user_center_exist).performClick();
		assertTrue(waitFor(center::isFinishing));
		assertFalse(tokenValid(u));
		assertEquals("false", pref("login_status"));
		assertFalse(((AppContext) center.getApplication()).isLogin());
		assertTrue(open(home(), R.id.main_head_usercenter) instanceof UserLoadActivity);
	}

	static void writeImage(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Writes a blank 40x20 JPEG, creating missing parent folders, so that the pick and crop
		// results point at real files.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	@Test
	public void avatarIsCroppedUploadedAndShown() throws Exception {
		// A fresh user is used so the avatar change leaves the seeded account's image alone.
		String name = newSession().getString("name");
		// External storage is reported as mounted before the avatar flow starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity center = open(home(), R.id.main_head_usercenter);
		ShadowActivity sa = shadowOf(center);
		File album = new File(center.getCacheDir(), "album.jpg");
		writeImage(album);

		center.findViewById(R.id.user_center_face).performClick();
		// Item 0 is the album choice; the pick is requested with code 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
		// After the pick, the app asks for the system crop action and passes the file it wants the
		// crop written to as EXTRA_OUTPUT.
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test writes that file itself and returns RESULT_OK with no data, so the app must
		// read the crop from its own output path.
		writeImage(cropped);
		sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(toastIs("更新头像成功！"));

		// Logging in again returns the updated img path.
		String img = login(name).getJSONObject("info").getString("img");
		assertTrue(img, img.startsWith("uploads/") && img.endsWith(".jpg"));
		assertEquals(img, pref("img"));
		// The file on the server must equal the cropped file byte for byte.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(HOST + img));
		// without the local copy the next visit loads HOST + img
		assertTrue(cropped.delete());
		Activity next = open(home(), R.id.main_head_usercenter);
		assertTrue(waitFor(shows((ImageView) next.findViewById(R.id.user_center_face), HOST + img)));
	}

	/** The feedback as a chat, oldest first: each message followed by its reply. */
	static List<String> chat(JSONObject u) throws Exception {
		// Walking the array backwards turns the server's order into oldest first.
		JSONArray a = get("c=jianyi&a=lists&token=" + u.getString("token") + "&uid=" + u.getString("uid")).getJSONArray("info");
		List<String> l = new ArrayList<String>();
		for (int i = a.length() - 1; i >= 0; i--) {
			l.add(a.getJSONObject(i).getString("content"));
			// A reply is added only when repuid is set, so repcontent of unanswered entries is
			// left out.
			if (!a.getJSONObject(i).isNull("repuid"))
				l.add(a.getJSONObject(i).getString("repcontent"));
		}
		return l;
	}

	static List<String> shown(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(((UserOpinionEntity) lv.getAdapter().getItem(i)).getContent());
		return l;
	}

	@Test
	public void feedbackListsAndSends() throws Exception {
		// A guest who has typed text still gets the login toast.
		Activity guest = Robolectric.buildActivity(UserOpinionActivity.class).setup().get();
		type(guest, R.id.user_opinion_edit, "你好");
		guest.findViewById(R.id.user_opinion_send).performClick();
		assertEquals("请登录！", toast());

		JSONObject z = saveSession("zhangsan");
		// Two chained opens: home to the user centre, then the centre to the feedback screen.
		ListView seen = (ListView) open(open(home(), R.id.main_head_usercenter), R.id.user_center_opinion).findViewById(R.id.listview);
		List<String> old = chat(z);
		// The seeded account has a replied entry, so the check covers replies placed right after
		// their message.
		assertTrue(old.contains("感谢建议，语音导览正在开发中。"));
		assertTrue(waitFor(() -> shown(seen).equals(old)));

		// A fresh user starts with no feedback, so after one send exactly that message is shown.
		JSONObject u = newSession();
		Activity op = open(open(home(), R.id.main_head_usercenter), R.id.user_center_opinion);
		ListView lv = (ListView) op.findViewById(R.id.listview);
		op.findViewById(R.id.user_opinion_send).performClick();
		// An empty message is refused before any request.
		assertEquals("发送消息不能为空", toast());
		String msg = "希望增加停车信息" + System.nanoTime();
		type(op, R.id.user_opinion_edit, msg);
		op.findViewById(R.id.user_opinion_send).performClick();
		assertTrue(waitFor(() -> shown(lv).equals(Collections.singletonList(msg))));
		// The shown chat matches the server's, and the input is cleared after sending.
		assertEquals(chat(u), shown(lv));
		assertEquals("", text(op, R.id.user_opinion_edit));
	}
}
