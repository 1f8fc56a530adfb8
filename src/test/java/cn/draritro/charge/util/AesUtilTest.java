package cn.draritro.charge.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The AES envelope the pay requests rest on: CBC with the reversed key as IV, zero padding to a block. */
public class AesUtilTest {
    private static final String KEY = "0123456789abcdef";

    @Test
    public void roundTripPadsToTheBlock() {
        String message = "uid=42&money=6";
        String hex = AesUtil.encrypt(message, KEY);
        assertEquals(32, hex.length());
        assertEquals(message, AesUtil.decrypt(hex, KEY).trim());
        assertEquals(64, AesUtil.encrypt("0123456789abcdef0", KEY).length());
    }
}
