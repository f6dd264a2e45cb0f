/*
 * Network calls for real-name certification: fetch the saved record, upload the face photo and
 * both sides of the id card, then submit everything. Each call takes the Activity, the endpoint
 * url and the user id, and hands the raw string reply to the HttpListener. The submit call takes
 * the three image paths as plain strings.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.identity.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.HttpListener;

public interface IdentityBus {
    /** 获取实名信息 */
    void getIndentityInfo(Activity activity, String url, String uid, HttpListener<String> listener);

    /** 上传人脸照片 */
    void updateFaceImag(Activity activity, String url, String file, String uid, HttpListener<String> listener);

    /** 上传身份证正面 */
    void updateIdCardFront(Activity activity, String url, String file, String uid, HttpListener<String> listener);

    /** 上传身份证反面 */
    void updateIdCardBack(Activity activity, String url, String file, String uid, HttpListener<String> listener);

    /** 提交认证 */
    void updateIdentityInfo(Activity activity, String url, String name, String identityNo, String faceKnow, String idcardKnowFront, String idcardKnowBack, String sex, String uid, String appName, String blackBox, HttpListener<String> listener);
}
