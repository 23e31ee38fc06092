/*
 * Routes each launch by version. When the stored last-installed version string equals the current
 * app version, it opens the main web container and forwards the launching intent's extras;
 * otherwise it opens the guide screen. Either way it finishes itself so it does not stay in the
 * back stack.
 */
package com.huawei.support.mobile.module.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.update.biz.UpdateIntfUtils;

/**
 * 启动页：本版本首次启动时打开引导页，否则直接进入主界面（推送通知的参数一并传递）
 */
public class SwitchOnAppActivity extends Activity {

	private static final String TAG = SwitchOnAppActivity.class.getSimpleName();

	/**
	 * 上一次版本信息key，由GuideActivity.finish写入
	 */
	private static final String LAST_INSTALLED_VERSION = "last_installed_ver";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "[onCreate]");
		String lastVersion = SharedPreUtil.getInstance().getString(LAST_INSTALLED_VERSION, "");
		Intent intent = new Intent();
		if (UpdateIntfUtils.getCurrVersion(this).equals(lastVersion)) {
			intent.setClass(this, HWSupportMobileWebContainer.class);
			// Extras, such as push notification parameters, are copied only when the launching
			// intent carries any; the guide path drops them.
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
		} else {
			intent.setClass(this, GuideActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
