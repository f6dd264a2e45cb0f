package com.miviro.borrowmoney.base;

/**
 * EventBus 传递的参数: clickFalg 为标记(或手机号), 选择联系人时 msg1 为姓名, msg2 为电话
 */
public class EventBusParamModel {
    private String clickFalg;
    private String msg1;
    private String msg2;

    public EventBusParamModel(String clickFalg) {
        this.clickFalg = clickFalg;
    }

    public EventBusParamModel(String clickFalg, String msg1, String msg2) {
        this.clickFalg = clickFalg;
        this.msg1 = msg1;
        this.msg2 = msg2;
    }

    public String getClickFalg() {
        return clickFalg;
    }

    public String getMsg1() {
        return msg1;
    }

    public String getMsg2() {
        return msg2;
    }
}
