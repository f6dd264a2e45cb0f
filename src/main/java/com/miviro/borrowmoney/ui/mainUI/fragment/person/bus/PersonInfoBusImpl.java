/*
 * Builds each profile request as a NoHttp String request from a map of form values and queues it
 * through CallServer with a fixed request code, so the HttpListener can tell the calls apart by
 * the what value. Results arrive only through that listener; no method returns anything.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.person.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class PersonInfoBusImpl implements PersonInfoBus {
    /**
     * Request codes passed to CallServer and handed back to the listener as what; each method uses
     * its own.
     */
    private static final int UPLOADHEADER = 0x112;
    private static final int MYINFO = 24;
    private static final int UPLOADFACE = 38;

    @Override
    public void updateHeader(Activity activity, String url, String file, String uid, HttpListener httpListener) {
        Map<String, String> hashmap = new HashMap<>();
        // Besides the file, the upload carries only the form value imgtype set to 1.
        hashmap.put("imgtype", "1");
        try {
            Request<String> request = RequestUtil.getFileRequsetWithoutJsonFormat(activity, url, file, hashmap);
            // An exception while building or queueing the request is printed and reaches
            // httpListener as a failure without a response.
            CallServer.getRequestInstance().addContext(activity, UPLOADHEADER, request, httpListener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
            httpListener.onFailed(UPLOADHEADER, null);
        }
    }

    @Override
    public void getMyInfo(Activity activity, String url, String uid, HttpListener httpListener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, MYINFO, request, httpListener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFaceImage(Activity activity, String url, String uid, String iconpath, HttpListener httpListener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        hashmap.put("iconpath", iconpath);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPLOADFACE, request, httpListener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
