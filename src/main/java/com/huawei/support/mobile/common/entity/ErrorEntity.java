/*
 * Collects the details of one error report: device model and version, client and system version,
 * client type, creation time, device info, the exception text and vt. Every field is a String that
 * starts null and is only copied in and out by its accessor, so no length, format or presence rule
 * is enforced here.
 */
package com.huawei.support.mobile.common.entity;

public class ErrorEntity extends Entity
{
	private static final long serialVersionUID = 1L;

	/** 手机型号 */
	private String terminalType;

	/** 手机版本 */
	private String terminalVersions;

	/** 客户端版本 */
	private String clientVersion;

	/**系统版本*/

	private String systemVersion;

	/** 客户端类型android/symbian/msmw */
	private String clientType;

	/** 日期 */
	private String createTime;

	/** 设备信息 */
	private String terminalInfo;

	/** 错误内容 */
	private String exceptionContent;

	/** 令牌 */
	private String vt;

	public String getClientType()
	{
		return clientType;
	}

	public String getClientVersion()
	{
		return clientVersion;
	}

	/**
	 * Returns createTime exactly as stored, so whatever date layout the setter was given comes
	 * back unchanged.
	 */
	public String getCreateTime()
	{
		return createTime;
	}

	public String getExceptionContent()
	{
		return exceptionContent;
	}
	
	public String getSystemVersion() {
		return systemVersion;
	}

	public String getTerminalInfo()
	{
		return terminalInfo;
	}

	public String getTerminalType()
	{
		return terminalType;
	}

	public String getTerminalVersions()
	{
		return terminalVersions;
	}

	/**
	 * Returns vt as stored; like every other field here, it is null if setVt was never called.
	 */
	public String getVt()
	{
		return vt;
	}

	public void setClientType(String clientType)
	{
		this.clientType = clientType;
	}

	public void setClientVersion(String clientVersion)
	{
		this.clientVersion = clientVersion;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public void setExceptionContent(String exceptionContent)
	{
		this.exceptionContent = exceptionContent;
	}
	
	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public void setTerminalInfo(String terminalInfo)
	{
		this.terminalInfo = terminalInfo;
	}

	public void setTerminalType(String terminalType)
	{
		this.terminalType = terminalType;
	}

	public void setTerminalVersions(String terminalVersions)
	{
		this.terminalVersions = terminalVersions;
	}

	public void setVt(String vt)
	{
		this.vt = vt;
	}
}
