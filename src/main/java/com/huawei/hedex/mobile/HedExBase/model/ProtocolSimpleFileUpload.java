/*
 * Uploads one local file as a form-data POST body. The constructor picks an HTTP or HTTPS upload
 * strategy from the URL scheme. onSendData, called by the HTTP task, replaces the parent's body
 * with a form part per entry from getParam, then the file part and a closing boundary. Cookie
 * handling and the result callbacks come unchanged from ProtocolNormalRequest.
 */
package com.huawei.hedex.mobile.HedExBase.model;

import com.huawei.hedex.mobile.HedExBase.http.BaseHttpTaskStrategy;
import com.huawei.hedex.mobile.HedExBase.http.HttpRequest;
import com.huawei.hedex.mobile.HedExBase.http.HttpUploadFileStrategy;
import com.huawei.hedex.mobile.HedExBase.http.HttpsUploadFileStrategy;
import com.huawei.hedex.mobile.common.utility.FileUtil;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ProtocolSimpleFileUpload extends ProtocolNormalRequest
{
  private String filePath;

  public ProtocolSimpleFileUpload(String url, String filePath, HashMap<String, Object> params)
  {
    // The three-argument parent constructor leaves the strategy null, so a strategy is set right
    // after, before startWork can use it.
    super(url, "POST", params);

    BaseHttpTaskStrategy httpUploadFileStrategy = null;
    if (StringUtils.startWith(url.toLowerCase(), "http:"))
    {
      httpUploadFileStrategy = new HttpUploadFileStrategy();
    } else {
      httpUploadFileStrategy = new HttpsUploadFileStrategy();
    }
    super.setStrategy(httpUploadFileStrategy);

    this.filePath = filePath;
  }

  /**
   * The body is laid out as form-field parts, then CRLF--boundary CRLF, the file's
   * Content-Disposition and Content-Type lines, a blank line, the raw bytes, and finally
   * CRLF--boundary--CRLF. When the file does not exist, only the closing boundary follows the
   * fields.
   */
  private void writeMultipartFile(OutputStream outputStream)
  {
    // Parts are not escaped, so this separator must not occur inside field values or file bytes.
    String boundary = "Boundary+B5F7DB8D4A697981";

    FileInputStream fileInputStream = null;
    BufferedInputStream bufferedInputStream = null;
    try {
      HttpRequest httpRequest = getHttpRequest();
      if (httpRequest == null) {
        return;
      }
      String crlf = StringUtils.equalsIgnoreCase(httpRequest.getProtocol(), "http") ? "\r\n" : "\r\n";

      writeFormParams(outputStream, boundary);
      String begin = crlf + "--" + boundary + crlf;
      String end = crlf + "--" + boundary + "--" + crlf;
      byte[] beginBytes = begin.getBytes("UTF-8");
      byte[] endBytes = end.getBytes("UTF-8");
      if (!FileUtil.isFileExist(this.filePath))
      {
        outputStream.write(endBytes);
      }
      else {
        fileInputStream = new FileInputStream(this.filePath);
        bufferedInputStream = new BufferedInputStream(fileInputStream);

        byte[] buffer = new byte[2000];

        int len = 0;
        String fileName = getFileName(this.filePath);
        try {
          outputStream.write(beginBytes);
          StringBuilder dataBuilder = new StringBuilder();
          dataBuilder.append("Content-Disposition: form-data; name=");

          dataBuilder.append("\"file\";");
          dataBuilder.append("filename=\"").append(fileName).append("\"").append(crlf);
          outputStream.write(dataBuilder.toString().getBytes("UTF-8"));
          outputStream.write(("Content-Type: application/octet-stream" + crlf + crlf).getBytes("UTF-8"));

          // The file is copied in chunks of up to 2000 bytes, and read returns -1 at end of file,
          // which ends the loop.
          while ((len = bufferedInputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, len);
          }
        } catch (IOException e) {
          throw e;
        } finally {
          // Both streams are closed even when a write fails, and the exception still propagates.
          FileUtil.queitClose(bufferedInputStream);
          FileUtil.queitClose(fileInputStream);
        }

        outputStream.write(endBytes);
        outputStream.flush();
      }
    } catch (Throwable throwable) {
      // Any failure, including a checked IOException, is rethrown unchanged to whoever called
      // onSendData.
      throw sneakyThrow(throwable);
    }
  }

  private String getFileName(String filePath) {
    return new File(filePath).getName();
  }

  /**
   * Writes one part per entry in HashMap iteration order, so field order is not fixed, and only
   * parts after the first are preceded by CRLF. For {a=1} the output is --boundary CRLF
   * Content-Disposition: form-data; name="a" CRLF CRLF 1. Null or empty params produce no parts.
   */
  private void writeFormParams(OutputStream outputStream, String boundary)
    throws IOException
  {
    HashMap<String, String> params = getParam();
    if (params != null) {
      Set<Map.Entry<String, String>> entries = params.entrySet();

      int index = 0;

      for (Iterator<Map.Entry<String, String>> iterator = entries.iterator(); iterator.hasNext(); index++) {
        StringBuffer contentBuffer = new StringBuffer();
        Map.Entry<String, String> entry = iterator.next();
        String pKey = entry.getKey();
        String pValue = entry.getValue();
        if (index > 0) {
          contentBuffer.append("\r\n--");
        } else {
          contentBuffer.append("--");
        }

        contentBuffer.append(boundary);
        contentBuffer.append("\r\n");
        contentBuffer.append("Content-Disposition: form-data; name=").append("\"").append(pKey).append("\"").append("\r\n\r\n");

        contentBuffer.append(pValue);
        outputStream.write(contentBuffer.toString().getBytes("UTF-8"));
      }
      outputStream.flush();
    }
  }

  /**
   * This overrides the parent's body writer, so the params travel as form parts instead of the
   * generated parameter string.
   */
  public void onSendData(OutputStream outputStream)
  {
    writeMultipartFile(outputStream);
  }

  // Rethrows a checked exception without declaring it, since onSendData has no throws clause here.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
