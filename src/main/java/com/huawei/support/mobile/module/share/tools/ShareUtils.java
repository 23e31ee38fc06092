/*
 * Finds the activities that accept an ACTION_SEND intent of any type and turns each one into a
 * ShareItem. Items are sorted into five category lists by activity or package name, then merged
 * into one list whose order depends on the device's country. The sorted list and category lists
 * are instance fields that buildShareItems fills, so the order of calls is queryShareActivities,
 * then buildShareItems. Static helpers also cover screen size, dp-to-pixel conversion, a localized
 * toast, and copying a raw resource into the image cache directory.
 */
package com.huawei.support.mobile.module.share.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.LocaleUtils;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分享工具类
 */
public class ShareUtils {
	/**
	 * 保存手机上分享需要的Activity后的所有分享条目
	 */
	private List<ShareItem> sortedItems = new ArrayList<ShareItem>();
	
	/**
	 * Each of these category lists collects items from classifyShareItem, and sortShareItems
	 * concatenates them into sortedItems.
	 */
	private List<ShareItem> imageItems = new ArrayList<ShareItem>();
	
	private List<ShareItem> weiboItems = new ArrayList<ShareItem>();
	
	private List<ShareItem> socialItems = new ArrayList<ShareItem>();
	
	private List<ShareItem> otherItems = new ArrayList<ShareItem>();
	
	private List<ShareItem> timelineItems = new ArrayList<ShareItem>();
	
	/**
	 * 当前设备国家编码
	 */
	private String countryCode = "cn";
	
	private Context context;
	
	private PackageManager packageManager;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ShareUtils(Context context){
		this.context = context;
		Configuration cfg = context.getResources().getConfiguration();
        Locale locale = cfg.locale;
        // This replaces the "cn" default with the locale's country, which is usually an upper-case
        // code such as "CN"; sortShareItems compares it ignoring case.
        countryCode = locale.getCountry();
		packageManager = context.getPackageManager();
	}
	
	/**
	 * 得到屏幕的宽度的象素点,单位是px
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		return windowManager.getDefaultDisplay().getWidth();
	}
	
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		return windowManager.getDefaultDisplay().getHeight();
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPx(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 rounds to the nearest pixel before truncation: 14dp at density 1.5 gives
		// 21.5, so the result is 21.
		return (int) (dp * scale + 0.5f);
	}
	 
	
	public static void showLocalizedToast(Context context, String messageCn,
			String messageEn) {
		// The navigation bar's handler, if one exists, is told a share result occurred before the
		// toast appears.
		if(HWSupportMobileWebContainer.getMainHandle()!=null){
			HWSupportMobileWebContainer.getMainHandle().sendEmptyMessage(ConstantForApp.SHERARESULTTONAVIGATIONBAR);
		}
		// The Chinese text is shown only when the locale string is "zh", in any case; every other
		// locale gets the English text.
		if (LocaleUtils.getLocaleString(context).equalsIgnoreCase("zh"))
			Toast.makeText(context, messageCn, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, messageEn, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 将原始数据写入到缓存文件中
	 */
	public static void saveRawResourceToCache(final String name,final int id) {
		// The copy runs inside an HTTPTask's doJob, executed with an empty parameter;
		// onPostExecute ignores the result.
		new HTTPTask() {

			@Override
			protected void onPostExecute(String content) {
				// 不做处理
			}

			@Override
			public String doJob(String param) {
				File path = new File(AppConstants.APP_IMAGE_CACHE_DIR);
				// A failure to create the directory is logged but does not stop the copy attempt.
				if (!path.exists() && !path.mkdirs()) {
					Log.e("ShareUtils", "" + !path.mkdirs());
					
				}
				// With no file name, nothing is copied and "" is returned.
				if (TextUtils.isEmpty(name)) {
					return "";
				}
				File file = new File(path, name);
				InputStream is = null;
				OutputStream os = null;
				try {
					if (!file.exists()) {
						file.createNewFile();
					}
					is = BaseApplication.getInstance().getResources().openRawResource(id);
					// FileOutputStream truncates an existing file, so the resource replaces any
					// earlier cache content.
					os = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int tmpInt = 0;

					// The resource is copied in blocks of up to 1024 bytes; the loop ends when
					// read returns 0 or -1 at end of stream.
					while ((tmpInt = is.read(buffer)) > 0) {
						os.write(buffer, 0, tmpInt);
					}
				} catch (FileNotFoundException e) {
					Log.e("ShareUtils", "FileNotFoundException");
				} catch (IOException e) {
					Log.e("ShareUtils", "IOException");
				} catch (Resources.NotFoundException e) {
					Log.e("ShareUtils", "NotFoundException");
				}finally{
					if(is!=null){
						try {
							is.close();
						} catch (IOException e) {
							Log.e("ShareUtils", "IOException");
						}
					}
					if(os!=null){
						try {
							os.close();
						} catch (IOException e) {
							Log.e("ShareUtils", "IOException");
						}
					}
				}
				return param;
			}

		}.execute("");
	}
	
