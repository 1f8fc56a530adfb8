/*
 * Gives true only when external storage is mounted read-write; a read-only mount gives false.
 */
package cn.draritro.component.tools.file;

import android.os.Environment;

public class K3SDCardUtils {
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
