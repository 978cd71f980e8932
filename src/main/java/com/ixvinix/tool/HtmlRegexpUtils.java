/*
 * Strips every <...> tag from a string, leaving text and entities untouched.
 */
package com.ixvinix.tool;

/**
 * 去掉 HTML 标签
 */
public class HtmlRegexpUtils {

	/** 删除所有标签，null 时返回 "" */
	public static String filterHtml(String str) {
		if (str == null)
			return "";
		return str.replaceAll("<[^>]*>", "");
	}
}
