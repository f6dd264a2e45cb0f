/*
 * Builds a form request carrying the given update code as the "updatecode" parameter and hands it,
 * with the caller's listener, to the shared CallServer instance under the constant request id
 * below. Any exception while building or queuing is printed and swallowed, so the caller learns of
 * such a failure only through the listener never being called.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.main.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class CheckVerisonBusImpl implements CheckVerisonBus {
    private static final int CHECKVERSIONI=37;
    @Override
    public void checkVersionInfo(Activity activity, final String url, final int updatecode, HttpListener listener) {
        Map<String,String> hashmap=new HashMap<>();
        hashmap.put("updatecode",updatecode+"");
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity,url, hashmap);
            CallServer.getRequestInstance().addContext(activity,CHECKVERSIONI,request,listener,false,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
