/*
 * Turns each call's arguments into a parameter map, builds a String request with RequestUtil, and
 * queues it on the shared CallServer. Each request carries a fixed tag and shows a wait dialog on
 * the activity that the user cannot cancel.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class FindPwdBusImpl implements FindPwdBus {
    /**
     * Tags passed to the queue and returned as what in the listener callbacks; they tell the two
     * requests apart.
     */
    private static final int GETAUTO = 19;
    private static final int FORGETPWD = 20;

    @Override
    public void getAutoCode(Activity activity, String url, String mobilephone, HttpListener listener) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mobilephone", mobilephone);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashMap);
            CallServer.getRequestInstance().addContext(activity, GETAUTO, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forgetLoginPwd(Activity activity, String url, String mobilephone, String code, String password, HttpListener listener) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mobilephone", mobilephone);
        hashMap.put("code", code);
        hashMap.put("password", password);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashMap);
            CallServer.getRequestInstance().addContext(activity, FORGETPWD, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
