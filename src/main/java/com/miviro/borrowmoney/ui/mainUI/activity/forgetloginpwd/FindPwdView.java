/*
 * Callbacks the presenter uses to read form values and move the screen along.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetloginpwd;

/**
 * @Description: 找回登录密码view层
 */
public interface FindPwdView {
    String getPhoneNumber();

    String getAuthCode();

    String getPwdInfo();

    void showTimeCount();

    void jumpToLogin();
}
