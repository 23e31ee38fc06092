/*
 * Body part of the user-info response, holding one HttpsUserInfoUser that stays null until setUser
 * runs.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

public class HttpsUserInfoBody  extends Entity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private HttpsUserInfoUser user;
    
    public HttpsUserInfoUser getUser()
    {
        return user;
    }
    
    public void setUser(HttpsUserInfoUser user)
    {
        this.user = user;
    }
    
}
