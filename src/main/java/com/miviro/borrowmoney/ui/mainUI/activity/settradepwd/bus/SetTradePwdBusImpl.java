/*
 * Sends the phone number and trade password as form parameters to the given URL. The request is
 * queued on the shared CallServer under request id 7, so the listener is called back
 * asynchronously.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class SetTradePwdBusImpl implements SetTradePwdBus {
    private static final int SETTRADEPWD=7;
    @Override
    public void setTradePwd(Activity activity, String url, String mobilephone, String payPassword,HttpListener listener) {
        Map<String,String> hashmap= new HashMap<>();
        hashmap.put("mobilephone",mobilephone);
        hashmap.put("payPassword",payPassword);

        // If building the request throws, the trace is printed, nothing is queued and the listener
        // never hears back.
        try {
            Request<String> request= RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity,SETTRADEPWD,request,listener,false,true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
