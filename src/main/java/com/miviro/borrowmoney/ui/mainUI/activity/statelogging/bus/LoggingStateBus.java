/*
 * Contract for sending a phone-number check to a given URL, with the result delivered to the
 * supplied listener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface LoggingStateBus {
    void getCheckPhoneState(Activity activity, String httpUrl, String phonenumber, HttpListener httpListener);
}
