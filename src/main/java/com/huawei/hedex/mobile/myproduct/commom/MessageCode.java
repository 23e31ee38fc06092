package com.huawei.hedex.mobile.myproduct.commom;

/**
 * 消息码
 *
 */

public final class MessageCode
{
    /**
     * 删除数据
     */
    public static final int MSG_DELETE_DATA = 7;

    /**
     * 删除数据失败
     */
    public static final int MSG_DELETE_DATA_FAIL = 9;

    /**
     * 删除数据成功
     */
    public static final int MSG_DELETE_DATA_SUCCESS = 8;

    /**
     * 通知 js 请求我的产品数据
     */
    public static final String MSG_REFRESH_DATA_T0_JS = "nativePostToJs:index_requestAddedProducts";

    /**
     * 刷新数据
     */
    public static final String MSG_REFRESH_DATA = "refresh_data";

    /**
     * 刷新tag
     */
    public static final String MSG_REFRESH_TAG = "from";

    /**
     * 从组建编辑界面刷新数据
     */
    public static final int MSG_REFRESH_FROM_COMPONENT_EDIT = 0x02;

    /**
     * 从组建添加界面刷新数据
     */
    public static final int MSG_REFRESH_FROM_COMPONENT_ADD = 0x04;

    /**
     * 从组建删除界面刷新数据
     */
    public static final int MSG_REFRESH_FROM_COMPONENT_DELETE = 0x01;

    /**
     * 从保养记录提交界面刷新数据
     */
    public static final int MSG_REFRESH_FROM_RECORD_COMMIT = 0x03;

    /**
     * 从产品添加界面刷新数据
     */
    public static final int MSG_REFRESH_FROM_PRODUCT_ADD = 0x05;

    /**
     * 请求列表
     */
    public static final int MSG_REQUST_LIST = 1;

    /**
     * 列表请求成功
     */
    public static final int MSG_REQUST_LIST_SUCCESS = 2;

    /**
     * 列表请求失败
     */
    public static final int MSG_REQUST_LIST_FAIL = 3;

    /**
     * 请求数据
     */
    public static final int MSG_REQUST_DATA = 4;

    /**
     * 数据请求成功
     */
    public static final int MSG_REQUST_DATA_SUCCESS = 5;

    /**
     * 数据请求失败
     */
    public static final int MSG_REQUST_DATA_FAIL = 6;

    /**
     * 插入
     */
    public static final int MSG_MODEL_INSERT = 31;

    /**
     * 查询
     */
    public static final int MSG_MODEL_QUERY = 32;

    /**
     * 删除
     */
    public static final int MSG_MODEL_DELETE = 34;

    /**
     * 执行结果成功
     */
    public static final int MSG_MODEL_RESULT_SUCCESS = 35;

    /**
     * 没有登录
     */
    public static final int MSG_NO_LOGIN = 201;
}
