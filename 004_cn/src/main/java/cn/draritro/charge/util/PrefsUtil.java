/*
 * Stores string values in SharedPreferences as hex encrypted by AesCrypto and decrypts them on
 * read. getPrefs also lazily creates the shared cipher, which putString relies on by calling it
 * first. A null context reads as "" and writes nothing.
 */
package cn.draritro.charge.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	private static AesCrypto cipher = null;

	private static SharedPreferences getPrefs(Context context) {
		if (context == null) {
			return null;
		} else {
			SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);

			if (cipher == null) {
				cipher = new AesCrypto();
			}
			return prefs;
		}
	}

	public static String getString(Context context, String key) {
		if (cipher == null) {
			cipher = new AesCrypto();
		}
		if (getPrefs(context) == null) {
			return "";
		} else {
			return cipher.decryptHex(getPrefs(context).getString(key, ""), "");
		}
	}
	
	public static void putString(Context context, String key, String value) {
		SharedPreferences prefs = getPrefs(context);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, cipher.encryptToHex(value, ""));
			// commit writes synchronously and blocks the calling thread until the write finishes.
			editor.commit();
		}
	}

}
