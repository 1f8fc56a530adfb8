/*
 * Encrypts strings with AES in CBC mode without padding and returns uppercase hex, and decrypts
 * such hex back to a string. The key bytes come from the given string, and the IV from that string
 * reversed through KeyUtil.reverse, so both sides must pass the same key string. Any failure is
 * printed and yields null.
 */
package cn.draritro.charge.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcUtil {
	
	/**
	 * 
	* @Title: encrypt 
	* @Description: 加密
	* @param cleartext 加密内容
	* @param seed 加密密钥
	 */
	public static String encrypt(String cleartext,String seed){
		String res = null;
		try {
			Cipher cipher=Cipher.getInstance("AES/CBC/NoPadding");
			
			//长度不是16的倍数在末尾补0
			int blockSize = cipher.getBlockSize();
			byte[] dataBytes = cleartext.getBytes();
			int plaintextLength = dataBytes.length;
			if (plaintextLength % blockSize != 0) {
				// Zero-fills to the next block multiple: 20 bytes with block size 16 becomes 32,
				// while 16 bytes stays 16.
				plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
			
			// Key and IV lengths both follow the string's byte length, so each must be a length
			// the cipher accepts; otherwise init throws and null is returned.
			SecretKeySpec key = new SecretKeySpec(seed.getBytes(),"AES");
			//初始化向量
			String ivStr = KeyUtil.reverse(seed);
			IvParameterSpec iv=new IvParameterSpec(ivStr.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key,iv);   
			byte [] encrypted=cipher.doFinal(plaintext);
			res = bytesToHex(encrypted);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 
	* @Title: bytesToHex 
	* @Description: 转换十六进制字符串
	 */
	public static String bytesToHex(byte []data){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<data.length;i++){
			// The 0xFF mask maps negative bytes into 0..255, so -1 gives "ff", and 0x0A gives "a",
			// which is padded to "0a".
			String hex = Integer.toHexString(data[i]& 0xFF);
			if(hex.length()==1){
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}

		return sb.toString();
	}
	
	/**
	 * 
	* @Title: hexToBytes
	* @Description: 转换二进制
	 */
	public static byte[] hexToBytes(String content){
		if(content.length()<1){
			return null;
		}
		// Reads two hex digits per byte, so an odd trailing digit is ignored; an empty string
		// returns null.
		byte[] buff = new byte[content.length()/2];
		for(int i=0;i<content.length()/2;i++){
			buff[i]=(byte) (Integer.parseInt(content.substring(i*2,i*2+1),16)*16+
        			Integer.parseInt(content.substring(i*2+1,i*2+2),16));
		}
		return buff;
	}

	/**
	 * 
	* @Title: decrypt 
	* @Description: 解密
	* @param password 待解密字符串
	* @param secretKey 密钥
	 */
	public static String decrypt(String password,String secretKey) {   
		String res = null;
		try{
			byte[] encrypted = hexToBytes(password);
			
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(),"AES");
			//初始化向量
			String ivStr = KeyUtil.reverse(secretKey);
			IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key,iv);   
			byte [] decrypted = cipher.doFinal(encrypted);  
			// Zero bytes added during encryption are not stripped, so they remain at the end of
			// the returned string.
			res = new String(decrypted);
			
		} catch (Exception ex) {  
			ex.printStackTrace();
		}
		return res;  
	} 
}
