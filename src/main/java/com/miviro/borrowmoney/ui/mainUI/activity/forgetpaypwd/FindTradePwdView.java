/*
 * Form values the trade-password presenter reads when it sends the reset.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.forgetpaypwd;

/**
 * @Description: 实名找回交易密码view层
 */
public interface FindTradePwdView {
    String getUid();

    String getName();

    String getIdCard();

    String getTradePwd();
}
