/*
 * Shows an AlertDialog asking for consent to data sharing, using locale-specific text: "zh" gets
 * Chinese strings and any other locale gets English. Agreeing stores isAllow as "true" in the
 * dataStatistics preferences and switches on the web container's global allow flag. Disagreeing
 * records the current time as disAgreeTime in local_shared_file; PrivacyDialog resets this key to
 * 0 when its user agrees. The notice icon toggles a pair of preference keys that are kept in step.
 */
package com.huawei.support.mobile.module.dataStatistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.common.utils.SharedPreUtil;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

public class ThirdPartyDialog {

    public AlertDialog createDialog(final Activity activity) {
        if (activity == null)
            return null;

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.thirdandpush_box);
        // Mode 0 is MODE_PRIVATE, and this is the same dataStatistics file PrivacyDialog uses, so
        // both dialogs read and write the same isAllow key.
        final SharedPreferences prefs = activity.getSharedPreferences("dataStatistics",0);

        TextView titleText= (TextView) window.findViewById(R.id.thirdbox_title);
        TextView contentTex = (TextView) window.findViewById(R.id.thirdbox_content);
        TextView noticText = (TextView) window.findViewById(R.id.notic_string);

        final ImageView noticIcon = (ImageView) window.findViewById(R.id.notic_icon);
        Button agreeButton = (Button) window.findViewById(R.id.third_sure_button);
        Button disagreeButton = (Button) window.findViewById(R.id.third_cancle_button);

        if ("zh".equals(LocaleUtils.getLocaleString(activity))) {
            titleText.setText(activity.getString(R.string.title_thirdbox));
            contentTex.setText(activity.getString(R.string.content_thirdbox));
            noticText.setText(activity.getString(R.string.notic_text));
            agreeButton.setText(activity.getString(R.string.button_open));
            disagreeButton.setText(activity.getString(R.string.button_privacy_disagree));
        } else {
            titleText.setText(activity.getString(R.string.title_thirdbox_en));
            contentTex.setText(activity.getString(R.string.content_thirdbox_en));
            noticText.setText(activity.getString(R.string.notic_text_en));
            agreeButton.setText(activity.getString(R.string.button_open_en));
            disagreeButton.setText(activity.getString(R.string.button_privacy_disagree_en));
        }

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagreeing leaves isAllow unchanged and records only the time in milliseconds
                // since the epoch.
                long disAgreeTime = System.currentTimeMillis();
                SharedPreUtil.getInstance().addOrModifyLong("local_shared_file",
                        "disAgreeTime",disAgreeTime);
                alertDialog.dismiss();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is the string "true", matching the string form PrivacyDialog writes.
                prefs.edit().putString("isAllow", "true").commit();
                HWSupportMobileWebContainer.setGlobalIsAllow(true);
                alertDialog.dismiss();
            }
        });

        noticIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses its own key, isChangedForThirdBox, so this toggle does not affect
                // PrivacyDialog's isChanged.
                boolean isChanged = prefs.getBoolean("isChangedForThirdBox", false);
                if (view == noticIcon) {
                    if (isChanged) {
                        noticIcon.setSelected(false);
                    } else {
                        noticIcon.setSelected(true);
                    }
                    // Both keys receive the same new value; for example, a stored false becomes
                    // true in both isChangedForThirdBox and noPromptForThird.
                    prefs.edit().putBoolean("isChangedForThirdBox", !isChanged).commit();
                    prefs.edit().putBoolean("noPromptForThird", !isChanged).commit();
                }
            }
        });

        return  alertDialog;
    }
}
