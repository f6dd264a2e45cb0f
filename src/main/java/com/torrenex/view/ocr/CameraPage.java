/*
 * Scans rear-camera preview frames for an ID card, sends the first captured card image in a
 * recognition request, and hands the reply to ResponseTask on the page's handler. The side being
 * scanned is kept in the static backSide: the constructor clears it, CameraResult.onResult copies
 * it from IdentifyData, and onOpen forces it in the single-side scan modes. The captured flag
 * gates onPreviewFrame; onIdCardFinish sets it, and ResetTask or onOpen clears it.
 * updatePreviewLayout relies on sdk and ocrView being set in onOpen.
 */
package com.torrenex.view.ocr;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.android.snetjob.IJobListener;
import com.android.snetjob.JobRequest;
import com.android.snetjob.JobResponse;
import com.android.snetjob.RequestBuilder;
import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.camera.CameraUtils;
import com.evvemex.bsdk.view.FaceLocationView;
import com.torrenex.frame.PageCallback;
import com.torrenex.view.CameraPreviewActivity;
import com.torrenex.view.R;
import com.torrenex.view.ocr.widget.OcrScanView;
import com.torrenex.view.util.JPGUtil;
import com.hotvision.utility.Edges;

/**
 * 身份证OCR拍摄页面
 */
@SuppressLint("NewApi")
final class CameraPage extends CameraPreviewActivity implements IJobListener,  FVSdk.FVIdCardCallback {
    /**
     * When true, the card frame is computed here from the 243:153 card ratio; when false, the SDK
     * picks the rectangle itself.
     */
    private static boolean useCardRect = true;

    ImageView msgImageView;
    ImageView resultImageView;
    private FVSdk sdk;                          //本地SDK
    private OcrScanView ocrView;
    private FaceLocationView faceLocationView;
    /**
     * Shared with ResponseTask, which reads it to choose parseBack or parseFront. True means the
     * back side and request type 2; false means the front side and type 1.
     */
    static boolean backSide = false;
    /**
     * JPEG bytes of the last captured card image, which ResponseTask writes to disk after a
     * successful reply.
     */
    byte[] imageData;
    /**
     * JPEG bytes of the face crop, set only when the SDK returns one; ResponseTask saves it for
     * front-side scans.
     */
    byte[] faceData;
    private volatile boolean focusLocked;

    /**
     * Every new page starts on the front side until onResult or onOpen says otherwise.
     */
    CameraPage() {
        CameraPage.backSide = false;
    }

    /**
     * Package-visible so ResetTask can clear it after a failed request.
     */
    boolean captured;

    /**
     * Result object of this page; its bitmap holds the captured card image, which
     * IdentifyData.onResult copies into its front or back slot.
     */
    public static final class CameraResult extends PageCallback {
        Bitmap bitmap;

        @Override
        public final void onResult(PageCallback outData) {
            // Only an IdentifyData carries the side chosen on the identify page; any other result
            // leaves backSide as it is.
            if (outData instanceof IdentifyPage.IdentifyData) {
                IdentifyPage.IdentifyData data = (IdentifyPage.IdentifyData) outData;
                CameraPage.backSide = data.isBack;
            }
        }
    }

    @Override
    protected final PageCallback createCallback() {
        return new CameraResult();
    }

