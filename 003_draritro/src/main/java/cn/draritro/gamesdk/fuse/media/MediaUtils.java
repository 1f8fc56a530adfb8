/*
 * Static helpers for the media layer: RSA encryption and decryption with an embedded public key or
 * a supplied one, random alphanumeric strings, the plugin id read from manifest meta-data, and two
 * preference stores. One store holds the device id and the other holds the activation record that
 * MediaSdk reads and writes.
 */
package cn.draritro.gamesdk.fuse.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.draritro.tools.encryption.Base64Utils;
import cn.draritro.tools.encryption.RSAUtils;

import java.nio.charset.Charset;
import java.util.Random;

public class MediaUtils {

    protected static final String RSA_PADDING = "RSA/ECB/PKCS1Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Base64 text of X.509 public key bytes, decoded on every call.
     */
    private static String RSA_PUBLIC_1024_X509_PEM = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBV5PXzLuosh9IRqMu+i/ZOWq7JfXgW/3Aj7wnoGO5temaXOkGfaBJp0qtfWfh3Y0Bn1wRRPTYFT80i3q/tlVgkB9q6dsTnpD6lMEG8Ls+hl7gD7c+pwcEJFH6eRaKPNxUpi62l99PQSNHpGis3SnM2mR8YU9WKGOo9+lY2UbQ3wIDAQAB";

    public static String encryptByPublicKey(String src) throws Exception {
        byte[] publicKey = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM);
        // getBytes uses the platform default charset, while decryptByPublicKey reads its output as
        // UTF-8.
        return Base64Utils.encode(RSAUtils.encryptByPublicKey(src.getBytes(), publicKey));
    }

    public static String encryptByPublicKey(String src, String rsa) throws Exception {
        byte[] publicKey = Base64Utils.decode(rsa);
        return Base64Utils.encode(RSAUtils.encryptByPublicKey(src.getBytes(), publicKey));
    }

    /**
     * Decodes Base64 input, decrypts it with the embedded public key, and reads the resulting
     * bytes as UTF-8.
     */
    public static String decryptByPublicKey(String src) throws Exception {
        byte[] key = Base64Utils.decode(RSA_PUBLIC_1024_X509_PEM);
        byte[] decrypt = RSAUtils.decryptByPublicKey(Base64Utils.decode(src), key);
        return new String(decrypt, UTF8);
    }

    /**
     * Each of the length characters is drawn uniformly from the 62-character alphabet; a length of
     * zero or less yields an empty string.
     */
    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Returns -1 when the meta-data key is absent or any lookup throws; MediaSdk treats a negative
     * id as having no plugin.
     */
    public static int getPluginId(Context context) {
        PackageManager pm = context.getPackageManager();
        int pluginId = -1;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData.containsKey("FUSE_MEDIA_PLUGIN_ID")) {
                pluginId = metaData.getInt("FUSE_MEDIA_PLUGIN_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginId;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public static boolean setUniqueDevice(Context context, String uniqueDevice) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuse_media_info", Context.MODE_PRIVATE).edit();
        editor.putString("unique_device", uniqueDevice);
        return editor.commit();
    }

    public static String getUniqueDevice(Context context) {
        return context.getSharedPreferences("fuse_media_info", Context.MODE_PRIVATE).getString("unique_device", "");
    }

    /**
     * Stores the flag-and-date record built by MediaSdk.isSecondStay; the commit result is
     * ignored.
     */
    public static void setActiveDay(Context context, String activeDay) {
        SharedPreferences.Editor editor = context.getSharedPreferences("fuse_init_info", Context.MODE_PRIVATE).edit();
        editor.putString("init_day", activeDay);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing is stored, which MediaSdk treats as the first
     * activation.
     */
    public static String getActiveDay(Context context) {
        return context.getSharedPreferences("fuse_init_info", Context.MODE_PRIVATE).getString("init_day", "");
    }
}
