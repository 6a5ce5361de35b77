package com.callaren.sdk.callback;

import java.io.File;

/**
 * 下载任务监听器，回调在 UI 线程执行.
 */
public interface DownloadListener {
    /** 下载暂停 */
    void pause(int progress);

    /** 下载失败 */
    void onFailed(String reason);

    /** 下载进度（百分比） */
    void onProgress(int progress);

    /** 下载完成 */
    void onSuceessed(File file);
}
