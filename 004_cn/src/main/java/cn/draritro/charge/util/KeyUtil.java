/*
 * Builds a key string from the characters at every third position, and reverses strings; a failure
 * such as null input is printed and yields null.
 */
package cn.draritro.charge.util;

public class KeyUtil {
	/**
	 * 
	* @Title: buildKey 
	* @Description: 创建密钥，每隔3个字符取一个，最多16位
	 */
	public static String buildKey(String str){
		String key = null;
		try {
			key = new String();
			int len = str.length();
			// For example, "abcdefg" gives "adg", and no more than 16 characters are taken.
			for(int i=0; i<=len-1; i+=3){
				if(key.length()>=16){
					break;
				}
				key +=str.charAt(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			key = null;
		}
		
		return key;
	}
	
	/**
	 * 
	* @Title: reverse 
	* @Description: 反转密钥
	 */
	public static String reverse(String str){
		String res = null;
		try{
			res = new String();
			int len = str.length();
			for(int i=0;i<len;i++){
				int index = len -1 -i;
				res +=str.charAt(index);
			}
		}catch (Exception e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}
}
