/*
 * Writes any object to the Android debug log, but only while the static enabled flag is true.
 * Arrays, including primitive arrays, are expanded element by element through reflection. log uses
 * an empty tag, and logWithTag uses the caller's tag.
 */
package cn.draritro.charge.util;

import android.util.Log;

import java.lang.reflect.Array;

public class LogUtil {

	/**
	 * Starts false and is public, so any code can switch all logging here on or off.
	 */
	public static boolean enabled = false;
	
	public static void log(Object obj) {
		if (!enabled) {
			return;
		}
		String string = null;
		if (obj == null) {
			string = "null";
		} else {
			Class<?> clazz = obj.getClass();
			if (clazz.isArray()) {
				// Example: int[]{1, 2} logs "int[] [ 1, 2 ]". Nested arrays are not expanded and
				// print their own toString.
				StringBuilder sb = new StringBuilder(clazz.getSimpleName());
				sb.append(" [ ");
				int length = Array.getLength(obj);
				for (int i = 0; i < length; i++) {
					if (i != 0) {
						sb.append(", ");
					}
					sb.append(Array.get(obj, i));
				}
				sb.append(" ]");
				string = sb.toString();
			} else {
				string = "" + obj;
			}
		}
		Log.d("", string);
	}

	public static void logWithTag(Object obj, String tag) {
		if (!enabled) {
			return;
		}
		String string = null;
		if (obj == null) {
			string = "null";
		} else {
			Class<?> clazz = obj.getClass();
			if (clazz.isArray()) {
				StringBuilder sb = new StringBuilder(clazz.getSimpleName());
				sb.append(" [ ");
				int length = Array.getLength(obj);
				for (int i = 0; i < length; i++) {
					if (i != 0) {
						sb.append(", ");
					}
					sb.append(Array.get(obj, i));
				}
				sb.append(" ]");
				string = sb.toString();
			} else {
				string = "" + obj;
			}
		}
		Log.d(tag, string);
	}
	
}
