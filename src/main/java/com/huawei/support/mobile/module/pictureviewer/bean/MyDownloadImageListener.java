/*
 * Implements DownloadImageListener with empty callbacks, so start, progress, finish and error
 * events for placeholder images are received and ignored.
 */
package com.huawei.support.mobile.module.pictureviewer.bean;

import android.graphics.Bitmap;

import com.huawei.hedexmobile.image.show.core.DownloadImageListener;

public class MyDownloadImageListener implements DownloadImageListener {

	//占位图加载完成的时候
	@Override
	public void onFinished(Bitmap imageBmp, byte[] gifByte) {
	}

	//占位图开始加载的时候
	@Override
	public void onStart() {
	}

	//占位图加载失败的时候
	@Override
	public void onError() {
	}

	//占位图加载进度
	@Override
	public void onProgress() {

	}

}
