/*
 * Camera screen that passes each preview frame to the FVSdk extract2 routine until the routine
 * reports a result image, then saves that image and returns its path. createHandler reads the
 * options from string intent extras and configures the SDK with this activity as its callback.
 * onFaceLocation draws or clears the detected faces. onFaceResult stops further frames from being
 * passed on and posts a SaveFileTask one second later; that task writes the file and calls
 * finishWithResult.
 */
package com.torrenex.view.extract;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;

import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.camera.CameraUtils;
import com.evvemex.bsdk.view.FaceLocationView;
import com.torrenex.view.R;
import com.torrenex.view.SurfaceActivity;
import com.hotvision.FaceEyesFeature;

import java.util.HashMap;

public class ExtractActivity extends SurfaceActivity implements FVSdk.FVExtract2Callback {
    public static final int RESULT_CODE = 1003;

    public static final String RES_PATH = "path";
    public static final String REQ_SAVE_PATH = "save_path";
    public static final String REQ_OUTPUT_MODE = "output_mode";
    public static final String REQ_MAX_FACE_COUNT = "max_face";
    public static final String REQ_OUTPUT_SPACE = "output_space";
    public static final String REQ_BACK_CAMERA = "back_camera";

    private FaceLocationView faceLocationView;

    private boolean backCamera;
    private FVSdk.FVExtract2OutputMode outputMode;
    private int maxFaceCount;
    /**
     * Milliseconds passed to setExtract2Params; the intent supplies this value in seconds.
     */
    private int outputInterval;

    // 是否已返回结果
    private boolean resultReceived;
    // raw数据处理帧号
    private int frameIndex;

    private FVSdk sdk;
    /**
     * Package-visible so SaveFileTask can read the target directory.
     */
    String savePath;

    /**
     * The result code is always 1003; the outcome is in the "code" extra, and the path is added
     * only when code is 0.
     */
    final void finishWithResult(int code, String message, String path) {
        Intent intent = new Intent();
        intent.putExtra("code", code);
        intent.putExtra("mess", message);
        if (code == 0) {
            intent.putExtra(RES_PATH, path);
        }
        setResult(RESULT_CODE, intent);
        finish();
    }

    /**
     * Only the five known keys are copied, each as a String extra; any other key is dropped. The
     * values stay strings, and createHandler parses the numbers and "true".
     */
    public static Intent createIntent(Activity activity, HashMap<String, String> params) {
        Intent intent = new Intent(activity, ExtractActivity.class);
        for (String key : params.keySet()) {
            if (REQ_SAVE_PATH.equals(key)) {
                intent.putExtra(REQ_SAVE_PATH, params.get(key));
            } else if (REQ_OUTPUT_MODE.equals(key)) {
                intent.putExtra(REQ_OUTPUT_MODE, params.get(key));
            } else if (REQ_MAX_FACE_COUNT.equals(key)) {
                intent.putExtra(REQ_MAX_FACE_COUNT, params.get(key));
            } else if (REQ_OUTPUT_SPACE.equals(key)) {
                intent.putExtra(REQ_OUTPUT_SPACE, params.get(key));
            } else if (REQ_BACK_CAMERA.equals(key)) {
                intent.putExtra(REQ_BACK_CAMERA, params.get(key));
            }
        }
        return intent;
    }

    @Override
    protected final Camera.Size chooseSize(Camera.Parameters parameters) {
        // Uses the same findBestPreviewSize arguments as CameraPreviewActivity.selectPreviewSize.
        return CameraUtils.findBestPreviewSize(parameters, 640, 4.0f / 3.0f, 2);
    }

    @Override
    public final void fitPreviewToScreen() {
        super.fitPreviewToScreen();
        // After the parent refits the preview, the face overlay gets the same preview size, sensor
        // angle and orientation, plus the front-camera flag.
        faceLocationView.setFrameInfo(previewSize, cameraOrientation, portrait, !backCamera);
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.page_extract;
    }

    @Override
    protected final boolean isFrontCamera() {
        // The front camera is used unless back_camera was given as exactly "true".
        return !backCamera;
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the parent's onDestroy runs.
        FVSdk.destory();
        super.onDestroy();
    }

    @Override
    public void onFaceLocation(FVSdk sdk, FaceEyesFeature[] features) {
        // A null array clears the overlay; otherwise every given face is drawn.
        if (features == null) {
            faceLocationView.clearFaces();
        } else {
            faceLocationView.showFaces(features);
        }
    }

    @Override
    public void onFaceResult(FVSdk sdk, boolean stopped, byte[] raw, int[] payloads) {
        // Only a non-null raw image counts as a result. Setting the flag stops onPreviewFrame from
        // sending more frames, and the save runs 1000 ms later on handler.
        if (raw != null) {
            resultReceived = true;
            faceLocationView.clearFaces();
            handler.postDelayed(new SaveFileTask(this, raw), 1000);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!resultReceived) {
            // Frames are sent with a running index that returns to 0 once it reaches
            // Integer.MAX_VALUE, so the increment never overflows.
            if (frameIndex >= Integer.MAX_VALUE) {
                frameIndex = 0;
            }
            sdk.extractPortrait2(frameIndex, data, previewSize, cameraOrientation, false);
            frameIndex++;
        }
    }

    @Override
    public final void createHandler() {
        super.createHandler();

        // 后置摄像头
        backCamera = false;

        // 频率控制
        outputInterval = 2000;

        // 单张模式
        outputMode = FVSdk.FVExtract2OutputMode.FVOnlyMaxScore;

        maxFaceCount = 1;

        Intent intent = getIntent();
        savePath = intent.getStringExtra(REQ_SAVE_PATH);

        String outputModeString = intent.getStringExtra(REQ_OUTPUT_MODE);
        if (!TextUtils.isEmpty(outputModeString)) {
            // valueOf accepts only an exact enum constant name and throws for any other text.
            outputMode = FVSdk.FVExtract2OutputMode.valueOf(outputModeString);
        }

        String maxFaceString = intent.getStringExtra(REQ_MAX_FACE_COUNT);
        if (!TextUtils.isEmpty(maxFaceString)) {
            maxFaceCount = Integer.parseInt(maxFaceString);
        }

        String outputSpaceString = intent.getStringExtra(REQ_OUTPUT_SPACE);
        if (!TextUtils.isEmpty(outputSpaceString)) {
            // Converts seconds to milliseconds, so "3" gives 3000; text that is not a number
            // throws NumberFormatException.
            outputInterval = Integer.parseInt(outputSpaceString) * 1000;
        }

        if ("true".equals(intent.getStringExtra(REQ_BACK_CAMERA))) {
            backCamera = true;
        }

        // Reset so each run starts sending frames from index 0 with no result yet.
        frameIndex = 0;
        resultReceived = false;
        faceLocationView = (FaceLocationView) findViewById(R.id.face_location);

        // The SDK is set up last, after the overlay is found, so the callbacks can use it.
        sdk = FVSdk.getDefault();
        sdk.setExtract2Callback(this);
        sdk.setExtract2Params(outputMode, maxFaceCount, outputInterval, false);
    }
}
