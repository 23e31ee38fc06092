/*
 * Wraps a single value of any type, read back through getValue.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

public class ValueHolder<D> {

    protected D value;

    public ValueHolder(D value) {
        this.value = value;
    }

    public D getValue() {
        return value;
    }

}
