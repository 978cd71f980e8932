/*
 * Converts HTML to plain text with regular expressions.
 */
package com.ixvinix.tool;

/**
 * HTML 转纯文本
 */
public class HtmlUtil {

	/** 删除 script、style 块和所有标签，去掉首尾空白；null 时返回 "" */
	public static String delHTMLTag(String htmlStr) {
		if (htmlStr == null)
			return "";
		// These blocks are removed before tag stripping, case-insensitively and across lines;
		// otherwise their code would remain as text.
		String s = htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		s = s.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		s = s.replaceAll("<[^>]*>", "");
		return s.trim();
	}
}
