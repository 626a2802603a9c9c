/*
 * Callbacks through which a download reports its lifecycle: start, progress in bytes with speed,
 * pause, stop, failure, and finish with the file path.
 */
package com.bradenia.jiting.jwzt.download;

/**
 * 下载监听器
 *
 */
public interface DownloadListener {
    public void onDownloadStart();
    public void onDownloadFinish(String filepath);
    /**
     * @param finishedSize 已经下载的字节数
     * @param totalSize 总共需要下载的字节数
     */
    public void onDownloadProgress(long finishedSize, long totalSize,int speed);
    public void onDownloadPause();
    public void onDownloadStop();
    public void onDownloadFail();
}
