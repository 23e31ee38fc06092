/*
 * A mutable key/value/note record; ResultAdapter shows the key and value of each item, and note is
 * stored alongside them.
 */
package com.huawei.support.mobile.module.barscanner.localeresolver;

public class ResultItem {
    private String key;
    private String value;
    private String note;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
