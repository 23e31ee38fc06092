/*
 * Serializable bean grouping a list of MobileHedex entries with a scene id and a scene name. Its
 * accessors store and return the same list object passed in, with no checks.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import java.io.Serializable;
import java.util.List;

public class FirstProHedexList implements Serializable {
    private List<MobileHedex> mobileHedex;
    private String sceneid;
    private String scenename;

    public List<MobileHedex> getMobileHedex() {
        return mobileHedex;
    }

    public void setMobileHedex(List<MobileHedex> mobileHedex) {
        this.mobileHedex = mobileHedex;
    }

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String sceneid) {
        this.sceneid = sceneid;
    }

    public String getScenename() {
        return scenename;
    }

    public void setScenename(String scenename) {
        this.scenename = scenename;
    }

}
