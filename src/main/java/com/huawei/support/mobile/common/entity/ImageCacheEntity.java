/*
 * Cache entry for an image load with a url, a navigation type, a tag array and a url array. It
 * inherits size, last time and limit time, and with them ordering by last time.
 */
package com.huawei.support.mobile.common.entity;

/**
 * 图片Cache 参数化image 文件加载对象
 * 
 */

public class ImageCacheEntity extends BaseCacheEntity
{

	private static final long serialVersionUID = 1L;
	/**
	 * URL to get image.
	 */
	public String url;
	public String typeNavigation;
	/**
	 * Tag array of the document.
	 */
	public String tagArray;
	
	/**
	 * URL array to get image.
	 */
	public String urlArray;

	/**
	 * tagArray and urlArray are single Strings. All four fields are public, so code can change
	 * them directly without going through the setters.
	 */
	public String getTagArray()
	{
		return tagArray;
	}

	public String getTypeNavigation()
	{
		return typeNavigation;
	}

	public String getUrl()
	{
		return url;
	}

	public String getUrlArray()
	{
		return urlArray;
	}

	public void setTagArray(String tagArray)
	{
		this.tagArray = tagArray;
	}

	public void setTypeNavigation(String typeNavigation)
	{
		this.typeNavigation = typeNavigation;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setUrlArray(String urlArray)
	{
		this.urlArray = urlArray;
	}

}
