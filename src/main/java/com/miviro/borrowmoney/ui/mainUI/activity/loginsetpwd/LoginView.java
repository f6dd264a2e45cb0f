/*
 * Values a login presenter reads from the screen to build a login request.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.loginsetpwd;

public interface LoginView {
    String getPwdInfo();

    String getPhoneNumber();

    String getLoginPostion();

    String getDeviceID();

    String getDeviceType();
}
