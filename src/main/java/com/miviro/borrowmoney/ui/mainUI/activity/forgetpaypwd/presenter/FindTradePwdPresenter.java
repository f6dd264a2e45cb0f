/*
 * Sends the trade-password reset through FindTradePwdBusImpl, using values read from the view at
 * call time. It handles the reply after parsing it as a LoggingStateBean. On success it finishes
 * the activity it was given directly, so the caller must pass the screen that should close.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.FindTradePwdView;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.bus.FindTradePwdBus;
import com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd.bus.FindTradePwdBusImpl;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.rest.Response;

public class FindTradePwdPresenter {
    private FindTradePwdBus bus;
    private FindTradePwdView view;

    public FindTradePwdPresenter(FindTradePwdView view) {
        this.view = view;
        bus = new FindTradePwdBusImpl();
    }

    /*实名认证信息找回交易密码*/
    public void forgetTradePwd(final Activity activity) {
        bus.forgetTradePwd(activity, URLConstant.FORGETPAYPASSWORDSHIMING, view.getUid(), view.getName(), view.getIdCard(), view.getTradePwd(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // A reply that does not parse gives a null bean and shows no message.
                LoggingStateBean bean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                if (bean != null) {
                    // Status "126000" finishes the activity and shows a toast; any other status
                    // shows the server's statusMessage.
                    if ("126000".equals(bean.getStatus())) {
                        activity.finish();
                        CusToast.showToast("交易密码重置成功！");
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
