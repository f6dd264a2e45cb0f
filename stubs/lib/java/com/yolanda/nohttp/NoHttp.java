// Stand-in for NoHttp 1.1.0's com.yolanda.nohttp.NoHttp (library not served): requests and downloads over
// HttpURLConnection on worker threads, with every callback posted to the main thread.
package com.yolanda.nohttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

public class NoHttp {

    private static final int TIMEOUT = 10 * 1000;
    private static Handler sMainHandler;

    /** Keeps the server's cookies (a login session) for the requests that follow. */
    public static void initialize(Context context) {
        // The context is ignored here and cookies stay only in the JDK's in-memory CookieManager,
        // while NoHttp keeps the application context for its own later use.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(Headers headers, byte[] body) {
                String type = headers.getValue("Content-Type");
                int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
                return new String(body, Charset.forName(i < 0 ? "UTF-8" : type.substring(i + 8).trim()));
            }
        };
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    // The helpers below are shared by the request and download queues.

    /** Runs the task on the main thread. */
    public static synchronized void post(Runnable task) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(task);
    }

    public static HttpURLConnection open(String url, RequestMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(method.name());
        return connection;
    }

    /** The error class that stands for a failure: unknown host, timeout, bad URL or other I/O. */
    public static Exception error(Exception e) {
        if (e instanceof UnknownHostException) return new UnKnownHostError(e);
        if (e instanceof SocketTimeoutException) return new TimeoutError(e);
        if (e instanceof MalformedURLException) return new URLError(e);
        if (e instanceof IOException && !(e instanceof ProtocolException)) return new NetworkError(e);
        return e;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
