/*
 * Callback that receives a download's record whenever its progress or status changes.
 */
package com.huawei.support.mobile.common.component.filedownload;

public interface FileDownloadListener {

    void onChange(FileDownloadVO vo);
}
