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
     * Encodes the text as a square QR code; paramInt is both the width and the height requested
     * from the writer.
     */
    public static Bitmap createQRCodeBitmap(String paramString, int paramInt)
        throws WriterException
    {
        Hashtable hashtable = new Hashtable();
        // The UTF-8 hint lets non-ASCII text, such as Chinese, encode intact.
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix =
            new MultiFormatWriter().encode(paramString, BarcodeFormat.QR_CODE, paramInt, paramInt, hashtable);

        int i = matrix.getWidth();
        int j = matrix.getHeight();
        // The array starts all zero, so light modules stay fully transparent; only dark modules
        // become opaque black.
        int[] arrayOfInt = new int[i * j];
        for (int k = 0; k < j; k++)
        {
            for (int m = 0; m < i; m++)
            {

                if (matrix.get(m, k))
                {
                    arrayOfInt[((k * i) + m)] = 0xff000000;
                }

            }

        }
        Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
        localBitmap.setPixels(arrayOfInt, 0, i, 0, 0, i, j);
        return localBitmap;
    }

}
