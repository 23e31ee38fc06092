/*
 * Carries a page font size as one public int, which is 0 until it is set.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 网页字体大小实体
 */
public class FontSizeEntity {
    public int fontSize;
}
