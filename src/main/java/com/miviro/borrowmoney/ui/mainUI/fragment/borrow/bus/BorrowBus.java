/*
 * Declares the three network calls the borrow screen makes; each reports its outcome later through
 * the supplied HttpListener, not as a return value.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface BorrowBus {

    void getUserAccountInfo(Activity activity, String url, String uid, HttpListener listener);

    void getCreditRecord(Activity activity, String url, String uid, HttpListener listener);

    void getTotalFeeInfo(Activity activity, String url, HttpListener listener);
}
