/*
 * Submits a favorite through HttpUtils.post and reacts to the "head" object of the JSON reply.
 * Error code "0" shows the success toast and "102" opens LoginActivity for a result. "701" shows a
 * try-again-later message, and any other code or unparseable reply shows the failure toast. The
 * locale is read once, before the request, and is used for the toasts.
 */
package com.huawei.support.mobile.module.enhancedWebView.helper;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.support.mobile.common.utils.HttpUtils;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.MyToast;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.module.web.ui.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteHelper {
	
	public static void addFavorite(final String url, final String id, final Activity activity, final String type){
		
		final String locale = LocaleUtils.getLocaleString(activity);
		
		new HttpUtils(){
			@Override
			public void respData(String str) {
				JSONObject jobHead;
				try {
					jobHead = new JSONObject(str).getJSONObject("head");
					// A missing errorcode defaults to "", which falls through to the failure
					// toast.
					String errorcode = jobHead.optString("errorcode", "");
					String msg = jobHead.optString("msg", "");
					String tips = jobHead.optString("tips", "");
					if ("0".equals(errorcode)) {
						MyToast.myTosat(activity, locale, 0, 0);
						return;
					} else if ("102".equals(errorcode)) {

						// Request code 1139 identifies this login launch to the calling activity's
						// onActivityResult.
						Intent i = new Intent();
						i.setClassName(
								activity,
								LoginActivity.class
										.getCanonicalName());
						i.putExtra("from", "SearchActivity");
						activity.startActivityForResult(i,
								1139);

					} else if ("701".equals(errorcode)) {
						NetAndLangUtil
								.showResToast(activity,
										"你收藏的太过频繁，请稍后再试",
										"Try again after: 10 seconds.");
						return;
					} else {
						MyToast.myTosat(activity, locale, 1, 0);
						return;
					}

				} catch (JSONException e) {
					Log.d("e", "JSONException");
					MyToast.myTosat(activity, locale, 1, 0);
				}

			}
		}.post(url, id, activity, type);

	}
}
