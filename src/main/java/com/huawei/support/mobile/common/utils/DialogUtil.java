/*
 * Shows the app's modal dialogs: notices and confirmations for downloads, exit, updates and
 * error-log upload; replacements for a WebView's JavaScript alert, confirm and prompt boxes; a
 * date picker that reports back to the page; and feedback and reply forms. Every dialog picks its
 * button and message strings by comparing the locale string with "zh", and uses the English
 * resources otherwise. The feedback forms are instance methods. They check the typed text with
 * containsEmoji, getIsAllSpaceandEnter and doAfterTextChange, fill a FeedbackRespEntity with a
 * success code, and hand it to the KeyboardType listener, which must be registered first. Static
 * fields hold the state shared across calls: isCheck keeps the over-limit warning to one dialog at
 * a time, flag carries the error-log choice to the upload thread, and the last typed texts are
 * kept for reuse.
 */
package com.huawei.support.mobile.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.support.mobile.R;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.DownloadEntity;
import com.huawei.support.mobile.common.entity.FeedbackRespEntity;
import com.huawei.support.mobile.common.intf.ConfirmCallback;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.jsupdate.WebPaths;
import com.huawei.support.mobile.module.barscanner.DeleteEditTextView;
import com.huawei.support.mobile.module.download.biz.DownloadThreadManager;
import com.huawei.support.mobile.module.download.dao.DownloadDao;
import com.huawei.support.mobile.module.errorlog.biz.SendErrorLog;
import com.huawei.support.mobile.module.share.tools.ShareUtils;
import com.huawei.support.mobile.module.update.biz.UpdateIntf;
import com.huawei.support.mobile.module.web.jsintf.WebIntf;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Static methods need only a Context. Instance methods keep per-form state, namely the listener,
 * the radio buttons, the current dialog and the reply length limit, so each form should be driven
 * through a single instance.
 */
@SuppressLint("ShowToast") public class DialogUtil {

	protected static final String TAG = "DialogUtil";

	/**
	 * Holds the latest text of the rating form, rewritten on every edit in showFeedback and
	 * showFeedbackAgain. Because it is static, it is shared by all instances.
	 */
	static String saveFeedBack = "";

	/**
	 * Holds the latest reply text, rewritten on every edit. The two reply dialogs put it back into
	 * their edit box when they open with isRetrive false.
	 */
	static String saveFeedBackReply = "";

	/**
	 * Guards the over-limit warning in doAfterTextChange. At 0 the next overflow shows a warning
	 * and sets this to 1, which suppresses further warnings. The warning dialogs' OK buttons and
	 * every feedback dialog's opening set it back to 0.
	 */
	static int isCheck = 0;

	/**
	 * Toggled between -1 and 1 by the error-log icon. It is reset to -1 when an error dialog
	 * opens and is read again on the upload's background thread.
	 */
	static int flag = -1;

	/**
	 * The three radio fields are assigned only in showFeedbackAgain. getSelectedRadio reads them,
	 * so it may run only after that method has built its dialog.
	 */
	RadioButton yesButton = null;

	RadioButton noButton = null;

	RadioButton justButton = null;

	/**
	 * Monitor that serializes the update download calls made through startDownlaodApk.
	 */
	private static Object lockObject = new Object();

	/**
	 * Set to the dialog most recently opened by showFeedback, showFeedbackAgain or
	 * showFeedbackReply, so callers can reach it later. showFeedbackRetriveReply does not set it.
	 */
	public Dialog currDialog;

	public DialogUtil() {

	}

	/**
	 * Every feedback submit handler calls this listener without a null check, so setKeyboardListen
	 * must run before a submit button is pressed.
	 */
	private KeyboardType keyboardType;

	/**
	 * Character limit for showFeedbackRetriveReply: 300 for a "zh" locale, 1000 otherwise. It is
	 * set when that dialog opens and read by its text watcher on every edit.
	 */
	private int numEnCn = 300;

	/**
	 * Receives the filled entity after each submit press, including presses that failed
	 * validation. Its success code tells the outcome: "0" accepted, "1" blank, "2" no rating, "3"
	 * or "4" emoji.
	 */
	public interface KeyboardType {

		public void setStateOnclick(FeedbackRespEntity res);

	}

	public DialogUtil(Context context) {
	}

	/**
	 * Registers the listener that every feedback submit handler calls. It replaces any earlier
	 * one.
	 */
	public void setKeyboardListen(KeyboardType keyboardType) {
		this.keyboardType = keyboardType;
	}

