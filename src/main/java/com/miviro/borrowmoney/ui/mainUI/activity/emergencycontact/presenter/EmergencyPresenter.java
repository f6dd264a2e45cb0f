/*
 * Connects the emergency-contact view to the network layer. It reads the uid and contact fields
 * from EmergencyView when a call is made, and it sends them through an EmergenycyBusImpl it
 * creates itself. A reply counts as successful only when its status is "126000". A successful
 * fetch pushes the DataBean to the view, and a successful update finishes the activity and shows a
 * toast. The onFailed and onNetBad callbacks are empty, so network errors leave the screen
 * unchanged and silent.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.presenter;

import android.app.Activity;

import cc.duduhuo.custoast.CusToast;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.EmergencyView;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bean.EmergencyBean;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bus.EmergenycyBus;
import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bus.EmergenycyBusImpl;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean.LoggingStateBean;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class EmergencyPresenter {
    private EmergencyView view;
    private EmergenycyBus bus;

    public EmergencyPresenter(EmergencyView emergencyView) {
        this.view = emergencyView;
        bus = new EmergenycyBusImpl();
    }


    /**
     * 获取紧急联系人数据
     */
    public void getEmergencyInfo(final Activity activity) {

        // The uid is read from the view at call time, not cached in the presenter.
        bus.getEmergenycyInfo(activity, URLConstant.MYURGENCYPERSONINFO, view.getUid(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.w("获取的紧急联系人信息:" + response.get());
                // The same text is parsed twice: first as BaseResponseBean to check the status,
                // then as EmergencyBean to get the data.
                BaseResponseBean baseResponseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                // A reply that cannot be parsed, or any status other than "126000", ends the
                // handling with no message to the user.
                if (baseResponseBean == null || !"126000".equals(baseResponseBean.getStatus())) {
                    return;
                }
                EmergencyBean emergencyBean = GsonUtils.json2Bean(response.get(), EmergencyBean.class);
                // A successful reply with no data object leaves the view untouched.
                if (emergencyBean.getData() != null) {
                    view.getEmergencyInfo(emergencyBean.getData());
                }
            }

            // Left empty, so a failed request produces no feedback.
            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onNetBad(int what, Response<String> response) {

            }
        });

    }

    /**
     * 给服务器上传紧急联系人信息
     */
    public void UpdateEmergencyInfo(final Activity activity) {

        // All seven contact values are read from the view once, here, and sent as given.
        bus.updateEmergencyInfo(activity, URLConstant.UPDATEURGENCY, view.getUid(), view.getZhixi(), view.getzhixiName(), view.getZhixiTel(), view.getOthers(), view.getOthersName(), view.getOthersTel(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("上传紧急联系人信息:" + response.get());
                LoggingStateBean loggingStateBean = GsonUtils.json2Bean(response.get(), LoggingStateBean.class);
                // On a parsed non-success reply, the server's statusMessage is shown; an
                // unparsable reply shows nothing.
                if (loggingStateBean == null || !"126000".equals(loggingStateBean.getStatus())) {
                    if (loggingStateBean != null) {
                        CusToast.showToast(loggingStateBean.getStatusMessage());
                    }
                } else {
                    // The screen is closed only on status "126000", and the toast is shown after
                    // the call to finish.
                    activity.finish();
                    CusToast.showToast("信息更新成功！");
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
