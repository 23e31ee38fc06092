/*
 * Plain mutable holder for update-check data: the check URL and request parameters, the version
 * code and name, the package URL and name, the description, the status code and message, and
 * behaviour flags. Its only logic is the null and blank filtering in addRequestParam.
 */
package com.huawei.hedex.mobile.common.component.update;

import android.text.TextUtils;

import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.util.HashMap;

/**
 * App更新实体类
 * 
 * 
 */
public class UpdateEntity
{
    /**
     * 安装包下载地址
     */
    private String apkUrl = "";

    /**
     * 安装包名字<br/>
     */
    private String apkName = "";

    /**
     * 检测升级地址
     */
    private String checkUpdateUrl = "";

    /**
     * 下载更新文件描述
     */
    private String desc = "";

    /**
     * 
     * 错误码，0表示成功，其他表示失败
     */
    private String errorCode = "0";

    /**
     * 是否自动安装升级包
     */
    private boolean autoInstallAPK = true;

    /**
     * force update
     */
    private boolean forceUpdate = false;

    /**
     * 是否有新版本
     */
    private boolean hasNewVersion = false;

    /**
     * message
     */
    private String msg = "OK";

    /**
     * 请求参数
     */
    private HashMap<String, Object> requestParams = new HashMap<String, Object>();

    /**
     * 是否为静默检测
     */
    private boolean quietCheck = false;

    /**
     * 版本号
     */
    private int versionCode = 0;

    /**
     * 版本名字
     */
    private String versionName = "1.0.0";

    public String getApkName()
    {
        return apkName;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public String getCheckUpdateUrl()
    {
        return checkUpdateUrl;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public String getMsg()
    {
        return msg;
    }

    /**
     * Returns the live map, so a caller's puts change this entity's parameters directly.
     */
    public HashMap<String, Object> getRequestParams()
    {
        return requestParams;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public String getVersionName()
    {
        return versionName;
    }

    /**
     * Defaults to true, while forceUpdate, hasNewVersion and quietCheck default to false.
     */
    public boolean isAutoInstallAPK()
    {
        return autoInstallAPK;
    }

    public boolean isForceUpdate()
    {
        return forceUpdate;
    }

    public boolean isHasNewVersion()
    {
        return hasNewVersion;
    }

    public boolean isQuietCheck()
    {
        return quietCheck;
    }

    public void setApkName(String apkName)
    {
        this.apkName = apkName;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public void setAutoInstallAPK(boolean autoInstallAPK)
    {
        this.autoInstallAPK = autoInstallAPK;
    }

    public void setCheckUpdateUrl(String checkUpdateUrl)
    {
        this.checkUpdateUrl = checkUpdateUrl;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setForceUpdate(boolean forceUpdate)
    {
        this.forceUpdate = forceUpdate;
    }

    public void setHasNewVersion(boolean hasNewVersion)
    {
        this.hasNewVersion = hasNewVersion;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public void setQuietCheck(boolean quietCheck)
    {
        this.quietCheck = quietCheck;
    }

    /**
     * The map must be non-null for addRequestParam to work, since both overloads put into it
     * directly.
     */
    public void setRequestParams(HashMap<String, Object> requestParams)
    {
        this.requestParams = requestParams;
    }

    /**
     * Package-private, like setVersionName, so only code in this package sets the version;
     * otherwise outside code sees the defaults 0 and "1.0.0".
     */
    void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    void setVersionName(String versionName)
    {
        this.versionName = versionName;
    }

    /**
     * @param key key
     * @param obj object
     */
    public void addRequestParam(String key, Object obj)
    {
        // Skips an empty or null key and a null value; any other object is stored as is. An
        // argument whose static type is String goes to the other overload instead, so this one
        // receives strings only when they are typed as Object.
        if (!TextUtils.isEmpty(key) && obj != null)
        {
            requestParams.put(key, obj);
        }
    }

    /**
     * @param key key
     * @param value value
     */
    public void addRequestParam(String key, String value)
    {
        // Stricter than the Object overload: a key or value that StringUtils.isBlank rejects is
        // dropped silently, and put replaces any existing entry for the key.
        if (!StringUtils.isBlank(key) && !StringUtils.isBlank(value))
        {
            requestParams.put(key, value);
        }
    }
}
