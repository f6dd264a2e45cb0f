// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.rest.Request (library not served): url, method, form fields and
// multipart files of a request; the subclass turns the response body into T.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

    final String url;
    final RequestMethod method;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Binary> binaries = new LinkedHashMap<>();
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds every field of the map; null values are left out. */
    public Request<T> set(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** Adds a file part; the request is then sent as multipart/form-data. */
    public Request<T> add(String key, Binary binary) {
        binaries.put(key, binary);
        return this;
    }

    /** No callback follows once a request is cancelled. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected abstract T parse(Headers headers, byte[] body) throws Exception;

    @Override
    public String toString() {
        return method + " " + url + " " + params + (binaries.isEmpty() ? "" : " files " + binaries.keySet());
    }
}
