/*
 * Runs an in-app update check. A caller gets the shared instance through getInstance, which binds
 * the Context, and then calls checkUpdate with an UpdateEntity and a CheckUpdateListener.
 * checkUpdate checks the context, the URL, the network and any running check; then
 * requestUpdateInfo sends the entity's request parameters on a new thread and passes the body to
 * parseUpdateResponse, which fills the entity from the JSON "head" and "body" objects. A higher
 * remote version code opens a dialog whose confirm path either downloads the APK through
 * DownloadManager and opens the installer, or sends the user to the Play store. The checkingUpdate
 * flag is the shared state that blocks overlapping checks; it is cleared on failure, on no update,
 * on dialog dismissal, when a download finishes and on stop.
 */
package com.huawei.hedex.mobile.common.component.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hedex.mobile.common.R;
import com.huawei.hedex.mobile.common.component.https.HttpsResponseCallback;
import com.huawei.hedex.mobile.common.component.https.HttpsUtils;
import com.huawei.hedex.mobile.common.component.network.HttpResult;
import com.huawei.hedex.mobile.common.component.network.HttpUtils;
import com.huawei.hedex.mobile.common.utility.AppUtil;
import com.huawei.hedex.mobile.common.utility.CacheManager;
import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.DeviceUtil;
import com.huawei.hedex.mobile.common.utility.DialogUtil;
import com.huawei.hedex.mobile.common.utility.JsonHelper;
import com.huawei.hedex.mobile.common.utility.StringUtils;
import com.huawei.hedex.mobile.common.utility.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Update Intf
 * 
 */
public class UpdateIntf
{

    private static final String TAG = UpdateIntf.class.getSimpleName();

    /**
     * Compared with the "google_play" meta-data value returned by getChannelValue; a match makes
     * the update dialog send the user to the Play store instead of downloading the APK directly.
     */
    public static final String TALKING_DATA_GOOGLE_CHANNEL = "play.google.com";

    /**
     * Created lazily by getInstance. Because getInstance replaces its context on every call, the
     * last caller's Context is the one used by all later dialogs, toasts and intents.
     */
    private static UpdateIntf instance;

    /**
     * Entity of the current check. checkUpdate sets it and parseUpdateResponse fills it in place,
     * so the later dialog and download callbacks read the values parsed from the server.
     */
    private UpdateEntity updateEntity;

    /**
     * True while a request or a download is outstanding; checkUpdate will not start a second
     * request while it is set.
     */
    private boolean checkingUpdate = false;

    /**
     * Id returned by DownloadManager.add, or -1 until a download starts; stop passes it to remove.
     */
    private long downloadId = -1;

    /**
     * Bound by getInstance; checkUpdate returns early while it is null.
     */
    private Context context ;

    /**
     * Listener from the most recent checkUpdate call; the failure, download-progress and install
     * paths notify it.
     */
    private CheckUpdateListener checkUpdateListener;

    /**
     * Construction
     */
    private UpdateIntf()
    {
    }

    /**
     * check update
     */
    public boolean checkUpdate(UpdateEntity entity, CheckUpdateListener checkUpdateListener, String seachParam)
    {
        // Stored before any guard, so even the early returns below leave it as the listener that
        // later callbacks use.
        this.checkUpdateListener = checkUpdateListener;
        // Without a bound Context, nothing is checked and the listener is not called; the return
        // value is simply the current flag.
        if (context == null)
        {
            return checkingUpdate;
        }
        updateEntity = entity;
        // A missing entity or an empty check URL only triggers onDialogShow; no request is made.
        if (updateEntity == null || TextUtils.isEmpty(updateEntity.getCheckUpdateUrl()))
        {
            checkUpdateListener.onDialogShow();
            return checkingUpdate;
        }

        // When offline, a toast is shown unless the entity asks for a quiet check, and the flag is
        // reset.
        if (!DeviceUtil.isNetworkConnected(context))
        {
            checkUpdateListener.onDialogShow();
            showNetworkErrorUnlessQuiet();
            return checkingUpdate;
        }

        // If a check is already in flight, the listener gets onDialogShow and true is returned
        // without starting another request.
        if (isChecking())
        {
            checkUpdateListener.onDialogShow();
            Debug.d(TAG, "[checkUpdate] is checking update .");
            return checkingUpdate;
        }

        String url = updateEntity.getCheckUpdateUrl();
        Debug.d(TAG, "[checkUpdate] url : " + url);
        // requestUpdateInfo returns true once the request has been handed to a background thread
        // and false only for a blank URL. The flag therefore becomes true here and is cleared
        // later by the response path.
        checkingUpdate = requestUpdateInfo(checkUpdateListener, seachParam, url);
        return checkingUpdate;
    }

