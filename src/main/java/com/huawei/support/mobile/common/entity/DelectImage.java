/*
 * Serializable entity whose only data is a public path string, read and written directly.
 */
package com.huawei.support.mobile.common.entity;

import java.io.Serializable;

public class DelectImage extends Entity implements Serializable{

	private static final long serialVersionUID = 1L;

	public String path;
}
