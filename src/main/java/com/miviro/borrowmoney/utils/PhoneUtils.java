/*
 * Reads the device id and the subscriber id from the telephony service through the application
 * context; each call needs READ_PHONE_STATE and can return null.
 */
package com.miviro.borrowmoney.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.miviro.borrowmoney.base.BaseApplication;

/**
 * 手机信息, 需要 READ_PHONE_STATE 权限
 */
public class PhoneUtils {
    private static TelephonyManager getTm() {
        return (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMEI() {
        return getTm().getDeviceId();
    }

    public static String getIMSI() {
        return getTm().getSubscriberId();
    }
}
