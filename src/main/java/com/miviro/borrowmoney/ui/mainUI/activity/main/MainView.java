/*
 * Callbacks the main screen offers: build views, switch tab, report version code, receive upgrade
 * details.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.main;

import com.miviro.borrowmoney.ui.mainUI.activity.main.bean.CheckVersionBean;

public interface MainView {
    void initViews();
    void selectTab(int index);
    int getVersionCode();
    void getUpdateVersionInfo(CheckVersionBean.DataBean.ClientUpgradeBean bean);
}
