/*
 * Every test class here relies on this base. Its class hook makes sure the Node server answers
 * before any test runs, and get and api read its JSON directly. newUser and saveSession put a
 * logged-in user in place, and waitFor is how tests wait for background work.
 */
package com.ixvinix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: starts stubs/server (or reuses one already listening on 8080) and
 * runs the main looper until the app's background requests have answered.
 */
public abstract class ServerTest {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// A server that is already listening, whether from an earlier class in the same JVM or
		// started by hand, is reused. Only a server started here is destroyed by the shutdown
		// hook.
		if (listening()) return;
		File dir = new File(System.getProperty("stubs.server", "stubs/server"));
		server = new ProcessBuilder("node", "server.js").directory(dir).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 200 times at 50 ms, about 10 s in all. If the server never listens the
		// method still returns, and the first request fails instead.
		for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(50);
	}

	private static boolean listening() {
		// Any exception while connecting, refused or otherwise, counts as not listening.
		try (Socket s = new Socket("127.0.0.1", 8080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** GET index.php?query on the server. */
	protected static JSONObject get(String query) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:8080/index.php?" + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** GET index.php with these names and values: api("c", "jb", "a", "view", "id", "1"). */
	protected static JSONObject api(String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		// Names and values alternate, and only the values are URL-encoded. An odd count throws at
		// the last name. Each pair adds a leading '&' that substring(1) removes, so api("c","jb")
		// gives c=jb.
		for (int i = 0; i < kv.length; i += 2)
			q.append('&').append(kv[i]).append('=').append(enc(kv[i + 1]));
		return get(q.substring(1));
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A new user registered on the server; its login info (uid, token, name…). */
	protected static JSONObject newUser() throws Exception {
		// nanoTime makes every name new, so repeated runs never collide with an existing user.
		String n = "u" + System.nanoTime();
		return api("c", "user", "a", "register", "name", n, "password", "123456", "email", n + "@example.com").getJSONObject("info");
	}

	/** Keeps the user's session as BaseActivity.saveMessage does (one prefs file a tag, key "context"). */
	protected static void saveSession(JSONObject u) throws Exception {
		// Each tag becomes its own prefs file holding the single key context. Absent fields are
		// stored as empty strings through optString.
		u.put("login_status", "true");
		for (String tag : new String[] { "login_status", "isactive", "last_login_at", "mob", "name", "token", "uid", "img" })
			RuntimeEnvironment.getApplication().getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putString("context", u.optString(tag)).commit();
	}

	/** Runs the main looper until the condition holds (10 s at most) and returns whether it did. */
	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// The waitMs system property can override the 10 s limit.
		long end = System.currentTimeMillis() + Long.getLong("waitMs", 10000);
		while (System.currentTimeMillis() < end) {
			// Idling first runs whatever background threads posted to the main looper. The
			// condition is checked after that, so one that already holds returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}
}
