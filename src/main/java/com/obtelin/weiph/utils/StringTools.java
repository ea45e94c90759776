/*
 * Treats null and zero-length strings as empty; whitespace-only strings are not empty.
 */
package com.obtelin.weiph.utils;

public class StringTools {
	/**
	 * 字符串是否为空
	 * @param urlstring
	 * @return
	 */
	public static boolean isEmpty(String urlstring) {
		return urlstring == null || urlstring.length() <= 0;
	}
}
