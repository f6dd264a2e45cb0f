// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.rest.RestResponse (library not served).
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class RestResponse<T> implements Response<T> {

    private final Request<T> request;
    private final boolean isFromCache;
    private final Headers headers;
    private final T result;
    private final long millis;
    private final Exception exception;

    public RestResponse(Request<T> request, boolean isFromCache, Headers headers, T result, long millis,
                        Exception e) {
        this.request = request;
        this.isFromCache = isFromCache;
        this.headers = headers;
        this.result = result;
        this.millis = millis;
        this.exception = e;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public int responseCode() {
        return headers == null ? 0 : headers.getResponseCode();
    }

    @Override
    public Request<T> request() {
        return request;
    }

    @Override
    public boolean isFromCache() {
        return isFromCache;
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public long getNetworkMillis() {
        return millis;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return responseCode() + " " + (exception != null ? exception : result);
    }
}
