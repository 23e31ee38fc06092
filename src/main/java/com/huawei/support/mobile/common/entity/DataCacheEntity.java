/*
 * Maps one data-cache row: key names the cached page data, and id is a boxed Integer so that a row
 * not yet stored can be told apart.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 数据缓存表的一行：以 key 保存页面提交的数据。
 * size、lastTime、limitTime 及其按 lastTime 的排序来自 BaseCacheEntity。
 */
public class DataCacheEntity extends BaseCacheEntity {

    private static final long serialVersionUID = 1L;

    /**
     * 主键，未入库时为 null。
     */
    private Integer id;

    /**
     * 缓存键。
     */
    private String key;

    /**
     * 缓存内容。
     */
    private String data;

    public Integer getId() {
        return id;
    }

    /**
     * Autoboxes into id; once set, it cannot be cleared back to null here.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
