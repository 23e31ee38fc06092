/*
 * Decodes an HTTP response stream into a bitmap and wraps it as the body of a result entity,
 * closing the stream afterwards; no error code or message is set on the entity.
 */
package com.huawei.hedex.mobile.common.component.http.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hedex.mobile.common.component.http.async.HttpResponseResultEntity;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.IOException;
import java.io.InputStream;

/**
 * Response converter for {@link Bitmap} result.
 * 
 */
public class BitmapResponseConverter implements ResponseConverter<InputStream, HttpResponseResultEntity<Bitmap>>
{

    private static final String logTag = BitmapResponseConverter.class.getSimpleName();

    /**
     * The content length is ignored, because the bitmap is decoded from whatever the stream
     * yields.
     */
    @Override
    public void setContentLength(long contentLength)
    {
    }

    @Override
    public HttpResponseResultEntity<Bitmap> convert(InputStream source)
    {
        HttpResponseResultEntity<Bitmap> entity = new HttpResponseResultEntity<Bitmap>();

        // Decoding reads the stream before the null check and close below; data that can't be
        // decoded leaves the body null.
        Bitmap bitmap = BitmapFactory.decodeStream(source);

        if (source != null)
        {
            try
            {
                source.close();
            }
            catch (IOException e)
            {
                // A close failure is only logged, and the decoded bitmap is still returned.
                Debug.e(logTag, e);
            }
        }

        entity.setBodyResult(bitmap);

        return entity;
    }

}
