/*
 * Receives the outcome of the local web bundle step: the ready directory, or failure.
 */
package com.huawei.support.mobile.jsupdate;

public interface UpdateListener {
    void updateSuccess(String dir);
    void updateFail();
}
