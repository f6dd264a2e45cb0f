/*
 * Sends the feedback form held by the view to the submit-feedback URL and closes the calling
 * activity once the reply parses and its status is "126000". The view's uid, type and contents are
 * read at the moment getComplaintInfo runs, and the bus built in the constructor does the network
 * work.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.ComplaintView;
import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.bus.ComplaintBus;
import com.miviro.borrowmoney.ui.mainUI.activity.complaintfeedback.bus.ComplaintBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

/**
 * describe: 投诉页面的逻辑层
 */

public class ComplaintPresenter {
    private ComplaintView view;
    private ComplaintBus bus;

    public ComplaintPresenter(ComplaintView view) {
        this.view = view;
        // The bus is always ComplaintBusImpl; the presenter has no way to take another one.
        bus = new ComplaintBusImpl();
    }

    public void getComplaintInfo(Activity activity) {

        bus.getFeedBack(activity,URLConstant.SUBMITFEEDBACKACTION, view.getUid(), view.getType(), view.getContents(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("feedbackinfo:" + response.get());
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);

                // The null check stops the status read when json2Bean returns no bean; any status
                // other than "126000" leaves the activity open.
                if (baseResponseBean != null && "126000".equals(baseResponseBean.getStatus())) {
                   activity.finish();
                }
            }

            // Failure and bad-network replies do nothing, so the screen stays as it was and the
            // user sees no message.
            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onNetBad(int what, Response<String> response) {
            }
        });
    }
}
