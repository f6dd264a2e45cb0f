// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.rest.Response (library not served).
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public interface Response<T> {

    /** The parsed body, or null when the request failed. */
    T get();

    /** The HTTP status code, or 0 when no response came. */
    int responseCode();

    Request<T> request();

    boolean isFromCache();

    Headers getHeaders();

    long getNetworkMillis();

    /** The failure, or null. */
    Exception getException();
}
