/*
 * Implements the borrow-screen requests. Each method puts form parameters in a map, builds a
 * string request through RequestUtil and queues it on the shared CallServer instance under its own
 * integer what code. Results reach the caller's HttpListener asynchronously. If building or
 * queuing throws, the exception is printed and dropped, and the listener is never handed over, so
 * no callback follows.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class BorrowBusImpl implements BorrowBus {
    /**
     * These are request tags passed to CallServer. They return as the what argument of the
     * listener callbacks, so one listener can tell calls apart.
     */
    private static final int SELECTWEBPAGE = 0x29;
    private static final int ACCOUNTINFO = 0x40;
    private static final int GETTOTALFEE = 0x90;

    /**
     * 获取用户账户信息
     *
     * @param activity
     * @param url
     * @param uid      用户id
     * @param listener
     */
    @Override
    public void getUserAccountInfo(Activity activity, String url, String uid, HttpListener listener) {
        // The only parameter is uid. A null uid is stored in the map as is, since HashMap accepts
        // null values.
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, ACCOUNTINFO, request, listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCreditRecord(Activity activity, String url, String uid, HttpListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, SELECTWEBPAGE, request, listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 产品 信息列表
     * @param activity
     * @param url
     * @param listener
     */
    @Override
    public void getTotalFeeInfo(Activity activity, String url, HttpListener listener) {
        // The map stays empty, so this request carries no form parameters.
        Map<String, String> hashmap = new HashMap<>();
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, GETTOTALFEE, request, listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
