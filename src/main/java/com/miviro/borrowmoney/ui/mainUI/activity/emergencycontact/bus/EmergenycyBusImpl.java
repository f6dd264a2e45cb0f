/*
 * Turns the emergency-contact calls into form-parameter requests. Each method fills a map, builds
 * a Request<String> with RequestUtil.getRequsetWithoutJsonFormat and hands it to the CallServer
 * singleton together with its own request code. The listener is passed through unchanged, so the
 * reply handling lives entirely in the caller. If building or queuing the request throws, the
 * exception is printed and swallowed, and the caller gets no signal.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class EmergenycyBusImpl implements EmergenycyBus {
    /**
     * Distinct request codes passed to CallServer as the what value: 0x21 for a fetch and 0x22 for
     * an update.
     */
    private static final int GETEMERGENYCYINFO = 0x21;
    private static final int UPDATEEMERGENYCYINFO = 0x22;

    @Override
    public void getEmergenycyInfo(Activity activity, String url, String uid, HttpListener httpListener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        try {
            // If this throws, addContext is never reached and the listener is never handed to
            // CallServer.
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, GETEMERGENYCYINFO, request, httpListener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateEmergencyInfo(Activity activity, String url, String uid, String zhixi, String zhixiName, String zhixiTel, String others, String othersName, String othersTel, HttpListener httpListener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        // Values go in exactly as the view returned them, with no validation or trimming; HashMap
        // accepts null values.
        hashmap.put("zhixi", zhixi);
        hashmap.put("zhixiName", zhixiName);
        hashmap.put("zhixiTel", zhixiTel);
        hashmap.put("others", others);
        hashmap.put("othersName", othersName);
        hashmap.put("othersTel", othersTel);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATEEMERGENYCYINFO, request, httpListener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
