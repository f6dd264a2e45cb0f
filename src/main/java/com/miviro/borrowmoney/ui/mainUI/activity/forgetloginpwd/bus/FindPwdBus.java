/*
 * Two network calls for the login-password reset; each sends form fields to a given URL and
 * reports back through a listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface FindPwdBus {
    void getAutoCode(Activity activity, String url, String mobilephone, HttpListener listener);

    void forgetLoginPwd(Activity activity, String url, String mobilephone, String code, String password, HttpListener listener);
}
