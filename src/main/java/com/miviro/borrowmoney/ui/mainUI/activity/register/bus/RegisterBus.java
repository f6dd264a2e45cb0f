/*
 * Registration calls: getAutoCode requests a verification code for a phone number, and getRegister
 * submits the new account with its invite code, password and a long list of device and network
 * fields.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.register.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface RegisterBus {
    /**
     * 注册
     */
    void getRegister(Activity activity, String url, String inviteCode, String mobilephone, String loginPassword, String local, String deviceId, String deviceType, String ip, String brand, String resolution, String networkType, String partnerNo, String clientToken, String imei, String imsi, String isp, String solidVersion, String clientType, HttpListener listener);

    /**
     * 获取验证码
     */
    void getAutoCode(Activity activity, String url, String mobilephone, HttpListener listener);
}
