/*
 * Writes debug log lines only while the static flag is set. Null prints as "null", and arrays
 * print as their simple type name followed by bracketed, comma-separated elements. Other objects
 * use their string form.
 */
package cn.draritro.charge.util;

import android.util.Log;

import java.lang.reflect.Array;

public class Logger {
	public static boolean enabled = false;

	/**
	 * logd
	 */
	public static void log(final Object msg) {
		if (enabled) {
			String logMsg;

			if (msg == null) {
				logMsg = "null";
			} else {
				final Class<?> msgClass = msg.getClass();

				if (msgClass.isArray()) {
					final StringBuilder sb = new StringBuilder(
							msgClass.getSimpleName()).append(" [ ");

					final int length = Array.getLength(msg);

					for (int i = 0; i < length; i++) {
						if (i != 0) {
							sb.append(", ");
						}

						// Array.get boxes primitive elements, so an int[] {1, 2} prints as "int[]
						// [ 1, 2 ]".
						sb.append(Array.get(msg, i));
					}

					sb.append(" ]");
					logMsg = sb.toString();
				} else {
					logMsg = "" + msg;
				}
			}

			// Logs under an empty tag; logTagged differs only in taking the tag from its caller.
			Log.d("", logMsg);
		}
	}

	/**
	 * logd
	 */
	public static void logTagged(final Object msg, String tag) {
		if (enabled) {
			String logMsg;

			if (msg == null) {
				logMsg = "null";
			} else {
				final Class<?> msgClass = msg.getClass();

				if (msgClass.isArray()) {
					final StringBuilder sb = new StringBuilder(
							msgClass.getSimpleName()).append(" [ ");

					final int length = Array.getLength(msg);

					for (int i = 0; i < length; i++) {
						if (i != 0) {
							sb.append(", ");
						}

						sb.append(Array.get(msg, i));
					}

					sb.append(" ]");
					logMsg = sb.toString();
				} else {
					logMsg = "" + msg;
				}
			}

			Log.d(tag, logMsg);
		}
	}

}
