/*
 * Adds routing of decoded results to the capture screen. After the base handling and an analytics
 * event, the scanned text is handled in one of four ways. The configured app-download URL notifies
 * the main web container and closes. Fast-arrival URLs are prefetched and then either handed back
 * in the result or notify and close, depending on their "type" query parameter. URLs on a fixed
 * host list open in the in-app search browser. Other text that passes checkResult is returned with
 * its code entity. Host checks accept only http or https, lowercase the host and match the exact
 * domain or a subdomain.
 */
package com.huawei.support.mobile.module.barscanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.google.zxing.Result;
import com.huawei.hedex.mobile.barcode.activity.CaptureActivity;
import com.huawei.hedex.mobile.barcode.entity.HW2DCodeEntity;
import com.huawei.hedex.mobile.barcode.entity.HWBaseCodeEntity;
import com.huawei.support.mobile.application.BaseApplication;
import com.huawei.support.mobile.common.constants.AppConstants;
import com.huawei.support.mobile.common.constants.ConfigManager;
import com.huawei.support.mobile.common.constants.ConstantForApp;
import com.huawei.support.mobile.common.intf.ui.HTTPTask;
import com.huawei.support.mobile.common.utils.ParseIntent;
import com.huawei.support.mobile.module.enhancedWebView.activity.SearchActivity1;
import com.huawei.support.mobile.module.web.ui.HWSupportMobileWebContainer;
import com.huawei.support.mobile.network.HttpClientComponent;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Locale;

import org.apache.http.ParseException;

public class ScanActivity extends CaptureActivity {

  /**
   * The analytics event is sent only when the web container's global allow flag is set.
   */
  private void reportScanSuccess() {
    if (HWSupportMobileWebContainer.GetGlobalIsAllow()) {
      TCAgent.onEvent(getApplicationContext(), "ScannerSuccess");
    }
  }

  @Override
  public void handleDecode(final Result result, Bitmap barcode, int scaleFactor, HWBaseCodeEntity hwBaseCodeEntity) {
    super.handleDecode(result, barcode, scaleFactor, hwBaseCodeEntity);
    reportScanSuccess();

    String resultData = result.getText();

    // Only an exact match with the configured download URL takes this branch.
    if (resultData.equals(ConfigManager.getAppDownloadUrl())) {
      Message msg = Message.obtain();
      msg.what = ConstantForApp.APPDOWNLOADED;
      if (HWSupportMobileWebContainer.getMainHandle() != null) {
        HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
      }
      // Result code 102 is also used by notifyMainAndClose.
      setResult(102, new Intent());
      finish();
    } else {
      if (isFastArrivalUrl(resultData)) {

        // Spaces become '+' so the text parses as a URI; for example "a b" becomes "a+b".
        final String finalResult = encodeSpaces(resultData);
        // Starts a background GET with extra query parameters; this path does not wait for its
        // response.
        fetchPage(finalResult + "&ti=qrcodedoc&from=1&vt=supportMobile", BaseApplication.getContext());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(finalResult).append("&isScan=1");
        stringBuffer = stringBuffer.append("&aggregationPage=1");
        Log.i("scanactivity", finalResult);
        Uri uri = Uri.parse(stringBuffer.toString());
        // isAllowedType is true when "type" is absent or is any value except "4" to "8", and such
        // scans notify the main screen and close. Only types "4" to "8" continue to the URL
        // hand-back.
        if (isAllowedType(uri.getQueryParameter("type"))) {
          notifyMainAndClose();
          return;
        }
        String url = ParseIntent.parserUrl(uri);
        // Turns '+' back into spaces in the URL handed back, including any '+' the scanned text
        // already had.
        if (url.contains("+")) {
          url = url.replace("+", " ");
        }
        Intent intent = new Intent();
        intent.putExtra("scanUrl", url);
        intent.putExtra("isScan", "1");
        intent.putExtra("aggregationPage", "1");
        setResult(AppConstants.STARTACTIVITY_SCANER_FASTARRIVAL, intent);
      } else {
        // A whitelisted host opens in the in-app browser and returns without finish, so the
        // scanner stays below it.
        if (canOpenWithMyBrowser(resultData)) {
          Log.i("scanactivity", "canOpenWithMyBrowser");
          Intent intent = new Intent();
          intent.setClassName(this, SearchActivity1.class.getCanonicalName());
          intent.putExtra("searchUrl", resultData);
          startActivity(intent);
          return;
        }
        // If checkResult rejects the text, the method still finishes, but without setting a
        // result.
        if (checkResult(resultData, 0, this)) {
          Log.i("scanactivity", "checkResult");
          Intent intent = new Intent();
          if (hwBaseCodeEntity instanceof HW2DCodeEntity) {
            HW2DCodeEntity codeEntity = ((HW2DCodeEntity) hwBaseCodeEntity);
            // A 2D entity is handed on with its URL cleared.
            codeEntity.setUrl(null);
            intent.putExtra("localeResolverEnty", codeEntity);
          } else {
            // Any other entity, which may be null, is passed on through the Parcelable overload.
            intent.putExtra("localeResolverEnty", (Parcelable) hwBaseCodeEntity);
          }
          intent.putExtra("result", resultData);
          intent.putExtra("from", "");
          setResult(AppConstants.STARTACTIVITY_SCANNERACTIVITY, intent);
        }
      }
      // Reached by the fast-arrival hand-back and the checkResult path.
      finish();
    }
  }

