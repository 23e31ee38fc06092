/*
 * Mutable holder for app settings: six on/off flags and three strings for language, network
 * environment and channel value, read and written only through the paired accessors. It has no
 * constructor and no checks, so a new instance reports every flag as false and every string as
 * null until the matching setter runs.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 应用配置
 */
public class AppConfig {

    private boolean isCheckUpdate;

    private boolean isInternet;

    private boolean isWifiDownloaded;

    private boolean isSendLog;

    private boolean isOtherService;

    private boolean isClearCache;

    private String language;

    private String networkEnv;

    private String channelValue;

    public String getChannelValue() {
        return channelValue;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetworkEnv() {
        return networkEnv;
    }

    /**
     * Under JavaBeans naming, the pair isCheckUpdate()/setCheckUpdate() describes a property named
     * checkUpdate, not isCheckUpdate. The other flags follow the same pattern, which matters to
     * any bean-based mapper that reads this class.
     */
    public boolean isCheckUpdate() {
        return isCheckUpdate;
    }

    public boolean isClearCache() {
        return isClearCache;
    }

    public boolean isInternet() {
        return isInternet;
    }

    public boolean isOtherService() {
        return isOtherService;
    }

    public boolean isSendLog() {
        return isSendLog;
    }

    public boolean isWifiDownloaded() {
        return isWifiDownloaded;
    }

    public void setChannelValue(String channelValue) {
        this.channelValue = channelValue;
    }

    public void setCheckUpdate(boolean isCheckUpdate) {
        this.isCheckUpdate = isCheckUpdate;
    }

    public void setClearCache(boolean isClearCache) {
        this.isClearCache = isClearCache;
    }

    public void setInternet(boolean isInternet) {
        this.isInternet = isInternet;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetworkEnv(String networkEnv) {
        this.networkEnv = networkEnv;
    }

    public void setOtherService(boolean isOtherService) {
        this.isOtherService = isOtherService;
    }

    public void setSendLog(boolean isSendLog) {
        this.isSendLog = isSendLog;
    }

    public void setWifiDownloaded(boolean isWifiDownloaded) {
        this.isWifiDownloaded = isWifiDownloaded;
    }


}
