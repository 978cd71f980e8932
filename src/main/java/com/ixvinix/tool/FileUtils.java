/*
 * Splits a slash-separated path into its last name or its extension, returning an empty string for
 * blank input.
 */
package com.ixvinix.tool;

/**
 * 文件名工具
 */
public class FileUtils {

	/** 扩展名（不含点），没有时为 "" */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName))
			return "";
		int point = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a folder, so "a.d/readme" gives "", while
		// "dir/x.tar.gz" gives "gz".
		if (point < 0 || point < fileName.lastIndexOf('/'))
			return "";
		return fileName.substring(point + 1);
	}

	/** 路径中的文件名 */
	public static String getFileName(String filePath) {
		if (StringUtils.isEmpty(filePath))
			return "";
		// Without a slash, lastIndexOf gives -1, so the whole string is returned.
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
}
