/*
 * Links the more screen's view to MoreBus. Each public method reads one input from the view, the
 * user ID or the version code, sends the request to a fixed URL and parses the JSON reply with
 * Gson. On logout success the stored user ID, phone number and pay password are blanked and the
 * view goes to login. On version-check success any upgrade info is passed to the view. The failure
 * and bad-network callbacks do nothing.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.more.presenter;

import android.app.Activity;

import com.miviro.borrowmoney.base.BaseResponseBean;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.ui.mainUI.activity.main.bean.CheckVersionBean;
import com.miviro.borrowmoney.ui.mainUI.activity.more.MoreView;
import com.miviro.borrowmoney.ui.mainUI.activity.more.bus.MoreBus;
import com.miviro.borrowmoney.ui.mainUI.activity.more.bus.MoreBusImpl;
import com.miviro.borrowmoney.utils.GsonUtils;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.rest.Response;

/**
 * 更多界面调用Bus层的介质
 */
public class MorePresenter {
    private MoreView view;

    private MoreBus bus;

    public MorePresenter(MoreView moreView) {
        this.view = moreView;
        // Each presenter owns its own MoreBusImpl, and all requests go through it.
        bus = new MoreBusImpl();
    }

    public void loginOut(final Activity activity) {
        bus.loginOut(activity, URLConstant.LOGINOUT, view.getUid(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.w("退出登录接口:"+response.get());
                // The body is parsed as BaseResponseBean only to read its status. Putting the
                // literal first means a null status gives false instead of throwing.
                BaseResponseBean bean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (bean != null && "126000".equals(bean.getStatus())) {
                    // Saving empty strings instead of removing the keys clears the login, so a
                    // later read of "userId" gets "".
                    SharedPreferencesUtils.saveString(activity, "userId", "");
                    SharedPreferencesUtils.saveString(activity, "mobilephone", "");
                    SharedPreferencesUtils.saveString(activity, "paypassword", "");
                    // Navigation comes only after the stored login data has been blanked.
                    view.jumpToLogin();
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

    public void checkVersionInfo(final Activity activity) {
        // The view supplies the installed version code, which the server checks against its latest
        // version.
        bus.checkVersionInfo(activity, URLConstant.CHECKUPGRADE, view.getVersionCode(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Logger.i("获取升级接口信息:"+response.get());
                BaseResponseBean responseBean = GsonUtils.json2Bean(response.get(), BaseResponseBean.class);
                if (responseBean != null && responseBean.getStatus().equals("126000")) {
                    // The same body is parsed a second time, now as CheckVersionBean, to reach its
                    // data field.
                    CheckVersionBean bean = GsonUtils.json2Bean(response.get(), CheckVersionBean.class);
                    // The view is called only when both data and clientUpgrade are present; if
                    // either is missing the reply is dropped.
                    if (bean.getData() != null) {
                        if (bean.getData().getClientUpgrade() != null) {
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
