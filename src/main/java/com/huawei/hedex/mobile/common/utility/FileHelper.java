package com.huawei.hedex.mobile.common.utility;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Opens the files a WebView asks for: file:///android_asset/..., content://..., file://... and
 * plain paths, and tells their MIME type.
 */
public final class FileHelper {

    private static final String TAG = FileHelper.class.getSimpleName();

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private static final String CONTENT_SCHEME = "content:";

    private static final String FILE_SCHEME = "file://";

    private FileHelper() {
    }

    /**
     * MIME type from the provider for content:// URIs, otherwise from the file extension (query
     * and fragment ignored). Null when unknown.
     */
    public static String getMimeType(String uriString, Activity activity) {
        if (uriString == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        if (uriString.startsWith(CONTENT_SCHEME)) {
            return activity.getContentResolver().getType(uri);
        }
        String path = uri.getPath();
        if (path == null) {
            path = uriString;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
        if ("js".equals(extension)) {
            // missing from the MimeTypeMap of older systems
            return "application/javascript";
        }
        if ("json".equals(extension)) {
            return "application/json";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Opens the resource for reading; the caller closes the stream.
     *
     * @throws IOException when it does not exist or can't be read
     */
    public static InputStream getInputStreamFromUriString(String uriString, Activity activity) throws IOException {
        if (uriString == null) {
            throw new IOException("uri is null");
        }
        if (uriString.startsWith(CONTENT_SCHEME)) {
            InputStream is = activity.getContentResolver().openInputStream(Uri.parse(uriString));
            if (is == null) {
                throw new IOException("can't open " + uriString);
            }
            return is;
        }
        if (uriString.startsWith(ASSET_PREFIX)) {
            // the decoded path, without query or fragment: "a%20b.html?x=1" opens "a b.html"
            String path = Uri.parse(uriString).getPath();
            String assetPath = path == null ? "" : path.substring("/android_asset/".length());
            return activity.getAssets().open(assetPath);
        }
        return new FileInputStream(getRealPath(uriString, activity));
    }

    /**
     * File-system path of a file:// or content:// URI (the latter through the media store's data
     * column); a plain path is returned as it is.
     */
    public static String getRealPath(String uriString, Context activity) {
        if (uriString == null) {
            return null;
        }
        if (uriString.startsWith(FILE_SCHEME)) {
            return Uri.parse(uriString).getPath();
        }
        if (uriString.startsWith(CONTENT_SCHEME)) {
            String realPath = null;
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(Uri.parse(uriString), projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    realPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (RuntimeException e) {
                Debug.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return realPath;
        }
        return uriString;
    }
}
