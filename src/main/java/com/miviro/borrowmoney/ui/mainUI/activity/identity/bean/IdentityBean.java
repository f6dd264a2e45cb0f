/*
 * Response for the saved real-name certification: the base response fields plus a data object with
 * the name, the id number, the sex and three image paths for the face and the two card sides.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.identity.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 用户的实名认证信息
 */
public class IdentityBean extends BaseResponseBean {
    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The saved certification, under the names certification.ajax takes. */
    public static class DataBean {
        private String name;
        private String identityNo;
        private String sex;
        /**
         * Stored path of the face photo, in the same string form that the submit call takes as
         * faceKnow.
         */
        private String faceKnow;
        private String idcardKnowFront;
        private String idcardKnowBack;

        public String getName() {
            return name;
        }

        public String getIdentityNo() {
            return identityNo;
        }

        public String getSex() {
            return sex;
        }

        public String getFaceKnow() {
            return faceKnow;
        }

        public String getIdcardKnowFront() {
            return idcardKnowFront;
        }

        public String getIdcardKnowBack() {
            return idcardKnowBack;
        }
    }
}
