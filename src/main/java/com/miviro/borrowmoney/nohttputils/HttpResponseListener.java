/*
 * Wraps a caller's HttpListener as a NoHttp OnResponseListener, adding an optional wait dialog and
 * error toasts. onStart shows the dialog and onFinish dismisses it, and cancelling the dialog
 * cancels the request it was built with. onSucceed passes only HTTP 200 and 304 responses on to
 * the callback. Any other status becomes a failed response, which onFailed turns into a toast and
 * then into either onNetBad or onFailed on the callback. The dialog exists only when the Activity
 * constructor gets a non-null activity and isLoading is true.
 */
package com.miviro.borrowmoney.nohttputils;

import android.app.Activity;
import android.content.DialogInterface;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.customerview.WaitDialog;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.RestResponse;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/**
 * 功能:网络请求的回调处理 1.是否需要自己写Dialog 2.对网络的回调
 */

public class HttpResponseListener<T> implements OnResponseListener<T> {
    /**
     * mActivity is read only in onStart, to avoid showing the dialog over a finishing activity.
     */
    private Activity mActivity;
    private Request<?> mRequest;
    private HttpListener<T> callback;
    private WaitDialog mWaitDialog;

    /**
     * This constructor keeps only the request and callback, so mWaitDialog and mActivity stay null
     * and onStart and onFinish do nothing.
     */
    public HttpResponseListener(Request<?> request, HttpListener<T> httpCallback, boolean canCancel,
                                boolean isLoading) {
        mRequest = request;
        callback = httpCallback;
    }

    public HttpResponseListener(Activity activity, Request<?> request, HttpListener<T> httpCallback,
                                boolean canCancel, boolean isLoading) {
        mActivity = activity;
        mRequest = request;
        if (activity != null && isLoading) {
            Logger.w("网络请求的Dialog状态:"+isLoading);
            mWaitDialog = new WaitDialog(activity);
            mWaitDialog.setCancelable(canCancel);
            mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // The captured request is cancelled when the user backs out of a cancelable
                    // dialog.
                    mRequest.cancel();
                }
            });
        }
        callback = httpCallback;
    }

    /**
     * 开始请求, 可以显示一个dialog。
     */

    @Override
    public void onStart(int what) {
        // A non-null mWaitDialog comes only from the second constructor with a non-null activity,
        // so isFinishing is reached only when mActivity is set.
        if (mWaitDialog != null && !mActivity.isFinishing()) {
            if (!mWaitDialog.isShowing())
                mWaitDialog.show();
        }
    }

    /**
     * 结束请求, 可以关闭dialog。
     */
    @Override
    public void onFinish(int what) {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 成功回调。
     */
    @Override
    public void onSucceed(int what, Response<T> response) {
        Logger.i("回调成功的数据:" + response);
        // With no callback the response is only logged, and even a non-200 status gets no toast.
        if (callback != null) {
            int code = response.responseCode();
            // For example, a 500 response is rebuilt with null data and a ParseError, so onFailed
            // shows the parse-error toast and calls callback.onFailed, while a 304 goes straight
            // to callback.onSucceed.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
                Response<T> failedResponse = new RestResponse<T>(response.request(),
                        response.isFromCache(),
                        response.getHeaders(),
                        null,
                        response.getNetworkMillis(),
                        new ParseError("数据错误"));
                onFailed(what, failedResponse);
            } else {
                callback.onSucceed(what, response);
            }
        }

    }


    /**
     * 失败回调。
     */
    @Override
    public void onFailed(int what, Response<T> response) {

        Exception exception = response.getException();
        Logger.i("response.getException()=================》"+exception.toString());


        // Connection and timeout errors go to onNetBad instead of onFailed, so callers can handle
        // a bad network separately from other failures.
        if (exception instanceof NetworkError || exception instanceof TimeoutError) {
            CusToast.showToast(R.string.error_please_check_network);
            if (callback != null) {
                callback.onNetBad(what, response);
            }
        } else {
            if (exception instanceof UnKnownHostError) {
                CusToast.showToast(R.string.error_not_found_server);
            } else if (exception instanceof URLError) {
                CusToast.showToast(R.string.error_url_error);
            } else if (exception instanceof NotFoundCacheError) {
                CusToast.showToast(R.string.error_not_found_cache);
            } else if (exception instanceof ProtocolException) {
                CusToast.showToast(R.string.error_system_unsupport_method);
            } else if (exception instanceof ParseError) {
                CusToast.showToast(R.string.error_parse_data_error);
            }
            // Exceptions that match none of the types above get no toast but are still logged and
            // passed to callback.onFailed.
            Logger.e("错误：" + exception.getMessage());
            if (callback != null) {
                callback.onFailed(what, response);
            }
        }
    }

}
