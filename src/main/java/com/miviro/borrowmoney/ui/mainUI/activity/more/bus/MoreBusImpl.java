/*
 * Builds and sends the two network requests of the more screen, logout and version check. Each
 * method puts one form parameter into a map, turns it into a String request through RequestUtil
 * and queues it on the shared CallServer instance along with a type code and the caller's
 * listener. If building or queuing throws, the exception is only printed.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.more.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * MoreBus 更多界面相关操作的实现
 */
public class MoreBusImpl implements MoreBus {
    /**
     * Codes passed as the what argument to addContext, so the two request types can be told apart.
     */
    private static final int LOGINOUT = 0x13;//退出登录类型
    private static final int CHECKVERSIONINFO = 0x126;//检查版本号更新类型

    @Override
    public void loginOut(Activity activity, String url, String uid, HttpListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        Request<String> request;
        try {
            request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            // The two calls differ only in their type code and in the last boolean flag, which is
            // true for logout and false for the version check.
            CallServer.getRequestInstance()
                    .addContext(activity, LOGINOUT, request,
                            listener, false, true);
        } catch (Exception e) {
            // A failure here is printed and nothing else happens, so this method never calls the
            // listener itself.
            e.printStackTrace();
        }

    }

    @Override
    public void checkVersionInfo(Activity activity, String url, int updatecode, HttpListener listener) {
        Map<String, String> hashmap = new HashMap<>();
        // The form map holds only strings, so the int is turned into text; 12 becomes "12".
        hashmap.put("updatecode", updatecode + "");
        Request<String> request;
        try {
            request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance()
                    .addContext(activity, CHECKVERSIONINFO, request,
                            listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
