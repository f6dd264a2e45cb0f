/*
 * Callbacks the phone-check presenter uses to read the number and navigate.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.statelogging;

public interface LoggingStateView {


    String getPhoneNumber();

    //跳转到登录页面
    void jumpToLoginPage();
    //跳转到注册页面
    void jumpToRegisterPage();
}
