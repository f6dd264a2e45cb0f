package com.miviro.borrowmoney.ui.mainUI.fragment.repay;

import com.miviro.borrowmoney.ui.mainUI.fragment.repay.bean.RepayItemBean;

import java.util.List;

/**
 * Contract between the repay screen and its presenter; getCreditRecords delivers the loaded
 * records.
 */
public interface RepayView {
    String getUserid();

    void getCreditRecords(List<RepayItemBean.DataBean.CreditRecordsBean> creditRecordsBean);
}
