/*
 * Carries one public string field, dataCacheKey, with no accessors or checks.
 */
package com.huawei.support.mobile.common.entity;

public class DelCacheListEntity {
	public String dataCacheKey;
}
