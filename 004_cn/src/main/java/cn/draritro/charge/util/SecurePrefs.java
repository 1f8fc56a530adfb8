/*
 * Stores string values in private SharedPreferences as hex produced by AesCrypto, and decrypts
 * them on read. The shared cipher object is created lazily by whichever call comes first.
 */
package cn.draritro.charge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 自定义的安全SharedPreferences，提供简单getter,setter
 * 
 *
 */
public class SecurePrefs {
	private static AesCrypto cipher;

	/**
	 * 获取安全SharedPreferences对象
	 * 
	 * @param context
	 *            上下文
	 * @return SharedPreferences对象
	 */
	private static SharedPreferences getPreferences(Context context) {
		SharedPreferences prefs = null;
		if (context != null) {
			prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
			if (cipher == null) {
				cipher = new AesCrypto();
			}
		}
		return prefs;
	}

	/**
	 * 获取解密SharedPreferences数据
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getString(Context context, String key) {
		if (cipher == null) {
			cipher = new AesCrypto();
		}
		// A null context yields an empty string; a missing key reads as empty text before
		// decryption, and any decryption failure comes back as null.
		return getPreferences(context) == null ? "" : cipher.decryptHex(
				getPreferences(context).getString(key, ""), "");
	}

	/**
	 * 加密存储在SharedPreferences中的数据
	 * 
	 * @param context
	 * @param key
	 * @param str
	 */
	public static void putString(Context context, String key, String str) {
		SharedPreferences prefs = getPreferences(context);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, cipher.encryptToHex(str, ""));
			// commit writes synchronously and its result is not checked; a null context skips the
			// write entirely.
			editor.commit();
		}
	}
}