    /**
     * check whether exist new version
     * @param seachParam http request parameter 
     */
    private void checkNewVersion(String seachParam)
    {
        // Example: a server versionCode of 12 against a local 11 opens the dialog. Equal codes
        // show "no update", and so does a parsed versionCode that was not positive, because the
        // entity then keeps its earlier value.
        int localVersionCode = AppUtil.getVersionCode(context);
        if (updateEntity.getVersionCode() > localVersionCode)
        {
            showUpdateDialog(seachParam);
        }
        else
        {
            showNoUpdate();
        }
    }

    /**
     * check is checking update
     * 
     * @return
     */
    private boolean isChecking()
    {
        return checkingUpdate;
    }

    /**
     * parse update response
     * 
     * @param ret
     */
    private void parseUpdateResponse(HttpResult ret, String seachParam)
    {
        // Every rejection below goes through onCheckFailed, which shows a toast unless the check
        // is quiet, clears the flag and calls onFinished(false).
        if (ret == null)
        {
            onCheckFailed();
            return;
        }
        if (ret.getResultCode() != 200)
        {
            onCheckFailed();
            return;
        }
        String info = ret.getBodyAsString();
        if (TextUtils.isEmpty(info))
        {
            onCheckFailed();
            return;
        }
        JSONObject object = JsonHelper.getJSONObject(info);
        JSONObject headObject = JsonHelper.optJSONObject(object, "head");
        // Only an errorcode of "0" in the head is accepted; a missing head or any other code falls
        // through to onCheckFailed at the end.
        if (headObject != null && "0".equalsIgnoreCase(JsonHelper.optString(headObject, "errorcode")))
        {
            updateEntity.setErrorCode(JsonHelper.optString(headObject, "errorcode"));
            updateEntity.setMsg(JsonHelper.optString(headObject, "msg"));
            JSONObject bodyObject = JsonHelper.optJSONObject(object, "body");
            if (bodyObject == null)
            {
                onCheckFailed();
                return;
            }
            updateEntity.setApkUrl(JsonHelper.optString(bodyObject, "url"));
            updateEntity.setForceUpdate(JsonHelper.optBoolean(bodyObject, "isforceupdate"));
            updateEntity.setHasNewVersion(JsonHelper.optBoolean(bodyObject, "ishasnewversion"));
            updateEntity.setVersionName(JsonHelper.optString(bodyObject, "version"));
            updateEntity.setDesc(JsonHelper.optString(bodyObject, "desc"));
            // Version code
            String verCode = JsonHelper.optString(bodyObject, "versionCode");
            // versionCode arrives as a string. A non-numeric value is logged, and a zero or
            // negative value is ignored; in both cases the entity keeps its earlier versionCode.
            try
            {
                int verValue = Integer.parseInt(verCode);
                if (verValue > 0)
                {
                    updateEntity.setVersionCode(verValue);
                }
            }
            catch (NumberFormatException e)
            {
                Debug.e(TAG, e);
            }

            // Without an APK URL there is nothing to download, so the response counts as failed
            // even when the head reports success.
            if (TextUtils.isEmpty(updateEntity.getApkUrl()))
            {
                onCheckFailed();
                return;
            }

            // The listener gets onDialogShow before the update dialog or the "no update" toast
            // appears.
            checkUpdateListener.onDialogShow();
            checkNewVersion(seachParam);

            return;
        }
        onCheckFailed();
    }

    /**
     * 1.Remove the downloadFile 2.Stop update versionCheck
     */
    public void stop()
    {
        Debug.d(TAG, "[stop] isCheckingUpdate : " + checkingUpdate);
        // Cancels the request and removes the download only while a check is flagged; the flag is
        // cleared afterwards in either case.
        if (isChecking())
        {
            boolean isCancel = HttpUtils.cancel(updateEntity.getCheckUpdateUrl());
            boolean removed = DownloadManager.getInstance(context).remove(downloadId);
            Debug.d(TAG, "[stop] cancel : " + isCancel);
            Debug.d(TAG, "[stop] removed : " + removed);
        }
        markCheckDone();
    }

