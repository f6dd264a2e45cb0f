/*
 * Ties the emergency contact screen to its presenter: the getters hand out the form's relations,
 * names and phones, getEmergencyInfo fills the form, and jumpWebViewPage moves on.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact;

import com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bean.EmergencyBean;

public interface EmergencyView {
    String getUid();

    String getZhixi();

    String getzhixiName();

    String getZhixiTel();

    String getOthers();

    String getOthersName();

    String getOthersTel();

    void getEmergencyInfo(EmergencyBean.DataBean dataBean);

    void jumpWebViewPage();
}
