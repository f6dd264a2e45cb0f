/*
 * Version-check response: data wraps clientUpgrade, which holds the download url, a numeric
 * version code, the change notes and an update type.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.main.bean;

import com.miviro.borrowmoney.base.BaseResponseBean;

/**
 * 版本检测结果
 */
public class CheckVersionBean extends BaseResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ClientUpgradeBean clientUpgrade;

        public ClientUpgradeBean getClientUpgrade() {
            return clientUpgrade;
        }

        /**
         * 最新版本: 下载地址、版本号、更新说明、更新类型 ("2" 强制更新)
         */
        public static class ClientUpgradeBean {
            private String androidUrl;
            /**
             * Kept as an int, unlike updateType; if the JSON leaves it out, Gson leaves it at 0.
             */
            private int updateCode;
            private String updateDesc;
            /**
             * Kept as a string code, so compare it with equals rather than ==.
             */
            private String updateType;

            public String getAndroidUrl() {
                return androidUrl;
            }

            public int getUpdateCode() {
                return updateCode;
            }

            public String getUpdateDesc() {
                return updateDesc;
            }

            public String getUpdateType() {
                return updateType;
            }
        }
    }
}
