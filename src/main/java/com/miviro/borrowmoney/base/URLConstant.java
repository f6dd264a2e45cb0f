package com.miviro.borrowmoney.base;

/**
 * 统一维护URL
 */

public class URLConstant {

    /**
     * Base for every endpoint below except BIGLOAN, which is absolute. SERVER is read from the
     * system property "borrowmoney.server" (default the address below), so the constants built
     * from it are not compile-time constants: they are computed once when this class is
     * initialised and never inlined into the classes that use them, and a run or test points
     * the whole app at another server by setting the property before this class is first used.
     * Constants ending in "uid=" expect the user id appended directly, e.g. BANKCARD +
     * uid gives ".../my_bankcard.vhtml?uid=" followed by the id. Most paths share /template/vhtml;
     * only the two upload servlets sit directly under SERVER.
     */
    public final static String SERVER = System.getProperty("borrowmoney.server", "https://api.lending.example/interface");

    // 登录
    public final static String LOGIN = SERVER+"/template/vhtml/loginByPwdAjaxbak.ajax";
    // 我的信息
    public final static String MYINFO = SERVER+"/template/vhtml/myInfoAction.ajax";
    // 设置支付密码
    public final static String SETPAYPASSWORD = SERVER+"/template/vhtml/setPaypassword.ajax";
    // 修改登录密码
    public final static String UPDATELOGINPASSWORD= SERVER+"/template/vhtml/updateLoginPassword.ajax";
    // 修改支付密码
    public final static String UPDATEPAYPASSWORD=SERVER+"/template/vhtml/updatePaypassword.ajax";
    // 实名验证
    public final static String IDENTIFICATION  = SERVER+"/template/vhtml/identificationAction.ajax";
    // 上传人脸图片
    public final static String UPLOADFACEIMAGE  = SERVER+"/UploadFileServlet";
    // 上传人脸图片压缩接口
    public final static String UPLOADFILECOMPRESSSERVLET  = SERVER+"/UploadFileCompressServlet";
    // 忘记支付密码（实名）
    public final static String FORGETPAYPASSWORDSHIMING  = SERVER+"/template/vhtml/forgetPaypasswordShiming.ajax";
    // 提交更新人脸图片
    public final static String UPDATEFACEIMAGE  = SERVER+"/template/vhtml/updateFaceImage.ajax";
    // 忘记登录密码
    public final static String FORGETLOGINPASSWORD = SERVER+"/template/vhtml/forgetLoginpassword.ajax";
    // 认证
    public final static String CERTIFICATION = SERVER+"/template/vhtml/certification.ajax";
    // 紧急联系人接口
    public final static String UPDATEURGENCY = SERVER+"/template/vhtml/urgencyAction.ajax";
    // 申请授信
    public final static String APPLYCREDITACTION = SERVER+"/template/vhtml/applyCreditAction.ajax";
    // 用户账户信息
    public final static String USERACCOUNTINFO = SERVER+"/template/vhtml/userAccountInfoAction.ajax";
    // 用户通讯录
    public final static String USERADDRESSLIST = SERVER+"/template/vhtml/userAddresslistAction.ajax";
    //计算利息和服务费
    public final static String GETTOTALFEEACTION = SERVER+"/template/vhtml/getTotalFeeAction.ajax";
    //向服务器发送验证码
    public final static String SENDYZMESSAGE = SERVER+"/template/vhtml/sendYzMessage.ajax";
    //紧急联系人信息
    public final static String MYURGENCYPERSONINFO = SERVER+"/template/vhtml/myUrgencyPersonInfoAction.ajax";
    //退出登录
    public final static String LOGINOUT = SERVER+"/template/vhtml/logoutAction.ajax";

    //检测是否有新版本
    public final static String CHECKUPGRADE = SERVER+"/template/vhtml/checkUpgradeAction.ajax";
    //检测该手机是否注册过
    public final static String REGISTERCHECKPHONEACTIONBAK = SERVER+"/template/vhtml/registerCheckPhoneActionbak.ajax";
    //注册校验
    public final static String REGCHECKAJAXBAK = SERVER+"/template/vhtml/regCheckAjaxbak.ajax";
    //意见反馈
    public final static String SUBMITFEEDBACKACTION = SERVER+"/template/vhtml/submitFeedbackAction.ajax";
    //获取还款记录
    public final static String GETREPAYMENTRECORDSACTION = SERVER+"/template/vhtml/getRepaymentRecordsAction.ajax";
    //帮助中心
    public final static String  HELPCENTER= SERVER+"/template/vhtml/mine/help_center.vhtml";
    //关于我们
    public final static String  ABOUTUS= SERVER+"/template/vhtml/mine/about_us.vhtml";
    //大额贷款页面
    public final static String BIGLOAN="http://cps.ppdai.com/landinginfo.html?role=1&regsourceid=YOUR_SOURCE_ID";
    //uid用户id
    //借款详情
    public final static String  BORROWDETAILS= SERVER+"/template/vhtml/borrow_details.vhtml?uid=";
    //银行卡列表
    public final static String  BANKCARD= SERVER+"/template/vhtml/mine/my_bankcard.vhtml?uid=";
    //信用卡列表
    public final static String  CREDITCARD= SERVER+"/template/vhtml/mine/credit_card.vhtml?uid=";
    //我的消息
    public final static String  MESSAGE= SERVER+"/template/vhtml/mine/my_message.vhtml?uid=";
    //认证中心
    public final static String  CERTIFICATIONCENTER= SERVER+"/template/vhtml/mine/certification_center.vhtml?uid=";
    //已还款详情
    public final static String  REPAYEDDETAILS= SERVER+"/template/vhtml/repayed_details.vhtml?uid=";
    //用户注册协议
    public final static String  CHECKAGREEMENT= SERVER+"/template/vhtml/user_agreement.vhtml";

}
