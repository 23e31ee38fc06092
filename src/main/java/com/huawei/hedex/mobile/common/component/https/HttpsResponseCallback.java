package com.huawei.hedex.mobile.common.component.https;

import com.huawei.hedex.mobile.common.component.http.HttpResponseCallback;

import java.util.List;
import java.util.Map;

/**   
 * Define the callback for response.
 */
public interface HttpsResponseCallback<Result> extends HttpResponseCallback<Result>  {

    /**
     * Receives the response header fields.
     */
    void header(Map<String, List<String>> ResponseHeaders);
    
}
