package com.miviro.borrowmoney.ui.mainUI.fragment.repay;

import com.miviro.borrowmoney.ui.mainUI.fragment.repay.bean.RepayItemBean;

import java.util.List;

/**
 * Contract between the repay screen and its presenter; showCreditRecords delivers the loaded
 * records.
 */
public interface RepayView {
    String getUserid();

    void showCreditRecords(List<RepayItemBean.DataBean.CreditRecordsBean> creditRecords);
}
