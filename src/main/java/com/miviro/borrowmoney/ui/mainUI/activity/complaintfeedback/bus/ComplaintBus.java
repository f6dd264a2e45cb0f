package com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

/**
 * describe: 投诉建议业务的接口
 */

public interface ComplaintBus {

    /**
     *  投诉
     *  url
     * uid
     * type
     * content   string类型
     */
    void getFeedBack(Activity activity,String url, String uid, int type, String content, HttpListener listener);
}
