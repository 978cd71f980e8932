// Stands in for afinal's AjaxParams (own code): request parameters, text and file parts.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only string and file parameters; afinal's AjaxParams also accepts input streams and can be
 * built from a map or from one key-value pair.
 */
public class AjaxParams {
	private final Map<String, String> texts = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (key != null && value != null)
			texts.put(key, value);
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.exists())
			throw new FileNotFoundException(String.valueOf(file));
		if (key != null)
			files.put(key, file);
	}

	/** Used by FinalHttp: whether the body must be multipart. */
	public boolean hasFiles() {
		return !files.isEmpty();
	}

	/** The text parameters, UTF-8 url-encoded (query string / form body). */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : texts.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** Used by FinalHttp: writes a multipart/form-data body with the given boundary. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Map.Entry<String, String> e : texts.entrySet())
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
					+ e.getValue() + "\r\n");
		for (Map.Entry<String, File> e : files.entrySet()) {
			write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
			try (InputStream in = new FileInputStream(e.getValue())) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
			}
			write(out, "\r\n");
		}
		write(out, "--" + boundary + "--\r\n");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}
}
