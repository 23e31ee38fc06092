/*
 * Declares no fields, so a serialized instance holds only its class descriptor.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

/**
 * 应用工具实体，仅作为 AppList.appToolList 的元素类型。
 */
public class AppToolEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
