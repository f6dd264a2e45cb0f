/*
 * Password login call: sends the phone, password, location and device id and type to the url, and
 * reports through the listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface LoginBus {
    /**
     * 密码登录
     */
    void getLogin(Activity activity, String url, String mobilephone, String loginPassword, String local, String deviceId, String deviceType, HttpListener listener);
}
