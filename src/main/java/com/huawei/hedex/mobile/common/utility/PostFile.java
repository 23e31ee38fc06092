/*
 * Uploads one local file to an HTTP endpoint as a multipart/form-data POST, with text form fields
 * written ahead of it. uploadFile runs three steps that share the connection through instance
 * fields, and they must run in this order. prepareConnection opens the connection, sets headers
 * and writes one part per parameter. writeFile then adds the file part and the closing boundary to
 * the same request body, and readResponse reads the reply into the response field. The first step
 * that fails ends the upload with false.
 */
package com.huawei.hedex.mobile.common.utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * post files to server
 * 
 */
public class PostFile {
    public static final String TAG = "PostFile";

    private URL url;
    private HttpURLConnection httpURLConnection;
    private DataOutputStream dos;
    private FileInputStream fis;
    private InputStream is;
    private BufferedReader reader;
    /**
     * Holds the decoded reply body; readResponse appends to it and then tests whether it is empty.
     */
    private String response = "";
    private String end = "\r\n";
    private String twoHyphens = "--";
    /**
     * A part starts with "--" plus this boundary, and the body ends with "--", the boundary and
     * "--". Lines end with the CRLF in end. The same boundary is announced in the Content-Type
     * header, so the two must match.
     */
    private String boundary = "Boundary+B5F7DB8D4A697981";

    /**
     * Reads the reply as UTF-8 in chunks of 1024 chars and returns true only if it is not empty.
     * If getInputStream throws, as HttpURLConnection does for error statuses, it returns false at
     * once. A failed read keeps what was read so far and still decides by emptiness.
     */
    private boolean readResponse() {
        try {
            is = httpURLConnection.getInputStream();
        } catch (IOException e) {
            Log.v(TAG, "is is exception");
            return false;
        }

        try {
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            char[] buff = new char[1024];
            int length;
            while ((length = reader.read(buff)) != -1) {
                response += new String(buff, 0, length);
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception");
        } finally {
            // Closes both streams on every path, including a read failure that skipped the
            // explicit closes above.
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException");
            }
        }
        if (!"".equals(response)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the file part: the opening boundary line, a Content-Disposition header for the field
     * "file", an octet-stream Content-Type, a blank line, then the raw bytes in chunks of 8192,
     * then the closing boundary. Returns false if the file cannot be opened or any write fails.
     */
    private boolean writeFile(String newFileName) {
        try {
            byte[] read = new byte[8192];
            int readLength;
            dos = new DataOutputStream(httpURLConnection.getOutputStream());
            fis = new FileInputStream(newFileName);

            dos.writeBytes(twoHyphens + boundary + end);

            // The filename is the text after the last '/', e.g. "dir/sub/a.zip" gives "a.zip";
            // with no '/', lastIndexOf gives -1 and the whole name is kept. The header is written
            // as UTF-8 bytes because writeBytes keeps only the low byte of each char.
            dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\""
                    + newFileName.substring(newFileName.lastIndexOf("/") + 1) + "\"" + end).getBytes("UTF-8"));

            dos.writeBytes("Content-Type: application/octet-stream");

            // Two CRLFs end the Content-Type line and add the blank line that separates the part's
            // headers from the file bytes.
            dos.writeBytes(end);
            dos.writeBytes(end);
            while ((readLength = fis.read(read)) != -1) {
                dos.write(read, 0, readLength);
            }
            dos.writeBytes(end);
            // The trailing "--" after the boundary marks the end of the whole multipart body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();
            fis.close();
            dos.close();
        } catch (IOException e) {
            Log.v(TAG, "dos is exception");
            return false;
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
        }
        return true;
    }

    /**
     * Opens the connection and sets POST and the multipart headers, then writes each entry of
     * params as a text form-data part. A malformed URL or a failed open returns false, while a
     * failure of setRequestMethod is only logged. fileName goes into the md5 request header, not
     * the body. A null params map returns false after the headers are set, so an upload needs a
     * map, even an empty one.
     */
    private boolean prepareConnection(String end_url, String fileName, HashMap<String, String> params) {
        try {
            url = new URL(end_url);
        } catch (MalformedURLException e) {
            Log.v(TAG, "url is exception");
        }
        if (url == null) {
            return false;
        }
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            Log.v(TAG, "httpURLConnection is exception");
        }
        if (httpURLConnection == null) {
            return false;
        }

        httpURLConnection.setDoInput(true);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setUseCaches(false);
        try {
            httpURLConnection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            Log.v(TAG, "httpURLConnection.setRequestMethod is exception");
        }
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Charset", "UTF-8");
        httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        httpURLConnection.setRequestProperty("md5", fileName);
        if (null == params) {
            return false;
        }
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        if (null == entrys) {
            return false;
        }
        // writing params
        Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
        int i = 0;
        OutputStream dos = null;
        boolean written = false;
        try {
            dos = httpURLConnection.getOutputStream();
            while (iterator.hasNext()) {
                StringBuffer temp = new StringBuffer();
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Only the first part starts with bare "--"; each later part gets a CRLF before
                // its dashes. Parts follow the map's iteration order, which a HashMap does not
                // fix.
                if (i > 0) {
                    temp.append(end + twoHyphens);
                } else {
                    temp.append(twoHyphens);
                }
                i++;
                temp.append(boundary).append(end);
                temp.append("Content-Disposition: form-data; name=").append("\"").append(key)
                        .append("\"" + end + end);
                temp.append(value).append(end);
                // Each part is encoded as UTF-8 and flushed before the next one is built.
                dos.write(temp.toString().getBytes("UTF-8"));
                dos.flush();
            }
            written = true;

        } catch (IOException e) {
            Log.e(TAG, "IOException");
            return false;
        } finally {
            // After a full write the stream stays open, because writeFile goes on with the same
            // request body. It is closed here only when writing failed.
            if (dos != null && !written) {
                try {
                    dos.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException");
                }
            }
        }
        return true;
    }

    /**
     * upload the file to the server.
     * 
     * @param end_url
     *            The server url
     * @param newFileName
     *            The upload file name
     * @param fileName
     *            the value sent in the md5 request header
     * @param params
     *            the params
     * @return true if the upload succeeded and the server returned a non-empty response
     */
    public boolean uploadFile(String end_url, String newFileName, String fileName, HashMap<String, String> params) {
        // Output must be written before the reply is read, since reading the response completes
        // the request.
        if (!prepareConnection(end_url, fileName, params)) {
            return false;
        }
        if (!writeFile(newFileName)) {
            return false;
        }
        return readResponse();
    }
}
