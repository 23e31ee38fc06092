package com.huawei.support.mobile.common.entity;

/**
 * 夜间模式
 */

public class NightModeEntity extends Entity{
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 1L;
	
	/** 夜间模式 */
	public int nightMode = 0xFF;
}
