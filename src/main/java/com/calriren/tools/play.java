/*
 * Two script tests on text: all-ASCII, or holding any character from U+4E00 to U+9FA5.
 */
package com.calriren.tools;

import java.util.regex.Pattern;

public class play {
	/**
	 * True when every character is ASCII, so the text holds no Chinese or other script.
	 */
	public static boolean isEnglish(String str) {
		// The empty string also matches and counts as English.
		return str.matches("\\p{ASCII}*");
	}

	public static boolean isContainChinese(String str) {
		return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}
}
