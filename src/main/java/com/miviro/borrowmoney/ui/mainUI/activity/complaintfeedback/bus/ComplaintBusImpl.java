/*
 * Packs a complaint's uid, type and content into a string map, builds a request for the given URL
 * from it, and queues that request with the shared CallServer instance together with the caller's
 * listener, which receives the outcome.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class ComplaintBusImpl implements ComplaintBus {
    /**
     * The what code handed to addContext alongside the listener, so the request can be told apart
     * from others queued with the same CallServer.
     */
    private static int COMPLAINT = 6;//投诉建议

    @Override
    public void getFeedBack(Activity activity,String url, String uid, int type, String content, HttpListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        // The map holds only strings, so the int type is sent as its decimal text; type 2 goes out
        // as "2".
        hashmap.put("type", type+"");
        hashmap.put("content", content);

        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, COMPLAINT, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
