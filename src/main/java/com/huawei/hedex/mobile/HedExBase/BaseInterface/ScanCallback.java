/*
 * Single-method callback that hands one result string to its implementer.
 */
package com.huawei.hedex.mobile.HedExBase.BaseInterface;

public interface ScanCallback {
    void handlerResult(String result);
}
