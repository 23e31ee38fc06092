/*
 * A serializable-style data holder for one product record, with six string fields that are each
 * read and written through a plain getter and setter pair. No setter validates or transforms its
 * input, so every field is null until it is set. Any value, including null or an empty string, is
 * stored exactly as given.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import com.huawei.support.mobile.common.entity.Entity;

public class ProductInfo extends Entity {
    /**
     * A fixed serialVersionUID means Java serialization uses this value rather than computing one
     * from the class shape, so adding or removing fields does not by itself break reading older
     * serialized forms.
     */
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String fbarcode;
    private String flag;
    private String mid;
    private String pbiid;
    private String pbiname;

    public String getBarcode() {
        return this.barcode;
    }

    public String getFbarcode() {
        return this.fbarcode;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getMid() {
        return this.mid;
    }

    public String getPbiid() {
        return this.pbiid;
    }

    public String getPbiname() {
        return this.pbiname;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setFbarcode(String fbarcode) {
        this.fbarcode = fbarcode;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPbiid(String pbiid) {
        this.pbiid = pbiid;
    }

    public void setPbiname(String pbiname) {
        this.pbiname = pbiname;
    }

}
