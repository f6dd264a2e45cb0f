package com.miviro.borrowmoney.nohttputils;

import android.app.Activity;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 功能: 请求队列, 所有请求经由它发出
 */
public class CallServer {
    private static CallServer callServer;
    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public synchronized static CallServer getRequestInstance() {
        if (callServer == null) {
            callServer = new CallServer();
        }
        return callServer;
    }

    /**
     * 添加一个请求到请求队列
     *
     * @param activity  用来显示等待框
     * @param what      用来标志请求, 回调时带回
     * @param request   请求对象
     * @param callback  结果回调
     * @param canCancel 等待框是否可以取消
     * @param isLoading 是否显示等待框
     */
    public <T> void addContext(Activity activity, int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        requestQueue.add(what, request, new HttpResponseListener<T>(activity, request, callback, canCancel, isLoading));
    }
}
