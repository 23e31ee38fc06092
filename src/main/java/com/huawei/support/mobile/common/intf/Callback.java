/*
 * Generic single-method callback that hands a value of type T to its implementer.
 */
package com.huawei.support.mobile.common.intf;

public interface Callback<T> {
    void call(T data);

}
