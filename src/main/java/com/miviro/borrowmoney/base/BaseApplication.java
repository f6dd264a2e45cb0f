/*
 * Process-wide setup: onCreate stores the application context in a static field and initialises
 * the network, toast and image libraries. It also offers static helpers for the build's version
 * name and code, and for a JSON device identifier.
 */
package com.miviro.borrowmoney.base;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.duduhuo.custoast.CusToast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.miviro.borrowmoney.BuildConfig;
import com.yolanda.nohttp.NoHttp;

import org.json.JSONObject;

/**
 * 应用入口: 初始化网络请求、吐司、图片加载, 并保存全局 Context 供工具类使用
 */
public class BaseApplication extends Application {
    /**
     * Holds the application context rather than an activity. It stays null until onCreate runs.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        NoHttp.initialize(this);
        CusToast.init(this);
        Fresco.initialize(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 版本名称
     */
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 版本号
     */
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * 友盟测试设备信息: {"device_id": ..}, 取不到设备号时用 ANDROID_ID
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            String deviceId = null;
            try {
                // Reading the device id needs phone-state permission; without it a
                // SecurityException is caught and deviceId stays null.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                // 没有读取手机状态的权限
            }
            // isEmpty covers both null (no permission) and "", and either case falls back to
            // ANDROID_ID.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // If ANDROID_ID is also null, org.json's put removes the key and the result is "{}".
            // Any other exception returns null.
            json.put("device_id", deviceId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
