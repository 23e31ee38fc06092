package com.huawei.hedex.mobile.common.utility;

import java.util.ArrayList;

/**
 * 图片压缩任务的结果回调
 */
public interface TaskCallback {

    /**
     * @param currPosition index of the last image processed
     * @param outFile one compressed file path per input image, in input order
     */
    void successful(int currPosition, ArrayList<String> outFile);

    /**
     * @param currPosition index of the image being processed when the task failed
     */
    void failed(int currPosition);
}
