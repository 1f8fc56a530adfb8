/*
 * Looks up a key in a properties file, first in the app's assets and, when the key is not found
 * there, in the APK's META-INF through FileUtils. Each lookup loads the whole file again as UTF-8
 * into a new Properties object.
 */
package cn.draritro.tools;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 properties 配置：先 assets，再安装包 META-INF
 */
public class PropertiesUtil {
    public static final int PROPERTIES_FROM_ASSETS = 1000;
    public static final int PROPERTIES_FROM_META_INF = 2000;

    /**
     * @return key 的值；context 为空、文件或 key 不存在时为 null
     */
    public static String getValue4Properties(Context context, String fileName, String key) {
        if (context == null) {
            return null;
        }
        // A missing asset file and a missing key both give null here, so either one falls through
        // to META-INF.
        String value = accessProFromAssets(context, fileName, key);
        if (value == null) {
            value = accessProFromMetaInf(context, fileName, key);
        }
        return value;
    }

    public static String accessProFromAssets(Context context, String fileName, String key) {
        return getProperties(context, fileName, PROPERTIES_FROM_ASSETS).getProperty(key);
    }

    public static String accessProFromMetaInf(Context context, String fileName, String key) {
        return getProperties(context, fileName, PROPERTIES_FROM_META_INF).getProperty(key);
    }

    /**
     * source picks the origin: PROPERTIES_FROM_META_INF reads META-INF, and any other value reads
     * assets. A missing or unreadable file yields an empty Properties rather than null, so
     * getProperty simply returns null.
     */
    public static Properties getProperties(Context context, String fileName, int source) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = source == PROPERTIES_FROM_META_INF ? FileUtils.openFromMetaInf(context, fileName)
                    : context.getAssets().open(fileName);
            if (in != null) {
                properties.load(new InputStreamReader(in, "UTF-8"));
            }
        } catch (IOException e) {
            LogUtils.d("load " + fileName + " fail: " + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }
}
