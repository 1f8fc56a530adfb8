/*
 * Checks for and reads files bundled with the app: assets through the AssetManager, and META-INF
 * entries by opening the installed APK at sourceDir as a zip. It also writes a string to a cache
 * file.
 */
package cn.draritro.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    public static boolean isExistInAssets(Context context, String fileName) {
        try {
            // Opening the asset is the existence test; the stream is closed at once and any
            // IOException means not found.
            InputStream in = context.getAssets().open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isExistInMetaInf(Context context, String fileName) {
        // Any failure opening the APK reports false, the same as a missing entry.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getEntry("META-INF/" + fileName) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取安装包 META-INF 下的文件，不存在时返回 null；调用方负责关闭
     */
    public static InputStream openFromMetaInf(Context context, String fileName) throws IOException {
        final ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
        ZipEntry entry = apk.getEntry("META-INF/" + fileName);
        if (entry == null) {
            apk.close();
            return null;
        }
        // The wrapper closes the ZipFile along with the entry stream, so the archive stays open
        // exactly as long as the caller holds the stream.
        return new java.io.FilterInputStream(apk.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                super.close();
                apk.close();
            }
        };
    }

    /**
     * 以文件形式写入应用缓存目录，key 为文件名
     */
    public static void write2AppCache(Context context, String key, String value) {
        // key becomes the file name, so an existing file with that name is overwritten; write
        // errors are only printed.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
