/*
 * Product list response: data is a list with one entry per amount and term, each holding fee,
 * cycle in days and totalFee as ints.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.borrow.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

import java.util.List;

/**
 * 产品列表: 每个借款金额 fee 和天数 cycle 对应的总费用 totalFee
 */
public class TotalFeeBean extends BaseResponseBean {
    /**
     * Null rather than empty when the JSON has no data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int fee;
        private int cycle;
        private int totalFee;

        public int getFee() {
            return fee;
        }

        public int getCycle() {
            return cycle;
        }

        public int getTotalFee() {
            return totalFee;
        }
    }
}
