/*
 * Bundles an int status code with a UserInfoUpDate object through plain accessors; until set, the
 * code is 0 and the object is null.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

public class UserInfoUpDataStatus extends Entity implements Serializable {
    
    /**
     * 用户修改个人信息的返回结果
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * No code values are defined or checked in this class.
     */
    private int               statusCode;
    
    private UserInfoUpDate    userinfo;
    
    public int getStatusCode() {
        return statusCode;
    }
    
    public UserInfoUpDate getUserinfo() {
        return userinfo;
    }
    
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
    
    public void setUserinfo(UserInfoUpDate userinfo) {
        this.userinfo = userinfo;
    }
    
}
