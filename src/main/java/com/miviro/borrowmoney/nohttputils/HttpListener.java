package com.miviro.borrowmoney.nohttputils;

import com.yolanda.nohttp.rest.Response;

/**
 * 功能:网络请求的回调
 *         Description：
 *         1.onSucceed ： 成功时的回调
 *         2.onFailed ：失败时的回调
 *         3.onNetBad ： 网络不好的情况下的回调
 */

public interface HttpListener<T> {

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);


    /**
     * HttpResponseListener calls this instead of onFailed when the request fails with a network or
     * timeout error.
     */
    void onNetBad(int what, Response<T> response);

}
