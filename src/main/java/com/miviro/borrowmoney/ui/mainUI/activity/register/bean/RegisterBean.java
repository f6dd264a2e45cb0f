/*
 * User record returned after registering or logging in: data carries the user id, the phone number
 * and a pay password field.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.register.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 注册、登录成功后返回的用户信息
 */
public class RegisterBean extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The user id arrives as a String, not as a number.
         */
        private String id;
        private String mobilePhone;
        private String payPassword;

        public String getId() {
            return id;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getPayPassword() {
            return payPassword;
        }
    }
}
