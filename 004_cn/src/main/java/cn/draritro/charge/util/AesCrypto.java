/*
 * Encrypts with the provider's default "AES" transformation and hex-encodes the result, and
 * reverses this for hex input. The key bytes come straight from the seed string. The public
 * methods catch any failure, print it and return null.
 */
package cn.draritro.charge.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	
	private String bytesToHex(byte []data){
		String str="";
		for(int i=0;i<data.length;i++){
			// Masking gives 0..255, and single digits get a leading zero, so byte 5 becomes "05".
			String hex = Integer.toHexString(0xff&data[i]);
			if(hex.length()==1){
				str+="0"+hex;
			}else{
				str+=hex;
			}
		}
		return str.toUpperCase();

	}	
	private byte[] encrypt(byte []clear,String seed) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
		Cipher cipher=Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(seed.getBytes(),"AES"));
		return cipher.doFinal(clear);
	}
	private byte[] hexToBytes(byte [] hex){
		// An odd count of hex characters cannot form whole bytes, so it throws; decryptHex catches
		// this and returns null.
		if((hex.length % 2)!=0){
			throw new IllegalArgumentException("");
		}
		byte[] binary=new byte[hex.length/2]; 
		for(int i=0;i<hex.length;i=i+2){
			String bt = new String(hex, i, 2);
			// A pair such as "FF" parses to 255 and casts to byte -1.
			byte value=(byte) Integer.parseInt(bt, 16);
			binary[i/2]=value;
		}
		return binary;
	}
	
	private  byte[] decrypt(byte[] encrypted,String seed) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Cipher cipher=Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seed.getBytes(),"AES"));
		return cipher.doFinal(encrypted);
	}
	public String decryptHex(String hex, String seed){
		String res = null;
		try {
			// The hex string is turned into its default-charset bytes, then decoded in pairs
			// before decryption with the same seed used to encrypt.
			res = new String(decrypt(hexToBytes(hex.getBytes()), seed));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public String encryptToHex(String content, String seed){
		String hex = null;
		try {
			hex =bytesToHex(encrypt(content.getBytes(), seed));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hex;
	}
	
}
