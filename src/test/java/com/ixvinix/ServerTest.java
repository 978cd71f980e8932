package com.ixvinix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;

/**
 * Base of the app's tests: starts stubs/server (or reuses one already listening on 8080) and
 * runs the main looper until the app's background requests have answered.
 */
public abstract class ServerTest {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (listening()) return;
		File dir = new File(System.getProperty("stubs.server", "stubs/server"));
		server = new ProcessBuilder("node", "server.js").directory(dir).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 200 && !listening(); i++) Thread.sleep(50);
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 8080)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds (10 s at most) and returns whether it did. */
	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + Long.getLong("waitMs", 10000);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}
}
