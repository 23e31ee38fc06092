/*
 * Shows an alert dialog asking the user to open third-party services, with locale-selected texts,
 * and records the answer. Agree sets the string "isAllow" to "true" in "dataStatistics"; disagree
 * stores the current time as "disAgreeTime" in the shared file through SharedPreUtil. The notice
 * icon toggles "isChangedForThirdBox" and writes the same new value to "noPromptForThird",
 * whichever button is pressed later. The dialog is returned already showing, or null for a null
 * activity.
 */
package com.huawei.support.mobile.module.dataStatistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.SharedPreUtil;

public class ThirdServiceWindow {
	public  AlertDialog getThirdServiceWindow(Activity activity) {
		if(activity == null) {
			return null;
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The custom thirdandpush_box layout is installed only after show(), and every view below
		// is looked up in that layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.thirdandpush_box);
		final SharedPreferences spDataStatistics = activity.getSharedPreferences("dataStatistics",Context.MODE_PRIVATE);
	      TextView mThirdBoxTitle = (TextView) window.findViewById(R.id.thirdbox_title);
	      TextView mThirdBoxContent = (TextView) window.findViewById(R.id.thirdbox_content);
	      TextView mNoPromptForThird_tv = (TextView) window.findViewById(R.id.notic_string);
	      final ImageView notic_icon = (ImageView) window.findViewById(R.id.notic_icon);
	       final Button sureButton = (Button) window.findViewById(R.id.third_sure_button);
	       final Button canlButton = (Button) window.findViewById(R.id.third_cancle_button);

		// As in the privacy dialog, only a locale string equal to "zh" picks the Chinese texts.
		if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
			mThirdBoxTitle.setText(activity.getString(R.string.title_thirdbox));
			mThirdBoxContent.setText(activity.getString(R.string.content_thirdbox));
			mNoPromptForThird_tv.setText(activity.getString(R.string.notic_text));
			sureButton.setText(activity.getString(R.string.button_open));
			canlButton.setText(activity.getString(R.string.button_privacy_disagree));
		} else {
			mThirdBoxTitle.setText(activity.getString(R.string.title_thirdbox_en));
			mThirdBoxContent.setText(activity.getString(R.string.content_thirdbox_en));
			mNoPromptForThird_tv.setText(activity.getString(R.string.notic_text_en));
			sureButton.setText(activity.getString(R.string.button_open_en));
			canlButton.setText(activity.getString(R.string.button_privacy_disagree_en));
	   }
	    canlButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				// Disagree leaves "isAllow" unchanged and only records the refusal time in
				// milliseconds since the epoch.
				long disAgreetime = System.currentTimeMillis();
				SharedPreUtil sp = SharedPreUtil.getInstance();
				sp.addOrModifyLong("local_shared_file", "disAgreeTime", disAgreetime);
				dialog.dismiss();
			}
		});
	    sureButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
			// Agree does not clear "disAgreeTime"; only agreeing in the privacy dialog resets it
			// to 0.
			spDataStatistics.edit().putString("isAllow", "true").commit();
				dialog.dismiss();
			}
		});
		
		notic_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进行不再提醒USER修改
				boolean  isChanged = spDataStatistics.getBoolean("isChangedForThirdBox", false);

				if(v == notic_icon) {
					if(isChanged) {
						notic_icon.setSelected(false);
					} else  {
						notic_icon.setSelected(true);
					}
					// Trace: the first tap reads false, selects the icon and stores true under
					// both keys; a second tap reverses all three.
					spDataStatistics.edit().putBoolean("isChangedForThirdBox", !isChanged).commit();
					spDataStatistics.edit().putBoolean("noPromptForThird", !isChanged).commit();
				}
			}
		});
		
		return dialog;
	}

}
