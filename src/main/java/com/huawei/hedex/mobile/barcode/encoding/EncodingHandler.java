/*
 * Encodes text as a QR code with the ZXing MultiFormatWriter and turns the result into an Android
 * bitmap. The text becomes a BitMatrix, each set module becomes an opaque pixel in an int array,
 * and the array is copied into a new ARGB_8888 Bitmap.
 */
package com.huawei.hedex.mobile.barcode.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public final class EncodingHandler
{
    /**
     * Encodes the text as a square QR code; size is both the width and the height requested
     * from the writer.
     */
    public static Bitmap createQRCodeBitmap(String content, int size)
        throws WriterException
    {
        // The UTF-8 character-set hint lets non-ASCII text be encoded; any encoding error reaches
        // the caller as a WriterException.
        Hashtable hashtable = new Hashtable();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix =
            new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hashtable);

        // The size is read back from the matrix so that the pixel array and the bitmap always
        // match what the writer produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {

                // Unset modules keep the array default 0, which is fully transparent in ARGB_8888,
                // so only dark modules become opaque black; the index is row-major, e.g. x 3, y 2
                // at width 100 gives 203.
                if (matrix.get(x, y))
                {
                    pixels[((y * width) + x)] = 0xff000000;
                }

            }

        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