    /**
     * startDownload
     * 
     * @param downloadUrl
     */
    private long startDownload(String downloadUrl, DownloadManager downloadManager)
    {
        // The APK is saved in the cache directory under the entity's apk name; the returned id is
        // what stop later removes.
        return downloadManager.add(downloadUrl, CacheManager.getCacheDir(), updateEntity.getApkName(),
                new DownloadListener()
                {
                    
                    @Override
                    public void onFinished(DownloadEntity downloadEntity)
                    {
                        // The flag is cleared first, whether or not the download succeeded.
                        markDownloadDone();
                        
                        // Installation starts only after a successful download and only when the
                        // entity asks for auto install; otherwise this callback does not notify
                        // the listener.
                        if (downloadEntity != null && downloadEntity.isDownloadAPKSuccessed() && updateEntity.isAutoInstallAPK())
                        {
                            String filePath = downloadEntity.getLocalPath();
                            if (!StringUtils.isBlank(filePath))
                            {
                                File rawFile = new File(filePath);
                                Debug.d(TAG, "[onFinished] is file exists : " + rawFile.exists());
                                //start a activity to install downloaded apk 
                                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                // NEW_TASK is required when an activity is started from a Context
                                // that is not an Activity, which the bound context may be.
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                newIntent.setDataAndType(Uri.fromFile(rawFile),
                                        "application/vnd.android.package-archive");
                                try
                                {
                                    context.startActivity(newIntent);
                                } catch (ActivityNotFoundException e)
                                {
                                    Debug.e(TAG, e);
                                }
                                //mark check update done 
                                if (checkUpdateListener != null)
                                {
                                    // onFinished(true) is sent after the install attempt, even
                                    // when no installer activity was found.
                                    checkUpdateListener.onFinished(true);
                                }
                            }
                        }
                        
                    }
                    
                    @Override
                    public void onStart(DownloadEntity downloadEntity)
                    {
                    }
                    
                    @Override
                    public void onProgress(DownloadEntity downloadEntity)
                    {
                        // A progress report with zero completed bytes is taken as the start of the
                        // transfer and forwarded as onStartDownloadFile.
                        if (downloadEntity.getCompletedSize() == 0 && checkUpdateListener != null)
                        {
                            checkUpdateListener.onStartDownloadFile(downloadEntity);
                        }
                    }
                });
    }

    /**
     * download update.
     * 
     * @param downloadUrl
     */
    private void downloadUpdate(String downloadUrl)
    {
        // Connectivity is checked again when the user confirms; if offline, a toast is shown and
        // the flag is cleared without starting a download.
        if (!DeviceUtil.isNetworkConnected(context))
        {
            showNetworkError();
        }
        else
        {
            downloadId = startDownload(downloadUrl, DownloadManager.getInstance(context));
        }
    }

