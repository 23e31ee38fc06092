/*
 * Unwraps the mobile platform's response envelope. The stream is first parsed to JSON, then the
 * "head" object supplies the error code and message, and the "body" object becomes the entity's
 * result. A missing piece leaves the matching entity field unset. JSON errors are logged rather
 * than thrown, so the caller always receives an entity, possibly an empty one.
 */
package com.huawei.hedex.mobile.common.component.http.converter;

import com.huawei.hedex.mobile.common.component.http.async.HttpResponseResultEntity;
import com.huawei.hedex.mobile.common.utility.Debug;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response converter for mobile platform.
 * 
 */
public class MobileResponseConverter implements ResponseConverter<InputStream, HttpResponseResultEntity<JSONObject>>
{
    private static final String logTag = MobileResponseConverter.class.getSimpleName();

    @Override
    public void setContentLength(long contentLength)
    {
    }

    @Override
    public HttpResponseResultEntity<JSONObject> convert(InputStream source)
    {
        HttpResponseResultEntity<JSONObject> entity = new HttpResponseResultEntity<JSONObject>();

        JsonResponeseConverter jsonPareser = new JsonResponeseConverter();

        JSONObject transResult = jsonPareser.convert(source);

        String key = "head";
        JSONObject headJsonResult = null;
        try
        {
            if (null != transResult)
            {
                // getJSONObject throws when "head" is absent or isn't an object, which jumps to
                // the catch and skips everything below; the null branch is reached only when
                // parsing itself produced null.
                headJsonResult = transResult.getJSONObject(key);
            }
            if (headJsonResult == null)
            {
                Debug.d(logTag, "----------------headJsonResult is wrong!---------------");
            }
            else
            {
                // Each header field is copied only when present, so a head carrying just "msg"
                // leaves the error code unset.
                if (headJsonResult.has("errorcode"))
                {
                    entity.setErrorCode(headJsonResult.getString("errorcode"));
                }
                if (headJsonResult.has("msg"))
                {
                    entity.setMsg(headJsonResult.getString("msg"));
                }
                // The body is read only after a valid head. If "body" is present but isn't an
                // object, the throw keeps the error code and message already set.
                if (transResult.has("body"))
                {
                    JSONObject bodyJobject = transResult.getJSONObject("body");
                    entity.setBodyResult(bodyJobject);
                }
            }
        }
        catch (JSONException e)
        {
            Debug.e(logTag, e);
        }

        return entity;
    }

}
