/*
 * Handles the recognition reply for CameraPage on the page's handler. On success it saves the
 * captured JPEG under savePath, parses the reply into the shared bean for the side in
 * CameraPage.backSide, shows the done icon, and after 1.5 s runs NextStepTask. On failure it shows
 * the fail icon and after 1.5 s runs ResetTask so scanning resumes.
 */
package com.torrenex.view.ocr;

import android.view.View;

import com.android.snetjob.JobResponse;
import com.evvemex.bsdk.crypt.Md5;
import com.torrenex.view.R;
import com.torrenex.view.util.FileUtil;
import com.torrenex.view.util.IdGenerator;

import org.json.JSONObject;

final class ResponseTask implements Runnable {
    final CameraPage page;
    private final JobResponse response;

    ResponseTask(CameraPage page, JobResponse response) {
        this.page = page;
        this.response = response;
    }

    @Override
    public final void run() {
        if (response.isSuccess()) {
            JSONObject bizData = response.getBusinessData();
            String fileName;
            if (CameraPage.backSide) {
                // File names are the Md5.encrypt of a generated id plus .jpg. The image is saved
                // and its path stored whatever the parse result is.
                fileName = String.format("%s.jpg", Md5.encrypt(IdGenerator.generate()));
                String path = FileUtil.saveFile(OcrScanActivity.savePath, fileName, page.imageData);
                OcrScanActivity.idCardBean.parseBack(bizData);
                OcrScanActivity.idCardBean.backPath = path;
            } else {
                fileName = String.format("%s.jpg", Md5.encrypt(IdGenerator.generate()));
                String path = FileUtil.saveFile(OcrScanActivity.savePath, fileName, page.imageData);
                OcrScanActivity.idCardBean.parseFront(bizData);
                OcrScanActivity.idCardBean.frontPath = path;
                // Face crops are saved only on the front side, with a face prefix on the file
                // name.
                if (page.faceData != null) {
                    fileName = String.format("face%s.jpg", Md5.encrypt(IdGenerator.generate()));
                    path = FileUtil.saveFile(OcrScanActivity.savePath, fileName, page.faceData);
                    OcrScanActivity.idCardBean.facePath = path;
                }
            }
            page.setProgressVisible(false);
            page.msgImageView.setVisibility(View.INVISIBLE);
            page.resultImageView.setBackgroundResource(R.drawable.id_complete);
            // captured stays true on success, so no more frames are processed before NextStepTask
            // leaves the page.
            page.messageHandler.postDelayed(new NextStepTask(this), 1500);
        } else {
            page.setProgressVisible(false);
            page.msgImageView.setVisibility(View.INVISIBLE);
            page.resultImageView.setBackgroundResource(R.drawable.id_fail);
            page.messageHandler.postDelayed(new ResetTask(this), 1500);
        }
    }
}
