/*
 * Ends OcrScanActivity when posted: builds a result Intent with code and message, adds the scanned
 * bean only for code 0, then finishes.
 */
package com.torrenex.view.ocr;

import android.content.Intent;

final class FinishTask implements Runnable {
    final OcrScanActivity activity;
    private final int code;
    private final String message;
    private final int delayMs;

    FinishTask(OcrScanActivity activity, int code, String message, int delayMs) {
        this.activity = activity;
        this.code = code;
        this.message = message;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        Intent intent = new Intent();
        intent.putExtra(OcrScanActivity.RES_CODE, code);
        intent.putExtra(OcrScanActivity.RES_MESS, message);
        if (code == 0) intent.putExtra(OcrScanActivity.RES_BEAN, OcrScanActivity.idCardBean);
        // delayMs also acts as a mode flag. The 10 ms error finishes always set the result. The
        // 500 ms success finish sets it only when the bean holds parsed data; otherwise the caller
        // gets the default result. Short-circuiting keeps idCardBean from being read on error
        // finishes.
        if (delayMs < 500 || (delayMs == 500 && !OcrScanActivity.idCardBean.isEmpty())) {
            activity.setResult(OcrScanActivity.RESULT_CODE, intent);
        }
        activity.finish();
    }
}
