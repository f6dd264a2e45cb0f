/*
 * Lets the presenter pull the phone number and trade password for submission.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.settradepwd;

public interface SetTradePwdView {
    /**
     * 获取手机号
     * @return
     */
    String getMobilePhone();

    /**
     * 获取交易密码
     * @return
     */
    String getTradePwd();



}
