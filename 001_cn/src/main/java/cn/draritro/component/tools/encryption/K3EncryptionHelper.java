/*
 * Encryption helpers for network and file data. AES key and iv are the UTF-8 bytes of strings, RSA
 * goes through RSAUtils with Base64-encoded keys, and MD5 goes through Md5Utils. albeZaEncryptZip
 * combines them: it gzips the data, encrypts it with a fresh random AES key, and encrypts that key
 * with the caller's public key. Every public encrypt and decrypt call catches its exceptions and
 * returns null.
 */
package cn.draritro.component.tools.encryption;

import cn.draritro.component.tools.category.K3StringCategoryKt;
import cn.draritro.tools.encryption.Base64Utils;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.encryption.RSAUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 网络与本地文件加密：AES/CBC/PKCS5Padding（16 位密钥，iv 缺省为密钥本身，结果 Base64），
 * 密钥用服务端公钥 RSA 加密
 */
public class K3EncryptionHelper {
    /**
     * SDK 服务端的公钥
     */
    private static final String RSA_PUBLIC_KEY_HOST = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBV5PXzLuosh9IRqMu+i/ZOWq7JfXgW/3Aj7wnoGO5temaXOkGfaBJp0qtfWfh3Y0Bn1wRRPTYFT80i3q/tlVgkB9q6dsTnpD6lMEG8Ls+hl7gD7c+pwcEJFH6eRaKPNxUpi62l99PQSNHpGis3SnM2mR8YU9WKGOo9+lY2UbQ3wIDAQAB";

    public static String getRSA_PUBLIC_KEY_HOST() {
        return RSA_PUBLIC_KEY_HOST;
    }

    public static String encodeByMD5(String str) {
        return Md5Utils.encodeByMD5(str);
    }

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long and the iv's exactly 16, or init throws. A
     * 16-character [A-Za-z0-9] key is 16 bytes, so it works as both key and iv.
     */
    private static byte[] aes(int mode, byte[] data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec((iv == null ? key : iv).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    /**
     * @return 密文的 Base64，失败时为 null
     */
    public static String encryptForNetwork(String data, String key, String iv) {
        try {
            // A null data or key throws inside the try, so the caller gets null rather than an
            // exception.
            return Base64Utils.encode(aes(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key, iv));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptForNetwork(String data, String key, String iv) {
        try {
            // A wrong key usually fails on padding and returns null. A wrong iv with the right key
            // only garbles the first 16-byte block, and the call still succeeds.
            return new String(aes(Cipher.DECRYPT_MODE, Base64Utils.decode(data), key, iv), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptForFile(String content, String key) {
        // Uses the key as iv, so decryptForFile with the same key string reads back what this
        // wrote.
        return encryptForNetwork(content, key, null);
    }

    public static String decryptForFile(String content, String key) {
        return decryptForNetwork(content, key, null);
    }

    /**
     * @param publicKey Base64 的 X.509 公钥
     * @return Base64 密文，失败时为 null
     */
    public static String encryptByPublicKey(String data, String publicKey) {
        try {
            // The Base64 key is decoded before RSAUtils sees it, and the RSA output is
            // Base64-encoded again.
            return Base64Utils.encode(RSAUtils.encryptByPublicKey(data.getBytes(StandardCharsets.UTF_8), Base64Utils.decode(publicKey)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解开服务端用私钥加密的 Base64 数据
     */
    public static String decryptByPublicKey(String data, String publicKey) {
        try {
            return new String(RSAUtils.decryptByPublicKey(Base64Utils.decode(data), Base64Utils.decode(publicKey)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 数据 gzip 后用随机 16 位密钥 AES 加密
     *
     * @return [0] 公钥加密后的密钥（Base64），[1] 加密后的字节；data 为空或失败时为 null
     */
    public static Object[] albeZaEncryptZip(String data, String publicKey) {
        // Only null returns early; an empty string is still gzipped and encrypted.
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The gzip stream must be closed before toByteArray runs, because closing writes its
            // trailer. Reading the bytes inside this try would give a truncated archive.
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(data.getBytes(StandardCharsets.UTF_8));
            }
            // Sixteen ASCII characters give a 16-byte, AES-128 key that is new for each call.
            String key = K3StringCategoryKt.getRandomString(16);
            String encryptedKey = encryptByPublicKey(key, publicKey);
            if (encryptedKey == null) {
                return null;
            }
            // Unlike encryptForNetwork, the AES result is returned as raw bytes, not Base64. The
            // key also serves as iv, so the receiver needs only the decrypted key to read the
            // payload.
            return new Object[]{encryptedKey, aes(Cipher.ENCRYPT_MODE, bytes.toByteArray(), key, null)};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
