package com.huawei.hedex.mobile.common.component.webview;

/**
 * JavaScript callback interface.
 * 
 */
public interface CallHandler
{
    /**
     * HandleI/F.
     * 
     * @param requestParam requestParam
     * @return String
     */
    String handle(String requestParam);
}
