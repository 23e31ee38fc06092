package com.huawei.hedex.mobile.common.component.https;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

/**
 * POST方式文件上传
 *
 */
public class UploadTask
{
    /**
     * LOG TAG
     */
    public static final String TAG = "PostFile";

    /**
     * url
     */
    private URL url;

    /**
     * HttpsURLConnection
     */
    private HttpsURLConnection httpsURLConnection;

    /**
     * InputStream 响应信息
     */
    private InputStream is;

    /**
     * DataOutputStream 上传文件流
     */
    private DataOutputStream dos;

    /**
     * BufferedReader 读取响应信息
     */
    private BufferedReader bufferedReader;

    /**
     * 响应信息
     */
    private String response = "";

    /**
     * 换行符
     */
    private String lineEnd = "\r\n";

    /**
     * 两个"—"
     */
    private String doubleHyphen = "--";

    /**
     * 上传边界唯一标识
     */
    private String boundary = "Boundary+B5F7DB8D4A697981";

    /**
     * 上传的文件流
     */
    private FileInputStream fis;

    /**
     * Opens a POST connection and writes the form fields
     *
     * @param connection
     *            url
     * @param md5
     *            md5 of the file
     * @param keyValue
     *            form fields
     * @return true if the connection was set up and the fields were written
     */
    private boolean connect(String connection, String md5, HashMap<String, String> keyValue)
    {
        // 1、创建url
        try
        {
            url = new URL(connection);
        }
        catch (MalformedURLException e)
        {
            Log.v(TAG, "url is exception");
        }

        // On a fresh instance a malformed URL leaves url null, so the method returns false here
        // before any connection is opened.
        if (null == url)
        {
            return false;
        }

        // 2、创建HttpsURLConnection
        try
        {
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
        }
        catch (IOException e)
        {
            Log.v(TAG, "httpsURLConnection is exception");
        }

        if (null == httpsURLConnection)
        {
            return false;
        }

        // 3、设置参数
        httpsURLConnection.setDoInput(true);
        httpsURLConnection.setDoOutput(true);
        httpsURLConnection.setUseCaches(false);

        // 4、设置请求方式
        try
        {
            httpsURLConnection.setRequestMethod("POST");
        }
        catch (ProtocolException e)
        {
            Log.v(TAG, "httpsURLConnection.setRequestMethod is exception");
        }

        // 5、设置请求属性
        httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpsURLConnection.setRequestProperty("Charset", "UTF-8");// 设置字符集
        // The boundary field is used in this header and in every delimiter written to the body, so
        // the header and the body always use the same boundary.
        httpsURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);// 设置边界
        httpsURLConnection.setRequestProperty("md5", md5);// 文件传输增加MD5信息

