/*
 * A serializable holder for one product entry: a mobile flag, three identifiers or names, and a
 * home URL, each with a plain getter and setter. Without an explicit serialVersionUID, Java
 * computes one from the class shape, so changing any field changes the serialized identity.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import java.io.Serializable;

public class ProductList implements Serializable {
    /**
     * Defaults to false until setIsmobile is called, and is read through getIsmobile rather than
     * an is-prefixed getter.
     */
    private boolean ismobile;
    private String offeringid;
    private String producthomeurl;
    private String productid;
    private String proname;

    public boolean getIsmobile() {
        return this.ismobile;
    }

    public String getOfferingid() {
        return this.offeringid;
    }

    public String getProducthomeurl() {
        return this.producthomeurl;
    }

    public String getProductid() {
        return this.productid;
    }

    public String getProname() {
        return this.proname;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    public void setOfferingid(String offeringid) {
        this.offeringid = offeringid;
    }

    public void setProducthomeurl(String producthomeurl) {
        this.producthomeurl = producthomeurl;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }
}
