/*
 * Sends a trade-password change to the server. The phone number and both passwords go into a
 * string map, and RequestUtil turns that map into a string request for the given URL. CallServer
 * then queues the request with the caller's listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class UpdateTradePwdBusImpl implements UpdateTradePwdBus {
    /**
     * Code handed to addContext together with this request.
     */
    private static final int UPDATETRADEPWD = 16;
    @Override
    public void updateTradePwd(Activity activity, String url, String mobilephone, String oldpayPassword, String newpayPassword, HttpListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("mobilephone", mobilephone);
        hashmap.put("oldpayPassword", oldpayPassword);
        hashmap.put("newpayPassword", newpayPassword);
        // Any exception while building or queuing the request is only printed, so this method
        // never calls the listener in that case.
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATETRADEPWD, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
