// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.rest.RequestQueue (library not served): runs each request on a
// worker thread and posts its callbacks to the main thread.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Binary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) return;
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = execute(request);
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    private static void post(final Request<?> request, final Runnable task) {
        NoHttp.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) task.run();
            }
        });
    }

    private static <T> Response<T> execute(Request<T> request) {
        long start = System.currentTimeMillis();
        Headers headers = null;
        try {
            String query = encode(request.params);
            boolean post = request.method == RequestMethod.POST;
            String url = post || query.isEmpty() ? request.url
                    : request.url + (request.url.contains("?") ? "&" : "?") + query;
            HttpURLConnection connection = NoHttp.open(url, request.method);
            try {
                if (post) {
                    connection.setDoOutput(true);
                    if (request.binaries.isEmpty()) {
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    } else {
                        writeMultipart(connection, request);
                    }
                }
                int code = connection.getResponseCode();
                headers = new Headers(code, connection.getHeaderFields());
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    NoHttp.copy(in, body);
                    in.close();
                }
                // isFromCache is always false here because this stub keeps no cache, unlike
                // NoHttp, which can answer a request from its cache according to the request's
                // cache mode.
                return new RestResponse<>(request, false, headers, request.parse(headers, body.toByteArray()),
                        System.currentTimeMillis() - start, null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new RestResponse<>(request, false, headers, null, System.currentTimeMillis() - start,
                    NoHttp.error(e));
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private static void writeMultipart(HttpURLConnection connection, Request<?> request) throws IOException {
        String boundary = "NoHttp" + System.currentTimeMillis();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n")
                    .getBytes("UTF-8"));
        }
        for (Map.Entry<String, Binary> entry : request.binaries.entrySet()) {
            Binary binary = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + binary.getFileName() + "\"\r\nContent-Type: " + binary.getMimeType()
                    + "\r\n\r\n").getBytes("UTF-8"));
            binary.writeTo(out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
