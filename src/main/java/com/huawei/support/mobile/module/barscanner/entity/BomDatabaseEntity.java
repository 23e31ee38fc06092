package com.huawei.support.mobile.module.barscanner.entity;

import java.io.Serializable;

/**
 * One row of the bar_bom_data table as BomDao.getEntityFromCursor reads it: row id, document
 * name, user, SN/BOM code and its type ("SN" or "BOM").
 */
public class BomDatabaseEntity implements Serializable {
    private long id;
    private String scannerdocName;
    private String userId;
    private String sn;
    private String type;

    public void setId(long id) {
        this.id = id;
    }

    public void setScannerdocName(String scannerdocName) {
        this.scannerdocName = scannerdocName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(String type) {
        this.type = type;
    }
}
