/*
 * Reads network facts about the device: the first non-loopback address of the wanted IP family on
 * an interface that is up, the active connection's type name, and the carrier name. The last two
 * get their system services through the application context from BaseApplication.
 */
package com.miviro.borrowmoney.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.miviro.borrowmoney.base.BaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络信息
 */
public class NetWorkUtil {

    /**
     * 本机 IP 地址, 取不到时返回 null
     *
     * @param useIPv4 true 取 IPv4, false 取 IPv6
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The platform decides the order of interfaces and addresses, so when both
                    // Wi-Fi and mobile are up, whichever matches first is returned.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String ip = address.getHostAddress();
                        // IPv6 addresses can carry a zone suffix; for example, "fe80::1%wlan0"
                        // becomes "fe80::1".
                        int index = ip.indexOf('%');
                        return index < 0 ? ip : ip.substring(0, index);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 网络类型: WIFI、MOBILE 等, 没有网络时为 NONE
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, gives "NONE"; otherwise it returns the
        // platform's type name, such as "WIFI" or "MOBILE".
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    /**
     * 运营商名称
     */
    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }
}
