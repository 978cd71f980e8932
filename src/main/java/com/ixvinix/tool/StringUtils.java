/*
 * Small string helpers: a blank test used across the tool classes, an e-mail pattern check, and
 * reading a whole stream as UTF-8 text.
 */
package com.ixvinix.tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/** null、空串或只含空白字符时为 true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		if (isEmpty(email))
			return false;
		// matches requires the whole trimmed string to fit the pattern, not just part of it.
		return emailer.matcher(email.trim()).matches();
	}

	/** 按 UTF-8 读出整个流并关闭它 */
	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			// The stream is closed even when a read fails; bytes are decoded only after everything
			// is read, so multi-byte characters split across buffers stay intact.
			is.close();
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
