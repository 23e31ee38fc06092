/*
 * Reads a file, an input stream or a raw Android resource fully into a byte array, copying in
 * 1024-byte chunks. GifRenderTask uses fileToBytes to load GIF files from a path.
 */
package com.huawei.hedexmobile.image.show.core.gifutils;

import android.content.Context;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    private Utils() {
    }

    /**
     * The stream opened here is closed by isToBytes.
     */
    public static byte[] fileToBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        return isToBytes(in);
    }

    /**
     * Reads until the stream reports end of data; an empty stream gives an empty array. A read
     * failure propagates, but the stream is still closed first, and a close failure is only
     * logged.
     */
    public static byte[] isToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Debug.e("gifutils", "IOException");
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * The caller owns the returned stream and must close it; resourceToBytes does this through
     * isToBytes.
     */
    public static InputStream openResource(Context context, int id) {
        return context.getResources().openRawResource(id);
    }

    public static byte[] resourceToBytes(Context context, int id) throws IOException {
        return isToBytes(openResource(context, id));
    }
}
