/*
 * Locates the app's private directories, measures their free space and checks whether a finished
 * download file is present.
 */
package cn.draritro.tools;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

public class SDCardUtils {
    /**
     * 应用私有目录（外部存储不可用时为内部存储）下的 dir 目录路径
     */
    public static String getPrivatePath(Context context, String dir) {
        File file = context.getExternalFilesDir(dir);
        if (file == null) {
            file = new File(context.getFilesDir(), dir);
        }
        return file.getAbsolutePath();
    }

    /**
     * @return 私有目录 dir 所在存储的可用字节数，无法获取时为 -1
     */
    public static long getFreeSpace(Context context, String dir) {
        try {
            File file = new File(getPrivatePath(context, dir));
            // The directory is created first so that StatFs has an existing path to query.
            file.mkdirs();
            return new StatFs(file.getAbsolutePath()).getAvailableBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 下载完成的安装包是否已存在（下载中的数据写在另一个临时文件里）
     */
    public static boolean isApkFileExists(File file) {
        // A zero-length file counts as absent, so an empty file left at the final path is not
        // treated as a finished package.
        return file != null && file.isFile() && file.length() > 0;
    }
}
