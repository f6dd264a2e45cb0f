/*
 * Immutable event payload. The one-argument constructor leaves contactName and contactPhone null,
 * so receivers must check for null before reading them.
 */
package com.miviro.borrowmoney.base;

/**
 * EventBus 传递的参数: clickFlag 为标记(或手机号), 选择联系人时 contactName 为姓名, contactPhone 为电话
 */
public class EventBusParamModel {
    private String clickFlag;
    private String contactName;
    private String contactPhone;

    public EventBusParamModel(String clickFlag) {
        this.clickFlag = clickFlag;
    }

    public EventBusParamModel(String clickFlag, String contactName, String contactPhone) {
        this.clickFlag = clickFlag;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
    }

    public String getClickFlag() {
        return clickFlag;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
