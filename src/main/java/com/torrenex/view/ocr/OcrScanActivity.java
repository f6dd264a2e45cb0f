/*
 * Entry activity for ID card OCR. Launch parameters are parsed into static fields shared with the
 * pages: appInfo initializes the SDK, savePath receives the images, and scanType decides whether
 * the camera page opens directly or the two-sided identify page comes first. Results come back
 * through idCardBean, which initContent replaces on each start and the pages fill. Each exit shown
 * goes through postFinish, which posts a FinishTask on a new Handler.
 */
package com.torrenex.view.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evvemex.bsdk.FVSdk;
import com.torrenex.frame.BaseActivity;
import com.torrenex.frame.Page;
import com.torrenex.view.R;

import java.util.HashMap;

/**
 * OCR身份识别Activity
 */
public class OcrScanActivity extends BaseActivity {
    /**
     * Shared result of the current scan; ResponseTask fills it and FinishTask returns it under
     * RES_BEAN.
     */
    static OcrSfzBean idCardBean;
    public static final String REQ_SCAN_TYPE = "scan_type";
    public static final String REQ_SAVE_PATH = "save_path";
    public static final String REQ_APP_INFO = "app_info";
    static String appInfo;
    static String savePath;
    static ScanType scanType;
    public static final int RESULT_CODE = 1002;
    public static final String RES_CODE = "code";
    public static final String RES_MESS = "mess";
    public static final String RES_BEAN = "bean";

    /**
     * Copies only the three known keys into extras and ignores all others; params must not be
     * null. The scan type value must be a ScanType name such as ONLY_BACK.
     */
    public static Intent createIntent(Activity target, HashMap<String, String> params) {
        Intent i = new Intent(target, OcrScanActivity.class);
        for (String key : params.keySet()) {
            if (REQ_SAVE_PATH.equals(key)) {
                i.putExtra(REQ_SAVE_PATH, params.get(key));
            } else if (REQ_APP_INFO.equals(key)) {
                i.putExtra(REQ_APP_INFO, params.get(key));
            } else if (REQ_SCAN_TYPE.equals(key)) {
                i.putExtra(REQ_SCAN_TYPE, params.get(key));
            }
        }
        return i;
    }

    @Override
    protected final boolean parseParams() {
        boolean success = true;
        try {
            Intent intent = getIntent();
            appInfo = intent.getStringExtra(REQ_APP_INFO);
            savePath = intent.getStringExtra(REQ_SAVE_PATH);
            String type = intent.getStringExtra(REQ_SCAN_TYPE);
            // A missing or empty type means ALL. valueOf is case-sensitive, so "only_back" throws
            // and is handled below.
            if (TextUtils.isEmpty(type)) type = ScanType.ALL.name();
            scanType = ScanType.valueOf(type);
        } catch (Exception e) {
            success = false;
            // Code -2 with a 10 ms delay, which makes FinishTask always set the result.
            postFinish(-2, "参数解析失败", 10);
            Log.e("Living", "parse param fail...\n" + e.toString());
        }
        return success;
    }

    private void postFinish(int code, String message, int delay) {
        // new Handler() binds to the calling thread's looper; delay is also passed to FinishTask,
        // where it decides whether a result is set.
        new Handler().postDelayed(new FinishTask(this, code, message, delay), delay);
    }

    final void finishWithMessage(String mess) {
        // Code 0 and 500 ms: the caller gets the bean only if some side was parsed.
        postFinish(0, mess, 500);
    }

    @Override
    protected final void initContent() {
        // A fresh bean on each start, so no fields carry over from an earlier scan held in the
        // static field.
        idCardBean = new OcrSfzBean();
        if (ScanType.ONLY_FRONT == scanType) {
            // Both single-side modes start on the camera page, where onOpen picks the side from
            // scanType.
            navigator.startPage(R.layout.page_ocr_scan);
        } else if (ScanType.ONLY_BACK == scanType) {
            navigator.startPage(R.layout.page_ocr_scan);
        } else {
            navigator.startPage(R.layout.page_identify);
        }
    }

    @Override
    public final void initNavigator(boolean animated) {
        // The animated argument is ignored; false is always passed on.
        super.initNavigator(false);
        // SDK setup needs appInfo: missing appInfo gives code -2, and a failed init gives code -1.
        if (TextUtils.isEmpty(appInfo)) {
            postFinish(-2, "参数解析失败", 10);
        } else {
            if (!FVSdk.getDefault().init(this, appInfo)) {
                postFinish(-1, "SDK初始化失败", 10);
            }
        }
    }

    @Override
    public final Page createPage(int pageId) {
        if (pageId == R.layout.page_identify) {
            return new IdentifyPage();
        } else if (pageId == R.layout.page_ocr_scan) {
            return new CameraPage();
        } else {
            // Unknown page ids give null.
            return null;
        }
    }

    public enum ScanType {
        ONLY_FRONT,
        ONLY_BACK,
        ALL
    }
}
