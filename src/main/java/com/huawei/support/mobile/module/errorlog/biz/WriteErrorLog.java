/*
 * Both helpers append through SendErrorLog.WriteTxtFile. writeErrorlog adds a millisecond
 * timestamp and the exception text to today's TechSupport_ log, which sendErrorLog later uploads.
 * writelog ignores data and appends today's date and a marker to a fixed file.
 */
package com.huawei.support.mobile.module.errorlog.biz;

import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.utils.TimeUtil;

public class WriteErrorLog {
    /**
     * description 异常信息写入文本文件
     */
    public static void writeErrorlog(Throwable exception) {
        SendErrorLog.WriteTxtFile(System.currentTimeMillis()+"\n"+exception.toString(), AppConstants.PATH + "TechSupport_" + TimeUtil.getStringToday() + ".log");
    }
    /**
     * description 写入当天日期和DiffrentTime标记到文本文件
     */
    public static void writelog(String data) {
        SendErrorLog.WriteTxtFile(TimeUtil.getStringToday()+"\n"+"DiffrentTime", AppConstants.PATH + "TechSupport_" + "DiffrentTime"+ ".txt");
    }
}
