/*
 * Declares three profile requests. Each takes the activity, a server URL, request values and an
 * HttpListener that receives the outcome.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.person.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface PersonInfoBus {
    void updateHeader(Activity activity, String url, String file, String uid, HttpListener httpListener);

    void getMyInfo(Activity activity, String url, String uid, HttpListener httpListener);

    void updateFaceImage(Activity activity, String url, String uid, String iconpath, HttpListener httpListener);
}
