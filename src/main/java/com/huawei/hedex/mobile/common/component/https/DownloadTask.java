/*
 * Copies an HTTP or HTTPS response body into a local file and reports the outcome as a boolean
 * instead of throwing. downloadFile opens the connection and lets HttpsConnectionUtils.configSSL
 * swap the socket factory for https URLs. It then copies the stream in bufferSize chunks, counting
 * bytes against MAX_READ_SIZE, and releases file, stream and connection in its finally block.
 * closeQuietly keeps a close failure from changing that result.
 */
package com.huawei.hedex.mobile.common.component.https;

import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

class DownloadTask
{
    /**
     * Cap of 1,073,741,824 bytes. The product fits in int before widening to long, and a download
     * of exactly this size is still accepted.
     */
    public static final long MAX_READ_SIZE = 1024*1024*1024;   // 1G
    
    private static final String TAG = DownloadTask.class.getSimpleName();

    private static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                Debug.e(TAG, e);
            }
        }
    }
    
    /**
     * The SSL setup applies to https URLs; a plain http URL is read without it. bufferSize must
     * be positive. With 0, read returns 0 and the loop never ends. A negative size throws NegativeArraySizeException.
     */
    public boolean downloadFile(File file, String urlStr, int bufferSize)
    {
        InputStream is = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        
        try
        {
            URL url = new URL(urlStr);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10004);
            conn.setReadTimeout(20000);
            conn.setDoInput(true);  
            try
            {
                if (conn instanceof HttpsURLConnection)
                {
                    HttpsConnectionUtils.configSSL(url, (HttpsURLConnection) conn);
                }
            }
            catch (KeyManagementException e) {
                return false;
            }
            catch (NoSuchAlgorithmException e) {
                return false;
            }
            
            // The file is created or truncated before the response is requested, so a failure from
            // here on leaves an empty or partial file.
            fos = new FileOutputStream(file);
            is = conn.getInputStream();
            byte[] data = new byte[bufferSize];
            long totalSize = 0;
            int readLen;
            // A response larger than MAX_READ_SIZE stops the download and returns false, leaving
            // a partial file.
            while (-1 != (readLen = is.read(data)))
            {
                // Checked before writing. For example, 1,073,741,000 bytes so far plus a
                // 1,024-byte read gives 1,073,742,024, which is over the cap, so that chunk is
                // dropped.
                if (totalSize + readLen > MAX_READ_SIZE)
                {
                    return false;
                }
                fos.write(data, 0, readLen);
                totalSize += readLen;
            }
            fos.flush();
        }
        catch (MalformedURLException e)
        {
            Debug.e(TAG, e);
            return false;
        }
        catch (FileNotFoundException e)
        {
            // HttpURLConnection also throws this from getInputStream when the server answers 404
            // or 410, so such replies end here too.
            Debug.e(TAG, e);
            return false;
        }
        catch (IOException e)
        {
            Debug.e(TAG, e);
            return false;
        }
        finally
        {
            closeQuietly(fos);
            closeQuietly(is);
            if (null != conn) {
                conn.disconnect();
            }
        }
        
        return true;
    }
    

}
