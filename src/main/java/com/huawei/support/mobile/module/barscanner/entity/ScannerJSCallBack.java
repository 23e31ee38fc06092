/*
 * Holds a single string, prevJsPage, that is stored and returned unchanged.
 */
package com.huawei.support.mobile.module.barscanner.entity;

public class ScannerJSCallBack {
    private String prevJsPage;

    public String getPrevJsPage() {
        return prevJsPage;
    }

    public void setPrevJsPage(String prevJsPage) {
        this.prevJsPage = prevJsPage;
    }
}
