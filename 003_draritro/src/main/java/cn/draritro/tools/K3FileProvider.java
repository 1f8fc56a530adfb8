/*
 * getUriForFile and the provider methods share one mapping: the uri path is turned straight back
 * into a File. openFile, getType and query act on that file directly, and every write operation
 * throws UnsupportedOperationException.
 */
package cn.draritro.tools;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 只读地共享本应用的文件（如下载的更新安装包）给安装器，authority 为 包名.fileProvider；
 * uri 的路径即文件的绝对路径
 */
public class K3FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, File file) {
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".fileProvider")
                .path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        // Nothing needs setting up, so returning true marks the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The descriptor is opened read-only whatever mode the caller asks for; a missing file
        // raises FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Only the .apk extension is recognised: /x/update.apk gets the package-archive type, and
        // any other name gets the generic binary type.
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = new File(uri.getPath());
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // Projection, selection and sort order are ignored; the single row holds the name and
        // size, and File.length gives 0 for a missing file.
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
