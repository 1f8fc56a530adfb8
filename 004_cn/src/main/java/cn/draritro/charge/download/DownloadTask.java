package cn.draritro.charge.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.charge.util.ChargeUtils;
import cn.draritro.charge.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包，下载完毕后安装
 */
public class DownloadTask implements Runnable {

	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;

	private final Activity activity;
	private final String url;
	private final File file;
	private long downloaded;
	private long total;
	private int threads = 1;
	private String notificationTitle;
	private DownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(Activity activity, String url, File file, int downloaded) {
		this.activity = activity;
		this.url = url;
		this.file = file;
		this.downloaded = downloaded;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	public void setNotificationTitle(String title) {
		this.notificationTitle = title;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		// Gives a percentage from the byte counts; for example, 512 of 2048 gives 25. A total of
		// zero or below, such as the -1 returned when the length is unknown, gives 0.
		return total <= 0 ? 0 : (int) (downloaded * 100 / total);
	}

	public void start() {
		ThreadManager.getInstance().execute(this);
	}

	@Override
	public void run() {
		LogUtil.log(notificationTitle + " download " + url + " threads " + threads);
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			total = conn.getContentLength();
			downloaded = 0;
			notifyState(STATE_DOWNLOADING);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				downloaded += len;
				// The listener receives the size of this chunk, not the running total, so it must
				// add the values itself or call getProgress.
				notifyProgress(len);
			}
			os.close();
			is.close();
			// Setting total to the bytes actually read makes getProgress report 100 even when the
			// server sent no content length.
			total = downloaded;
			if (part.renameTo(file)) {
				// A zero-byte progress call lets the listener read the final 100 percent before
				// STATE_DONE arrives.
				notifyProgress(0);
				notifyState(STATE_DONE);
				ChargeUtils.installApk(activity, file);
				return;
			}
		} catch (Exception e) {
			LogUtil.log(e.getMessage());
		}
		part.delete();
		notifyState(STATE_FAILED);
	}

	private void notifyState(final int state) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStateChanged(DownloadTask.this, state);
				}
			}
		});
	}

	private void notifyProgress(final long delta) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onProgress(DownloadTask.this, delta);
				}
			}
		});
	}
}
