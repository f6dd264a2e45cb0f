/*
 * Declares the two emergency-contact network calls, fetch by uid and update of both contact
 * groups, each reporting through an HttpListener.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface EmergenycyBus {
    void  getEmergenycyInfo(Activity activity,String url,String uid,HttpListener httpListener);

    void  updateEmergencyInfo(Activity activity,String url,String uid,String zhixi,String zhixiName,String zhixiTel,String others,String othersName,String othersTel,HttpListener httpListener);
}
