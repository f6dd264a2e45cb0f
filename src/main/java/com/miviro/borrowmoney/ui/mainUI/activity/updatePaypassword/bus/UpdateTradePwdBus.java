/*
 * Declares the one call that sends a trade-password change, given the phone, the old and new
 * passwords, and a listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface UpdateTradePwdBus {
    void updateTradePwd(Activity activity, String url, String mobilephone, String oldpayPassword, String newpayPassword, HttpListener listener);
}
