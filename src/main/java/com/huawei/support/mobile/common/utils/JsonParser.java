/*
 * Exposes the inherited static JSON helpers under this package; the private constructor prevents
 * instances.
 */
package com.huawei.support.mobile.common.utils;

/**
 * JSON 转换工具：json2Object、object2Json、string2Json 等静态方法全部沿用
 * com.huawei.hedex.mobile.common.utility.JsonParser（gson 实现）。
 */
public final class JsonParser extends com.huawei.hedex.mobile.common.utility.JsonParser {

    private JsonParser() {
    }
}
