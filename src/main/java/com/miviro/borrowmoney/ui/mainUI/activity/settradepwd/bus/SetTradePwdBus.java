package com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface SetTradePwdBus {
    /**
     * 设置交易密码
     * @param activity
     * @param url
     * @param mobilephone
     * @param payPassword
     * @param listener
     */
    void setTradePwd(Activity activity,String url,String mobilephone,String payPassword, HttpListener listener);
}
