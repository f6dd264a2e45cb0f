/*
 * Repayment history response: data wraps creditRecords, a list of loans, each with an id, a
 * balance, a createdTime and a status code, all as strings.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.repay.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

import java.util.List;

/**
 * 还款记录列表
 */
public class RepayItemBean extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when absent from the JSON; RepayPresenter hands this list to the view as it is, so
         * the view can get null here as well as on an error status.
         */
        private List<CreditRecordsBean> creditRecords;

        public List<CreditRecordsBean> getCreditRecords() {
            return creditRecords;
        }

        /**
         * 一笔借款: 金额 balance, 创建时间 createdTime, 状态 status ("1"~"11")
         */
        public static class CreditRecordsBean {
            private String id;
            private String balance;
            private String createdTime;
            /**
             * A string code; compare it with equals, since "10" and "11" do not sort numerically
             * as text.
             */
            private String status;

            public String getId() {
                return id;
            }

            public String getBalance() {
                return balance;
            }

            public String getCreatedTime() {
                return createdTime;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
