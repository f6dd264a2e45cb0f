/*
 * Callbacks through which BorrowFragment, which passes itself to BorrowPresenter, receives account
 * details, a borrow status string and fee entries.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow;

import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean.AccountBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean.TotalFeeBean;

import java.util.List;

public interface BorrowFragmentView {
    void showAccountInfo(AccountBean.DataBean dataBean);
    void selectJumpWebPage(String status);
    void  showTotalFeeInfo(List<TotalFeeBean.DataBean> totalFeeInfo);
}
