/*
 * Reports a scan result as a type, the scanned value and default text.
 */
package com.huawei.support.mobile.module.barscanner;

interface ResultCallback {
    void onResult(int type, String scanValue, String defaultText);
}
