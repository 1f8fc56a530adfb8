/*
 * Encrypts a string with AES in CBC mode and returns it as uppercase hex; decrypt reverses this by
 * turning the hex back into bytes with hexToBytes before running the cipher. Both directions build
 * the key from the key string's bytes and the IV from the bytes of the same string reversed, so
 * both calls must get the same key string. With no padding mode, encrypt zero-fills the plaintext
 * up to a block multiple itself, and decrypt keeps those trailing zero bytes in the returned
 * string. On any failure either method prints the exception and returns null.
 */
package cn.draritro.charge.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	/**
	 * AES 加密
	 * 
	 * @param message
	 * @param key
	 * @return
	 */
	public static String encrypt(String message, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipher.getBlockSize();
			byte[] dataBytes = message.getBytes();
			int plaintextLength = dataBytes.length;
			// Example: 20 bytes with block size 16 gives 20 % 16 = 4, so 12 zero bytes are added
			// to reach 32; an exact multiple such as 32 gets nothing added.
			if (plaintextLength % blockSize != 0) {
				int plen = blockSize - (plaintextLength % blockSize);
				plaintextLength += plen;
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			String reversedKey = StringUtil.reverse(key);
			// The IV must be exactly one block of 16 bytes. Only a key string that encodes to 16
			// bytes gets past cipher.init; any other length ends in the catch and returns null.
			IvParameterSpec iv = new IvParameterSpec(reversedKey.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			byte[] encrypted = cipher.doFinal(plaintext);
			return toHexString(encrypted);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toHexString(byte[] b) { // 一个字节的数，
		// 转成16进制字符串
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF keeps negative bytes positive, so -1 gives "ff" rather than
			// "ffffffff". Single digits get a leading zero, so 0x0A becomes "0A".
			String s = Integer.toHexString(b[i] & 0xFF);
			s = s.length() == 1 ? "0" + s : s;
			sb.append(s.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 将hex格式的字符串转换成字节数组
	 * 
	 * @param sHex
	 * @return
	 */
	public static byte[] hexToBytes(String sHex) {
		if (sHex.length() < 1) {
			return null;
		} else {
			// Empty input has already returned null. Each byte is read from two hex digits, an odd
			// trailing digit is dropped, and a non-hex character throws NumberFormatException.
			byte[] result = new byte[sHex.length() / 2];
			for (int i = 0; i < sHex.length() / 2; i++) {
				int high = Integer.parseInt(sHex.substring(i * 2, i * 2 + 1), 16);
				int low = Integer.parseInt(sHex.substring(i * 2 + 1, i * 2 + 2), 16);
				result[i] = (byte) (high * 16 + low);
			}
			return result;
		}
	}

	/**
	 * AES 解密
	 * 
	 * @param message
	 * @param key
	 * @return
	 */
	public static String decrypt(String message, String key) {
		try {
			byte[] encrypted = hexToBytes(message);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			String reversedKey = StringUtil.reverse(key);
			IvParameterSpec iv = new IvParameterSpec(reversedKey.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
			// With NoPadding the decoded input must be a multiple of 16 bytes, otherwise doFinal
			// throws and null is returned.
			byte[] plaintext = cipher.doFinal(encrypted);
			return new String(plaintext);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
