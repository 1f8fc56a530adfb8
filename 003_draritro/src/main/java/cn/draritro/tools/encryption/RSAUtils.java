/*
 * Encrypts and decrypts with an X.509-encoded RSA public key, splitting the data into blocks that
 * fit the key size and joining each block's output.
 */
package cn.draritro.tools.encryption;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding，超长数据分段处理
 */
public class RSAUtils {
    public static final String RSA_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * @param x509Key X.509 编码的公钥
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] x509Key) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, x509Key);
    }

    public static byte[] decryptByPublicKey(byte[] data, byte[] x509Key) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, x509Key);
    }

    private static byte[] doFinal(int mode, byte[] data, byte[] x509Key) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509Key));
        Cipher cipher = Cipher.getInstance(RSA_PADDING);
        cipher.init(mode, key);
        // The block size comes from the modulus length: a 1024-bit key gives 128 bytes, so
        // encryption takes 117-byte plaintext chunks and decryption takes 128-byte ciphertext
        // chunks.
        int keyBytes = ((RSAKey) key).getModulus().bitLength() / 8;
        // PKCS1 填充占 11 字节
        int block = mode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is a separate doFinal call; empty data runs no iteration and returns an empty
        // array.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
