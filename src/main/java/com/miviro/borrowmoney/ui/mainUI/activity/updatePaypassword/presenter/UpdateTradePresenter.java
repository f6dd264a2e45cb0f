/*
 * Runs the trade-password change for a view. UpdatePwdInfo reads the phone and both passwords from
 * the view at the moment it is called. It hands them to UpdateTradePwdBusImpl with the
 * UPDATEPAYPASSWORD URL, and an anonymous listener handles the reply. The screen closes only when
 * the reply parses and carries the success status.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.UpdateTradePwdView;
import com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.bus.UpdateTradePwdBus;
import com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword.bus.UpdateTradePwdBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.rest.Response;

public class UpdateTradePresenter {
    private UpdateTradePwdView view;
    private UpdateTradePwdBus bus;

    public UpdateTradePresenter(UpdateTradePwdView view) {
        this.view = view;
        bus = new UpdateTradePwdBusImpl();
    }

    public void UpdatePwdInfo(final Activity activity) {
        // The activity parameter is final so that the listener can close it once the reply
        // arrives.
        bus.updateTradePwd(activity, URLConstant.UPDATEPAYPASSWORD, view.getMobilePhone(), view.getOldPwdInfo(), view.getNewPwdInfo(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LoggingStateBean bean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                // If json2Bean yields null, nothing happens: no toast is shown and the screen
                // stays open.
                if (bean != null) {
                    // Only the exact status string 126000 counts as success. Any other status
                    // shows the server's statusMessage instead.
                    if ("126000".equals(bean.getStatus())) {
                        activity.finish();
                        CusToast.showToast("修改成功!");
                    } else {
                        CusToast.showToast(bean.getStatusMessage());
                    }
                }
            }
            // Failed and bad-network replies leave the screen unchanged and show nothing.
            @Override
            public void onFailed(int what, Response<String> response) {
            }
            @Override
            public void onNetBad(int what, Response<String> response) {
            }
        });
    }

}
