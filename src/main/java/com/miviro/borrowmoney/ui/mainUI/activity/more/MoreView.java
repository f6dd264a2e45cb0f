/*
 * Hooks the more screen exposes: stored user id, login redirect, installed version code and
 * received upgrade info.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.more;

import com.miviro.borrowmoney.ui.mainUI.activity.main.bean.CheckVersionBean;

public interface MoreView {

        String getUid();

        void jumpToLogin();

        int getVersionCode();
        void getUpdateVersionInfo(CheckVersionBean.DataBean.ClientUpgradeBean bean);
}
