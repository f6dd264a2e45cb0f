package com.miviro.borrowmoney.ui.mainUI.activity.main.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface CheckVerisonBus {
    /**
     * Sends updatecode to url; the result arrives on listener, which parses the response.
     */
    public void checkVersionInfo(Activity activity, final String url, final int updatecode, HttpListener listener);

}
