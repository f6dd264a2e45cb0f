/*
 * Sits between the phone-entry view and the bus. It pulls the number from the view, sends it to
 * the registration-check URL and turns the reply into a navigation call or a toast.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.statelogging.persenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateView;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bus.LoggingStateBus;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bus.LoggingStateBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class LoggingStatePresenter {
    private LoggingStateView view;
    private LoggingStateBus bus;

    public LoggingStatePresenter(LoggingStateView view) {
        this.view = view;
        this.bus = new LoggingStateBusImpl();
    }

    //获取该手机号是否是已经注册的状态
    public void getCheckPhoneState(Activity activity) {
        // The number is read from the view at call time, which the activity reaches only after its
        // own format check passes.
        bus.getCheckPhoneState(activity, URLConstant.REGISTERCHECKPHONEACTIONBAK, view.getPhoneNumber() ,new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.e("验证手机号是否已经存在的接口:"+response.get());
                // A true data flag opens registration. A false flag, or a reply GsonUtils can't
                // turn into a bean (null), falls through to login.
                LoggingStateBean bean= GsonUtils.json2Bean(response.get(),LoggingStateBean.class);
                if (bean!=null&&bean.isData()){
                    view.jumpToRegisterPage();
                }else{
                    view.jumpToLoginPage();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Both failure paths show the response body as the toast text and make no
                // navigation call.
                CusToast.showToast(response.get());
            }

            @Override
            public void onNetBad(int what, Response<String> response) {
                CusToast.showToast(response.get());
            }
        });

    }

}
