/*
 * Holds a list of FirstProHedexList entries under barcodeHedexList, the only body key in the JSON
 * built by NewBomDao.updateFirstProductData.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import java.util.List;

public class ProductBodyEnty {

    private List<FirstProHedexList> barcodeHedexList;

    public List<FirstProHedexList> getBarcodeHedexList() {
        return barcodeHedexList;
    }

    public void setBarcodeHedexList(List<FirstProHedexList> barcodeHedexList) {
        this.barcodeHedexList = barcodeHedexList;
    }
}
