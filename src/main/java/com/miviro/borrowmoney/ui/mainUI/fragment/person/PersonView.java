package com.miviro.borrowmoney.ui.mainUI.fragment.person;

import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.PersonBean;

/**
 * Profile screen contract: getUid gives the current user id, and getMyInfo receives fetched
 * profile data.
 */
public interface PersonView {
    String getUid();

    void getMyInfo(PersonBean.DataBean dataBeen);
}
