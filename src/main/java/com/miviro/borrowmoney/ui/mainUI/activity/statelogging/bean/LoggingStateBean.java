/*
 * Response whose data is a single boolean; if the JSON leaves it out, Gson reads it as false.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.statelogging.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 状态和一个布尔结果 (检测手机号时 true 表示还没有注册)
 */
public class LoggingStateBean extends BaseResponseBean {
    private boolean data;

    public boolean isData() {
        return data;
    }
}
