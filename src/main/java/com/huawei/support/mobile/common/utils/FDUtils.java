/*
 * Two download helpers: one deletes the cached PNG belonging to a failed http download, and the
 * other forwards an SD card status to the web container's main handler when that handler exists.
 */
package com.huawei.support.mobile.common.utils;

import android.os.Bundle;
import android.os.Message;

import com.huawei.support.mobile.common.component.filedownload.FileDownloadVO;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;

public class FDUtils
{
    public static void downloadFail(String contentType, FileDownloadVO tmpFDVO)
    {
        if(!(contentType.length()>=7&&contentType.startsWith("http://"))){
                  return;
        }
        // The file is named from the MD5 of the download URL plus ".png", placed under
        // APP_CACHE_DIR.
        File ultTmp = new File(AppConstants.APP_CACHE_DIR + File.separator + MD5.getMD5Str(tmpFDVO.getUrl()) + ".png");
        if (ultTmp.exists())
        {
            ultTmp.delete();
        }
    }
    
    /**
     * 发送SD卡状态消息
     * @param statusFlag statusFlag
     */
    public static void sendSdCardMes(int statusFlag)
    {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("status", statusFlag);
        bundle.putInt("type", AppConstants.SDSTATE);
        message.setData(bundle);
        // When there is no main handler, the message is dropped without notice.
        if (HWSupportMobileWebContainer.getMainHandle() != null)
        {
            HWSupportMobileWebContainer.getMainHandle().sendMessage(message);
        }
    }
}
