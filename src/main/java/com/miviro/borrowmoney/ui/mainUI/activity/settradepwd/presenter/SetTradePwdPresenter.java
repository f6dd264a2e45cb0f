/*
 * Takes the phone number and trade password from SetTradePwdView and submits them through
 * SetTradePwdBusImpl to the set-pay-password URL. On a success reply it records that a trade
 * password exists and closes the screen.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.SetTradePwdView;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.bus.SetTradePwdBus;
import com.miviro.borrowmoney.ui.mainUI.activity.settradepwd.bus.SetTradePwdBusImpl;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.rest.Response;

public class SetTradePwdPresenter {
    private SetTradePwdBus bus;
    private SetTradePwdView view;

    public SetTradePwdPresenter(SetTradePwdView view) {
        this.view = view;
        this.bus = new SetTradePwdBusImpl();
    }

    public void setTradePwd(final Activity activity) {
        bus.setTradePwd(activity, URLConstant.SETPAYPASSWORD, view.getMobilePhone(), view.getTradePwd(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The reply is read as a LoggingStateBean only for its status; a null parse or any
                // status other than "126000" changes nothing.
                LoggingStateBean tradePwdBean=GsonUtils.json2Bean(response.get(),LoggingStateBean.class);
                if (tradePwdBean!=null){
                    if ("126000".equals(tradePwdBean.getStatus())){
                        // Writes the same "paypassword" flag value that RegisterPresenter stores
                        // when registration returns a pay password, then finishes the screen
                        // before showing the toast.
                        SharedPreferencesUtils.saveString(activity,"paypassword","success");
                        activity.finish();
                        CusToast.showToast("交易密码设置成功！");
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onNetBad(int what, Response response) {

            }
        });
    }
}