    /**
     * Open market with package name,if package name is null do nothing
     * 
     * @param packageName
     * @param marketPackage
     */
    private void openMarket(String packageName, String marketPackage)
    {
        if (TextUtils.isEmpty(packageName))
        {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // restrict the intent to the given market app
        if (!TextUtils.isEmpty(marketPackage))
        {
            // setPackage restricts the intent to that app, so only the named store can handle it.
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Debug.e(TAG, e);
        }
    }

    /**
     * ShowNewVersionDialog
     */
    private void showUpdateDialog(final String seachParam)
    {
        Resources resources = context.getResources();
        // The have_update string is formatted with the version name and the description on
        // separate lines.
        String str = resources.getString(R.string.have_update, updateEntity.getVersionName() + "\n"
                + updateEntity.getDesc());
        DialogUtil.DialogCallback dialogCallback = new DialogUtil.DialogCallback()
        {
            @Override
            public void Canceled()
            {
                exitIfForced();
            }

            @Override
            public void confirm()
            {
                // A "google_play" meta-data value equal to TALKING_DATA_GOOGLE_CHANNEL selects the
                // store route; any other value, including the empty default, downloads the APK
                // directly.
                String googlePlayChannel = getChannelValue(context);
                if (!googlePlayChannel.equals(TALKING_DATA_GOOGLE_CHANNEL))
                {
                    // The extra parameters are joined with "&"; for example ".../app.apk?id=1"
                    // plus "lang=en" gives ".../app.apk?id=1&lang=en".
                    downloadUpdate(updateEntity.getApkUrl() + "&" + seachParam);
                }
                else
                {
                    // check whether has exist google play
                    boolean exist = false;
                    exist = isGooglePlayInstalled();
                    if (exist)
                    {
                        openMarket(context.getPackageName(), "com.android.vending");
                    }
                    else
                    {
                        // When the Play Store app is absent, the listener receives the store's web
                        // address to open.
                        checkUpdateListener.onOpenWeb("http://play.google.com/store/apps/details?id="
                                + context.getPackageName());
                    }
                    // The store route ends the check here, so a forced update kills the process
                    // right after sending the user to the store.
                    exitIfForced();
                }
            }
        };
        // The last argument makes the dialog cancelable only when the update is not forced.
        DialogUtil.showUpdateDialog(context, str, dialogCallback, !updateEntity.isForceUpdate());
    }

    /**
     * MarkCheckDone, reset the checking flag
     */
    private void markCheckDone()
    {
        checkingUpdate = false;
    }

    /**
     * Check if Google Play is installed
     * 
     * @return true if installed
     */
    private boolean isGooglePlayInstalled()
    {
        boolean isGooglePlayInstalled = false;
        PackageManager pm = context.getPackageManager();
        try
        {
            // A NameNotFoundException means the Play Store package is not installed.
            final ApplicationInfo info = pm.getApplicationInfo("com.android.vending", 0);
            if (info != null)
            {
                isGooglePlayInstalled = true;
            }
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            isGooglePlayInstalled = false;
        }
        return isGooglePlayInstalled;
    }

    /**
     * exitIfForced
     */
    private void exitIfForced()
    {
        // Clears the flag first. For a forced update it then kills the app's own process, so
        // declining the dialog closes the app.
        markCheckDone();
        if (updateEntity.isForceUpdate())
        {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * ShowNetworkError , set checkingUpdate = false
     */
    private void showNetworkError()
    {
        Resources resources = context.getResources();
        ToastUtil.showMsg(context, resources.getString(R.string.network_error));
        checkingUpdate = false;
    }

    /**
     * ShowNetworkErrorUnlessQuiet I/F
     */
    private void showNetworkErrorUnlessQuiet()
    {
        if (!updateEntity.isQuietCheck())
        {
            Resources resources = context.getResources();
            ToastUtil.showMsg(context, resources.getString(R.string.network_error));
        }
        // Reset the labeling whether the current state is conducted to check for
        // updates
        checkingUpdate = false;
    }

    /**
     * onCheckFailedI/F
     */
    private void onCheckFailed()
    {
        // Shared failure path for every rejection in parseUpdateResponse and for the request's
        // onFail. Unlike checkUpdate, it checks the listener for null before calling it.
        if (!updateEntity.isQuietCheck())
        {
            Resources resources = context.getResources();
            ToastUtil.showMsg(context, resources.getString(R.string.check_update_error));
        }
        checkingUpdate = false;
        if (checkUpdateListener != null)
        {
            checkUpdateListener.onFinished(false);
        }

    }

    /**
     * Get the shared instance and bind it to the given Context
     * 
     * @param context The application Context
     * @return instance
     */
    public static UpdateIntf getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new UpdateIntf();
        }
        // The context is replaced on every call; passing null makes later checkUpdate calls return
        // early.
        instance.context = context;
        return instance;
    }

    /**
     * Shows when no update I/F
     */
    private void showNoUpdate()
    {
        if (!updateEntity.isQuietCheck())
        {
            Resources resources = context.getResources();
            ToastUtil.showMsg(context, resources.getString(R.string.have_no_update));
        }
        // Reset the labeling whether the current state is conducted to check for
        // updates
        checkingUpdate = false;
    }

    /**
     * Mark download done I/F
     */
    private void markDownloadDone()
    {
        checkingUpdate = false;
    }

    /**
     * Get channel value from the application meta-data
     * 
     * @param context context
     * @return channelValue
     */
    public String getChannelValue(Context context)
    {
        // Returns "" when the context is null, the package is not found or the manifest has no
        // meta-data, so the caller's equals call never receives null.
        String ChannelValue = "";
        if (context != null)
        {
            try
            {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo.metaData != null)
                {
                    ChannelValue = appInfo.metaData.getString("google_play", "");
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Debug.e(TAG, e);
            }
            Debug.d(TAG, "[getChannelValue] APP ID : " + ChannelValue);
        }

        return ChannelValue;
    }
    
    /**
     * http request update info and parse update params from http request result
     * @return
     */
    private boolean requestUpdateInfo(final CheckUpdateListener listener, final String extraParams, String checkUpdateUrl)
    {
        // A blank URL returns false, which checkUpdate stores as the checking flag.
        if (StringUtils.isBlank(checkUpdateUrl)){
            return false;
        }
        // The request runs on a new thread and this method returns true at once; the result
        // arrives only through the callbacks.
        HttpsUtils.requestOnNewThread(
                checkUpdateUrl,
                updateEntity.getRequestParams(),
                new HttpsResponseCallback<String>()
                {

                    @Override
                    public void onFail(int statusCode, String error, String message)
                    {
                        // On failure, onCheckFailed runs before the listener's onDialogShow.
                        onCheckFailed();
                        listener.onDialogShow();
                    }

                    @Override
                    public void header(Map<String, List<String>> headers)
                    {
                    }

                    @Override
                    public void onSuccess(String response)
                    {
                        // Wraps the string body in an HttpResult marked 200, so
                        // parseUpdateResponse's status check passes and its body parsing is
                        // reused.
                        HttpResult ret = new HttpResult();
                        try
                        {
                            // UTF-8 is always supported by the Java platform, so this catch is not
                            // expected to run.
                            ret.setBody(response.getBytes("UTF-8"));
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            Debug.e(TAG, e.getMessage());
                        }
                        ret.setResultCode(200);
                        parseUpdateResponse(ret, extraParams);
                    }
                });
        return true;
    }
}
