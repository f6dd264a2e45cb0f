/*
 * Drives login: it reads the form fields from the view, sends them through the login bus, and
 * parses the reply. On the success status it stores the user id, phone number and a
 * has-trade-password flag in shared preferences, then closes the activity. Any other status shows
 * the server's message as a toast. Failed and bad-network responses do nothing.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.LoginView;
import com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.bus.LoginBus;
import com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd.bus.LoginBusImpl;
import com.miviro.borrowmoney.ui.mainUI.activity.register.bean.RegisterBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class LoginPresenter  {
    private LoginView view;
    private LoginBus bus;

    /**
     * The bus is always the concrete LoginBusImpl, created once per presenter.
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        bus = new LoginBusImpl();
    }

    public void getLogin(final Activity activity) {
        bus.getLogin(activity, URLConstant.LOGIN, view.getPhoneNumber(), view.getPwdInfo(), view.getLoginPostion(), view.getDeviceID(), view.getDeviceType(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("login response" + response.get().toString());
                // If the body does not parse, nothing happens: no toast, and the activity stays
                // open.
                BaseResponseBean responseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (responseBean!=null){
                    // Only status "126000" takes the logged-in path. The same body is then parsed
                    // a second time as RegisterBean to reach the user data.
                    if ("126000".equals(responseBean.getStatus())){
                        RegisterBean bean = GsonUtils.json2Bean(response.get(), RegisterBean.class);
                        String uid = bean.getData().getId();
                        SharedPreferencesUtils.saveString(activity, "userId", uid);
                        String mobile = bean.getData().getMobilePhone();
                        SharedPreferencesUtils.saveString(activity, "mobilephone", mobile);
                        String payPassWord = bean.getData().getPayPassword();
                        // Only whether a trade password is set is kept (as the set screen keeps it), not its value.
                        SharedPreferencesUtils.saveString(activity, "paypassword", TextUtils.isEmpty(payPassWord) ? "" : "success");
                        // Finishing comes after the saves, so the screen that resumes can already
                        // read the stored userId.
                        activity.finish();
                    }else{
                        CusToast.showToast(responseBean.getStatusMessage());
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
