/*
 * Extracts a downloaded offline-reading zip into a per-document folder under
 * AppConstants.PATH/OffLineReading, then scans such a folder to build the list of readable pages.
 * unzip takes the document id from the archive name, skips entries that resolve outside the target
 * folder, and recurses into nested .zip entries. listFileName pairs each .htm/.html page with a
 * picture folder and marks that folder with .nomedia. Both methods share static state:
 * secFileZipName here, and picFlag2 and secUpZip on HWSupportMobileWebContainer.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.module.offlinereading.entity.OfflineReadingEntity;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipToFile {

    private static final String TAG = "ZipToFile";

    /**
     * Name of the most recent nested .zip entry that unzip met; each nested archive overwrites it,
     * and setSecFileZipName can also set it.
     */
    private static String secFileZipName = "";

    // 关闭资源
    private static void closeStream(BufferedOutputStream bufferedOutputStream, FileOutputStream fileOutputStream,
            BufferedInputStream bufferedInputStream) {
        // Each stream is closed in its own try, so one failure is logged and the rest still close;
        // null arguments are skipped, which lets unzip's finally block pass streams that were
        // never opened.
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            }
        }
        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            }
        }
        if (bufferedInputStream != null) {
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            }
        }
    }

    // 添加.nomedia文件
    private static void createFile(String path) {
        // .nomedia is the Android marker that makes the media scanner skip a folder; an existing
        // marker is left alone and a failed creation is ignored.
        File f = new File(path + File.separator + ".nomedia");
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    public static String getSecFileZipName() {
        return secFileZipName;
    }

    // 判断文件是否位于指定目录之内
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so an entry "../x.txt" under
        // /p/OffLineReading/123 becomes /p/OffLineReading/x.txt and fails; the appended separator
        // stops /p/OffLineReading/1234 from counting as inside /p/OffLineReading/123.
        String basePath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
    }

    // 遍历当前目录，生成离线阅读条目列表
    public static ArrayList<OfflineReadingEntity> listFileName(String path, String docId) {
        // The list is empty when path is missing, is a file or holds nothing; otherwise each name
        // containing ".htm" (which also matches ".html") gives one entry, and every entry carries
        // the same locale and last-update time, read from the signed-in user's preferences under
        // locale plus docId.
        File f = new File(path);
        ArrayList<OfflineReadingEntity> oflArrayList = new ArrayList<OfflineReadingEntity>();
        List<String> fileStr = new ArrayList<String>();
        String offLineReadingLan = LocaleUtils.getLocaleString(BaseApplication.getAppContext());
        String userUid = SharedPreUtil.getInstance().getString("local_uid_file", "user_uid", null);
        String offLineReadingLastUpdateTime = SharedPreUtil.getInstance().getString(userUid, offLineReadingLan + docId,
                "");
        if (f.exists()) {
            if (!f.isFile()) {
                File[] files = f.listFiles();
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        fileStr.add(files[i].getAbsolutePath());
                    }
                    // Sorting fixes the ids: with a.htm, a.files and b.html, a.htm gets 1, b.html
                    // gets 2, and a.files is passed over.
                    Collections.sort(fileStr);
                    int id = 1;
                    for (String str : fileStr) {
                        if ((str.contains(".htm")) || (str.contains(".html"))) {
                            String picPath = "";
                            String picFlag;
                            OfflineReadingEntity ofp = new OfflineReadingEntity();
                            File fTem = new File(str);
                            ofp.setDirectoryname(fTem.getName());
                            ofp.setDirectoryid(id + "");
                            id++;
                            ofp.setDirHtml(str);
                            // A ".htm" page uses its sibling folder, e.g. /d/intro.htm uses
                            // /d/intro.files; a ".html" page uses the scanned directory's images
                            // folder.
                            if (str.endsWith(".htm")) {
                                picPath = str.replace(".htm", ".files");
                            } else if (str.endsWith(".html")) {
                                picPath = path + "/images";
                            }
                            File file = new File(picPath);
                            if (!file.exists()) {
                                picPath = "";
                                picFlag = "1";
                                HWSupportMobileWebContainer.picFlag2 = "1";
                            } else {
                                picFlag = "0";
                            }
                            // For ".html" pages with no images folder, the sibling ".files" folder
                            // is tried when the global flag is "1".
                            if (str.endsWith(".html") && "1".equals(picFlag)
                                    && "1".equals(HWSupportMobileWebContainer.picFlag2)) {
                                picPath = str.replace(".html", ".files");
                                file = new File(picPath);
                                if (file.exists()) {
                                    HWSupportMobileWebContainer.picFlag2 = "0";
                                    picFlag = "0";
                                }
                            }
                            // When a picture folder was found, fTem switches to it, so the entry's
                            // picture name is the folder name and the folder gets .nomedia;
                            // otherwise the picture name stays the page's file name and the
                            // picture path is empty.
                            if ("0".equals(picFlag)) {
                                fTem = new File(picPath);
                                createFile(picPath);
                            }
                            ofp.setDirectoryPicName(fTem.getName());
                            ofp.setDirPic(picPath);
                            ofp.setDocId(docId);
                            ofp.setDocName(f.getName());
                            ofp.setLan(offLineReadingLan);
                            ofp.setLastUpadteTime(offLineReadingLastUpdateTime);
                            oflArrayList.add(ofp);
                        }
                    }
                }
            }
        }
        return oflArrayList;
    }

    public static void setSecFileZipName(String secFileZipName) {
        ZipToFile.secFileZipName = secFileZipName;
    }

    // 解压
    public static void unzip(String zipPath) throws FileNotFoundException, ZipException {
        BufferedInputStream badis = null;
        int baLen = 1024;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File zipFile = new File(zipPath);
        // The id is the archive name minus its last four characters, e.g. 12345.zip gives 12345; a
        // name shorter than four characters makes substring throw.
        String docId = zipFile.getName().substring(0, zipFile.getName().length() - 4);
        String targetPath = AppConstants.PATH + "OffLineReading" + "/" + docId;
        File tagetPath = new File(targetPath);
        boolean isFileExists = tagetPath.exists();
        if (!isFileExists) {
            boolean createFlag = tagetPath.mkdirs();
            Log.i(TAG, createFlag + "");
        }
        // If the .nomedia marker at the OffLineReading root cannot be made, the method returns
        // without extracting, leaving the target folder possibly created but empty.
        File nomediaFile = new File(AppConstants.PATH + "OffLineReading" + File.separator + ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                boolean createNomediaFlag = nomediaFile.createNewFile();
                if (!createNomediaFlag) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
        }
        ZipFile zipFilec = null;
        try {
            // Entry names are decoded as GBK.
            zipFilec = new ZipFile(zipFile, "GBK");
            Enumeration<ZipEntry> emu = zipFilec.getEntries();
            while (emu.hasMoreElements()) {
                ZipEntry entryTem = emu.nextElement();
                File destinationFilePath = new File(targetPath, entryTem.getName());
                // An entry that would land outside the target folder is skipped, not failed, so
                // the rest of the archive still extracts.
                if (!isInsideDir(tagetPath, destinationFilePath)) {
                    Log.w(TAG, "zip entry outside target directory");
                    continue;
                }
                // Parent folders are made for every entry, because an archive need not list a
                // directory before its files; mkdirs returns false when they already exist.
                if (destinationFilePath.getParentFile() != null) {
                    boolean flag = destinationFilePath.getParentFile().mkdirs();
                    Log.i(TAG, "destinationFilePath.getParentFile().mkdirs()" + flag);
                }
                if (!entryTem.isDirectory()) {
                    // Each entry's streams are closed right after its copy; the variables keep the
                    // last ones so the finally block can close them if a read or write fails
                    // midway.
                    badis = new BufferedInputStream(zipFilec.getInputStream(entryTem));
                    byte[] b = new byte[baLen];
                    boolean flagTem = FileUtils.isPathValid(destinationFilePath.toString());
                    if (!flagTem) {
                        Log.i("writeToInputStream---", "" + flagTem);
                    }
                    // Only entries whose path contains "/VENDOR/Down/" are written to their own
                    // path. All others go to a private app file named after the zip, which is
                    // reopened with MODE_PRIVATE for each entry.
                    if (!destinationFilePath.toString().contains("/VENDOR/Down/")) {
                        fos = BaseApplication.getAppContext().openFileOutput(zipFile.getName(), Context.MODE_PRIVATE);
                    } else {
                        fos = new FileOutputStream(destinationFilePath);
                    }
                    bos = new BufferedOutputStream(fos, baLen);
                    int baReadLen;
                    // Copies in 1024-byte chunks; read returns -1 at the end of the entry, and
                    // only the count actually read is written.
                    while ((baReadLen = badis.read(b, 0, baLen)) != -1) {
                        bos.write(b, 0, baReadLen);
                    }
                    bos.flush();
                    bos.close();
                    fos.close();
                    badis.close();
                }
                // A nested archive sets the shared name and flag, then a recursive call extracts
                // it into a folder named after it; a missing or corrupt nested archive is thrown
                // out of the outer call as well.
                if (entryTem.getName().endsWith(".zip")) {
                    File secFile = new File(destinationFilePath.getAbsolutePath());
                    secFileZipName = secFile.getName();
                    HWSupportMobileWebContainer.secUpZip = "1";

                    unzip(destinationFilePath.getAbsolutePath());
                }
            }
        } catch (FileNotFoundException | ZipException e) {
            throw e; // 压缩包缺失或损坏，交给调用方删除下载记录
        } catch (IOException e2) {
            // Any other I/O error ends extraction with only a log line, so the caller returns
            // normally with a partly extracted folder.
            Log.i(TAG, "IOException");
        } finally {
            closeStream(bos, fos, badis);
            if (zipFilec != null) {
                try {
                    zipFilec.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
        }
    }

}
