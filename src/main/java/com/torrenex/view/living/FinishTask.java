/*
 * Runnable that LivingActivity posts to deliver its outcome and close. It builds extras for the
 * code and message, and adds the path only when code is 0 and the path is not null. If no result
 * activity class is registered, it sets these extras as the activity's result under code 1001;
 * otherwise it starts that class with them. The activity finishes in both cases.
 */
package com.torrenex.view.living;

import android.content.Intent;

final class FinishTask implements Runnable {

    final LivingActivity activity;
    private final int code;
    private final String message;
    private final String path;

    FinishTask(LivingActivity activity, int code, String message, String path) {
        this.activity = activity;
        this.code = code;
        this.message = message;
        this.path = path;
    }

    @Override
    public final void run() {
        Intent intent;
        if (LivingActivity.resultActivity == null) {
            intent = new Intent();
        } else {
            intent = new Intent(activity, LivingActivity.resultActivity);
        }
        intent.putExtra(LivingActivity.RES_CODE, code);
        intent.putExtra(LivingActivity.RES_MESS, message);
        if (code == 0) {
            if (path != null) {
                intent.putExtra(LivingActivity.RES_PATH, path);
            }
        }
        if (LivingActivity.resultActivity == null) {
            activity.setResult(LivingActivity.RESULT_CODE, intent);
        } else {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
