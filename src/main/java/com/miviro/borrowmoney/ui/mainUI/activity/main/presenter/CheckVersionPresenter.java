/*
 * Asks the server whether a newer client exists and passes the answer to the main view.
 * checkVersionInfo sends the view's installed version code to the upgrade URL through the bus. On
 * success the body is parsed twice: first as a generic response to read its status, then as
 * CheckVersionBean. The view hears about an upgrade only when the status matches and both the data
 * and client-upgrade parts are present. Failed and bad-network results are ignored, so the view
 * gets no callback for them.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.main.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.main.MainView;
import com.miviro.borrowmoney.ui.mainUI.activity.main.bean.CheckVersionBean;
import com.miviro.borrowmoney.ui.mainUI.activity.main.bus.CheckVerisonBus;
import com.miviro.borrowmoney.ui.mainUI.activity.main.bus.CheckVerisonBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

public class CheckVersionPresenter {
    private CheckVerisonBus bus;
    private MainView view;
    public CheckVersionPresenter(MainView view){
      this.view=view;
        bus=new CheckVerisonBusImpl();
    }
    public void checkVersionInfo(Activity activity){
        bus.checkVersionInfo(activity, URLConstant.CHECKUPGRADE, view.getVersionCode(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("获取升级接口信息:"+response.get());
                BaseResponseBean responseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                // A null parse result or any other status ends the callback here. The body is
                // parsed a second time, into the full bean, only after this generic status check
                // passes.
                if (responseBean != null && responseBean.getStatus().equals("126000")) {
                    CheckVersionBean bean = GsonUtils.json2Bean(response.get(), CheckVersionBean.class);
                    if(bean.getData()!=null) {
                        if(bean.getData().getClientUpgrade()!=null) {
                            view.getUpdateVersionInfo(bean.getData().getClientUpgrade());
                        }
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
