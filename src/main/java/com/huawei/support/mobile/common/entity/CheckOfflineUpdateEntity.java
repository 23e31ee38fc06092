/*
 * Body of the offline-update response: one list of CheckOfflineUpdateBodyEntity items, stored and
 * returned as the same list reference, with no copy and no null check.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;
import java.util.List;

public class CheckOfflineUpdateEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private List<CheckOfflineUpdateBodyEntity> attachmentUpdate;

    public List<CheckOfflineUpdateBodyEntity> getAttachmentUpdate()
    {
        return attachmentUpdate;
    }

    public void setAttachmentUpdate(
            List<CheckOfflineUpdateBodyEntity> attachmentUpdate)
    {
        this.attachmentUpdate = attachmentUpdate;
    }
    
    
}
