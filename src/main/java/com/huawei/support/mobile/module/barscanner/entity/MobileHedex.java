package com.huawei.support.mobile.module.barscanner.entity;

import java.io.Serializable;

/**
 * One product document of a scene (FirstProHedexList.mobileHedex), parsed from the server JSON:
 * its title and the page it opens.
 */
public class MobileHedex implements Serializable {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
