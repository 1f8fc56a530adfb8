/*
 * String helpers; reverse supplies the IV string that AesUtil derives from the key.
 */
package cn.draritro.charge.util;

public class StringUtil {

	/**
	 * 每隔n个字符取一个字符
	 * @param textString
	 * @return
	 */
	public static String pickChars(String textString) {
		try {
			String codeString = new String();
			final int COUNT = 16;
			final int NSTEP = 3;
			int i = 0;
			int leng = textString.length();

			// Takes the characters at indices 0, 3, 6, … until it has 16 or runs off the end.
			// Example: "abcdefg" gives "adg", and any text of 46 or more characters gives 16. A
			// null input ends in the catch and returns null, as it does in reverse.
			while ((i <= (leng - 1)) && (codeString.length() < COUNT)) {
				codeString += textString.charAt(i);
				i += NSTEP;
			}
			return codeString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 字符串反转
	 * @param textString
	 * @return
	 */
	public static String reverse(String textString) {
		try {
			String codeString = new String();
			int leng = textString.length();
			for (int i = 0; i < leng; i++) {
				codeString += textString.charAt(leng - 1 - i);
			}
			return codeString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
