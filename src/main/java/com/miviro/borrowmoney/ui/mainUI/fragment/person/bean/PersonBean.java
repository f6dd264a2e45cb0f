/*
 * Profile response: data holds the avatar, the masked phone number and isBindCard, which is a
 * string code rather than a boolean.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.person.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 我的信息: 头像、打码的手机号、是否绑卡 ("-1" 未认证, "0" 可查看银行卡)
 */
public class PersonBean extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String icon;
        private String mobilePhoneALittle;
        /**
         * Kept as a string code, so compare it with equals rather than by number or by ==.
         */
        private String isBindCard;

        public String getIcon() {
            return icon;
        }

        public String getMobilePhoneALittle() {
            return mobilePhoneALittle;
        }

        public String getIsBindCard() {
            return isBindCard;
        }
    }
}
