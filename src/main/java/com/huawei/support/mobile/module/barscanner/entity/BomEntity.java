/*
 * Wraps a reply as a head and a body. DealWithScanHistory parses JSON into this type, reads only
 * body, and treats a null body as no data.
 */
package com.huawei.support.mobile.module.barscanner.entity;

import com.huawei.support.mobile.common.entity.Entity;
import com.huawei.support.mobile.common.entity.HttpsUserInfoHead;

import java.io.Serializable;

public class BomEntity extends Entity implements Serializable {

	private static final long serialVersionUID = 1L;

	public HttpsUserInfoHead head;

	public BomBodyEntity body;

	public HttpsUserInfoHead getHead() {
		return head;
	}

	public void setHead(HttpsUserInfoHead head) {
		this.head = head;
	}

	public BomBodyEntity getBody() {
		return body;
	}

	public void setBody(BomBodyEntity body) {
		this.body = body;
	}

}
