/*
 * Builds form-parameter maps for the registration and verification-code calls. Each map is wrapped
 * into a string request through RequestUtil and queued on the shared CallServer instance with a
 * fixed request id, so responses reach the caller's HttpListener asynchronously. It holds no
 * per-call state, and the two static ids let a listener tell the two calls apart by its what
 * argument.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.register.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class RegisterBusImpl implements RegisterBus {
    /**
     * 获取验证码以及注册 的 标识
     */
    private static int REGISTER = 8;
    private static int INITAUTOCODE = 2;


    @Override
    public void getRegister(Activity activity, String url, String inviteCode, String mobilephone, String loginPassword, String local, String deviceId, String deviceType, String ip, String brand, String resolution, String networkType, String partnerNo,String clientToken, String imei, String imsi, String isp, String solidVersion, String clientType,HttpListener listener) {
        // Every argument is put under its own key, null values included, which HashMap accepts;
        // these key names are what the server receives.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("inviteCode",inviteCode);
        hashMap.put("mobilephone", mobilephone);//账号
        hashMap.put("loginPassword", loginPassword);//密码
        hashMap.put("local", local);//来源
        hashMap.put("deviceId", deviceId);//用户手机id
        hashMap.put("deviceType", deviceType);//手机型号
        hashMap.put("ip", ip);//用户ip
        hashMap.put("brand", brand);//用户手机品牌
        hashMap.put("resolution", resolution);//用户手机分辨率
        hashMap.put("networkType", networkType);//用户手机网络类型
        hashMap.put("partnerNo", partnerNo);
        hashMap.put("clientToken", clientToken);
        hashMap.put("imei", imei);
        hashMap.put("imsi", imsi);
        hashMap.put("isp", isp);//网络服务商
        hashMap.put("solidVersion", solidVersion);
        hashMap.put("clientType", clientType);
        // If building the request throws, the stack trace is printed, nothing is queued and the
        // listener never hears back.
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity,url, hashMap);
            CallServer.getRequestInstance().addContext(activity,REGISTER, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAutoCode(Activity activity, String url, String mobilephone, HttpListener listener) {
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("mobilephone", mobilephone);// 手机号
        // Same handling as registration: an exception while building the request only prints its
        // trace, and no callback follows.
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity,url, hashMap);
            CallServer.getRequestInstance().addContext(activity,INITAUTOCODE, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
