/*
 * Runs one HTTP download on a ThreadManager worker, keeping state, byte count and total size in
 * volatile fields that the worker writes and callers read. start and pause are synchronized and
 * only move the state. The worker checks that state between steps and returns quietly once it is
 * no longer the expected value. State changes and progress are posted to a main-thread Handler,
 * which reads the listener when each message is delivered.
 */
package cn.draritro.tools.download2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 可断点续传的 HTTP 下载：数据先写入 file.tmp，完成后改名为 file；
 * pause 后再次 start 从已下载的位置继续（Range 请求）。回调在主线程。
 */
public class DownloadJob {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    private final String url;
    private final File file;
    private final File tmpFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int type;
    private String name;
    private DownloadJobListener listener;
    private volatile int state;
    private volatile long downloadedSize;
    private volatile long totalSize;

    public DownloadJob(Activity activity, String url, File file, int id) {
        this.url = url;
        this.file = file;
        this.tmpFile = new File(file.getPath() + ".tmp");
        // Bytes left in the temporary file by an earlier run count as already downloaded, so
        // progress starts from them.
        this.downloadedSize = tmpFile.length();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDownloadJobListener(DownloadJobListener listener) {
        this.listener = listener;
    }

    /**
     * @return 下载进度 0-100，总大小未知时为 0
     */
    public int getProgress() {
        // Multiplying before dividing keeps precision: 3,000,000 of 12,000,000 bytes gives
        // 300,000,000 / 12,000,000 = 25. totalSize is -1 when the length is unknown, which gives
        // 0.
        return totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
    }

    public synchronized void start() {
        // A waiting or running job is left alone, so repeated start calls do not launch two
        // workers; new jobs (state 0) and paused, completed or failed jobs are started.
        if (state == STATE_WAITING || state == STATE_DOWNLOADING) {
            return;
        }
        changeState(STATE_WAITING);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public synchronized void pause() {
        if (state == STATE_WAITING || state == STATE_DOWNLOADING) {
            // Only the state changes here; the worker notices it before its next write, or before
            // switching to downloading, and returns, keeping the temporary file for a later
            // resume.
            changeState(STATE_PAUSED);
        }
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            downloadedSize = tmpFile.length();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (downloadedSize > 0) {
                conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("http code " + code);
            }
            // 服务端不支持 Range 时从头下载
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            // A 200 reply carries the whole body, so the count restarts and the file is
            // overwritten rather than appended to.
            if (!append) {
                downloadedSize = 0;
            }
            long length = conn.getContentLengthLong();
            // With 4,000 bytes on disk and a 206 reply of 6,000 bytes, the total becomes 10,000;
            // an unknown length stays -1 until the stream ends.
            totalSize = length < 0 ? -1 : downloadedSize + length;
            // A pause that arrives while connecting ends the run here, before any data is written.
            if (state != STATE_WAITING) {
                return;
            }
            changeState(STATE_DOWNLOADING);
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(tmpFile, append)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (state != STATE_DOWNLOADING) {
                        return;
                    }
                    out.write(buffer, 0, len);
                    downloadedSize += len;
                    notifyDownloading();
                }
            }
            if (totalSize < 0) {
                totalSize = downloadedSize;
            }
            // A short read or a failed rename counts as an error, and the temporary file stays for
            // another attempt.
            if (downloadedSize != totalSize || !tmpFile.renameTo(file)) {
                throw new IllegalStateException("incomplete download " + downloadedSize + "/" + totalSize);
            }
            changeState(STATE_COMPLETED);
        } catch (Exception e) {
            LogUtils.e("download " + name + " fail: " + e);
            synchronized (this) {
                // An exception that follows a pause keeps the paused state rather than reporting
                // an error.
                if (state != STATE_PAUSED) {
                    changeState(STATE_ERROR);
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void notifyDownloading() {
        final long size = downloadedSize;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloading(DownloadJob.this, size);
                }
            }
        });
    }

    private void changeState(final int newState) {
        // The field is set at once on the calling thread, so the worker's checks see it
        // immediately, while the listener hears of it later on the main thread.
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStateChanged(DownloadJob.this, newState);
                }
            }
        });
    }
}
