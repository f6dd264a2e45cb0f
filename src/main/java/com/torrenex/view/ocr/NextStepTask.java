/*
 * Runs 1.5 s after a successful reply. In single-side modes it ends the activity; otherwise it
 * goes back to the previous page with the camera page's result.
 */
package com.torrenex.view.ocr;

final class NextStepTask implements Runnable {
    final ResponseTask task;

    NextStepTask(ResponseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (OcrScanActivity.scanType == OcrScanActivity.ScanType.ONLY_FRONT ||
                OcrScanActivity.scanType == OcrScanActivity.ScanType.ONLY_BACK) {
            OcrScanActivity activity = (OcrScanActivity) task.page.getActivity();
            // If the page is no longer attached to an activity, it falls back to goBack.
            if (activity != null) {
                activity.finishWithMessage("OCR请求成功");
            } else {
                task.page.goBack(task.page.callback);
            }
        } else {
            task.page.goBack(task.page.callback);
        }
    }
}
