/*
 * Keeps a local copy of a web bundle (pages and scripts) current and reports where it lives. The
 * constructor builds every path under the app's files directory. startUpdate then runs one
 * background pass. That pass wipes old files and records after the app version changes, extracts a
 * zip, and keeps one version record in the database. Finally, unless the network type is 1, it
 * asks WebUpdateChecker for a newer package. The current app and web versions are mirrored in
 * shared preferences under "app_info", so the static getters can read them without an instance. A
 * downloaded zip is accepted only when its SHA-256 hex digest equals the check code passed with
 * it.
 */
package com.huawei.support.mobile.jsupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.support.mobile.common.component.thread.TaskExecutor;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.entity.JSUpdateEntity;
import com.huawei.support.mobile.common.utils.NetAndLangUtil;
import com.huawei.support.mobile.common.utils.SharedPreUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class JsUpdateManager {

    private static final String TAG = JsUpdateManager.class.getSimpleName();
    private Context context;
    private WebPackageExtractor zipLoader;
    private LocalDataManager dataManager;
    private UpdateListener listener;
    /**
     * Canonical path of getFilesDir(). It stays "" if that lookup throws or returns null, and then
     * webDir becomes File.separator + "web" + ...
     */
    private String cacheDir = "";
    /**
     * Extracted content lives at cacheDir/web/<ConfigManager.getWebDirName()>. This directory is
     * deleted before each fresh extraction and is handed to updateSuccess.
     */
    private String webDir = "";
    private String packageDir = "";
    /**
     * Always the web directory name plus ".zip", for example "abc" gives "abc.zip". It is shared
     * by the extractor and the download callback.
     */
    private String zipFileName = "";

    /**
     * Only a null context raises UpdateException. A failure to resolve the files directory is
     * logged and the constructor carries on with an empty cacheDir.
     */
    public JsUpdateManager(Context context, UpdateListener listener) throws UpdateException {

        if (context == null) throw new UpdateException("context is null");
        this.context = context;

        try {
            final File cacheDirFile = this.context.getFilesDir();
            if (cacheDirFile != null) {
                cacheDir = cacheDirFile.getCanonicalPath();
            }
        } catch (IOException e) {
           Log.e(TAG , "IOException");
        }

        if (context == null) throw new UpdateException("context is null");
        String dirName = ConfigManager.getWebDirName();
        webDir = cacheDir + File.separator + "web" + File.separator + dirName;
        packageDir = cacheDir + File.separator + "package";
        zipFileName = dirName + ".zip";

        this.listener = listener;
        // The extractor and the download callback both use packageDir/zipFileName, so the file
        // that is hashed after a download is the same file that is later extracted.
        zipLoader = new WebPackageExtractor(this.context , packageDir , zipFileName);
        dataManager = new LocalDataManager(this.context);
    }

    /**
     * Returns the saved "web_ver", or "<versionName>-0" when nothing is saved. For example, app
     * 2.3.1 with no saved value gives "2.3.1-0".
     */
    public static String getWebVersionForApp(Context context) {
        return getSavedWebVersion(getAppVersion(context) + "-0");
    }

    /**
     * Reads the whole file into memory and returns its SHA-256 as 64 lowercase hex characters. A
     * missing file or a read error yields "", which never matches a non-empty check code.
     */
    public static String computeFileHash(String filePath) {
        File file = new File(filePath);
        FileInputStream fis = null;
        try {
            ArrayList<Byte> alByte = new ArrayList<>();
            if (file.exists()) {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[1024*10];
                int count;
                while ((count = fis.read(buffer)) != -1) {
                    for(int i=0; i<count; i++) {
                        alByte.add(buffer[i]);
                    }
                }
                byte[] array = new byte[alByte.size()];
                for(int i=0; i<alByte.size(); i++) {
                    array[i] = alByte.get(i);
                }
                // An empty algorithm name makes digest use SHA-256.
                return digest(array , "");
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG , "FileNotFoundException");
        } catch (IOException e) {
            Log.e(TAG , "IOException");
        } finally {
            closeQuietly(fis);
        }
        return "";
    }

    /**
     * Masking with 0xff stops negative bytes from sign-extending, and single digits are
     * zero-padded. For example, byte -1 gives "ff" and byte 10 gives "0a".
     */
    private static String toHexString(byte[] buffer) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            String tempStr = Integer.toHexString(buffer[i] & 0xff);
            if (tempStr.length() == 1) {
                builder.append("0");
            }
            builder.append(tempStr);
        }
        return builder.toString();
    }

    /**
     * A null or empty algorithm selects SHA-256. An unknown algorithm is logged and yields "".
     */
    private static String digest(byte[] data, String algorithm) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance(TextUtils.isEmpty(algorithm) ? "SHA-256" : algorithm);
            md.update(data);
            digest = toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
           Log.e(TAG , "NoSuchAlgorithmException");
        }
        return digest;
    }

    /**
     * Accepts null. Any IOException from close is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
           Log.e(TAG , "IOException");
        }
    }

    public static String getSavedWebVersion(String parDefValue) {
        return SharedPreUtil.getInstance().getString("app_info", "web_ver", parDefValue);
    }

    /**
     * Falls back to "1.0.0" when the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        String version = "1.0.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName() , 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           Log.e(TAG , "NameNotFoundException");
        }
        return version;
    }

    /**
     * True only when a non-empty saved version equals the current one. The saved value defaults to
     * "1.0.0", so a first run of an app whose version is 1.0.0 counts as current and skips the
     * reset.
     */
    private boolean isAppVersionCurrent() {
        String currentAppVersion = getAppVersion(context);
        String savedAppVersion = getSavedAppVersion();
        return !TextUtils.isEmpty(savedAppVersion) && savedAppVersion.equals(currentAppVersion);
    }

    private void saveAppVersion() {
        String currentAppVersion = getAppVersion(context);
        SharedPreUtil.getInstance().addOrModify("app_info" , "app_ver" , currentAppVersion);
    }

    private static boolean saveWebVersion(String webVersion) {
        return SharedPreUtil.getInstance().addOrModify("app_info" , "web_ver" , webVersion);
    }

    private String getSavedAppVersion() {
        return SharedPreUtil.getInstance().getString("app_info", "app_ver", "1.0.0");
    }

    /**
     * Inserts the baseline record: fileId 0, state 0, empty path and target, and webVer
     * "<versionName>-0". The caller clears the table first, so this becomes the only row.
     */
    private void initData() {
        Log.i(TAG, "[initData]");
        String nativeVersion = getAppVersion(context);
        String webVersion = nativeVersion + "-0";
        JSUpdateEntity entity = new JSUpdateEntity();
        entity.setFielId(0);
        entity.setNativeVer(getAppVersion(context));
        entity.setPath("");
        entity.setState(0);
        entity.setTargetWebVer("");
        entity.setWebVer(webVersion);
        dataManager.insert(entity);
    }

    /**
     * Returns at once, and all work runs on the TaskExecutor thread. The listener is therefore
     * called from that thread, not the caller's.
     */
    public void startUpdate() {

        TaskExecutor.getExecutor();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // 这是一次apk覆盖安装，需要清除缓存目录数据
                if (!isAppVersionCurrent()) {
                    // Files and rows are removed before the new app version is saved. If the pass
                    // dies in between, the next run sees a mismatch and repeats the reset.
                    zipLoader.deleteRecursive(webDir);
                    dataManager.deleteAll();
                    saveAppVersion();
                }

                //获取当前的版本记录
                JSUpdateEntity entity = dataManager.queryEntity();

                // With a null listener, web_ver is not rewritten here, because the save sits
                // inside the listener check.
                if (entity == null) {		//	entity数据不存在完成数据初始化
                    if (listener != null) {
                        String nativeVer = getAppVersion(context);
                        String webVer = nativeVer + "-0";
                        saveWebVersion(webVer);	//更新缓存的 js 版本
                        // Failure is reported before extraction starts, so the listener hears
                        // nothing when extraction then succeeds.
                        listener.updateFail();
                    }

                    Log.i(TAG , "[start] copy assets data");
                    zipLoader.deleteRecursive(webDir);
                    long st = System.currentTimeMillis();
                    // The preceding log marks this call, with true, as the assets copy. If it
                    // fails, no row is inserted and the next pass lands in this branch again.
                    boolean isSucceed = zipLoader.extractPackageResources(true);
                    long end = System.currentTimeMillis();
                    Log.i(TAG , "[start] decompress file time : " + (end - st));

                    // 解压成功后，需要初始化到数据表
                    if (isSucceed) {
                        Log.i(TAG , "[start] init data table");
                        // Clearing the table first keeps a single row, which update and
                        // queryEntity rely on.
                        dataManager.deleteAll();
                        initData();
                    }

                } else {
                    //状态1代表该版本为新下载，需要再次执行解压
                    if (entity.getState() == 1) {
                        Log.i(TAG , "[start]update zip");
                        // If extraction fails or no target version is set, the row keeps state 1,
                        // so the next startUpdate tries again.
                        boolean isUnpacked = zipLoader.extractPackageResources(false);

                        // 更新数据表
                        if (isUnpacked && !TextUtils.isEmpty(entity.getTargetWebVer())) {
                            entity.setWebVer(entity.getTargetWebVer());
                            entity.setState(0);

                            saveWebVersion(entity.getWebVer());		//更新缓存的 js 版本
                            dataManager.update(entity);
                        }
                    }

                    // Called for any existing record, whether or not the state-1 extraction above
                    // succeeded.
                    if (listener != null) listener.updateSuccess(webDir);
                }

                // A network type of 1 from NetAndLangUtil ends the pass here. Only the local steps
                // above have run, and no online check is made.
                if (NetAndLangUtil.getCurrentNetType(context) == 1) {
                    return;
                }

                // 从本地 DB 中查询当前的版本记录
                JSUpdateEntity localEntity = dataManager.queryEntity();
                if (localEntity != null) {

                    WebUpdateChecker.checkUpdate(context, localEntity, new UpdateCallback() {
                        @Override
                        public String getPackageDir() {
                            return packageDir;
                        }

                        @Override
                        public void onUpdateFail(JSUpdateEntity entity) {
                            Log.i(TAG , "[fail] entity : " + entity.asString());
                        }

                        @Override
                        public void onDownloadSuccess(JSUpdateEntity entity, String fileCheckCode) {
                            Log.i(TAG, "[success] download js success.");
                            // 进行 SHA-256 校验
                            String zipFilePath = packageDir + File.separator + zipFileName;
                            // Hashes the downloaded zip at the same path the extractor reads.
                            String checkCode = computeFileHash(zipFilePath);
                            //判断校验值是否一样  一样才保存为最新版本的 js版本
                            Log.i(TAG, "[success] check file , fileCheckCode=" + fileCheckCode + " , checkCode=" + checkCode);
                            if (!TextUtils.isEmpty(fileCheckCode) && fileCheckCode.equals(checkCode)) {
                                // Stores the entity as handed back by the checker. The new zip is
                                // extracted only on a later startUpdate, through the state-1
                                // branch, if this row has state 1.
                                dataManager.update(entity);
                                // 更新缓存的 js 版本
                                String version = entity.getTargetWebVer();
                                saveWebVersion(version);
                            } else {
                                // On an empty or mismatched code, the zip is removed, and the
                                // database row and saved web_ver stay as they were.
                                File tmpZipFile = new File(zipFilePath);
                                if (tmpZipFile.exists()) {
                                    tmpZipFile.delete();
                                }
                            }
                        }

                        @Override
                        public String getZipFileName() {
                            return zipFileName;
                        }
                    });

                }
            }
        });
    }
}
