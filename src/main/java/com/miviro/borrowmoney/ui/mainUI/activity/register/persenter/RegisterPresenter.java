/*
 * Drives the registration screen by reading input and device details from the RegisterView,
 * handing them to RegisterBusImpl and reacting to the JSON replies. A successful verification-code
 * request starts the countdown. A successful registration stores the new user id, the phone number
 * and a trade-password flag in SharedPreferences and closes the activity; any other status toasts
 * the server message. Only the Activity passed into each call is used for preferences and
 * finishing, so the presenter keeps no Activity of its own.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.register.persenter;

import android.app.Activity;
import android.text.TextUtils;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.register.RegisterView;
import com.miviro.borrowmoney.ui.mainUI.activity.register.bean.RegisterBean;
import com.miviro.borrowmoney.ui.mainUI.activity.register.bus.RegisterBus;
import com.miviro.borrowmoney.ui.mainUI.activity.register.bus.RegisterBusImpl;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class RegisterPresenter {
    private RegisterBus bus;//桥接
    private RegisterView view;//主要负责更新ui，不能持有activity的引用

    public RegisterPresenter(RegisterView view) {
        this.view = view;
        this.bus = new RegisterBusImpl();
    }


    /**
     * Starts the countdown directly, without any network call.
     */
    public void getShowTimeCount() {
        view.showTimeCount();
    }

    /**
     * Sends the view's phone number to the code-sending URL. The countdown starts only when the
     * reply parses and its status equals "126000", so parse failures, other statuses, failed calls
     * and bad-network callbacks leave the screen unchanged.
     */
    public void getAutoCode(final Activity activity) {
        bus.getAutoCode(activity, URLConstant.SENDYZMESSAGE, view.getPhoneNumber(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LoggingStateBean loggingStateBean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                if (loggingStateBean != null) {
                    if ("126000".equals(loggingStateBean.getStatus())) {
                        view.showTimeCount();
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

    public void getRegisterInfo(final Activity activity) {
        // Arguments are positional: the view's auth code fills the inviteCode slot, and the view's
        // login position fills the local slot.
        bus.getRegister(activity, URLConstant.REGCHECKAJAXBAK,
                view.getAuthCode(),
                view.getPhoneNumber(),
                view.getPwdInfo(),
                view.getLoginPostion(),
                view.getDeviceID(),
                view.getDeviceType(),
                view.getIp(),
                view.getBrand(),
                view.getResolution(),
                view.getNetworkType(),
                view.getPartnerNo(),
                view.getClientToken(),
                view.getImei(),
                view.getImsi(),
                view.getIsp(),
                view.getSolidVersion(),
                view.getClientType(),new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Logger.i("注册接口的信息:" + response.get());
                        BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                        if (baseResponseBean != null) {
                            // Status "126000" is the only success path; the same body is parsed a
                            // second time as RegisterBean to read the user data.
                            if ("126000".equals(baseResponseBean.getStatus())) {
                                RegisterBean registerBean = GsonUtils.json2Bean(response.get(), RegisterBean.class);
                                String uid = registerBean.getData().getId();
                                // The userId and mobilephone keys written here are read back
                                // elsewhere; SetTradeActivity reads mobilephone when submitting a
                                // trade password.
                                SharedPreferencesUtils.saveString(activity, "userId", uid);

                                String mobile = registerBean.getData().getMobilePhone();
                                SharedPreferencesUtils.saveString(activity, "mobilephone", mobile);

                                String payPassWord = registerBean.getData().getPayPassword();
                                // Only whether a trade password is set is kept (as the set screen keeps it), not its value.
                                SharedPreferencesUtils.saveString(activity, "paypassword", TextUtils.isEmpty(payPassWord) ? "" : "success");
                                // The register screen closes only after all three values are
                                // saved.
                                activity.finish();
                            }else{
                                CusToast.showToast(baseResponseBean.getStatusMessage());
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
