/*
 * Sends feedback through a FeedBackBusImpl, using values pulled from FeedBackView. It finishes the
 * given activity only when the reply parses with status "126000". An unparsable reply, any other
 * status, a failure or a bad network leaves the screen open and shows no message.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.feedback.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.FeedBackView;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.bus.FeedBackBus;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.bus.FeedBackBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class FeedBackPresenter  {
    private FeedBackView view;
    private FeedBackBus bus;

    public FeedBackPresenter(FeedBackView feedBackView){
        this.view = feedBackView;
        bus = new FeedBackBusImpl();
    }

    public void  getFeedBackInfo(final Activity activity){
        // The uid, type and contents are read from the view at the moment of the call.
        bus.getFeedBack(activity, URLConstant.SUBMITFEEDBACKACTION, view.getUid(), view.getType(), view.getContents(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("feedbackinfo:"+response.get());
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (baseResponseBean == null || !"126000".equals(baseResponseBean.getStatus())) {
                    return;
                }
                // This is the only path that closes the screen; every other outcome keeps it open.
                activity.finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onNetBad(int what, Response<String> response) {

            }
        });

    }
}
