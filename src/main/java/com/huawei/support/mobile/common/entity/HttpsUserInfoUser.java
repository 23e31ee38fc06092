package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 服务器返回的用户信息，连同登录时输入的用户名、密码一起加密保存在本地。
 */
public class HttpsUserInfoUser implements Serializable {

    /**
     * Fixed at 1 so that copies saved earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 登录时输入的用户名
     */
    private String tempName;

    /**
     * 登录时输入的密码
     */
    private String tempAccoundPsd;

    private String name;

    private String email;

    private String telephone;

    private String permssionKey;

    private String sex;

    private String userType;

    /**
     * 升级状态："0"~"5"
     */
    private String upgradeStatus;

    public String getTempName() {
        return tempName;
    }

    public void setTempName(String tempName) {
        this.tempName = tempName;
    }

    public String getTempAccoundPsd() {
        return tempAccoundPsd;
    }

    public void setTempAccoundPsd(String tempAccoundPsd) {
        this.tempAccoundPsd = tempAccoundPsd;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPermssionKey() {
        return permssionKey;
    }

    public String getSex() {
        return sex;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Returned as the raw string; no range check on the "0" to "5" values is made here.
     */
    public String getUpgradeStatus() {
        return upgradeStatus;
    }
}
