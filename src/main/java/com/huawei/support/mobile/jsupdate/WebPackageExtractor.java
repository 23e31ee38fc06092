package com.huawei.support.mobile.jsupdate;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.common.utils.FileUtils;
import com.huawei.hedex.mobile.common.utility.FileHelper;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class WebPackageExtractor {
    private static final String logTag = WebPackageExtractor.class.getSimpleName();

    /**
     * Path of the archive to unpack: it starts as zipDestinationFolder/version, may be replaced by
     * the APK path, and is canonicalized in extractPackageResources; writeEntry reopens it for
     * every entry.
     */
    private String versionDir;

    /**
     * Root of all extracted output, files/web under the app's private storage.
     */
    private String webDir;

    private String version;

    private Context context;

    /**
     * 初始化目录
     */
    public WebPackageExtractor(Context context, String zipDestinationFolder, String version) {
        this.context = context;
        this.webDir = this.context.getFilesDir() + File.separator + "web";
        this.version = version;
        this.versionDir = zipDestinationFolder + File.separator + this.version;
        // createDirectory makes only one folder level (mkdir), so zipDestinationFolder's parent
        // must already exist; both results are ignored.
        createDirectory(zipDestinationFolder);
        createDirectory(this.webDir);
    }

    /**
     * 创建解压目录文件夹
     */
    private boolean createDirectory(String dir) {
        // Returns true only when this call made the folder; an invalid path and an existing folder
        // both give false.
        if (!FileUtils.isPathValid(dir)) {
            return false;
        }
        File fileAccess = new File(dir);
        boolean isDirectoryCreated = false;
        if (!fileAccess.exists()) {

            isDirectoryCreated = fileAccess.mkdir();

        }
        return isDirectoryCreated;
    }

    /**
     * The stream only drives enumeration and size counting; the bytes written come from writeEntry
     * reading versionDir again, so newIn and versionDir must be the same archive. Limit breaches
     * throw IllegalStateException out to the caller, while I/O errors, including those from
     * resolveEntryPath, are logged and end the walk early.
     */
    private void extractZip(InputStream newIn, String zipFile) {
        if (!canExtract(zipFile)) {
            return;
        }

        ZipInputStream zipInputStream = null;
        byte[] buffer = new byte[8 * 1024];
        try {
            int size;
            ZipEntry zipEntry;
            // Limits are 100 MiB of counted uncompressed data across all kept entries, and 60000
            // kept entries.
            int TOOBIG = 100 * 1024 * 1024;
            int TOOMANY = 60000;
            // total is never reset, so it sums the bytes of every kept entry; for example three 40
            // MiB entries pass the checks at 40 and 80 MiB and throw on the third.
            int total = 0;
            int totalEntryArchive = 0;

            zipInputStream = new ZipInputStream(new BufferedInputStream(newIn));
            while ((zipEntry = zipInputStream
                    .getNextEntry()) != null) {

                // Yields a canonical absolute path, or an empty string for names containing ../,
                // which then fails the marker check below and is skipped; a path escaping the '.'
                // base throws.
                String archiveName = resolveEntryPath(zipEntry.getName(), ".");
                // 只解压zip中固定目录下的文件
                if (!archiveName.contains("publiv_ver1.0.1.0")) {
                    continue;
                }

                // Stops reading once total passes TOOBIG, so a large entry may be counted
                // only in part.
                while (total <= TOOBIG
                        && (size = zipInputStream
                        .read(buffer, 0, buffer.length)) != -1) {
                    total += size;
                }

                // Counted only after the entry passed the filter, so skipped entries never count
                // toward TOOMANY.
                totalEntryArchive++;

                if (totalEntryArchive > TOOMANY) {
                    throw new IllegalStateException("Too many files to unzip");
                }

                if (total > TOOBIG) {
                    throw new IllegalStateException("File being unipped is too big");
                }
                // Reached only after both checks, so entries written before a limit is hit stay on
                // disk.
                extractEntry(zipEntry, archiveName);

            }
        } catch (FileNotFoundException e) {
            Log.e(logTag, "FileNotFoundException");
        }
        catch (ZipException e) {
            Log.e(logTag, "ZipException");
        }
        catch (IOException e) {
            Log.e(logTag, "IOException");
        }
        finally {
            closeQuietly(zipInputStream);
        }


    }

    /**
     * 解压出子文件
     */
    private void extractEntry(ZipEntry zipEntry, String archiveName) {
        if (!archiveName.startsWith("publiv_ver1.0.1.0")) {
            archiveName = archiveName.substring(archiveName
                    .indexOf("publiv_ver1.0.1.0"));
        }

        // Directory entries only get their folder; createDirectory uses mkdir, so this succeeds
        // only when the parent already exists.
        if (zipEntry.isDirectory()) {
            String dir = webDir + File.separator + archiveName;
            createDirectory(dir);
            return;
        }

        // After the cut any slash marks a parent folder, made with mkdirs; a failure is only
        // logged, and the write then fails when createNewFile cannot make the file.
        if (archiveName.lastIndexOf("/") > 0) {
            String dir = webDir + File.separator
                    + archiveName.substring(0, archiveName.lastIndexOf("/"));
            if (FileUtils.isPathValid(dir)) {
                File fileAccess = new File(dir);
                if (!fileAccess.exists()) {
                    boolean isDirectoryCreated = fileAccess.mkdirs();
                    if (!isDirectoryCreated) {
                        Log.e(logTag, "create directory fail.");
                    }
                }
            }
        }

        String entry = webDir + File.separator + archiveName;

        writeEntry(zipEntry, entry);
    }

    /**
     * Opens a fresh ZipFile on versionDir per entry, looks the entry up there and copies it in 8
     * KiB chunks to the canonical target path; an invalid path, a null output stream or an I/O
     * error ends the copy with only a log line.
     */
    private void writeEntry(ZipEntry zipEntry, String entry) {

        ZipFile zipFile = null;
        File zip = new File(versionDir);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (!FileUtils.isPathValid(entry)) {
                return;
            }
            entry = new File(entry).getCanonicalPath();
            zipFile = new ZipFile(zip);
            in = zipFile.getInputStream(zipEntry);
            out = openOutputStream(entry);
            if (out == null) {
                return;
            }
            byte[] buffer = new byte[8 * 1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            Log.e(logTag, "FileNotFoundException");
        } catch (IOException e) {
            Log.e(logTag, "IOException");
        } finally {
            // All three handles are closed here whichever way the try ended.
            closeQuietly(in);
            closeQuietly(out);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    Log.e(logTag, "IOException");
                }
            }
        }
    }

    /**
     * True only when both paths pass FileUtils.isPathValid, the archive file exists and webDir
     * exists or can be made.
     */
    private boolean canExtract(String zipFile) {
        if (FileUtils.isPathValid(zipFile) && FileUtils.isPathValid(webDir)) {

            File zipFileHandle = new File(zipFile);

            if (!zipFileHandle.exists()) {
                return false;
            }

            File directory = new File(webDir);
            boolean created = directory.exists() || directory.mkdirs();
            if (!created) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * 关闭流
     */
    private void closeQuietly(Closeable closeable) {
        // Null is accepted so finally blocks can pass handles that were never opened; close
        // failures are only logged.
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException e) {
                Log.e(logTag, "IOException");
            }
        }
    }

    /**
     * NFKC folds compatibility characters before the ../ test, so full-width dot or slash forms
     * are checked in their plain form. The canonical result must start with the canonical '.' path
     * or IllegalStateException is thrown; that containment check runs only when the result passes
     * isPathValid.
     */
    private String resolveEntryPath(String name, String outputDir)
            throws IOException {
        String normalizedName = Normalizer.normalize(name, Normalizer.Form.NFKC);
        if (normalizedName != null) {
            if (normalizedName.contains("../")) {
                return "";
            }
        }
        File outputFile;
        outputFile = new File(outputDir, normalizedName).getCanonicalFile();
        String outputFilePath = outputFile.getCanonicalPath();
        if (FileUtils.isPathValid(outputFilePath)) {
            String outputDirPath = new File(outputDir).getCanonicalPath();
            if (!outputFilePath.startsWith(outputDirPath)) {
                throw new IllegalStateException(
                        "File is outside extraction target directory");
            }
        }

        return outputFilePath;

    }

    /**
     * 根据路径打开输出流
     */
    private FileOutputStream openOutputStream(String destination) {

        // Creates the file if absent, then opens it through FileHelper.getRealPath; returns null
        // for an invalid canonical path or on IOException, and writeEntry then skips the entry.
        File destinationHandle = new File(destination);
        try {
            destination = destinationHandle.getCanonicalPath();
            if (!FileUtils.isPathValid(destination)) {
                return null;
            }
            if (!destinationHandle.exists()) {
                destinationHandle.createNewFile();
            }
            return new FileOutputStream(FileHelper.getRealPath(destination, context));
        } catch (IOException e) {
            Log.e(logTag, "IOException");
        }
        return null;
    }

    /**
     * 递归删除
     */
    public void deleteRecursive(String fileOrDirectory) {
        // Depth first: children are removed before their folder, since File.delete removes only
        // empty directories; if the listing is null the folder itself is left. Delete results are
        // ignored.
        if (!FileUtils.isPathValid(fileOrDirectory)) {
            return;
        }
        File fileOrDirHandle = new File(fileOrDirectory);
        if (!fileOrDirHandle.exists()) {
            return;
        }
        if (fileOrDirHandle.isFile()) {
            fileOrDirHandle.delete();
        }
        else {
            String[] fileDirs = fileOrDirHandle.list();
            if (fileDirs == null) {
                return;
            }
            for (int i = 0; i < fileDirs.length; i++) {
                deleteRecursive(fileOrDirectory + File.separator + fileDirs[i]);
            }
            fileOrDirHandle.delete();
        }
    }

    /**
     * 解压出资源目录
     * 
     * @param isApk 是否为解压apk中的包
     */
    public boolean extractPackageResources(boolean isApk) {
        // Returns true when nothing is attempted (invalid path, or an archive of 100 MiB or more)
        // and after any extraction run, since extractZip logs its own I/O errors. It returns false
        // only when canonicalizing or opening the archive fails, or when a limit or path check
        // throws IllegalStateException.
        FileInputStream in = null;

        try {

            if (isApk) {

                // Switches the source to the installed APK; writeEntry reads entries from this
                // field, so it must be set before extraction starts.
                this.versionDir = context.getPackageResourcePath();

            }

            if (!FileUtils.isPathValid(this.versionDir)) {
                return true;
            }
            File file = new File(this.versionDir);
            this.versionDir = file.getCanonicalPath();
            // 不解压100MB及以上的包
            if (file.length() >= 100 * 1024 * 1024L) {
                return true;
            }

            in = new FileInputStream(this.versionDir);

            extractZip(in, this.versionDir);

        } catch (IOException e) {

            Log.e(logTag, "IOException");

            return false;
        } catch (IllegalStateException e) {

            Log.e(logTag, "IllegalStateException");

            return false;
        }
        finally {
            closeQuietly(in);
        }
        return true;

    }
}
