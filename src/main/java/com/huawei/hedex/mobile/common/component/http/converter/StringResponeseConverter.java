/*
 * Reads an entire response stream into a String, decoding UTF-8 in chunks of up to 1024
 * characters. An empty stream yields an empty string, while encoding or read errors are logged and
 * return null. The source stream is closed on every path through the finally block.
 */
package com.huawei.hedex.mobile.common.component.http.converter;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Response converter for Http String result.
 * 
 */
public class StringResponeseConverter implements ResponseConverter<InputStream, String>
{
    private static final String logTag = StringResponeseConverter.class.getSimpleName();

    @Override
    public void setContentLength(long contentLength)
    {

    }

    @Override
    public String convert(InputStream source)
    {
        String jsonString = "";
        BufferedReader bufferedReader = null;
        try
        {
            bufferedReader = new BufferedReader(new InputStreamReader(source, "UTF-8"));
            char[] buffer = new char[1024];
            int offset;

            while ((offset = bufferedReader.read(buffer)) != -1)
            {
                // offset is the number of characters just read, so only that part of the buffer is
                // appended; a 2500-character body read in full chunks appends 1024, 1024, then
                // 452.
                jsonString += new String(buffer, 0, offset);
            }

            bufferedReader.close();
            return jsonString;
        }
        catch (UnsupportedEncodingException e)
        {
            Debug.e(logTag, e);

            return null;
        }
        catch (IOException e)
        {
            Debug.e(logTag, e);

            return null;
        }
        finally
        {
            // This runs after the return value is fixed, closing both streams again even on
            // success; closing an already closed stream has no effect.
            try
            {
                if (source != null)
                {
                    source.close();
                }
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
            }
            catch (IOException e)
            {
                // Close failures are only logged and don't change the value already returned.
                Debug.e(logTag, e);
            }
        }
    }

}
