package cn.draritro.tools.download2;

public interface DownloadJobListener {
    /**
     * @param downloadedSize 已下载的字节数
     */
    void onDownloading(DownloadJob job, long downloadedSize);

    /**
     * @param state DownloadJob.STATE_*
     */
    void onDownloadStateChanged(DownloadJob job, int state);
}
