package com.miviro.borrowmoney.ui.mainUI.activity.identity.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 用户的实名认证信息
 */
public class IdentityBean extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
