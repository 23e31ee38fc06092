package com.huawei.hedex.mobile.common.component.http.converter;

/**
 * Turns an HTTP response body into a typed result.
 *
 * @param <S> source, e.g. the response InputStream
 * @param <T> result type
 */
public interface ResponseConverter<S, T>
{
    /**
     * Called before convert with the Content-Length of the response (0 or less when unknown), so
     * a converter can check that the whole body arrived.
     */
    void setContentLength(long contentLength);

    T convert(S source);
}
