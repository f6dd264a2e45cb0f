/*
 * Holds a parsed server reply for emergency-contact data: a status code, a status message and a
 * nested DataBean with the contact fields, all as strings. EmergencyPresenter fills it with
 * GsonUtils.json2Bean from response text that has already passed the BaseResponseBean status
 * check. It then passes only the DataBean on to the view. The outer status fields are not read
 * from this class.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.emergencycontact.bean;

public class EmergencyBean {

    /**
     * Null when the reply carries no data object; EmergencyPresenter checks for null before
     * passing it to the view.
     */
    private DataBean data;
    /**
     * EmergencyPresenter treats the reply as successful only when the status equals "126000", and
     * it checks this on BaseResponseBean before parsing into this class.
     */
    private String status;
    private String statusMessage;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Carries two contact groups for one uid: one prefixed zhixi and one prefixed others. Each
     * group has a base value, a Name and a Tel, which are the same keys EmergenycyBusImpl sends on
     * update.
     */
    public static class DataBean {

        private String id;
        private String others;
        private String othersName;
        private String othersTel;
        private String uid;
        private String zhixi;
        private String zhixiName;
        private String zhixiTel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOthers() {
            return others;
        }

        public void setOthers(String others) {
            this.others = others;
        }

        public String getOthersName() {
            return othersName;
        }

        public void setOthersName(String othersName) {
            this.othersName = othersName;
        }

        public String getOthersTel() {
            return othersTel;
        }

        public void setOthersTel(String othersTel) {
            this.othersTel = othersTel;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getZhixi() {
            return zhixi;
        }

        public void setZhixi(String zhixi) {
            this.zhixi = zhixi;
        }

        public String getZhixiName() {
            return zhixiName;
        }

        public void setZhixiName(String zhixiName) {
            this.zhixiName = zhixiName;
        }

        public String getZhixiTel() {
            return zhixiTel;
        }

        public void setZhixiTel(String zhixiTel) {
            this.zhixiTel = zhixiTel;
        }

        @Override
        public String toString() {
            // Prints every field under a Chinese label, and unset fields appear as the text null,
            // e.g. othersTel='null'.
            return "紧急联系人{" +
                    "id='" + id + '\'' +
                    ", others='" + others + '\'' +
                    ", othersName='" + othersName + '\'' +
                    ", othersTel='" + othersTel + '\'' +
                    ", uid='" + uid + '\'' +
                    ", zhixi='" + zhixi + '\'' +
                    ", zhixiName='" + zhixiName + '\'' +
                    ", zhixiTel='" + zhixiTel + '\'' +
                    '}';
        }
    }
}