    @Override
    protected final boolean useFrontCamera() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.page_ocr_scan;
    }

    @Override
    public final void onOpen(PageCallback callback) {
        super.onOpen(callback);
        // Single-side modes override whatever side came from the identify page; in ALL mode
        // backSide keeps the value set earlier.
        if (OcrScanActivity.scanType == OcrScanActivity.ScanType.ONLY_FRONT) {
            backSide = false;
        } else if (OcrScanActivity.scanType == OcrScanActivity.ScanType.ONLY_BACK) {
            backSide = true;
        }
        // A reopened page starts scanning again, even after an earlier capture.
        captured = false;
        sdk = FVSdk.getDefault();
        // Registers this page to receive the SDK card callbacks, such as onIdCardFinish and
        // onIdCardRectChanged.
        sdk.setIdCardCallback(this);
        msgImageView = (ImageView) findView(R.id.msgIV2);
        resultImageView = (ImageView) findView(R.id.resultIV);
        ocrView = (OcrScanView) findView(R.id.ocrView);
        ocrView.setTip(backSide ? "拍摄国徽面, 尝试对齐边缘" : "拍摄人像面, 尝试对齐边缘");
        ocrView.setBoxImg(backSide ? R.drawable.ocr_back : R.drawable.ocr_front);
        faceLocationView = (FaceLocationView) findView(R.id.locationView);
    }

    @Override
    protected final Camera.Size selectPreviewSize(Camera.Parameters parameters) {
        return CameraUtils.findBestPreviewSize(parameters, 960, 1.5f, 4);
    }

    @Override
    public final void updatePreviewLayout() {
        super.updatePreviewLayout();
        Rect previewRect;
        if (useCardRect) {
            //身份证框宽高比 243 : 153
            float calcPixel, calcScale;
            // Example: a 960x640 preview gives min(640/153≈4.18, 960/243≈3.95)≈3.95, so the width
            // is the limit. Times 0.8 this gives about 3.16 pixels per unit, a box near 768x483
            // centred at offset (96, 78).
            calcScale = Math.min(previewSize.height * 1.0f / 153.0f, previewSize.width * 1.0f / 243.0f);
            //计算像素的实际大小
            calcPixel = (float) (calcScale * 0.8);//0.8为身份证占全屏的比例
            int oriHeight = (int) (153.0f * calcPixel);
            int oriWidth = (int) (calcPixel * 243.0f);
            int offsetX = (previewSize.width - oriWidth) / 2;
            int offsetY = (previewSize.height - oriHeight) / 2;
            Rect originRect = new Rect(offsetX, offsetY, offsetX + oriWidth, offsetY + oriHeight);
            // Hands the preview-space card rectangle and the camera orientation to the SDK.
            previewRect = sdk.applyCardRect(previewSize, cameraOrientation, originRect);
            int realWidth, realHeight, rW, rH, boxLeft, boxTop, scaleBoxLeft, scaleBoxTop;
            rH = (int) (oriHeight * previewScale);//缩放后的实际尺寸
            rW = (int) (oriWidth * previewScale);
            realWidth = (int) (previewSize.width * previewScale);
            realHeight = (int) (previewSize.height * previewScale);
            boxTop = (realHeight - rH) / 2;//居中
            boxLeft = (realWidth - rW) / 2;
            // The axes swap here: boxTop becomes the left edge and boxLeft the top, and the box
            // below takes rH as its width and rW as its height.
            scaleBoxLeft = boxTop;//适应屏幕的矩形大小
            scaleBoxTop = boxLeft;
            Rect boxRect = new Rect(scaleBoxLeft, scaleBoxTop, scaleBoxLeft + rH, scaleBoxTop + rW);
            ocrView.setBoxRect(boxRect);
        } else {
            // Without the fixed frame, the SDK chooses the rectangle and that result is drawn
            // directly.
            previewRect = sdk.applyCardRect(previewSize, cameraOrientation, null);
            ocrView.setBoxRect(previewRect);
        }
        ocrView.fitBoxImage();
        // Gives the face overlay the same preview size, orientation and camera facing used for
        // detection.
        faceLocationView.setFrameInfo(previewSize, cameraOrientation, portrait, frontCamera);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Each newly opened camera needs its first autofocus passed on.
        focusLocked = false;
        super.surfaceCreated(holder);
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        // Only the first autofocus result is passed on; later ones are dropped for the life of
        // this camera.
        if (!focusLocked) {
            focusLocked = true;
            super.onAutoFocus(success, camera);
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are ignored once a card is captured, until ResetTask or onOpen clears the flag.
        if (!captured) sdk.detectIdCard(data, previewSize, cameraOrientation, backSide, false, false);
    }

    @Override
    public final void onFaceLocation(FVSdk sdk, Rect r, Point p1, Point p2) {
    }

    /**
     * Returns true only for blur scores below 8; for example 7.9 gives true and 8.0 gives false.
     */
    @Override
    public final boolean onIdCardBlurScore(FVSdk sdk, float blur) {
        return blur < 8f;
    }

    @Override
    public final void onIdCardFinish(FVSdk sdk, Bitmap idImage, Bitmap faceImage, boolean isBlur) {
        // Only a delivered card image stops detection; without one, scanning goes on.
        if (idImage != null) {
            // Setting captured first keeps new frames from starting another detection while this
            // image is uploaded.
            captured = true;
            this.setProgressVisible(true);
            msgImageView.setVisibility(View.VISIBLE);
            ((CameraResult) callback).bitmap = idImage;
            // The JPEG bytes stay on the page because ResponseTask writes them to disk only after
            // a successful reply.
            imageData = JPGUtil.extractJpegData(idImage, null, false);
            if (faceImage != null) {
                faceData = JPGUtil.extractJpegData(faceImage, null, true);
            }
            //构建接口请求
            JobRequest jobRequest = RequestBuilder.api_2_2_18(backSide ? 2 : 1, imageData, this);
            FVSdk.getDefault().sendRequest(jobRequest);
        }
    }

    @Override
    public final void onIdCardRectChanged(FVSdk sdk, Edges edges) {
        // Forwards the detected card edges to the scan view for drawing while scanning goes on.
        ocrView.setEdges(edges);
    }

    @Override
    public final void onResponse(JobResponse response) {
        // Defers the reply to a ResponseTask posted on handler, which does the view updates and
        // file writes.
        handler.post(new ResponseTask(this, response));
    }
}
