/*
 * Two server calls for the login-password screen: submit a change with phone, old and new
 * passwords, or request a code for a phone.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface UpdateLoginPwdBus {
    void updateLoginPwd(Activity activity, String url, String mobilephone, String oldloginPassword, String newloginPassword, HttpListener listener);
    void getAutoCode(Activity activity, String url, String mobilephone, HttpListener listener);
}
