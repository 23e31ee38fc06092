/*
 * Shows a custom confirmation dialog that, when accepted, opens the given URL in another app
 * through an ACTION_VIEW intent. The message and button labels are Chinese when the locale string
 * is "zh" and English otherwise. Cancel, back and accept all close the dialog, and only accept
 * launches the intent. A null context shows nothing.
 */
package com.huawei.support.mobile.module.iknow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.baseactivity.BaseActivity;
import com.huawei.support.mobile.common.utils.LocaleUtils;

/**  知道更多的activity
 */
public class IknowActivity extends BaseActivity
{
	public static void showBrowserDialog(final String url, final Context context)
	{
        if (null != context)
        {
			AlertDialog dialog2 = new AlertDialog.Builder(context).create();
			// The layout is set on the window after show(), because AlertDialog installs its own
			// content when first shown and would replace anything set earlier.
			dialog2.show();
			Window window = dialog2.getWindow();
			window.setContentView(R.layout.dialog_box);
			Button sureButton = (Button) window.findViewById(R.id.sure_button);
			Button cancleButton = (Button) window.findViewById(R.id.cancle_button);
			TextView view = (TextView) window.findViewById(R.id.mes);
			if ("zh".equals(LocaleUtils.getLocaleString(context)))
			{
			    view.setText("将使用浏览器打开页面，确定吗？");
			    sureButton.setText(context.getString(R.string.button_sure_zh));
			    cancleButton.setText(context.getString(R.string.button_cancle_zh));
			}
			else
			{
			    view.setText("A browser will be used to open the page. Continue?");
			    sureButton.setText(context.getString(R.string.button_sure_en));
			    cancleButton.setText(context.getString(R.string.button_cancle_en));
			}
			dialog2.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
			    @Override
			    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2)
			    {
			        // Returning false lets the back key event continue to default handling after
			        // the cancel.
			        if (keyCode == KeyEvent.KEYCODE_BACK)
			        {
			            arg0.cancel();
			        }
			        return false;
			    }
			});
			cancleButton.setOnClickListener(new View.OnClickListener()
			{


                @Override
                public void onClick(View arg0)
                {
                    dialog2.cancel();
                }
            });
			sureButton.setOnClickListener(new View.OnClickListener()
            {

            	
                @Override
                public void onClick(View arg0)
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The url is passed to Uri.parse as given, and the system chooses which app
                    // handles the resulting view intent.
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);
                    dialog2.cancel();
                }
            });
        }
	}
}
