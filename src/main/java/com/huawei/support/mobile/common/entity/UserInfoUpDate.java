/*
 * Result of a user-info update, sent to the web page as the userinfo of a status object. Every
 * field is a string set through its own setter, and none can be read back here, so the values
 * leave only by serialization.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 用户信息更新结果，作为 UserInfoUpDataStatus.userinfo 通知网页。
 */
public class UserInfoUpDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String telephone;

    private String email;

    private String cookie;

    /**
     * 升级提示结果码
     */
    private String result;

    private String userType;

    private String sex;

    public void setName(String name) {
        this.name = name;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
