/*
 * Result of an image cache request: an error message and a url, both public strings set directly.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 图片Cache 返回结果实体
 * 
 */

public class ImageCacheRespEntity extends Entity
{

	private static final long serialVersionUID = 1L;
	public String errorMsg;
	public String url;
}
