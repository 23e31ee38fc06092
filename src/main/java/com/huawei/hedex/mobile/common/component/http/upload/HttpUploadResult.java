/*
 * Holds the overall status code of an upload run and its list of per-attachment results.
 */
package com.huawei.hedex.mobile.common.component.http.upload;

import java.util.List;

/**
 * Result of upload operation
 * 
 */
public class HttpUploadResult
{
    /**
     * The task writes 200 when a file succeeds and 1000 when one fails; 0 means no file was
     * attempted.
     */
    private int code;

    private List<HttpAttachResultDto> result;

    public int getCode()
    {
        return code;
    }

    public List<HttpAttachResultDto> getResult()
    {
        return result;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setResult(List<HttpAttachResultDto> attachResult)
    {
        result = attachResult;
    }

}
