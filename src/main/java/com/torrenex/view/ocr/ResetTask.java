/*
 * Runs 1.5 s after a failed reply: clears the fail icon and the captured flag so detection
 * resumes.
 */
package com.torrenex.view.ocr;

final class ResetTask implements Runnable {
    final ResponseTask task;

    ResetTask(ResponseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.page.resultImageView.setBackground(null);
        task.page.captured = false;
    }
}
