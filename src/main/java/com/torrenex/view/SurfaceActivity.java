/*
 * Base activity for a camera preview, with the layout and preview size left to subclasses.
 * onCreate inflates the layout, registers for surface events and creates the handler. When the
 * surface exists, surfaceCreated opens the front or back camera, sets its display rotation,
 * applies the chosen NV21 preview size and fits the preview area to the root view. It then starts
 * the preview and schedules autofocus after 1500 ms. Frame delivery only begins in onAutoFocus.
 * The camera is released on back press, surface destruction or any setup failure.
 */
package com.torrenex.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvemex.bsdk.camera.CameraUtils;
import com.hotvision.utility.Size;

public abstract class SurfaceActivity extends Activity implements Camera.AutoFocusCallback, Camera.PreviewCallback,
        Handler.Callback, SurfaceHolder.Callback {
    public static final String RES_CODE = "code";
    public static final String RES_MESS = "mess";

    protected final static int MSG_AUTO_FOCUS = 1;

    protected SurfaceView surfaceView;
    protected Camera camera;
    /**
     * Sensor mounting angle from CameraInfo, stored on each successful surfaceCreated.
     */
    protected int cameraOrientation;
    protected Handler handler;
    protected RelativeLayout previewArea;
    /**
     * Factor applied to the preview size by fitPreviewToScreen.
     */
    protected float previewScale;
    protected Size previewSize;
    protected boolean portrait;

    /**
     * Clears the frame callback before stopping so no frames arrive during release. Setting camera
     * to null makes repeat calls no-ops, and handleMessage and onAutoFocus then skip the camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Called once per surfaceCreated, and its result becomes the preview size. A null result
     * throws inside the try, so the camera is released and a toast is shown.
     */
    protected abstract Camera.Size chooseSize(Camera.Parameters params);

    /**
     * Needs previewSize set and the root already measured, or the area gets zero size. Portrait
     * 1280x720 gives previewHeight 720 and previewWidth 1280. On a 1080x1920 root, rateW and rateH
     * are both 1.5, so the area becomes 1080x1920.
     */
    public void fitPreviewToScreen() {
        int previewHeight, previewWidth;
        if (portrait) {
            previewHeight = previewSize.height;
            previewWidth = previewSize.width;
        } else {
            previewHeight = previewSize.width;
            previewWidth = previewSize.height;
        }

        // target: fit surface size to screen
        View root = findViewById(R.id.sdk_common_root);
        float rateW = root.getWidth() * 1.f / previewHeight;
        float rateH = root.getHeight() * 1.f / previewWidth;
        // Taking the smaller factor keeps the whole preview inside the root, leaving bars on one
        // axis when aspect ratios differ.
        float rate = Math.min(rateW, rateH);

        previewScale = rate;

        ViewGroup.LayoutParams lp = previewArea.getLayoutParams();
        lp.width = (int) (previewHeight * rate);
        lp.height = (int) (previewWidth * rate);
        previewArea.setLayoutParams(lp);
    }

    public void createHandler() {
        // Routes messages to handleMessage; onCreate calls it before any surface callback or
        // finish needs the handler.
        handler = new Handler(this);
    }

    protected abstract int getLayoutResId();

    protected abstract boolean isFrontCamera();

    @Override
    public void finish() {
        // Drops a pending autofocus so it does not fire after the activity finishes.
        handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is reported as handled, including unknown codes.
        switch (msg.what) {
            case MSG_AUTO_FOCUS:
                if (camera != null) {
                    camera.autoFocus(this);
                }
                break;
        }
        return true;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if(this.camera != null) {
            this.camera.setPreviewCallback(this);
        }
    }

    @Override
    public void onBackPressed() {
        releaseCamera();
        super.onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        previewArea = (RelativeLayout) findViewById(R.id.sdk_common_surface_area);
        surfaceView = (SurfaceView) findViewById(R.id.sdk_common_surface);
        surfaceView.getHolder().addCallback(this);

        createHandler();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);

        boolean front = isFrontCamera();

        Camera.CameraInfo info = new Camera.CameraInfo();
		// A negative id means no matching camera, so the method returns with camera still null.
		int cameraId = CameraUtils.findCameraId(front, info);
        
        if (cameraId < 0) {
            Toast.makeText(this, "无法找到前置相机", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(surfaceHolder);

            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            int displayRotation;
            if (front) {
                // For the front camera, the angle is negated to undo mirroring. For example,
                // orientation 270 at rotation 0 gives 270, then 90. For the back camera,
                // orientation 90 at rotation 90 gives 0.
                displayRotation = (info.orientation + degrees) % 360;
                displayRotation = (360 - displayRotation) % 360;
            } else {
                displayRotation = (info.orientation - degrees + 360) % 360;
            }

            camera.setDisplayOrientation(displayRotation);

            Camera.Parameters param = camera.getParameters();

            Camera.Size previewSize = chooseSize(param);

            param.setPreviewSize(previewSize.width, previewSize.height);
            param.setPreviewFormat(ImageFormat.NV21);

            camera.setParameters(param);

            cameraOrientation = info.orientation;
            this.previewSize = new Size(previewSize.width, previewSize.height);
            // Width and height are swapped in portrait, matching the swap fitPreviewToScreen
            // applies there.
            surfaceHolder.setFixedSize(portrait ? previewSize.height : previewSize.width, portrait ? previewSize.width : previewSize.height);

            fitPreviewToScreen();

            // The preview starts only after parameters, fixed size and layout are applied.
            camera.startPreview();

            handler.sendEmptyMessageDelayed(MSG_AUTO_FOCUS, 1500);
        } catch (Exception e) {
            // Any failure from open through startPreview, including chooseSize, frees the camera.
            releaseCamera();
            Toast.makeText(this, "您的摄像头遇到点问题，请重启手机再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        releaseCamera();
    }
}
