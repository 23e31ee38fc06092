/*
 * Update header that extends BaseEntity for its own type, so the inherited parse methods return a
 * JSUpdateEntity. The no-argument asString serializes this instance by passing itself to the
 * inherited asString(T).
 */
package com.huawei.support.mobile.common.entity;

/**
 * 更新头对象
 * 
 */
public class JSUpdateEntity extends BaseEntity<JSUpdateEntity>
{

	/** 本地程序版本 */
	private String nativeVer = "";

	/** Web工程version版本 */
	private String webVer = "";

	/** Web工程path地址 */
	private String path = "";

	/** 升级到目标Web工程版本(0认可服务器的返回值) */
	private String targetWebVer = "";

	/**
	 * fielId and state are ints that start at 0, while the four strings above start as empty
	 * strings, not null.
	 */
	private int fielId;

	private int state;

	public String asString() {
		return super.asString(this);
	}

	public int getFielId()
	{
		return fielId;
	}

	public String getNativeVer()
	{
		return nativeVer;
	}

	public String getPath()
	{
		return path;
	}

	public int getState()
	{
		return state;
	}

	public String getTargetWebVer()
	{
		return targetWebVer;
	}

	public String getWebVer()
	{
		return webVer;
	}

	public void setFielId(int fielId)
	{
		this.fielId = fielId;
	}

	public void setNativeVer(String nativeVer)
	{
		this.nativeVer = nativeVer;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setTargetWebVer(String targetWebVer)
	{
		this.targetWebVer = targetWebVer;
	}

	public void setWebVer(String webVer)
	{
		this.webVer = webVer;
	}
}
