/*
 * Runnable that writes ExtractActivity's result bytes to a .jpg file under its savePath, named by
 * the MD5 of a generated id. It then finishes the activity with code 0 and the path that
 * FileUtil.saveFile returns.
 */
package com.torrenex.view.extract;

import com.evvemex.bsdk.crypt.Md5;
import com.torrenex.view.util.FileUtil;
import com.torrenex.view.util.IdGenerator;

final class SaveFileTask implements Runnable {

    final ExtractActivity activity;
    private final byte[] data;

    SaveFileTask(ExtractActivity activity, byte[] data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        String name = String.format("%s.jpg", Md5.encrypt(IdGenerator.generate()));
        String savePath = FileUtil.saveFile(activity.savePath, name, data);
        activity.finishWithResult(0, "", savePath);
    }
}
