/*
 * Uploads one local file to a URL as a multipart/form-data POST and reports whether the server
 * sent back any reply text. uploadFile runs three private steps in a fixed order, each only if the
 * previous one returned true: open and configure the connection, write the multipart body from the
 * file, then read the response. The steps share instance fields: the connection made in the first
 * step is the one the later steps write to and read from, and the reply text collects in result.
 */
package com.huawei.support.mobile.common.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class PostFile {
    public static final String vt = "supportMobile";
    public static final String TAG = "PostFile";
    private FileInputStream fis;// 用于读取文件
    private DataOutputStream dos;// 数据输出流，用于写入要发送的文件
    private URL url; // 地址
    private HttpURLConnection httpURLConnection; // HTTP连接
    private String end = "\r\n";// 换行符
    private String twoHyphens = "--";
    /**
     * The same boundary goes into the Content-Type header and the body; delimiter lines put "--"
     * before it, and the closing line also adds "--" after it.
     */
    private String boundary = "---------------------------7da2137580612"; // 分隔符
    private InputStream is;
    private BufferedReader br;
    /**
     * result is set only when the object is created, so a second upload on the same instance
     * appends its reply to the first one's text.
     */
    private String result = "";// 返回结果

    /**
     * Returns true as soon as a connection object exists; a failure to set POST is only logged and
     * leaves the result true. The md5 value is sent as an "md5" request header, not inside the
     * body.
     */
    private boolean UrlandHttpConnectiong(String actionUrl, String fileMd5) {
        boolean isUrlandHttpSuc = false;

        try {
            url = new URL(actionUrl); // URL地址
        } catch (MalformedURLException e1) {
            Log.v(TAG, "url is exception");
        }

        // On a fresh instance a malformed address leaves the url field null, so the method stops
        // here with false.
        if (null == url) {
            return isUrlandHttpSuc;
        } else {

            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();// http连接
            } catch (IOException e) {
                Log.v(TAG, "httpURLConnection is exception");
            }

            if (null == httpURLConnection) {
                return isUrlandHttpSuc;
            } else {
                isUrlandHttpSuc = true;
            }

            httpURLConnection.setDoInput(true);// 允许输入流
            httpURLConnection.setDoOutput(true);// 允许输出流
            httpURLConnection.setUseCaches(false);// 不允许使用缓存

        }

        // Reached only with a non-null connection, because both null cases return above.
        try {
            httpURLConnection.setRequestMethod("POST");// 请求方式
        } catch (ProtocolException e) {
            Log.v(TAG, "httpURLConnection.setRequestMethod is exception");
        } // 设置请求方式为POST
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");// 保持连接
        httpURLConnection.setRequestProperty("Charset", "UTF-8");// 设置编码格式
        httpURLConnection.setRequestProperty("Content-Type",
                "multipart/form-data;" + "boundary=" + boundary);// 设置内容类型
        httpURLConnection.setRequestProperty("md5", fileMd5);

        return isUrlandHttpSuc;
    }

    /**
     * Returns false on any IO failure, such as a missing source file or a refused connection.
     * Opening the output stream connects, so every header must already be set by
     * UrlandHttpConnectiong.
     */
    private boolean aboutStream(String srcPath) {
        boolean isAboutStreamSuc = false;
        String srcName = "";

        try {
            byte[] buffer = new byte[8192];
            // 发送文件数据
            // 获得输出流
            dos = new DataOutputStream(httpURLConnection.getOutputStream());

            // 获得读取文件流
            fis = new FileInputStream(srcPath);

            // 写入分隔符之后的数据
            dos.writeBytes(twoHyphens + boundary + end);

            // Keeps the text after the last "/", e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a path with
            // no "/" is used whole, since lastIndexOf returns -1 and the substring starts at 0.
            srcName = srcPath.substring(srcPath.lastIndexOf("/") + 1);

            dos.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file\"; filename=\"" + srcName + "\"" + end);
            dos.writeBytes(end);

            int count = 0;
            // count is how many bytes this read filled, so the last, shorter chunk is written
            // without stale bytes from the previous read.
            while ((count = fis.read(buffer)) != -1) { // 将文件放入到输出流dos中,在由这个流进行向服务器端写出去。
                dos.write(buffer, 0, count);
            }

            // 写入结束分隔符
            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();

            // The finally block closes both streams again, which also covers the exception paths
            // where these lines are skipped.
            fis.close();
            dos.close();
            isAboutStreamSuc = true;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException");
            isAboutStreamSuc = false;
        } catch (ClientProtocolException e) {
            Log.e(TAG, "ClientProtocolException");
            isAboutStreamSuc = false;
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            isAboutStreamSuc = false;
        } finally {
            if (null != dos) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
        }

        return isAboutStreamSuc;

    }

    /**
     * Returns true only if some reply text was read. Getting the input stream waits for the reply;
     * an error status such as 404 makes it throw, and that case returns false here.
     */
    private boolean durWithHttpAndStream() {
        boolean isHttpAndStreamSuc = false;

        try {
            is = httpURLConnection.getInputStream();
        } catch (IOException e) {
            Log.v(TAG, "is is exception");
            return isHttpAndStreamSuc;
        }
        try {

            br = new BufferedReader(new InputStreamReader(
                    is, "utf-8"));
            // Decodes the reply as UTF-8 in chunks of up to 1024 chars, each appended to result.
            char[] buff = new char[1024];
            int length = 0;
            while ((length = br.read(buff)) != -1) {
                result += new String(buff, 0, length);
            }

            br.close();
            is.close();

        } catch (IOException e) {
            Log.e(TAG, "Exception");
            isHttpAndStreamSuc = false;
        } finally {

            try {
                if (null != is) {
                    is.close();
                }
                if (null != br) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            }

        }
        // Success depends only on result being non-empty, not on the status code, and text read
        // before a later IO error still counts.
        if (!"".equals(result)) {
            isHttpAndStreamSuc = true;
        }

        return isHttpAndStreamSuc;
    }

    // 文件上传
    public boolean uploadFile(String uploadURL, String localPath, String fileMd5) {

        // Each step runs only if the one before succeeded; e.g. if the file cannot be opened, the
        // reply is never read and false is returned.
        if (UrlandHttpConnectiong(uploadURL, fileMd5)) {
            if(aboutStream(localPath)){
                if(durWithHttpAndStream()){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        } else {
            return false;
        }

    }

}
