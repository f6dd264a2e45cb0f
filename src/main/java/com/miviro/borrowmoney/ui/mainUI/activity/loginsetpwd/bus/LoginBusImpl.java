/*
 * Builds a login request from the phone number, password, location, device id and device type, and
 * hands it to the shared request queue together with the caller's listener. Any exception while
 * building or queuing is only printed, and the listener then gets no callback.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class LoginBusImpl implements LoginBus {
    /**
     * Request code passed to the queue with each login request.
     */
    private static int LOGIN = 3;



    @Override
    public void getLogin(Activity activity, String url, String mobilephone, String loginPassword, String local, String deviceId, String deviceType, HttpListener listener) {
        // Keys are the form field names the login endpoint receives; the values go in unchanged.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("mobilephone", mobilephone);
        hashMap.put("loginPassword", loginPassword);
        hashMap.put("local", local);
        hashMap.put("deviceId", deviceId);
        hashMap.put("deviceType", deviceType);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashMap);
            CallServer.getRequestInstance().addContext(activity, LOGIN, request, listener, false, true);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
