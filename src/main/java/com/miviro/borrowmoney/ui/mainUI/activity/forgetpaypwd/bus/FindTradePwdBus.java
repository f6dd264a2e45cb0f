/*
 * One call that sends the real-name trade-password reset to a given URL and reports back through a
 * listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface FindTradePwdBus {
    void forgetTradePwd(Activity activity, String url, String uid, String name, String idcard, String paypassword, HttpListener listener);
}
