/*
 * Image upload reply: data gives the stored file as both an absolute path and a relative path.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.person.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 上传图片的结果 (status "0" 成功): abpath 绝对路径, repath 相对路径
 */
public class UpLoadFaceBean extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String abpath;
        /**
         * The same stored file as in abpath, written as a relative path.
         */
        private String repath;

        public String getAbpath() {
            return abpath;
        }

        public String getRepath() {
            return repath;
        }
    }
}
