/*
 * Holds the id and URL of one uploaded attachment as a plain bean with getters and setters.
 */
package com.huawei.hedex.mobile.common.component.http.upload;

/**
 * Http attach result
 * 
 */
public class HttpAttachResultDto
{
    /**
     * An int, so an id that was never set reads as 0.
     */
    private int attachId;
    private String attachUrl;

    public HttpAttachResultDto()
    {

    }

    public int getAttachId()
    {
        return attachId;
    }

    public String getAttachUrl()
    {
        return attachUrl;
    }

    public void setAttachId(int attachId)
    {
        this.attachId = attachId;
    }

    public void setAttachUrl(String attachUrl)
    {
        this.attachUrl = attachUrl;
    }

}
