/*
 * Login-page user data passed to and from the web page as JSON. isSavePwd and isAutoSignIn are
 * kept as strings, so callers compare text such as "true" rather than boolean values. login alone
 * is a real boolean. Only name, isSavePwd and userType can be read back; the other fields are
 * set-only.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 登录页面使用的用户信息，与网页双向以 JSON 交换。
 */
public class UserInfo extends Entity {

    private static final long serialVersionUID = 1L;

    private String email;

    private String phone;

    private String name;

    /**
     * 加密后的密码
     */
    private String accountPsd;

    /**
     * 是否记住密码："true"/"false"
     */
    private String isSavePwd;

    /**
     * 是否自动登录："true"/"false"
     */
    private String isAutoSignIn;

    private String userType;

    /**
     * 是否已登录
     */
    private boolean login;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes the already encrypted password; this setter does not encrypt anything.
     */
    public void setAccountPsd(String accountPsd) {
        this.accountPsd = accountPsd;
    }

    public String getIsSavePwd() {
        return isSavePwd;
    }

    public void setIsSavePwd(String isSavePwd) {
        this.isSavePwd = isSavePwd;
    }

    public void setIsAutoSignIn(String isAutoSignIn) {
        this.isAutoSignIn = isAutoSignIn;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Set-only; no getter reads the login flag back here.
     */
    public void setLogin(boolean login) {
        this.login = login;
    }
}
