/*
 * Posts a request on a background HTTPTask and hands the response body to the subclass's respData
 * once onPostExecute runs. Each post call creates and executes its own task, and that task reads
 * url, params_string, context and cookies from captured final parameters. inputStreamToString
 * separately drains a stream as UTF-8.
 */
package com.huawei.support.mobile.common.utils;

import android.content.Context;
import android.util.Log;

import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.network.HttpClientComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public abstract class HttpUtils {

  private static final String TAG = "RequestUtils";

  /**
   * 抽象方法，由子类实现具体逻辑
   * 
   * @param respData
   */
  public abstract void respData(String respData);

  @SuppressWarnings("rawtypes")
  public void post(final String url, final String params_string,
      @SuppressWarnings("hiding") final Context context, final String cookies) {


    new HTTPTask() {

      @Override
      public String doInBackground(String... params) {
        String userAgent = ConfigManager.getUserAgent();
        Log.d("HttpUtil", "[doInBackground] url : " + url);
        HashMap<String, String> heads = new HashMap<String, String>();

        heads.put("Content-Type", "application/json");
        heads.put("Connection", "Keep-Alive");
        heads.put("cookie", cookies);
        heads.put("User-Agent", userAgent);

        HttpClientComponent http = new HttpClientComponent();
        // params_string is appended to url as-is, so it must already carry its own separators and
        // encoding; the request body is always empty.
        String respData = http.post(url + (params_string), "", heads, context).getContent();
        // The client is aborted right after its content is taken, so each task uses its client
        // once.
        http.abort();

        return respData;
      }

      @Override
      protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Delivers the background result to the enclosing instance's respData implementation.
        HttpUtils.this.respData(result);
      }
    }.execute("");

  }

  /**
   * Reads in 1024-character UTF-8 chunks. A null stream returns "", and an IOException also
   * returns "", discarding any partial text.
   */
  public String inputStreamToString(InputStream in) {

    BufferedReader reader = null;
    int len = 0;
    char[] buffer = new char[1024];
    String content = "";
    if (in != null) {
      try {
        reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
        while ((len = reader.read(buffer)) != -1) {
          content += new String(buffer, 0, len);
        }
        reader.close();
        in.close();
      } catch (IOException e) {
        content = "";
        Log.e(TAG, "Exception");
      } finally {
        if (reader != null) {
          try {
            reader.close();
          } catch (IOException e) {
            Log.e(TAG, "IOException");
          }
        }
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            Log.e(TAG, "IOException");
          }
        }

      }
    }
    return content;
  }


}