  private boolean canOpenWithMyBrowser(final String url) {
    boolean openWithMyBrowser = false;
    String host = getWebHost(url);
    // True only for an http or https host equal to, or a subdomain of, one of these domains.
    if (host != null && (hostMatches(host, "portal.vendor.example")
        || hostMatches(host, "support-s.vendor.example") || hostMatches(host, "forum.vendor.example")
        || hostMatches(host, "support.vendor.example") || hostMatches(host, "support-trial.vendor.example")
        || hostMatches(host, "f88.live800.com") || hostMatches(host, "care.live800.com"))) {
      openWithMyBrowser = true;
    }
    return openWithMyBrowser;
  }

  private boolean isFastArrivalUrl(String data) {
    // A cheap substring check rejects most input first. The parsed host and path must then match
    // too, so text containing the string only in its query fails.
    if (!data.contains("vendor.example/supappserver/appversion/appfastarrival/fastarrival")) {
      return false;
    }
    String host = getWebHost(encodeSpaces(data));
    String path = Uri.parse(encodeSpaces(data)).getPath();
    return host != null && path != null && hostMatches(host, "vendor.example")
        && path.startsWith("/supappserver/appversion/appfastarrival/fastarrival");
  }

  private String getWebHost(String data) {
    Uri uri = Uri.parse(data);
    String scheme = uri.getScheme();
    String host = uri.getHost();
    // Returns null for hostless input and for schemes other than http or https, so every caller
    // rejects those.
    if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
      return null;
    }
    // Locale.ROOT keeps the lowercasing independent of the device language.
    return host.toLowerCase(Locale.ROOT);
  }

  private boolean hostMatches(String host, String domain) {
    // The leading dot requires a label boundary, so "m.domain" matches but "xdomain" does not.
    return host.equals(domain) || host.endsWith("." + domain);
  }

  @Override
  public void historyButtonClick() {
    super.historyButtonClick();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setScanFAQButtonVisibility(View.GONE);
  }

  public void fetchPage(final String to, final Context context) {
    HTTPTask task = new HTTPTask() {
      // Starts as "", so a ParseException before the GET completes makes doJob return "".
      String rlt = "";

      @Override
      public String doJob(String params) {
        // The request sends a JSON content type, keep-alive, the stored cookies and the app user
        // agent.
        String tempCookies = ConfigManager.getLocalCookies();
        try {
          HashMap<String, String> map = new HashMap<String, String>();
          map.put("Content-Type", "application/json");
          map.put("Connection", "Keep-Alive");
          map.put("cookie", tempCookies);
          String userAgent = ConfigManager.getUserAgent();
          map.put("User-Agent", userAgent);
          HttpClientComponent httpClientComponent = new HttpClientComponent();
          rlt = httpClientComponent.get(to, map, context);
          httpClientComponent.abort();

        } catch (ParseException e) {
          Log.i("ScanActivity", "Parse is exception");
        }
        return rlt;
      }
    };
    task.execute(to);
  }

  private boolean isAllowedType(String type) {
    // False only for type values "4" through "8"; null and all other values give true.
    return !("4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type) || "8".equals(type));
  }

  private String encodeSpaces(String resultData) {
    // No other characters are encoded; only spaces are replaced.
    if (resultData.contains(" ")) {
      resultData = resultData.replace(" ", "+");
    }
    return resultData;
  }

  private void notifyMainAndClose() {
    Message msg = Message.obtain();
    // Tells the main web container, if it has a handler, then closes with result 102.
    msg.what = AppConstants.SCANUNUSELESS;
    if (HWSupportMobileWebContainer.getMainHandle() != null) {
      HWSupportMobileWebContainer.getMainHandle().sendMessage(msg);
    }
    setResult(102, new Intent());
    finish();
  }
}
