// Stands in for afinal's FinalHttp (own code): HTTP over HttpURLConnection on a background thread,
// callbacks on the main thread: onStart(), then onSuccess(body) or onFailure(error, status or 0, message).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Unlike afinal's FinalHttp, which is built on Apache HttpClient, this adds no gzip request
 * header, inflates no compressed body and never reports download progress to the callback.
 */
public class FinalHttp {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 15000;

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void configTimeout(int ms) {
		timeout = ms;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		String q = params == null ? "" : params.toString();
		if (q.length() > 0)
			url += (url.contains("?") ? "&" : "?") + q;
		send("GET", url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send("POST", url, params == null ? new AjaxParams() : params, callBack);
	}

	private void send(final String method, final String url, final AjaxParams body, final AjaxCallBack<String> cb) {
		if (Looper.myLooper() == Looper.getMainLooper())
			cb.onStart();
		else
			main.post(cb::onStart);
		final Map<String, String> hs = new LinkedHashMap<String, String>(headers);
		// Each request gets a new thread and a single attempt, whereas afinal queues requests on a
		// shared pool and retries failed ones.
		Thread t = new Thread(() -> {
			int code = 0;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setRequestMethod(method);
				for (Map.Entry<String, String> h : hs.entrySet())
					// the body sets its own Content-Type (a bare multipart/form-data one lacks the boundary)
					if (!"Content-Type".equalsIgnoreCase(h.getKey()))
						c.setRequestProperty(h.getKey(), h.getValue());
				if (body != null) {
					c.setDoOutput(true);
					String boundary = "----afinal" + System.nanoTime();
					c.setRequestProperty("Content-Type", body.hasFiles() ? "multipart/form-data; boundary=" + boundary
							: "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = c.getOutputStream()) {
						if (body.hasFiles())
							body.writeMultipart(out, boundary);
						else
							out.write(body.toString().getBytes(StandardCharsets.UTF_8));
					}
				}
				code = c.getResponseCode();
				InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
				final String text = in == null ? "" : read(in);
				String msg = c.getResponseMessage();
				c.disconnect();
				if (code < 200 || code > 299)
					throw new IOException("HTTP " + code + " " + msg + " " + text);
				main.post(() -> cb.onSuccess(text));
			} catch (final Throwable e) {
				final int no = code;
				main.post(() -> cb.onFailure(e, no, String.valueOf(e.getMessage())));
			}
		}, "FinalHttp");
		t.setDaemon(true);
		t.start();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = is.read(buf)) > 0;)
				bo.write(buf, 0, n);
			return new String(bo.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
