/*
 * Connects the find-password screen to FindPwdBusImpl. Each method reads its inputs from the
 * FindPwdView at the moment it is called and sends them to a fixed URLConstant endpoint. The reply
 * is parsed into a LoggingStateBean. Failed and bad-network replies are ignored in both methods.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.FindPwdView;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.bus.FindPwdBus;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd.bus.FindPwdBusImpl;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.rest.Response;

public class FindPwdPresenter {
    private FindPwdBus bus;
    private FindPwdView view;

    public FindPwdPresenter(FindPwdView view) {
        this.view = view;
        bus = new FindPwdBusImpl();
    }

    /*获取验证码*/
    public void getAutoCode(Activity activity) {
        bus.getAutoCode(activity, URLConstant.SENDYZMESSAGE, view.getPhoneNumber(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // A reply that does not parse gives a null bean and nothing happens; only status
                // "126000" starts the countdown, and any other status shows nothing.
                LoggingStateBean bean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                if (bean != null && "126000".equals(bean.getStatus())) {
                    view.showTimeCount();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onNetBad(int what, Response<String> response) {
            }
        });
    }

    /*重置登录密码*/
    public void forgetPwd(Activity activity) {
        // The arguments are read now, so the password sent is the MD5 that getPwdInfo returns at
        // the moment of the click.
        bus.forgetLoginPwd(activity, URLConstant.FORGETLOGINPASSWORD, view.getPhoneNumber(), view.getAuthCode(), view.getPwdInfo(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LoggingStateBean bean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                if (bean != null) {
                    // Status "126000" sends the user to login; any other status shows the server's
                    // statusMessage as a toast.
                    if ("126000".equals(bean.getStatus())) {
                        view.jumpToLogin();
                        CusToast.showToast("密码重置成功，请重新登录！");
                    } else {
                        CusToast.showToast(bean.getStatusMessage());
                    }
                }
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
