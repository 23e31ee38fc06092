/*
 * Hooks a package update checker uses: where to save the zip, its file name, and success or
 * failure.
 */
package com.huawei.support.mobile.jsupdate;

import com.huawei.support.mobile.common.entity.JSUpdateEntity;

public interface UpdateCallback {

    void onDownloadSuccess(JSUpdateEntity entity, String fileCheckCode);
    void onUpdateFail(JSUpdateEntity entity);
    String getPackageDir();
    String getZipFileName();
}
