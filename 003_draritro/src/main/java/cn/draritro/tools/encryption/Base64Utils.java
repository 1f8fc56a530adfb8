/*
 * Base64 helpers over android.util.Base64: decoding accepts the default format, and encoding emits
 * one line with no line breaks.
 */
package cn.draritro.tools.encryption;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
