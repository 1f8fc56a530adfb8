/*
 * Callbacks from DownloadTask for each state change and for each chunk of bytes received.
 */
package cn.draritro.charge.download;

public interface DownloadListener {

	void onStateChanged(DownloadTask task, int state);

	void onProgress(DownloadTask task, long downloaded);
}
