/*
 * Encrypts and decrypts UTF-8 text with AES/ECB/PKCS5Padding, carrying the cipher text as standard
 * Base64. Each call makes its own Cipher, so no state is shared. The key's UTF-8 bytes must number
 * 16, 24 or 32, or init throws.
 */
package cn.draritro.gamesdk.base.cipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-character key; the cipher text travels as Base64.
 */
public class AesTools {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Padding always adds 1 to 16 bytes, so a 5-byte text gives 16 cipher bytes, which become
        // 24 Base64 characters.
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Bad Base64, a wrong key or broken padding throws instead of returning text.
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
