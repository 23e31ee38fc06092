/*
 * Request body built up through setters only, with no getters, so its values are read only when it
 * is serialized; all five fields are Strings.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 设备令牌信息，序列化为 JSON 后作为请求体发给服务器。
 * 未设置的字段为 null，gson 不输出。
 */
public class DeviceTakenInfo {

    /**
     * 设备标识
     */
    private String token;

    /**
     * 令牌类型，固定为 "android"
     */
    private String tokentype;

    private String lang;

    private String userid;

    /**
     * 客户端当前版本
     */
    private String currentVersion;

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The field comment fixes the value at "android", but this setter accepts any string.
     */
    public void setTokentype(String tokentype) {
        this.tokentype = tokentype;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
