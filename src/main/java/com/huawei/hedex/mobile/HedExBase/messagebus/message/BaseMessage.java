/*
 * A named message that carries an Android Bundle. Each instance is stamped on construction with a
 * creation time and a serial number drawn from a counter that every instance in the process
 * shares.
 */
package com.huawei.hedex.mobile.HedExBase.messagebus.message;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicLong;

public class BaseMessage {
	private String messageName;
	private long serialNumber;
	/**
	 * The counter is static and atomic, so messages built on different threads still get distinct,
	 * increasing serials, and the first message gets 1.
	 */
	private static final AtomicLong serialCounter = new AtomicLong(0L);
	private Bundle bundle;
	private long creationTime;

	public BaseMessage(String messageName, Bundle bundle) {
		this.messageName = messageName;
		this.bundle = bundle;
		this.creationTime = System.nanoTime();
		this.serialNumber = serialCounter.incrementAndGet();
	}

	public BaseMessage(String messageName) {
		this(messageName, new Bundle());
	}


	public Bundle getBundle() {
		return this.bundle;
	}

	public String getMessageName() {
		return this.messageName;
	}

	public long getSerialNumber() {
		return this.serialNumber;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
}
