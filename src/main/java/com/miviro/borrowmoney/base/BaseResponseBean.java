package com.miviro.borrowmoney.base;

/**
 * 服务器返回的公共部分: status 为状态码 ("126000" 成功, 上传接口 "0" 成功), statusMessage 为说明
 */
public class BaseResponseBean {
    private String status;
    private String statusMessage;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
