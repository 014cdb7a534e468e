package com.melrolia.android.utils;

import java.util.Locale;

public class Utils {

	/** Size in bytes of a timestamp (epoch seconds) in the error tables. */
	public static final int TIMESTAMP_SIZE = 8;

	/**
	 * Formats a duration in milliseconds, e.g. "1d 2h 3m 4s"; under a second
	 * it is given in milliseconds.
	 */
	public static String formateTime(long millis) {
		long seconds = millis / 1000;
		if (seconds == 0) {
			return millis + "ms";
		}
		long[] values = { seconds / 86400, seconds / 3600 % 24,
				seconds / 60 % 60, seconds % 60 };
		String[] units = { "d", "h", "m", "s" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (values[i] > 0) {
				sb.append(sb.length() > 0 ? " " : "").append(values[i])
						.append(units[i]);
			}
		}
		return sb.toString();
	}

	/** Formats a count of bytes, e.g. "512 B", "1.5 KB", "2.0 MB". */
	public static String formateBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ENGLISH, "%.1f %s", value, units[unit]);
	}

	/** Reverses the bytes in place, turning little endian into big endian. */
	public static void reverse(byte[] bytes) {
		for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
			byte b = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = b;
		}
	}

	/** The big endian int of the first four bytes. */
	public static int toInt(byte[] bytes) {
		return (int) toLong(bytes, 0, 4);
	}

	/** The big endian long of the first eight bytes. */
	public static long toLong(byte[] bytes) {
		return toLong(bytes, 0);
	}

	/** The big endian long of the eight bytes from offset on. */
	public static long toLong(byte[] bytes, int offset) {
		return toLong(bytes, offset, 8);
	}

	private static long toLong(byte[] bytes, int offset, int size) {
		long value = 0;
		for (int i = offset; i < offset + size && i < bytes.length; i++) {
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	/** The bytes from start to end (exclusive). */
	public static byte[] subarray(byte[] bytes, int start, int end) {
		byte[] sub = new byte[end - start];
		System.arraycopy(bytes, start, sub, 0, sub.length);
		return sub;
	}
}
