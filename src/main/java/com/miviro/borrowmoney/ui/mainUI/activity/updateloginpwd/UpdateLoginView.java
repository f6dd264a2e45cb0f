/*
 * Calls a presenter makes on the login-password screen: read phone and passwords, open login or
 * recovery.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.updateloginpwd;

/**
 * @Description: 修改登录密码view层
 */
public interface UpdateLoginView {
     String  getMobilePhone() ;
     String  getOldPwdInfo() ;
     String  getNewPwdInfo() ;
     void jumpToLogin() ;
     void jumpFindPwd() ;
}
