/*
 * Routes calls from page JavaScript to native CallHandler objects registered by action name. Keys
 * are lower-cased both when registered and when looked up, so matching ignores case. Both entry
 * points use the same table. onJsPromptHandle takes a "nativeJS:"-prefixed JSON string from a
 * prompt and returns the handler's result to the page. shouldOverrideUrlLoadingHandle treats the
 * URL scheme as the action and passes the decoded remainder. Every lookup key ends in ":", so an
 * action registered without a trailing ":" is never found.
 */
package com.huawei.hedex.mobile.common.component.webview;

import android.text.TextUtils;
import android.webkit.JsPromptResult;

import com.huawei.hedex.mobile.common.utility.Debug;
import com.huawei.hedex.mobile.common.utility.JsonHelper;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NativeJS Controller
 * 
 */
public class NativeJSController
{
    // ------------------------------------------------------------- Constants
    /** Debug name */
    protected static final String TAG = NativeJSController.class.getSimpleName();

    // ------------------------------------------------------- Private Members
    /** Handler */
    private Map<String, CallHandler> handlers = new HashMap<String, CallHandler>();

    // ---------------------------------------------------- Constructor & Init

    public NativeJSController()
    {
    }

    // ------------------------------------------------------------ Utilities
    
    /**
     * Make key follows rule.
     * @param key key
     * @return Result
     */
    private String normalizeKey(String key)
    {
        // Null and empty keys are returned unchanged; lower-casing uses the default locale.
        String normalizeKey = key;
        if (!TextUtils.isEmpty(key))
        {
            normalizeKey = key.toLowerCase(Locale.getDefault());
        }
        return normalizeKey;
    }

    /**
     * Get handler with key.
     * 
     * @param key key
     * @return Result
     */
    private CallHandler getHandler(String key)
    {
        CallHandler handler = null;
        key = normalizeKey(key);
        
        if (handlers.containsKey(key))
        {
            handler = handlers.get(key);
        }

        return handler;
    }

    /**
     * Add dispatch action I/F.
     * @param actionName actionName
     * @param handler handler
     */
    public void addDispatchAction(String actionName, CallHandler handler)
    {
        // Registering the same action again replaces its handler, and names that differ only in
        // case share one entry.
        this.handlers.put(this.normalizeKey(actionName), handler);
    }

    /**
     * Handle for onJsPrompt
     * @param defalutValue defalutValue
     * @param result JsPromptResult
     * @return is hadle or not
     */
    public boolean onJsPromptHandle(String defalutValue, JsPromptResult result)
    {
        Debug.d(TAG, "onJsPrompt defaultValue" + defalutValue);
        boolean isHandle = false;
        // Only prompts whose default value carries the "nativeJS:" prefix are claimed; anything
        // else returns false, so the caller falls back to normal prompt handling.
        if (!StringUtils.isBlank(defalutValue) && defalutValue.startsWith("nativeJS:"))
        {
            // Example: nativeJS:{"actionId":"share","dataOpt":"x"} looks up "share:" and passes
            // "x" to that handler.
            String json = defalutValue.substring("nativeJS:".length());
            CallHandler handler = null;
            try
            {
                JSONObject bridgeObject = new JSONObject(json);
                String actionId = bridgeObject.optString("actionId");
                // optString returns "" rather than null for a missing actionId, and that becomes
                // the key ":".
                if (actionId != null && !actionId.endsWith(":"))
                {
                    actionId = actionId + ":";
                }
                
                handler = getHandler(actionId);
                
                if (handler == null)
                {
                    // An unknown action, a blank handler result or malformed JSON all confirm with
                    // no value; only a non-blank handler result is returned to the page.
                    result.confirm();
                }
                else
                {
                    String handleResut = handler.handle(JsonHelper.optString(bridgeObject, "dataOpt", ""));
                    if (StringUtils.isBlank(handleResut))
                    {
                        result.confirm();
                    }
                    else
                    {
                        result.confirm(handleResut);
                    }
                }
            }
            catch (JSONException e)
            {
                Debug.d(TAG, "onJsPrompt nativeJS" + e.toString());
                result.confirm();
            }
            // Returns true even after a JSON error, because the prompt has already been answered.
            isHandle = true;
        }
        else
        {
            isHandle = false;
        }
        return isHandle;
    }

    /**
     * Handle shouldOverrideUrlLoading.
     * @param url url
     * @return true if no handler took the url
     */
    public boolean shouldOverrideUrlLoadingHandle(String url)
    {
        boolean startLoading;
        if (StringUtils.isBlank(url))
        {
            // Does not deal with empty url.
            startLoading = true;
        }
        else
        {
            // Example: "share:a+b%20c" gives the lookup key "share:". Its remainder "a+b%20c" has
            // "+" changed to "%2B" before decoding, so it becomes "a+b c" rather than turning "+"
            // into a space.
            String[] sp = url.split(":");
            // A URL made only of colons, such as "::", splits into an empty array and ends up
            // here.
            if (sp.length < 1)
            {
                // Should not be in this case.
                startLoading = true;
            }
            else
            {
                String method = sp[0] + ":";
                String urlParams = "";

                if (sp.length > 1)
                {
                    // Using substring keeps any later ":" characters in the parameters.
                    urlParams = url.substring(method.length());

                    if (!StringUtils.isBlank(urlParams))
                    {
                        String temp = urlParams.replaceAll("\\+", "%2B");
                        try
                        {
                            // A malformed escape throws IllegalArgumentException; it is logged and
                            // the undecoded parameters are passed on.
                            urlParams = URLDecoder.decode(temp, "utf-8");
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            Debug.e(TAG, e);
                        }
                        catch (IllegalArgumentException e)
                        {
                            Debug.e(TAG, e);
                        }
                    }
                }

                CallHandler handler = getHandler(method);

                if (handler == null)
                {
                    startLoading = true;
                }
                else
                {
                    handler.handle(urlParams);
                    // false tells the caller that a handler consumed the URL and the WebView must
                    // not load it; true means load it normally.
                    startLoading = false;
                }
            }
        }
        return startLoading;
    }
}
