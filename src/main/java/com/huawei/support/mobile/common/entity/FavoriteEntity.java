/*
 * Plain mutable record with a getter and a setter for each of its four fields, one per column of
 * the favorites table.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 收藏表的一行（列 id、name、url、date），也以 JSON 返回给网页。
 */
public class FavoriteEntity {

    private int id;

    private String name;

    private String url;

    /**
     * 收藏时间（毫秒）
     */
    private long date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDate() {
        return date;
    }

    /**
     * Takes a long, matching the millisecond time noted on the field.
     */
    public void setDate(long date) {
        this.date = date;
    }
}
