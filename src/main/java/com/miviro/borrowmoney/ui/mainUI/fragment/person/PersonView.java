package com.miviro.borrowmoney.ui.mainUI.fragment.person;

import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.PersonBean;

/**
 * Profile screen contract: getUid gives the current user id, and showMyInfo receives fetched
 * profile data.
 */
public interface PersonView {
    String getUid();

    void showMyInfo(PersonBean.DataBean info);
}
