/*
 * Builds a form request carrying the phone number and queues it with CallServer under request code
 * 1.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class LoggingStateBusImpl implements LoggingStateBus {

    private static int CHECKPHONESTATE = 1;

    @Override
    public void getCheckPhoneState(Activity activity, String httpUrl, String phonenumber, HttpListener httpListener) {
        Map<String, String> paramRequsetMap = new HashMap<>();
        // The server receives the number under the form key "mobilephone".
        paramRequsetMap.put("mobilephone", phonenumber);
        try {
            Request<String> request =  RequestUtil.getRequsetWithoutJsonFormat(activity, httpUrl, paramRequsetMap);
            CallServer.getRequestInstance().addContext(activity, CHECKPHONESTATE, request, httpListener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