        try
        {
            // SSL setup failures end the call before any body bytes are written.
            HttpsConnectionUtils.configSSL(url, httpsURLConnection);
        }
        catch (KeyManagementException e)
        {
            return false;
        }
        catch (NoSuchAlgorithmException e)
        {
            return false;
        }
        // 6、写FormFields
        return writeFormFields(keyValue);
    }

    /**
     * Writes out data as form-data. Now only support UTF-8
     *
     * @param keyValue
     *            - List of key-value pairs
     */
    private boolean writeFormFields(HashMap<String, String> keyValue)
    {
        // A null map fails the upload. An empty map writes no field parts and still returns true.
        if (null == keyValue)
        {
            return false;
        }

        Set<Map.Entry<String, String>> set = keyValue.entrySet();
        if (null == set)
        {
            return false;
        }
        Iterator<Map.Entry<String, String>> it = set.iterator();

        OutputStream os = null;
        try
        {
            os = this.httpsURLConnection.getOutputStream();

            int i = 0;
            // HashMap iteration order is unspecified, so the order of the fields in the body is
            // not fixed.
            while (it.hasNext())
            {
                StringBuffer sb = new StringBuffer();
                Map.Entry<String, String> entry = it.next();
                String name = entry.getKey();
                String value = entry.getValue();

                // Every part opens with "--" plus the boundary, after the CRLF that ended the previous
                // value. For one field a=1 this writes: --Boundary+B5F7DB8D4A697981 CRLF, then
                // Content-Disposition: form-data; name="a", then CRLF CRLF, then 1 CRLF.
                if (i > 0)
                {
                    sb.append(doubleHyphen);
                }
                else
                {
                    sb.append(doubleHyphen);
                }
                i++;

                sb.append(boundary);
                sb.append(lineEnd);
                sb.append("Content-Disposition: form-data; name=").append("\"").append(name)
                        .append("\"" + lineEnd + lineEnd);
                sb.append(value).append(lineEnd);

                // Names and values are sent as UTF-8 bytes.
                os.write(sb.toString().getBytes("UTF-8"));
                os.flush();

            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "IOException");
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e2)
                {
                    Log.e(TAG, "IOException");
                }

            }
            return false;
        }

        return true;
    }

    /**
     * Writes the file as a multipart part to the connection
     *
     * @param filePath
     *            file to be uploaded
     * @return true if the file was written
     */
    private boolean writeFile(String filePath)
    {
        OutputStream os = null;
        try
        {
            byte[] buffer = new byte[8192];

            // 2、创建FileInputStream、DataOutputStream
            os = this.httpsURLConnection.getOutputStream();
            // This uses the same connection output stream as the form fields, so the file part
            // follows them in one request body.
            dos = new DataOutputStream(os);
            // A missing file throws here after the field parts have already been sent, and the
            // method then returns false.
            fis = new FileInputStream(filePath);

            // 3、写入文件的头信息
            dos.writeBytes(doubleHyphen + boundary + lineEnd);

            // The filename is the text after the last '/', so "/sdcard/a/b.zip" gives "b.zip". A
            // path without '/' is sent whole, because -1 + 1 = 0. This header line is sent as
            // UTF-8 bytes.
            dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
                + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + lineEnd).getBytes("UTF-8"));
            dos.writeBytes("Content-Type: application/octet-stream");
            dos.writeBytes(lineEnd);
            dos.writeBytes(lineEnd);

            // 4、写文件内容到输出流
            int length = 0;
            // The file is copied in 8192-byte chunks, so its size is not bounded by memory.
            while ((length = fis.read(buffer)) != -1)
            {
                dos.write(buffer, 0, length);
            }

            dos.writeBytes(lineEnd);
            // The closing delimiter "--" + boundary + "--" ends the whole multipart body.
            dos.writeBytes(doubleHyphen + boundary + doubleHyphen + lineEnd);
            // 5、flush the stream
            dos.flush();
            fis.close();
            dos.close();
        }
        catch (IOException e)
        {
            Log.v(TAG, "dos is exception");
            return false;
        }
        finally
        {
            // Streams are closed here on every path, even after the closes above on success.
            // Closing the request stream ends the body before readResponse asks for the reply.
            if (dos != null)
            {
                try
                {
                    dos.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException");
                }

            }

            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException");
                }
            }
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    Log.e(TAG, "IOException");
                }
            }

        }

        return true;
    }

    /**
     * Reads the response from the uploadTask,response info
     */
    private boolean readResponse()
    {
        // For an HTTP error status getInputStream throws, so such uploads return false.
        try
        {
            is = this.httpsURLConnection.getInputStream();
        }
        catch (IOException e)
        {
            Log.v(TAG, "is is exception");
            return false;
        }

        try
        {
            bufferedReader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            char[] buffer = new char[1024];

            for (int len; (len = bufferedReader.read(buffer)) != -1;)
            {
                // Text is appended to the response field, which starts as an empty string.
                response += new String(buffer, 0, len);
            }
            bufferedReader.close();
            is.close();
        }
        catch (IOException e)
        {
            // A read error is only logged. The method still returns true if any text arrived
            // before it.
            Log.e(TAG, "Exception");
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (bufferedReader != null)
                {
                    bufferedReader.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "IOException");
            }
        }

        // Success needs a non-empty body, so an empty successful response counts as failure.
        if (!"".equals(response))
        {
            return true;
        }

        return false;
    }

    /**
     * Uploads a file with form fields and reads the response.
     *
     * @param uploadUrl
     *            upload url
     * @param filePath
     *            file to be uploaded
     * @param md5
     *            md5 of the file
     * @param keyValue
     *            form fields
     * @return true if the upload succeeded and a non-empty response was read
     */
    public boolean uploadFile(String uploadUrl, String filePath, String md5, HashMap<String, String> keyValue)
    {

        // The steps run in order: headers and form fields, then the file part and closing
        // delimiter, then the response. The first failing step ends the upload with false.
        if (connect(uploadUrl, md5, keyValue))
        {
            if (writeFile(filePath))
            {
                return readResponse();
            }
        }

        return false;

    }

}
