package com.miviro.borrowmoney.ui.mainUI.activity.register;

public interface RegisterView {
    void showTimeCount();//显示验证码倒计时

    String getAuthCode();//接收输入的验证码

    String getPwdInfo();//接收输入的密码

    String getLoginPostion();

    String getDeviceID();//获取设备唯一标识

    String getDeviceType();//终端设备类型

    String getIp();

    String getBrand();

    String getResolution();//分辨率

    String getNetworkType();//网络类型

    String getPartnerNo();//获取渠道号接口

    String getClientToken();

    String getImei();//设备号

    String getImsi();//获取sim卡识别码

    String getIsp();//运营商名称

    String getSolidVersion();//手机固件版本号

    String getClientType();//获取客户端发起请求的终端设备类型

    String getPhoneNumber();//前一个界面传递过来的手机号码
}
