/*
 * Packs uid, name, ID number and password into a parameter map, builds a String request with
 * RequestUtil, and queues it on the shared CallServer with a wait dialog the user cannot cancel.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class FindTradePwdBusImpl implements FindTradePwdBus {
    /**
     * Tag returned as what in the listener callbacks.
     */
    private static final int FORGETTRADEPWD = 21;

    @Override
    public void forgetTradePwd(Activity activity, String url, String uid, String name, String idcard, String paypassword, HttpListener listener) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("name", name);
        hashMap.put("idcard", idcard);
        hashMap.put("paypassword", paypassword);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashMap);
            CallServer.getRequestInstance().addContext(activity, FORGETTRADEPWD, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
