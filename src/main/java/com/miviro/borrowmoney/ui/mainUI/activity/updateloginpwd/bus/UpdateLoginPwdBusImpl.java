/*
 * Builds and queues the two login-password requests. Each method puts its fields into a string map
 * and lets RequestUtil build a string request for the given URL. It then hands the request to the
 * shared CallServer instance with a method-specific code and the caller's listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class UpdateLoginPwdBusImpl implements UpdateLoginPwdBus {
    /**
     * Codes passed to addContext: 9 goes with the change request and 18 with the code request.
     */
    private static final int UPDATEPWD = 9;
    private static final int GETAUTO = 18;
    @Override
    public void updateLoginPwd(Activity activity, String url, String mobilephone, String oldloginPassword, String newloginPassword, HttpListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("mobilephone", mobilephone);
        hashmap.put("oldloginPassword", oldloginPassword);
        hashmap.put("newloginPassword", newloginPassword);
        // Failures while building or queuing are only printed, and the listener is not called from
        // here.
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATEPWD, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAutoCode(Activity activity, String url, String mobilephone, HttpListener listener) {
        Map<String, String> hashMap = new HashMap<>();
        // Only the phone number is sent with this request.
        hashMap.put("mobilephone", mobilephone);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashMap);
            CallServer.getRequestInstance().addContext(activity, GETAUTO, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
