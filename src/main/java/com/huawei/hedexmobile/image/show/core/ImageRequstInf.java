/*
 * Contract for fetching a remote image by URL and reporting through a DownloadImageListener.
 */
package com.huawei.hedexmobile.image.show.core;

public interface ImageRequstInf {
    /**
     * 获取远程图片的请求
     */
    public void request(String url, DownloadImageListener listener);
}
