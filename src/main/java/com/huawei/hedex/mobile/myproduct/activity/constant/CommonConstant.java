/*
 * Collects the keys this module uses to call the login and config managers of other modules, and
 * the route that opens the login screen.
 */
package com.huawei.hedex.mobile.myproduct.activity.constant;

public class CommonConstant {

    /**
     * 调用模块login服务的url
     */
    public static final String RTC_CALL_LOGIN_IS_LOGIN = ":HedExMobile-Login:LoginManager:isLogin";
    
    public static final String RTC_CALL_LOGIN_CONSTANT = ":HedExMobile-Login:LoginManager:constant";
    
    public static final String RTC_CALL_CONFIG_CONSTANT = ":HedExMobile-Common:ConfigManager:constant";
    
    public static final String ROUTE_URL_LOGIN = "hwapp://huawei.hedex.mobile/login";
}
