/*
 * Values the trade-password presenter can pull from the screen.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updatePaypassword;

public interface UpdateTradePwdView {
    String getMobilePhone();

    String getNewPwdInfo();

    String getOldPwdInfo();

}
