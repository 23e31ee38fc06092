/*
 * Parses a response stream into a JSON object in two steps: the string converter reads the whole
 * stream as UTF-8 text, and the JSON parser then turns that text into an object.
 */
package com.huawei.hedex.mobile.common.component.http.converter;

import com.huawei.hedex.mobile.common.utility.JsonParser;
import com.huawei.hedex.mobile.common.utility.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Response converter for {@link JSONObject} result.
 * 
 */
public class JsonResponeseConverter implements ResponseConverter<InputStream, JSONObject>
{
    private static final String logTag = JsonResponeseConverter.class.getSimpleName();

    @Override
    public void setContentLength(long contentLength)
    {

    }

    @Override
    public JSONObject convert(InputStream source)
    {
        JSONObject jsonObject = null;

        // A new string converter is made on each call; it closes the source stream itself.
        StringResponeseConverter stringResponeseConverter = new StringResponeseConverter();

        String serverReply = stringResponeseConverter.convert(source);

        // Read errors and blank replies return null without reaching the parser.
        if (StringUtils.isBlank(serverReply))
        {
            return null;
        }

        jsonObject = JsonParser.jsonObjectFormat(serverReply);

        return jsonObject;
    }
}
