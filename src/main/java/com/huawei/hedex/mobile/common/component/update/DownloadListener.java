/*
 * Callbacks DownloadTask fires at start, after each chunk, and at completion.
 */
package com.huawei.hedex.mobile.common.component.update;

public interface DownloadListener
{
    void onFinished(DownloadEntity enitity);

    void onProgress(DownloadEntity enitity);

    void onStart(DownloadEntity enitity);
}
