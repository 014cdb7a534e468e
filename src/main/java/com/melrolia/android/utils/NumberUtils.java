package com.melrolia.android.utils;

public class NumberUtils {

	/** The int that value holds, or defaultValue when it holds none. */
	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}

	/** The long that value holds, or defaultValue when it holds none. */
	public static long parseLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return defaultValue;
		}
	}
}
