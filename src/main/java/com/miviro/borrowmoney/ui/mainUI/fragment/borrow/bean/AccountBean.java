/*
 * Account response: the times, limit and cardNo fields all arrive as strings, so any arithmetic on
 * them needs parsing first.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 用户账户信息: 借款次数、额度、银行卡号
 */
public class AccountBean extends BaseResponseBean {
    /**
     * Null when the reply has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String times;
        private String limit;
        private String cardNo;

        public String getTimes() {
            return times;
        }

        public String getLimit() {
            return limit;
        }

        public String getCardNo() {
            return cardNo;
        }
    }
}
