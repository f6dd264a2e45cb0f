/*
 * Builds and queues the HTTP requests for identity verification: fetching a user's identity
 * record, uploading the face photo and both ID card sides as files, and saving the collected
 * identity details. Each method fills a string map of form parameters and has RequestUtil turn it
 * into a Request, a file request for the three uploads. It then hands the request to the shared
 * CallServer instance with a numeric code and the caller's listener, which later receives the
 * reply. Exceptions while building or queueing are only printed, and no listener method is invoked
 * here.
 */
package com.miviro.borrowmoney.ui.mainUI.activity.identity.bus;

import android.app.Activity;

import com.miviro.borrowmoney.nohttputils.CallServer;
import com.miviro.borrowmoney.nohttputils.HttpListener;
import com.miviro.borrowmoney.nohttputils.RequestUtil;
import com.yolanda.nohttp.rest.Request;

import java.util.HashMap;
import java.util.Map;

public class IdentityBusImpl implements IdentityBus {
    //获取用户实名信息的接口
    private static final int GETINDENTITY = 0x23;
    //保存人脸识别信息的接口
    private static final int UPDATEIDENTITYINFO = 0x27;
    //上传人脸识别图片
    private static final int UPDATEFACEIMAG = 0x30;
    //上传身份证 反面
    private static final int UPDATEIDCARDBACK = 0x28;
    //上传身份证 正面
    private static final int UPDATEIDCARDFRONT = 0x41;


    @Override
    public void getIndentityInfo(Activity activity, String url, String uid, HttpListener<String> listener) {
        // The uid is the only parameter of this lookup.
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("uid", uid);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            // The lookup and the final save pass true as the last flag, while the three uploads
            // pass false; all of them pass false before it.
            CallServer.getRequestInstance().addContext(activity, GETINDENTITY, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFaceImag(Activity activity, String url, String file, String uid, HttpListener<String> listener) {
        Map<String, String> hashmap = new HashMap<>();
        // The three upload methods send the same imgtype value and differ only in their request
        // code; the file path goes to the file request builder, not into this map.
        hashmap.put("imgtype", "3");
        try {
            Request<String> request = RequestUtil.getFileRequsetWithoutJsonFormat(activity, url, file, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATEFACEIMAG, request, listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateIdCardFront(Activity activity, String url, String file, String uid, HttpListener<String> listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("imgtype", "3");
        try {
            Request<String> request = RequestUtil.getFileRequsetWithoutJsonFormat(activity, url, file, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATEIDCARDFRONT, request, listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateIdCardBack(Activity activity, String url, String file, String uid, HttpListener<String> listener) {
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("imgtype", "3");
        try {
            Request<String> request = RequestUtil.getFileRequsetWithoutJsonFormat(activity, url, file, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATEIDCARDBACK, request, listener, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateIdentityInfo(Activity activity, String url, String name, String identityNo, String faceKnow, String idcardKnowFront, String idcardKnowBack, String
            sex, String uid, String appName, String blackBox, HttpListener<String> listener) {
        // Each argument goes into the map unchanged under its own key, so a null argument is
        // stored as a null value for that key and what is sent for it depends on RequestUtil.
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("name", name);
        hashmap.put("identityNo", identityNo);
        hashmap.put("faceKnow", faceKnow);
        hashmap.put("idcardKnowFront", idcardKnowFront);
        hashmap.put("idcardKnowBack", idcardKnowBack);
        hashmap.put("sex", sex);
        hashmap.put("uid", uid);
        hashmap.put("appName", appName);
        hashmap.put("blackBox", blackBox);
        try {
            Request<String> request = RequestUtil.getRequsetWithoutJsonFormat(activity, url, hashmap);
            CallServer.getRequestInstance().addContext(activity, UPDATEIDENTITYINFO, request, listener, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
