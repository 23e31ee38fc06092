/*
 * Receives the outcome of a hedex list load: the parsed list, no usable data, or no response.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import com.huawei.support.mobile.module.barscanner.entity.FirstProHedexList;

import java.util.List;

public interface HedexListCallback {
    public void onSuccess(List<FirstProHedexList> hedexList);

    public void onNoData();

    public void onFailure();
}