	/**
	 * 根据用户的国家信息排序
	 * 
	 */
	private void sortShareItems() {
		// For "cn", the order is timeline, image, the third named activity, social, then all
		// others; any other country moves social first and keeps the rest in that order.
		if ("cn".equalsIgnoreCase(countryCode)) {
			for (int i = 0; i < timelineItems.size(); i++) {
				sortedItems.add(timelineItems.get(i));
			}
			for (int i = 0; i < imageItems.size(); i++) {
				sortedItems.add(imageItems.get(i));
			}
			for (int i = 0; i < weiboItems.size(); i++) {
				sortedItems.add(weiboItems.get(i));
			}
			for (int i = 0; i < socialItems.size(); i++) {
				sortedItems.add(socialItems.get(i));
			}
			for (int i = 0; i < otherItems.size(); i++) {
				sortedItems.add(otherItems.get(i));
			}
		} else {
			for (int i = 0; i < socialItems.size(); i++) {
				sortedItems.add(socialItems.get(i));
			}
			for (int i = 0; i < timelineItems.size(); i++) {
				sortedItems.add(timelineItems.get(i));
			}
			for (int i = 0; i < imageItems.size(); i++) {
				sortedItems.add(imageItems.get(i));
			}
			for (int i = 0; i < weiboItems.size(); i++) {
				sortedItems.add(weiboItems.get(i));
			}
			for (int i = 0; i < otherItems.size(); i++) {
				sortedItems.add(otherItems.get(i));
			}
		}
	}
	
	/**
	 * 查询手机上所有分享的Activity
	 */
	public List<ResolveInfo> queryShareActivities() {
		List<ResolveInfo> shareActivities = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("*/*");
		shareActivities = context.getPackageManager().queryIntentActivities(
				intent, 0);
		return shareActivities;
	}
	
	public List<ShareItem> buildShareItems(List<ResolveInfo> shareActivities) {
		// A null list gives null rather than an empty list.
		if (shareActivities == null)
			return null;
		for (ResolveInfo reInfo : shareActivities) {
			ShareItem item = new ShareItem();
			item.setPackageName(reInfo.activityInfo.packageName);
			item.setActivityName(reInfo.activityInfo.name);
			// The label and icon are loaded again after the null check; if no label exists, the
			// package name is shown, and if no icon exists, the app launcher icon is used.
			if (reInfo.loadLabel(packageManager) != null)
				item.setLabel(reInfo.loadLabel(packageManager).toString());
			else
				item.setLabel(reInfo.activityInfo.packageName);
			if(reInfo.loadIcon(packageManager)!=null){
				item.setIcon(reInfo.loadIcon(packageManager));
			}else{
				item.setIcon(context.getResources().getDrawable(R.drawable.ic_launcher));
			}
			classifyShareItem(reInfo, item);
		}
		// The items are sorted only after every activity has been classified, because
		// sortShareItems reads the complete category lists.
		sortShareItems();
		return sortedItems;
	}
	
	private void classifyShareItem(ResolveInfo resolveInfo, ShareItem item) {
		// The first three checks match exact activity class names, and the next two match whole
		// package names, so every activity from those two packages goes to socialItems.
		if ("com.tencent.mm.ui.tools.ShareToTimeLineUI"
				.equalsIgnoreCase(resolveInfo.activityInfo.name)) {
			timelineItems.add(item);
		} else if ("com.tencent.mm.ui.tools.ShareImgUI"
				.equalsIgnoreCase(resolveInfo.activityInfo.name)) {
			imageItems.add(item);
		} else if ("com.sina.weibo.composerinde.ComposerDispatchActivity"
				.equalsIgnoreCase(resolveInfo.activityInfo.name)) {
			weiboItems.add(item);
		} else if ("com.facebook.katana"
				.equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
			socialItems.add(item);
		} else if ("com.twitter.android"
				.equalsIgnoreCase(resolveInfo.activityInfo.packageName)) {
			socialItems.add(item);
		}else {
			otherItems.add(item);
		}
	}
}
