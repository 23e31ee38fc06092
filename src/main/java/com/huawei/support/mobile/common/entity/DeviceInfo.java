/*
 * Holds device and app settings and has only setters, so its values are read out only by
 * serialization. With a reflective serializer such as gson, each field name becomes the JSON key
 * the page sees, so renaming a field changes that key.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 设备信息实体，序列化为 JSON 后通过 HW.NativeJs.setNativeInfo 传给网页。
 */
public class DeviceInfo {

    /**
     * 机型
     */
    private String device;

    /**
     * 屏幕宽高（像素）
     */
    private int width;

    private int height;

    /**
     * 屏幕密度（dpi）
     */
    private int density;

    /**
     * 设备标识
     */
    private String token;

    private String sdkVersion;

    private String os;

    /**
     * 客户端版本
     */
    private String nativeVersion;

    /**
     * 网页包版本
     */
    private String webVersion;

    /**
     * A String rather than a boolean, so the page gets it as a JSON string value.
     */
    private String isGooglePlay;

    /**
     * 服务器环境：0 测试环境，1 生产环境
     */
    private int nativeHostType;

    /**
     * fontSize and nightMode are 0 when never set, and that 0 is sent to the page.
     */
    private int fontSize;

    private int nightMode;

    /**
     * 导航栏高度（dp）
     */
    private String navHeight;

    public void setDevice(String device) {
        this.device = device;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
    }

    public void setWebVersion(String webVersion) {
        this.webVersion = webVersion;
    }

    public void setIsGooglePlay(String isGooglePlay) {
        this.isGooglePlay = isGooglePlay;
    }

    /**
     * If this is never called, the field stays 0, which the field's own values mark as the test
     * environment.
     */
    public void setNativeHostType(int nativeHostType) {
        this.nativeHostType = nativeHostType;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * navHeight is text, not an int like width and height, so the page receives it as a JSON
     * string.
     */
    public void setNavHeight(String navHeight) {
        this.navHeight = navHeight;
    }
}
