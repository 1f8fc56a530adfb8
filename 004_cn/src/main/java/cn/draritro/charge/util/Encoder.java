/*
 * Returns the 32-character lowercase hex MD5 of the text's UTF-8 bytes, or null if hashing fails
 * or the text is null.
 */
package cn.draritro.charge.util;

import java.security.MessageDigest;

/**
 * MD5，小写十六进制
 */
public class Encoder {

	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two digits; for example, 10 gives "0a" and -16, masked to 240,
				// gives "f0".
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
