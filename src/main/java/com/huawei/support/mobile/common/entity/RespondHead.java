package com.huawei.support.mobile.common.entity;

/**
 * 服务器响应头，仅作为 ResponseUpdateEntity.head 的类型。
 */
public class RespondHead {
}
