/*
 * Sends the login-password change and verification-code requests for a password screen, reading
 * the phone number and passwords from an UpdateLoginView and telling it where to navigate. Both
 * requests go through one UpdateLoginPwdBus. Only a response whose parsed status equals "126000"
 * changes the view; other statuses, failures and network errors leave it untouched.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.UpdateLoginView;
import com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.bus.UpdateLoginPwdBus;
import com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd.bus.UpdateLoginPwdBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.rest.Response;

public class UpdateLoginPresenter {
    private UpdateLoginPwdBus bus;
    private UpdateLoginView view;

    /**
     * The bus is the UpdateLoginPwdBusImpl made here, and both requests share it for the
     * presenter's lifetime.
     */
    public UpdateLoginPresenter(UpdateLoginView view) {
        this.view=view;
        bus=new UpdateLoginPwdBusImpl();
    }

    /*修改登录密码*/
    public void UpdatePwdInfo(Activity context){
        // The phone number and the old and new passwords are read from the view when this runs, so
        // the view must already hold the user's input.
        bus.updateLoginPwd(context,URLConstant.UPDATELOGINPASSWORD,view.getMobilePhone(),view.getOldPwdInfo(),view.getNewPwdInfo(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LoggingStateBean loggingBean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                // A body that parses to null, or any other status, is dropped without a message.
                if(loggingBean!=null&&"126000".equals(loggingBean.getStatus())){
                    view.jumpToLogin();
                    CusToast.showToast("修改成功，请重新登录！");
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

    /*获取验证码*/
    public void getAutoCode(Activity context){
        // Only the phone number is sent; a "126000" status moves the view on with jumpFindPwd, and
        // anything else is dropped.
        bus.getAutoCode(context,URLConstant.SENDYZMESSAGE,view.getMobilePhone(),new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LoggingStateBean loggingBean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                if(loggingBean!=null&&"126000".equals(loggingBean.getStatus())){
                    view.jumpFindPwd();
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
