/*
 * Contract between the identity screen and the code that drives it: the String getters supply the
 * user id, the form entries and device fields, and the void get methods receive the saved
 * certification and the uploaded image paths.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.identity;

import com.miviro.borrowmoney.ui.mainUI.activity.identity.bean.IdentityBean;

public interface IdentityView {
    String getUid();

    void getIndentityInfo(IdentityBean.DataBean dataBean);

    void getFaceKnowPath(String faceKnowPath);

    void getIdcardKnowFront(String idcardKnowFront);

    void getIdcardKnowBack(String idcardKnowBack);

    String getName();

    String getIdentityNo();

    String getSex();

    String getAppName();

    String getBlackBox();
}
