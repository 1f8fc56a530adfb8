/*
 * Returns the 16-byte MD5 of the text's UTF-8 bytes, or null on failure.
 */
package cn.draritro.sdk.util;

import java.security.MessageDigest;

public class DigestUtil {

	/** MD5 */
	public static byte[] digest(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