	public static void appDownloaded(Context context) {
		// A plain Dialog, unlike an AlertDialog, accepts its content view before show(), so the
		// layout is set first here. The OK button only dismisses.
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialogtip_is_scan_code_userful);
		Button button = (Button) dialog
				.findViewById(R.id.sure_button_tip_scan);
		TextView tv = (TextView) dialog.findViewById(R.id.mes_tip_scan);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button.setText(context.getString(R.string.button_sure_zh));
			tv.setText(context.getString(R.string.textView_scan_code_appDownloaded));
		} else {
			button.setText(context.getString(R.string.button_sure_en));
			tv.setText(context.getString(R.string.textView_scan_code_appDownloaded_en));
		}
		;

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Resumes downloads only if the status-1 records' combined total fits in free card space.
	 * Otherwise it pauses them.
	 */
	private static void checkDownloadMe(final Context context) {
		// Only records with status 1 are counted. With none, the method does nothing: downloads
		// are neither started nor paused.
		ArrayList<DownloadEntity> downloadingList = DownloadDao.getInstance()
				.queryByStatus(context, 1);
		if (downloadingList.size() > 0) {
			// The sum of the totals over all records is compared.
			long needSpace = 0;
			for (DownloadEntity entity : downloadingList) {
				needSpace += (long) (entity.getTotal());
			}
			if (SdcardUtil.hasSdcard() && SdcardUtil.isSdcardWritable()) {
				long theSpace = SdcardUtil.getSdcardAvailableSpace();
				Log.i(TAG, "----SD剩余存储大小：--" + theSpace + "B---------");
				// Free space of 0 counts as unknown and pauses downloads. The need must also be
				// strictly less than the free space: totals of 40 and 60 against 100 free bytes
				// give 100 < 100, which is false, so downloads pause and the low-memory dialog
				// appears. With no writable card the downloads pause without any dialog.
				if ((theSpace != 0) && (needSpace < theSpace)) {
					DownloadThreadManager.startDownloads(context);
				} else {
					DownloadThreadManager.pauseDownloads(context);
					checkFunctionMemory(context);
				}
			} else {
				DownloadThreadManager.pauseDownloads(context);
			}

		}

	}

	/**
	 * Asks before leaving the app. If records with status 1 (downloading) or 2 (paused) exist, the
	 * message warns about them. Confirming restarts the downloads and returns to the web container
	 * with an exit flag.
	 */
	public static void checkDownloadingEnd(final Context context) {
		ArrayList<DownloadEntity> downloadingList = DownloadDao.getInstance()
				.queryByStatus(context, 1);
		ArrayList<DownloadEntity> pauseList = DownloadDao.getInstance()
				.queryByStatus(context, 2);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The context must be an Activity or the cast fails. If the activity is finishing, the
		// dialog is created but never shown, and no listeners are attached.
		if (!((Activity) context).isFinishing()) {
			dialog.show();
			Window window = dialog.getWindow();
			// The custom layout replaces the window content only after show(), because show() is
			// where an AlertDialog installs its own default layout.
			window.setContentView(R.layout.dialog_box);
			Button button_sure = (Button) window.findViewById(R.id.sure_button);
			Button button_cancel = (Button) window
					.findViewById(R.id.cancle_button);
			if ("zh".equals(LocaleUtils.getLocaleString(context))) {
				button_sure.setText(context.getString(R.string.button_sure_zh));
				button_cancel.setText(context
						.getString(R.string.button_cancle_zh));
			} else {
				button_sure.setText(context.getString(R.string.button_sure_en));
				button_cancel.setText(context
						.getString(R.string.button_cancle_en));
			}
			;

			TextView tv = (TextView) window.findViewById(R.id.mes);
			if (downloadingList.size() > 0 || pauseList.size() > 0) {
				if ("zh".equals(LocaleUtils.getLocaleString(context))) {
					tv.setText(context.getString(R.string.check_exit_down));
				} else {
					tv.setText(context.getString(R.string.check_exit_down_en));
				}
			} else {
				if ("zh".equals(LocaleUtils.getLocaleString(context))) {
					tv.setText(context.getString(R.string.app_exit));
				} else {
					tv.setText(context.getString(R.string.app_exit_en));
				}
			}

			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			button_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm order: set the update flag, switch the alarm off and store "0" for
					// it, mark the container for destruction, and restart downloads. Only then is
					// the container started with isExitApp set to true, which it reads to close.
					new HWSupportMobileWebContainer().showUpdateFlag = true;
					WebIntf.alarmSwitch(false);
					SharedPreUtil.getInstance().addOrModify("user_info",
							"alarmManegerFlag", "0");
					HWSupportMobileWebContainer.setDestroy(true);
					DownloadThreadManager.restartDownloads(context);

					dialog.cancel();
					Intent backIntent = new Intent();
					backIntent.setClass(context,
							HWSupportMobileWebContainer.class);
					backIntent.putExtra("isExitApp", true);
					// If no activity resolves the intent, the failure is only logged. The dialog
					// has already been cancelled at that point.
					try {
						context.startActivity(backIntent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "ActivityNotFoundException");
					}
				}
			});
		}
	}

	/**
	 * Shown only when status-1 or status-2 download records exist. With none, nothing is
	 * displayed. Declining or pressing back pauses all downloads; confirming hands over to
	 * checkDownloadMe, which resumes them only if space allows.
	 */
	public static void checkDownloadingStart(final Context context) {

		ArrayList<DownloadEntity> downloadingList = DownloadDao.getInstance()
				.queryByStatus(context, 1);
		ArrayList<DownloadEntity> pauseList = DownloadDao.getInstance()
				.queryByStatus(context, 2);

		if (downloadingList.size() > 0 || pauseList.size() > 0) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_box);
			Button button_sure = (Button) window.findViewById(R.id.sure_button);
			Button button_cancel = (Button) window
					.findViewById(R.id.cancle_button);
			TextView tv = (TextView) window.findViewById(R.id.mes);
			if ("zh".equals(LocaleUtils.getLocaleString(context))) {
				tv.setText(context.getString(R.string.check_in_down));
				button_sure.setText(context.getString(R.string.button_sure_zh));
				button_cancel.setText(context
						.getString(R.string.button_cancle_zh));
			} else {
				tv.setText(context.getString(R.string.check_in_down_en));
				button_sure.setText(context.getString(R.string.button_sure_en));
				button_cancel.setText(context
						.getString(R.string.button_cancle_en));
			}
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Pausing here makes a back-key dismissal act like the cancel button.
					// Returning false lets the dialog's default back handling continue.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						DownloadThreadManager.pauseDownloads(context);
						dialog.cancel();
					}
					return false;
				}
			});
			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadThreadManager.pauseDownloads(context);
					dialog.cancel();
				}
			});

			button_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// checkDownloadMe may itself open the low-memory dialog, while this dialog is
					// cancelled right after.
					DialogUtil.checkDownloadMe(context);
					dialog.cancel();
				}
			});
		}

	}

	/**
	 * One-button notice showing the string resource ResId. Its OK button sets isCheck back to 0,
	 * which lets the next over-limit warning from doAfterTextChange appear.
	 */
	public static void checkFunction(final Context context, int ResId,
			int ResName) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// A freshly built AlertDialog is never already showing, so this shows it before its window
		// content is replaced below.
		if (!dialog.isShowing()) {
			dialog.show();
		}

		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialogtip_box);
		Button button_sure = (Button) window.findViewById(R.id.sure_button_tip);
		TextView tex = (TextView) window.findViewById(R.id.mes_tip);
		tex.setText(context.getString(ResId));
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_sure_zh));
		} else {
			button_sure.setText(context.getString(R.string.button_sure_en));
		}

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isCheck = 0;
			}
		});

	}

	/**
	 * Two-button notice for ResId. Only the OK button resets isCheck, so cancelling keeps further
	 * over-limit warnings suppressed.
	 */
	public static void checkFunction(final Context context, int ResId,
			int ResName, final int isExit) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_box);
		Button button_sure = (Button) window.findViewById(R.id.sure_button);
		Button button_cancle = (Button) window.findViewById(R.id.cancle_button);
		TextView tex = (TextView) window.findViewById(R.id.mes);
		tex.setText(context.getString(ResId));
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_sure_zh));
			button_cancle
					.setText(context.getString(R.string.button_cancle_zh));
		} else {
			button_sure.setText(context.getString(R.string.button_sure_en));
			button_cancle.setText(context.getString(R.string.button_cancle_en));
		}

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isExit equal to 3, confirming makes the page jump to the web root. The
				// context must then be the web container activity, or the cast throws.
				if (isExit == 3) {
					String jsArg = "HW.NativeJs.jumpForPage('"
							+ WebPaths.getInstance().getRootDir() + "');";
					((HWSupportMobileWebContainer) context).LoadUrl(jsArg);
				}
				dialog.cancel();
				isCheck = 0;
			}
		});
		button_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Confirmation with a literal message. The listener gets "No" from cancel and "Yes" from OK.
	 * Touching outside cannot close it, but the back key still cancels the dialog without calling
	 * the listener.
	 */
	public static void checkFunction(final Context context, String ResName,
			final ConfirmCallback listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_box);
		Button button_sure = (Button) window.findViewById(R.id.sure_button);
		Button button_cancle = (Button) window.findViewById(R.id.cancle_button);
		TextView tex = (TextView) window.findViewById(R.id.mes);
		tex.setText(ResName);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_sure_zh));
			button_cancle
					.setText(context.getString(R.string.button_cancle_zh));
		} else {
			button_sure.setText(context.getString(R.string.button_sure_en));
			button_cancle.setText(context.getString(R.string.button_cancle_en));
		}

		button_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onResult("No");
				dialog.cancel();
			}
		});

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onResult("Yes");
				dialog.cancel();
			}
		});
	}

	/**
	 * Low-storage notice opened by checkDownloadMe when the download totals do not fit. OK closes
	 * it and resets isCheck.
	 */
	public static void checkFunctionMemory(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}

		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialogtip_memory);
		Button button_sure = (Button) window
				.findViewById(R.id.sure_button_tip_m);
		TextView tex = (TextView) window.findViewById(R.id.mes_tip_memory);
		TextView tip = (TextView) window.findViewById(R.id.tip_memory);

		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_sure_zh));
			tex.setText(context.getString(R.string.sd_size_check));
			tip.setText(context.getString(R.string.note));
		} else {
			button_sure.setText(context.getString(R.string.button_sure_en));
			tex.setText(context.getString(R.string.sd_size_check_en));
			tip.setText(context.getString(R.string.note_en));
		}

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isCheck = 0;
			}
		});

	}

	/**
	 * Notice that a scanned code is of no use. It is built as an AlertDialog that cannot be closed
	 * by touching outside, unlike the plain-Dialog version in scanUnUseless.
	 */
	public static void checkScanCode(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}

		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialogtip_is_scan_code_userful);
		Button button_sure = (Button) window
				.findViewById(R.id.sure_button_tip_scan);
		TextView tex = (TextView) window.findViewById(R.id.mes_tip_scan);

		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_sure_zh));
			tex.setText(context.getString(R.string.textView_scan_code_userless));
		} else {
			button_sure.setText(context.getString(R.string.button_sure_en));
			tex.setText(context
					.getString(R.string.textView_scan_code_userless_en));
		}

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				isCheck = 0;
			}
		});

	}

	/**
	 * Asks whether to send the error log. flag is reset to -1 at each opening, so the icon starts
	 * in its unselected state no matter what the last dialog left.
	 */
	public static void errorUploadCheck(final Context context) {
		flag = -1;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.error_dialog);
		Button button_sure = (Button) window
				.findViewById(R.id.error_sure_button);
		Button button_cancel = (Button) window
				.findViewById(R.id.error_cancle_button);
		TextView tv = (TextView) window.findViewById(R.id.error_mes);
		TextView log_open_dialog = (TextView) window
				.findViewById(R.id.tv_error_log_string);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_error_sure));
			button_cancel.setText(context.getString(R.string.button_cancle_zh));
			tv.setText(context.getString(R.string.error_log_dialog));
			log_open_dialog.setText(context
					.getString(R.string.error_log_open_dialog));
		} else {
			button_sure.setText(context.getString(R.string.button_send_en));
			button_cancel
					.setText(context.getString(R.string.button_cancle_en));
			tv.setText(context.getString(R.string.error_log_dialog_en));
			log_open_dialog.setText(context
					.getString(R.string.error_log_open_dialog_en));
		}
		final TextView errorTv = (TextView) window
				.findViewById(R.id.tv_error_log_icon);
		// Each tap flips flag between -1 and 1, and the icon's selection and colour follow it,
		// gray when selected and blue otherwise. An even number of taps returns it to -1.
		errorTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == -1) {
					flag = 1;
					errorTv.setSelected(true);
					errorTv.setTextColor(context.getResources().getColor(
							R.color.error_gray));
				} else {
					flag = -1;
					errorTv.setSelected(false);
					errorTv.setTextColor(context.getResources().getColor(
							R.color.error_blue));
				}
			}
		});

		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining stores 1 under local_error_log_file. Nothing is sent.
				SharedPreUtil.getInstance().addOrModifyInt(
						"local_error_log_file", 1);
				dialog.cancel();
			}
		});

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The upload runs in an HTTPTask off the UI thread. The dialog is cancelled right
				// after execute() without waiting for it.
				new HTTPTask() {

					@Override
					public String doJob(String param) {
						SendErrorLog errorLog = new SendErrorLog();
						// Both flag values send the zip. With -1 the task first also stores 0 for
						// errorLog under setting. flag is read when the task runs, not when the
						// button was pressed.
						if (flag == 1) {
							errorLog.sendErrorLogZip();
						} else if (flag == -1) {
							SharedPreUtil.getInstance().addOrModifyInt(
									"setting",
									"errorLog", 0);
							errorLog.sendErrorLogZip();
						}
						return "";
					}

				}.execute("");
				dialog.cancel();
			}
		});
	}


	/**
	 * Maps the radio state to a solve code with precedence just-browse > no > yes: 2, 0, 1. With
	 * no button checked it returns 0, the same as "no".
	 */
	private int getSelectedRadio() {
		boolean yes_checked = yesButton.isChecked();
		boolean no_checked = noButton.isChecked();
		boolean just_checked = justButton.isChecked();
		if (just_checked) {
			return 2;
		} else if (no_checked) {
			return 0;
		} else if (yes_checked) {
			return 1;
		} else {
			return 0;
		}
	}

	// Code points outside these ranges are treated as emoji.
	private boolean isEmojiCharacter(int codePoint) {

		// Returns true for allowed code points, and containsEmoji treats a false result as an
		// emoji. For U+1F600 stored as a surrogate pair, index 0 yields 0x1F600, which is allowed,
		// but index 1 yields the low surrogate 0xDE00, which lies in no range. So every
		// supplementary character makes containsEmoji return true.
		return (codePoint == 0x0) || (codePoint == 0x9) ||

		(codePoint == 0xA) || (codePoint == 0xD) ||

		((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||

		((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||

		((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * Replacement for a page's JavaScript alert. It takes no JsResult, so it only shows the
	 * message and an OK button that dismisses it.
	 */
	public static void mOnJsAlertDialog(final Context context, String message) {
		String okText = context.getString(R.string.ok);

		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.broshow_onjsalert_dialog);
		Button button = (Button) dialog
				.findViewById(R.id.sure_button_tip_scan);
		TextView tv = (TextView) dialog.findViewById(R.id.mes_tip_scan);
		button.setText(okText);
		tv.setText(message);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Replacement for a JavaScript confirm. Each way out resolves res: OK confirms, cancel and the
	 * back key cancel. Touching outside is disabled so the dialog cannot close without an answer.
	 */
	public static void mOnJsConfirmDialog(final Context context, String message,
			final JsResult res) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.brawser_onjsconfirm_dialog);
		Button button_sure = (Button) window.findViewById(R.id.sure_button);
		Button button_cancle = (Button) window.findViewById(R.id.cancle_button);
		TextView tex = (TextView) window.findViewById(R.id.mes);
		tex.setText(message);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button_sure.setText(context.getString(R.string.button_sure_zh));
			button_cancle
					.setText(context.getString(R.string.button_cancle_zh));
		} else {
			button_sure.setText(context.getString(R.string.button_sure_en));
			button_cancle.setText(context.getString(R.string.button_cancle_en));
		}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The back key cancels the page's result, and returning false keeps the default
				// key handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					res.cancel();
					dialog.cancel();
				}
				return false;
			}
		});

		button_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				res.cancel();
			}
		});

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				res.confirm();
			}
		});
	}

	/**
	 * Replacement for a JavaScript prompt, with a plain Dialog whose content is set before show().
	 * The edit box gets focus at once, and defaultValue, if any, is filled in with the cursor
	 * placed after it.
	 */
	public static void mOnJsPromptDialog(final Context context, String message,
			String defaultValue, final JsPromptResult result) {

		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.enteremail_dialog);
		Button sure_button = (Button) window.findViewById(R.id.btn_send_email);
		Button cancle_button = (Button) window
				.findViewById(R.id.btn_cancel_email);
		TextView title = (TextView) window.findViewById(R.id.title_email);
		final DeleteEditTextView edittext_email = (DeleteEditTextView) window
				.findViewById(R.id.edittext_email);

		edittext_email.setFocusable(true);
		edittext_email.setFocusableInTouchMode(true);
		edittext_email.requestFocus();
		edittext_email.requestFocusFromTouch();

		if (!TextUtils.isEmpty(defaultValue)) {
			edittext_email.setText(defaultValue);
			edittext_email.setSelection(defaultValue.length());
		}
		title.setText(message);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			sure_button.setText(context.getString(R.string.button_sure_zh));
			cancle_button
					.setText(context.getString(R.string.button_cancle_zh));
		} else {
			sure_button.setText(context.getString(R.string.button_sure_en));
			cancle_button.setText(context.getString(R.string.button_cancle_en));
		}

		cancle_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				result.cancel();
				dialog.cancel();

			}
		});
		sure_button.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast") 
			@Override
			public void onClick(View v) {
				// The input is trimmed first. Empty or blank input cancels the prompt, so the page
				// gets null rather than an empty string. Otherwise the trimmed text confirms it: "
				// a@b  " is returned as "a@b".
				String temp = edittext_email.getText().toString().trim();
				if (TextUtils.isEmpty(temp)) {
					result.cancel();
					dialog.dismiss();
				} else {
					result.confirm(temp);
					dialog.dismiss();
				}
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back cancels the result, and returning false lets the dialog close itself as
				// usual.
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					result.cancel();
				}
				return false;
			}
		});

		dialog.show();
	}

	/**
	 * Changes the hint only while the box holds no text. Grades 1 to 5 each select their own pair
	 * of hint strings. Grade 0, which clearing produces, matches no case and leaves the hint as it
	 * is.
	 */
	private void ratingBarChange(String new_content, int new_grade,
			EditText et, Context context) {
		if (new_content == null || "".equals(new_content)) {
			switch (new_grade) {
			case 1:
				setMesText(et, R.string.rating_bar_one,
						R.string.rating_bar_one_en, context);
				break;
			case 2:
				setMesText(et, R.string.rating_bar_two,
						R.string.rating_bar_two_en, context);
				break;
			case 3:
				setMesText(et, R.string.rating_bar_three,
						R.string.rating_bar_three_en, context);
				break;
			case 4:
				setMesText(et, R.string.rating_bar_four,
						R.string.rating_bar_four_en, context);
				break;
			case 5:
				setMesText(et, R.string.rating_bar_five,
						R.string.rating_bar_five_en, context);
				break;
			}
		}

	}

	/**
	 * Same notice as the "of no use" case of checkScanCode, but built as a plain Dialog that shows
	 * its content set before show().
	 */
	public static void scanUnUseless(final Context context) {
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialogtip_is_scan_code_userful);
		Button button = (Button) dialog
				.findViewById(R.id.sure_button_tip_scan);
		TextView tv = (TextView) dialog.findViewById(R.id.mes_tip_scan);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			button.setText(context.getString(R.string.button_sure_zh));
			tv.setText(context.getString(R.string.textView_scan_code_userless));
		} else {
			button.setText(context.getString(R.string.button_sure_en));
			tv.setText(context.getString(R.string.textView_scan_code_userless_en));
		}
		;

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	// Enlarges the text of the picker's inner number fields, reached via reflection.
	private static void setDatePickerTextSize(DatePicker datePicker,
			Context context) {
		// A null picker or context returns at once and leaves the sizes as the layout set them.
		if (datePicker == null || context == null)
			return;

		EditText et1 = null;
		EditText et2 = null;
		EditText et3 = null;

		Field[] datePickerfFields = DatePicker.class.getDeclaredFields();
		View mSpinnerPickerView = null;
		// Walks DatePicker's declared fields and keeps the last one whose type is named
		// NumberPicker. If reading any of them fails, the failure is logged and the search
		// continues.
		for (Field datePickerField : datePickerfFields) {
			datePickerField.setAccessible(true);
			if (datePickerField.getType().getSimpleName()
					.equals("NumberPicker")) {
				try {
					mSpinnerPickerView = (View) datePickerField.get(datePicker);
				} catch (Exception e) {
					Log.e(TAG, "获取DatePicker中的属性失败");
				}
			}
		}

		if (mSpinnerPickerView != null) {
			Field[] mSpinnerPickerfFields = mSpinnerPickerView.getClass()
					.getDeclaredFields();
			for (Field mSpinnerPickerField : mSpinnerPickerfFields) {
				mSpinnerPickerField.setAccessible(true);
				// For each EditText-typed field of that NumberPicker class, the field is read from
				// the three children of the picker's first inner row, so the layout must nest as
				// picker > group > group > three NumberPickers. An exception leaves the remaining
				// fields null.
				if (mSpinnerPickerField.getType().getName()
						.equals(EditText.class.getName())) {
					try {
						et1 = (EditText) mSpinnerPickerField
								.get(((ViewGroup) ((ViewGroup) datePicker
										.getChildAt(0)).getChildAt(0))
										.getChildAt(0));
						et2 = (EditText) mSpinnerPickerField
								.get(((ViewGroup) ((ViewGroup) datePicker
										.getChildAt(0)).getChildAt(0))
										.getChildAt(1));
						et3 = (EditText) mSpinnerPickerField
								.get(((ViewGroup) ((ViewGroup) datePicker
										.getChildAt(0)).getChildAt(0))
										.getChildAt(2));
					} catch (Exception e) {
						Log.e(TAG, "获取NumberPicker中的属性失败");
					}
				}
			}
		}
		// Each field found is set to 22 dp converted to pixels. Fields still null are skipped.
		if (et1 != null) {
			et1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(
					context, 22));
		}
		if (et2 != null) {
			et2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(
					context, 22));
		}
		if (et3 != null) {
			et3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ShareUtils.dpToPx(
					context, 22));
		}

	}

	/**
	 * Sets the hint from zhResId for "zh" and from enResId for any other locale.
	 */
	private void setMesText(EditText et, int zhResId, int enResId, Context context) {
		// Both strings are loaded before the locale test, so both resource ids must exist even
		// though only one is used.
		String zhText = context.getString(zhResId);
		String enText = context.getString(enResId);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			et.setHint(zhText);
		} else {
			et.setHint(enText);
		}
	}


	/**
	 * Opens a date picker seeded from text_old in dd/MM/yyyy format. The picked date goes back to
	 * the page by calling HW.NativeJs.getStringDate in the same format.
	 */
	public static void showDatePicker(final Context context,
			final String text_old, final WebView webview) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		final Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.date_picker);

		Date date = new Date();

		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

		final Calendar c = Calendar.getInstance();
		// A null or unparsable text_old leaves the calendar at the current date. Parsing is
		// lenient by default, so "32/01/2020" becomes 01/02/2020 instead of failing.
		if (text_old != null) {
			try {
				c.setTime(df.parse(text_old));
			} catch (ParseException pe) {
				Log.v(TAG, "exception");
			}
		}

		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		DatePicker datePicker = (DatePicker) window
				.findViewById(R.id.dp_date_picker);
		Button datePicker_sure = (Button) window
				.findViewById(R.id.btn_date_picker_sure);
		Button datePicker_cancle = (Button) window
				.findViewById(R.id.btn_date_picker_cancle);
		TextView date_title = (TextView) window
				.findViewById(R.id.tv_date_picker);

		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			date_title.setText(context.getString(R.string.date_picker_title));
			datePicker_sure.setText(context
					.getString(R.string.button_sure_zh));
			datePicker_cancle.setText(context
					.getString(R.string.button_cancle_zh));
		} else {

			date_title.setText(context
					.getString(R.string.date_picker_title_en));
			datePicker_sure
					.setText(context.getString(R.string.button_sure_en));
			datePicker_cancle.setText(context
					.getString(R.string.button_cancle_en));
		}

		setDatePickerTextSize(datePicker, context);

		// Calendar months start at 0, so "05/03/2024" seeds the picker with month index 2. Every
		// date change writes into the shared calendar c, which the OK button reads.
		datePicker.init(year, monthOfYear, dayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						c.set(year, monthOfYear, dayOfMonth);

					}
				});

		datePicker_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		datePicker_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Formats with the same pattern used for parsing, so the page gets back text in
				// the shape it sent, for example "05/03/2024".
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				String date = df.format(c.getTime());
				webview.loadUrl("javascript:HW.NativeJs.getStringDate('" + date
						+ "')");
				dialog.cancel();
			}
		});
	}

	/**
	 * Update prompt showing cnMes for every locale, scrollable for long notes. Every way out
	 * (cancel, OK or the back key) resets isHasDialogCheckVersion to 0.
	 */
	public static void showUpdate(final Context context, final String serUrl,
			String cnMes) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_box);
		Button button_sure = (Button) window.findViewById(R.id.sure_button);
		Button button_cancle = (Button) window.findViewById(R.id.cancle_button);
		TextView mes = (TextView) window.findViewById(R.id.mes);
		mes.setMovementMethod(ScrollingMovementMethod.getInstance());
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back-key event is handled, because auto-repeat events have a
				// repeat count above 0. Returning false lets the dialog close as usual.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					HWSupportMobileWebContainer.isHasDialogCheckVersion = 0;
				}
				;
				return false;
			}
		});

		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			mes.setText(cnMes);
			button_sure.setText(context.getString(R.string.button_sure_zh));
			button_cancle
					.setText(context.getString(R.string.button_cancle_zh));
		} else {
			mes.setText(cnMes);

			button_sure.setText(context.getString(R.string.button_sure_en));
			button_cancle.setText(context.getString(R.string.button_cancle_en));
		}

		button_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HWSupportMobileWebContainer.isHasDialogCheckVersion = 0;
				dialog.cancel();
			}
		});

		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// For the store channel, the app's detail page in the store app is opened and
				// nothing is downloaded.
				if (ConfigManager.getTalkingChannelId()
						.equalsIgnoreCase("play.google.com")) {
					ParseIntent
							.launchAppDetail("com.huawei.support.mobile",
									ParseIntent.getGooglePlayPackgeName(context),
									context);
				} else {
					// Net type 1 means the download is not started
					if (1 != NetAndLangUtil
							.getCurrentNetType(context)) {
						// The APK is downloaded from serUrl. On network type 1 a long toast
						// reports the failure instead.
						startDownlaodApk(context, serUrl);
					} else {
						if ("zh".equals(LocaleUtils
								.getLocaleString(context))) {
							Toast.makeText(context, context
									.getString(R.string.app_down_faile),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, context
									.getString(R.string.app_down_faile_en),
									Toast.LENGTH_LONG).show();
						}
					}

				}
				HWSupportMobileWebContainer.isHasDialogCheckVersion = 0;
				dialog.cancel();
			}
		});

	}

	/**
	 * Holding lockObject makes concurrent callers of this method run downApk one after another.
	 */
	private static void startDownlaodApk(Context context, String url) {
		synchronized (lockObject) {
			new UpdateIntf().downApk(context, url);
		}

	}

	/**
	 * s must not be null. An empty string returns false. The scan stops at the first code point
	 * that isEmojiCharacter rejects.
	 */
	public boolean containsEmoji(String s) {

		int len = s.length();

		boolean isEmoji = false;

		// The loop steps by char, not by code point, so a surrogate pair is checked at both its
		// halves. Its second half is what makes the result true.
		for (int i = 0; i < len; i++) {

			if (isEmojiCharacter(s.codePointAt(i))) {
				continue;
			} else {
				isEmoji = true;

				break;
			}
		}

		return isEmoji;

	}

	/**
	 * Trims an over-long edit back to numPattern characters and warns once. temp is the text seen
	 * in beforeTextChanged, the same live Editable, and selectionEnd is the cursor after the edit.
	 */
	public void doAfterTextChange(CharSequence temp, int numPattern,
			int selectionEnd, Editable s, Context context, EditText et,
			String isRetrive) {
		if (temp.length() > numPattern) {
			// Deletes the excess just before the cursor. With a limit of 300, pasting to reach 305
			// characters with the cursor at 305 deletes the range 300 to 305. With the cursor at
			// 150 it deletes 145 to 150, removing the end of the pasted text.
			s.delete(selectionEnd - temp.length() + numPattern, selectionEnd);
			et.setText(s);
			// After the reset the cursor is put at the limit, which is the end of the trimmed
			// text.
			et.setSelection(numPattern);
			// The warning opens only while isCheck is 0. Its OK button resets isCheck, so repeated
			// overflows before that show no extra dialogs.
			if (isCheck == 0) {
				isCheck = 1;
				if ("zh".equals(LocaleUtils.getLocaleString(context))) {
					checkFunction(context, R.string.feedback_check_maxnum,
							R.string.button_sure_zh);
				} else {
					// Outside "zh", reply statuses "2" and "3" get their own limit message,
					// because those dialogs allow 1000 characters there.
					if ("2".equals(isRetrive) || "3".equals(isRetrive)) {
						checkFunction(context,
								R.string.feedback_check_retrive_maxnum_en,
								R.string.button_sure_en);
					} else {
						checkFunction(context, R.string.feedback_check_maxnum_en,
								R.string.button_sure_en);
					}

				}
			}
		}

	}

	/**
	 * An empty string returns true. Only ' ' and '\n' count as blank: "  \n" returns true, while "
	 * \t" and " a" return false.
	 */
	public boolean getIsAllSpaceandEnter(String mes) {
		char[] mesChar = mes.toCharArray();
		boolean allBlank = true;
		for (int i = 0; i < mesChar.length; i++) {
			if (!(mesChar[i] == ' ' || mesChar[i] == '\n')) {
				allBlank = false;
				break;
			} else {
				allBlank = true;
			}
		}
		return allBlank;

	}

	/**
	 * Simple message dialog. Both buttons end up dismissing it, because an AlertDialog button
	 * click dismisses the dialog after its listener runs; the second button's listener adds
	 * nothing.
	 */
	public void sendEmailFaile(Context context, int message, int button) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(context.getString(message));
		alertDialog.setButton2("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
			}
		});
		alertDialog.setButton(context.getString(button),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDialog.show();
	}

	/**
	 * Rating form that reports through res, which this method changes in place. A successful
	 * submit sets success "0", content and grade. The dialog closes on success, except in the
	 * hint-only path, where it closes only when isRetrive is true.
	 */
	public void showFeedback(Context context, boolean isRetrive,
			final FeedbackRespEntity res) {
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		currDialog = dialog;
		Window window = dialog.getWindow();
		window.setContentView(R.layout.feedback_dialog_new);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		Button sureButton = (Button) window
				.findViewById(R.id.feedback_new_sure_button);
		Button cancleButton = (Button) window
				.findViewById(R.id.feedback_new_cancle_button);
		Button clearButton = (Button) window
				.findViewById(R.id.feedback_new_clear_button);
		// These locals shadow the radio fields, so getSelectedRadio does not see this form. The
		// solve choice is written straight into res by the click listeners below.
		final RadioButton yesButton = (RadioButton) window
				.findViewById(R.id.feedback_new_yes_button);
		final RadioButton noButton = (RadioButton) window
				.findViewById(R.id.feedback_new_no_button);
		final RadioButton justButton = (RadioButton) window
				.findViewById(R.id.feedback_new_just_button);
		final TextView tv_feedback_native_bad = (TextView) window
				.findViewById(R.id.tv_feedback_native_bad);
		final TextView tv_feedback_native_good = (TextView) window
				.findViewById(R.id.tv_feedback_native_good);
		final TextView tv_feedback_sign_status = (TextView) window
				.findViewById(R.id.tv_feedback_sign_status);
		final RatingBar ratingBar = (RatingBar) window
				.findViewById(R.id.rb_feedback_new);
		final EditText contentEdit = (EditText) window
				.findViewById(R.id.ed_feedback_new);
		final TextView numberTextView = (TextView) window
				.findViewById(R.id.feedback_words_tv);
		contentEdit.setFocusable(true);
		contentEdit.setFocusableInTouchMode(true);
		contentEdit.requestFocus();
		contentEdit.requestFocusFromTouch();

		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			contentEdit.setHint(R.string.feedback_check_content);
			// The edit box starts empty here, so the counter starts at the full 300.
			int leavWordNum = 300 - contentEdit.getText().toString().length();
			numberTextView.setText(leavWordNum + "");
			sureButton.setText(R.string.feedback_check_submit);
			clearButton.setText(R.string.feedback_check_clear);
			yesButton.setText(R.string.feedback_yes);
			noButton.setText(R.string.feedback_no);
			justButton.setText(R.string.feedback_just_browse);

			tv_feedback_native_bad.setText(R.string.feedback_check_bad);
			tv_feedback_native_good.setText(R.string.feedback_check_good);
			tv_feedback_sign_status.setText(R.string.feedback_sign_status);
		} else {
			contentEdit.setHint(R.string.feedback_check_content_en);
			int leavWordNum = 300 - contentEdit.getText().toString().length();
			numberTextView.setText(leavWordNum + "");
			sureButton.setText(R.string.feedback_check_submit_en);
			clearButton.setText(R.string.feedback_check_clear_en);
			yesButton.setText(R.string.feedback_yes_en);
			noButton.setText(R.string.feedback_no_en);
			justButton.setText(R.string.feedback_just_browse_en);

			tv_feedback_native_bad.setText(R.string.feedback_check_bad_en);
			tv_feedback_native_good.setText(R.string.feedback_check_good_en);
			tv_feedback_sign_status.setText(R.string.feedback_sign_status_en);
		}

		// Each opening re-arms the over-limit warning for this form.
		isCheck = 0;
		contentEdit.addTextChangedListener(new TextWatcher() {
			int selectionEnd;
			CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int leavWordNum = 300 - s.length();
				numberTextView.setText(leavWordNum + "");
				saveFeedBack = s.toString();
				selectionEnd = contentEdit.getSelectionEnd();
				// The counter is computed before trimming, so it can show a negative number until
				// the trim runs. The limit here is 300 for every locale.
				doAfterTextChange(temp, 300, selectionEnd, s, context,
						contentEdit, "");

			}
		});

		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				res.setSlove(1);

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				res.setSlove(0);

			}
		});

		justButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				res.setSlove(2);

			}
		});

		// A rating change while the box is empty turns the hint into the rating-specific text. The
		// submit button may later send that hint as the content. The float rating is truncated, so
		// 3.5 counts as 3.
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						String new_content = contentEdit.getText().toString();
						int new_grade = (int) rating;
						ratingBarChange(new_content, new_grade, contentEdit,
								context);
					}
				});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int grade = (int) ratingBar.getRating();
				String content = contentEdit.getText().toString();
				String new_content = contentEdit.getHint().toString();
				// With no text typed, a rating-specific hint is submitted as the content
				boolean isCheckContent = false;
				// The hint counts as content only when it differs from both literal default hints
				// checked below, which means a rating has replaced it.
				if ((content == null || "".equals(content))
						&& new_content != null
						&& !"请输入内容".equals(new_content)
						&& !"Provide your feedback.".equals(new_content)) {
					isCheckContent = true;
				}
				if (isCheckContent) {
					if (isRetrive) {
						dialog.cancel();
					}
					// Backslashes are doubled first, then quotes get a backslash, then newlines
					// become spaces. So a"b, a newline and c becomes a\"b c. Swapping the first
					// two steps would double the backslashes added for quotes.
					String content2 = new_content.replaceAll("\\\\", "\\\\\\\\")
							.replaceAll("\"", "\\\\\"")
							.replaceAll("\n", " ");
					res.setSuccess("0");
					res.setContent(content2);
					res.setGrade(grade);
				} else {
					res.setSuccess("2");
				}
				// A rating of 0 always yields "2" at this point, even if the hint path above set
				// "0". Typed text below can still change the code.
				if (grade == 0) {
					res.setSuccess("2");
				}

				// Typed text overrides the hint result, checked in order: emoji "3", only spaces
				// and newlines "1", no rating "2", otherwise accepted as "0" with the escaped text
				// and the dialog closed.
				if (content != null && !"".equals(content)) {
					Boolean containsE = containsEmoji(content);
					boolean getIsSpaceEnter = getIsAllSpaceandEnter(content);
					if (containsE) {
						res.setSuccess("3");
					} else if (getIsSpaceEnter) {
						res.setSuccess("1");
					} else if (grade == 0) {
						res.setSuccess("2");
					} else {
						dialog.cancel();
						String content2 = content
								.replaceAll("\\\\", "\\\\\\\\")
								.replaceAll("\"", "\\\\\"")
								.replaceAll("\n", " ");
						res.setSuccess("0");
						res.setContent(content2);
						res.setGrade(grade);
					}
				}

				// Called on every submit press, valid or not, so the listener decides what to do
				// with each success code.
				keyboardType.setStateOnclick(res);

			}
		});
		// Resets the form to "just browse", rating 0, empty text and the default hint. The rating
		// reset fires the rating listener with grade 0, which changes nothing, so the hint is set
		// here explicitly.
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noButton.setChecked(false);
				yesButton.setChecked(false);
				justButton.setChecked(true);
				ratingBar.setRating(0F);
				contentEdit.setText("");

				if ("zh".equals(LocaleUtils.getLocaleString(context))) {
					contentEdit.setHint(R.string.feedback_check_content);
				} else {
					contentEdit.setHint(R.string.feedback_check_content_en);
				}

			}
		});
	}

	/**
	 * Reopens the rating form with the earlier grade and solve choice. It stores its radio buttons
	 * in the instance fields and reports through a new entity. Empty text is answered with "1"
	 * here, since this form has no hint-only path.
	 */
	public void showFeedbackAgain(Context context, boolean isRetrive,
			int grade, int solve) {
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		currDialog = dialog;
		Window window = dialog.getWindow();
		window.setContentView(R.layout.feedback_dialog_new);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		Button sureButton = (Button) window
				.findViewById(R.id.feedback_new_sure_button);
		Button cancleButton = (Button) window
				.findViewById(R.id.feedback_new_cancle_button);
		Button clearButton = (Button) window
				.findViewById(R.id.feedback_new_clear_button);
		yesButton = (RadioButton) window
				.findViewById(R.id.feedback_new_yes_button);
		noButton = (RadioButton) window
				.findViewById(R.id.feedback_new_no_button);
		justButton = (RadioButton) window
				.findViewById(R.id.feedback_new_just_button);
		final TextView tv_feedback_native_bad = (TextView) window
				.findViewById(R.id.tv_feedback_native_bad);
		final TextView tv_feedback_native_good = (TextView) window
				.findViewById(R.id.tv_feedback_native_good);
		final TextView tv_feedback_sign_status = (TextView) window
				.findViewById(R.id.tv_feedback_sign_status);
		final RatingBar ratingBar = (RatingBar) window
				.findViewById(R.id.rb_feedback_new);
		final EditText message = (EditText) window
				.findViewById(R.id.ed_feedback_new);
		final TextView feedback_words_tv = (TextView) window
				.findViewById(R.id.feedback_words_tv);
		message.setFocusable(true);
		message.setFocusableInTouchMode(true);
		message.requestFocus();
		message.requestFocusFromTouch();

		// A solve value other than 0, 1 or 2 leaves every button unchecked, and getSelectedRadio
		// then reports 0.
		if (solve == 1) {
			yesButton.setChecked(true);
		} else if (solve == 0) {
			noButton.setChecked(true);
		} else if (solve == 2) {
			justButton.setChecked(true);
		}

		ratingBar.setRating(grade);
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			message.setHint(R.string.feedback_check_content);
			int leavWordNum = 300 - message.getText().toString().length();
			feedback_words_tv.setText(leavWordNum + "");
			sureButton.setText(R.string.feedback_check_submit);
			clearButton.setText(R.string.feedback_check_clear);
			yesButton.setText(R.string.feedback_yes);
			noButton.setText(R.string.feedback_no);
			justButton.setText(R.string.feedback_just_browse);

			tv_feedback_native_bad.setText(R.string.feedback_check_bad);
			tv_feedback_native_good.setText(R.string.feedback_check_good);
			tv_feedback_sign_status.setText(R.string.feedback_sign_status);
		} else {
			message.setHint(R.string.feedback_check_content_en);
			int leavWordNum = 300 - message.getText().toString().length();
			feedback_words_tv.setText(leavWordNum + "");
			sureButton.setText(R.string.feedback_check_submit_en);
			clearButton.setText(R.string.feedback_check_clear_en);
			yesButton.setText(R.string.feedback_yes_en);
			noButton.setText(R.string.feedback_no_en);
			justButton.setText(R.string.feedback_just_browse_en);
			tv_feedback_native_bad.setText(R.string.feedback_check_bad_en);
			tv_feedback_native_good.setText(R.string.feedback_check_good_en);
			tv_feedback_sign_status.setText(R.string.feedback_sign_status_en);
		}

		isCheck = 0;
		message.addTextChangedListener(new TextWatcher() {
			int selectionEnd;
			CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int leavWordNum = 300 - s.length();
				feedback_words_tv.setText(leavWordNum + "");
				saveFeedBack = s.toString();
				selectionEnd = message.getSelectionEnd();
				doAfterTextChange(temp, 300, selectionEnd, s, context, message,
						"");

			}
		});

		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// This entity starts empty for each opening. The radio listeners only record the choice;
		// getSelectedRadio sets the final solve value on success.
		final FeedbackRespEntity entity = new FeedbackRespEntity();
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				entity.setSlove(1);

			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				entity.setSlove(0);

			}
		});

		justButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				entity.setSlove(2);

			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int grade = (int) ratingBar.getRating();

				String content = message.getText().toString();

				// Order of checks: emoji "3", blank "1", rating 0 "2", otherwise "0" with escaped
				// text, grade and radio choice, and the dialog closes. Empty text gives "1".
				if (content != null && !"".equals(content)) {

					Boolean containsE = containsEmoji(content);

					if (containsE) {
						entity.setSuccess("3");
					} else {
						boolean isAllEmpty = getIsAllSpaceandEnter(content);
						if (isAllEmpty) {
							entity.setSuccess("1");
						} else if (grade == 0) {
							entity.setSuccess("2");
						} else {
							dialog.cancel();
							String content2 = content
									.replaceAll("\\\\", "\\\\\\\\")
									.replaceAll("\"", "\\\\\"")
									.replaceAll("\n", " ");

							entity.setSuccess("0");
							entity.setContent(content2);
							entity.setGrade(grade);
							entity.setSlove(getSelectedRadio());
						}
					}

				} else {
					entity.setSuccess("1");
				}
				keyboardType.setStateOnclick(entity);
			}
		});
		// Clears only the text. The rating and radio choice stay.
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				message.setText("");

			}
		});
	}

	/**
	 * Reply form whose entity carries status on success. isCancle decides whether a successful
	 * submit closes the dialog. With isRetrive false the last saved reply text is restored.
	 */
	public void showFeedbackReply(Context context, boolean isRetrive,
			final String status, final boolean isCancle) {

		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.show();
		currDialog = dialog;
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.feedback_reply);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		Button sureButton = (Button) window
				.findViewById(R.id.btn_feedback_reply_sure);
		Button cancleButton = (Button) window
				.findViewById(R.id.btn_feedback_reply_cancle);
		Button clearButton = (Button) window
				.findViewById(R.id.btn_feedback_reply_clear);
		final EditText replyed_content = (EditText) window
				.findViewById(R.id.ed_feedback_reply);
		final TextView leav_nums = (TextView) window
				.findViewById(R.id.tv_feedback_reply_words);

		replyed_content.setFocusable(true);
		replyed_content.setFocusableInTouchMode(true);
		replyed_content.requestFocus();
		replyed_content.requestFocusFromTouch();
		if (!isRetrive) {
			// The restored text is set before the watcher is attached, so it neither triggers the
			// length check nor updates the counter.
			replyed_content.setText(saveFeedBackReply);
		}

		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			replyed_content.setHint(R.string.feedback_check_content);
			sureButton.setText(R.string.feedback_check_submit);
			clearButton.setText(R.string.feedback_check_clear);
		} else {
			replyed_content.setHint(R.string.feedback_check_content_en);
			sureButton.setText(R.string.feedback_check_submit_en);
			clearButton.setText(R.string.feedback_check_clear_en);
		}

		isCheck = 0;
		replyed_content.addTextChangedListener(new TextWatcher() {
			int selectionEnd;
			CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int leavWordNum = 300 - s.length();
				leav_nums.setText(leavWordNum + "");
				selectionEnd = replyed_content.getSelectionEnd();
				saveFeedBackReply = s.toString();
				// status is passed on so that, outside "zh", statuses "2" and "3" get their own
				// limit message.
				doAfterTextChange(temp, 300, selectionEnd, s, context,
						replyed_content, status);
			}
		});

		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackRespEntity entity = new FeedbackRespEntity();
				String content = replyed_content.getText().toString();

				if (content != null) {

					Boolean containsE = containsEmoji(content);
					boolean isAllEmpty = getIsAllSpaceandEnter(content);
					// Emoji gives "3". Text that is neither empty nor only spaces and newlines
					// gives "0", with escaped content and status. Everything else gives "1".
					if (containsE) {
						entity.setSuccess("3");
					} else if (!isAllEmpty && !"".equals(content)) {

						if (isCancle) {
							dialog.cancel();
						}
						String content2 = content
								.replaceAll("\\\\", "\\\\\\\\")
								.replaceAll("\"", "\\\\\"")
								.replaceAll("\n", " ");
						entity.setSuccess("0");
						entity.setContent(content2);
						entity.setStatus(status);
					} else {
						entity.setSuccess("1");
					}
				} else {
					entity.setSuccess("1");
				}

				keyboardType.setStateOnclick(entity);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyed_content.setText("");

			}
		});

	}

	/**
	 * Reply form for statuses "2" and "3", with a limit of 300 characters in "zh" and 1000
	 * otherwise. Emoji here is reported as "4", not "3", and status is put on the entity whatever
	 * the outcome.
	 */
	public void showFeedbackRetriveReply(Context context, boolean isRetrive,
			final String status) {

		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.feedback_retrive_reply);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		TextView submitTextView = (TextView) window
				.findViewById(R.id.btn_feedback_reply_retrive_sure);
		ImageView imgButton = (ImageView) window
				.findViewById(R.id.btn_feedback_reply_retrive_cancle);
		final EditText replyed_content = (EditText) window
				.findViewById(R.id.ed_feedback_reply_retrive);
		final TextView leav_nums = (TextView) window
				.findViewById(R.id.tv_feedback_reply_retrive_words);
		replyed_content.setFocusable(true);
		replyed_content.setFocusableInTouchMode(true);
		replyed_content.requestFocus();
		replyed_content.requestFocusFromTouch();
		if (!isRetrive) {

			replyed_content.setText(saveFeedBackReply);
		}

		// The hint is set only for statuses "2" and "3". Any other status keeps the layout's hint.
		if ("zh".equals(LocaleUtils.getLocaleString(context))) {
			if ("2".equals(status)) {
				replyed_content.setHint(R.string.feedback_check_retrive_pinglun_content);
			} else if ("3".equals(status)) {
				replyed_content
						.setHint(R.string.feedback_check_retrive_answer_pinglun_content);
			}
			submitTextView.setText(R.string.feedback_check_submit);
			leav_nums.setText("300");
			numEnCn = 300;
		} else {
			if ("2".equals(status)) {
				replyed_content.setHint(R.string.feedback_check_retrive_pinglun_content_en);
			} else if ("3".equals(status)) {
				replyed_content.setHint(R.string.feedback_check_retrive_answer_pinglun_content_en);
			}

			submitTextView.setText(R.string.feedback_check_Retrive_submit_en);
			leav_nums.setText("1000");
			// The counter text and numEnCn are set together so the watcher counts down from the
			// same limit: 1000 for English, so 995 characters leave 5.
			numEnCn = 1000;
		}
		isCheck = 0;
		replyed_content.addTextChangedListener(new TextWatcher() {
			int selectionEnd;
			CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// numEnCn is read on every edit, so the limit set when this dialog opened applies
				// to every edit until another dialog of this instance changes it.
				int leavWordNum = numEnCn - s.length();
				leav_nums.setText(leavWordNum + "");
				selectionEnd = replyed_content.getSelectionEnd();

				saveFeedBackReply = s.toString();
				doAfterTextChange(temp, numEnCn, selectionEnd, s, context,
						replyed_content, status);
			}
		});

		imgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		submitTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedbackRespEntity entity = new FeedbackRespEntity();
				String content = replyed_content.getText().toString();
				if (content != null) {
					Boolean containsE = containsEmoji(content);
					boolean isAllEmpty = getIsAllSpaceandEnter(content);
					// A successful submit always closes this dialog. Blank or empty text gives "1"
					// and keeps it open.
					if (containsE) {
						entity.setSuccess("4");
					} else if (!isAllEmpty && !"".equals(content)) {

						dialog.cancel();
						String content2 = content
								.replaceAll("\\\\", "\\\\\\\\")
								.replaceAll("\"", "\\\\\"")
								.replaceAll("\n", " ");
						entity.setSuccess("0");
						entity.setContent(content2);
					} else {
						entity.setSuccess("1");
					}
				} else {
					entity.setSuccess("1");
				}

				// Status goes on every result, so the listener can tell which kind of reply
				// produced a failure code too.
				entity.setStatus(status);

				keyboardType.setStateOnclick(entity);
			}
		});

	}
}
