/*
 * Opens a camera on a SurfaceView and shows its preview at the right orientation and aspect ratio.
 * surfaceCreated picks the camera, sets the display orientation, the preview size and the NV21
 * format, sizes the preview area through updatePreviewLayout, starts the preview and schedules the
 * first auto-focus through messageHandler. Preview frames reach onPreviewFrame only after
 * onAutoFocus registers this activity as the preview callback. Subclasses change the behaviour by
 * overriding useFrontCamera, getCameraId, getRotationOffset, selectPreviewSize and
 * onConfigureParameters. releaseCamera runs when the surface is destroyed and again in onDestroy.
 */
package com.torrenex.view;

import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvemex.bsdk.camera.CameraUtils;
import com.hotvision.utility.Size;

import java.lang.reflect.Method;

/**
 * Acts as its own auto-focus, preview, handler and surface callback, so all camera events arrive
 * on this one object.
 */
public abstract class CameraPreviewActivity extends BaseFrameActivity implements Camera.AutoFocusCallback, Camera.PreviewCallback, Handler.Callback, SurfaceHolder.Callback {

    // 相机
    protected Camera camera;
    // 是否前置相机
    protected boolean frontCamera;
    // 相机预览方向
    protected int cameraOrientation;
    // 相机预览尺寸
    protected Size previewSize;

    // 预览层区域
    protected RelativeLayout surfaceArea;
    // 预览层
    protected SurfaceView surfaceView;
    // 取景比例
    protected float previewScale;
    // 是否竖屏
    protected boolean portrait;

    // 处理Handler
    public Handler messageHandler;

    /**
     * Looked up in initViews; setProgressVisible checks for null in case that has not run.
     */
    private ProgressBar progressBar;

    public CameraPreviewActivity() {
        super((byte) 0);
    }

    /**
     * Builds a repeating horizontal slide. The view moves from its own position by half its width,
     * left (-0.5) or right (0.5), over 600 ms, restarting each time for 999 repeats, and is drawn
     * above other content.
     */
    protected static TranslateAnimation createSlideAnimation(boolean left) {
        TranslateAnimation moveAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, left ? -0.5f : 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        moveAnimation.setZAdjustment(Animation.ZORDER_TOP);
        moveAnimation.setDuration(600);
        moveAnimation.setRepeatMode(Animation.RESTART);
        moveAnimation.setRepeatCount(999);
        return moveAnimation;
    }

    /**
     * Called in surfaceCreated after the preview size and NV21 format are set and before
     * setParameters, so an override can change other settings or replace those two.
     */
    protected void onConfigureParameters(Camera.Parameters parameters) {
    }

    /**
     * Degrees subtracted from the display rotation before the display orientation is computed; 0
     * leaves the device rotation unchanged.
     */
    protected int getRotationOffset() {
        return 0;
    }

    /**
     * If the spinner's indeterminate drawable has the class name AnimatedRotateDrawable, this
     * finds its declared setFramesCount method by reflection and calls it with 10. Any reflection
     * error is ignored, so the visibility change still applies.
     */
    public final void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (drawable.getClass().getSimpleName().equals("AnimatedRotateDrawable")) {
                try {
                    Method[] methods = drawable.getClass().getDeclaredMethods();
                    for (Method method : methods) {
                        if (method.getName().equals("setFramesCount")) {
                            method.setAccessible(true);
                            method.invoke(drawable, 10);
                            break;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Default size choice used by surfaceCreated; the returned width and height become both the
     * camera preview size and previewSize.
     */
    protected Camera.Size selectPreviewSize(Camera.Parameters parameters) {
        return CameraUtils.findBestPreviewSize(parameters, 640, 4.0f / 3.0f, 2);
    }

    /**
     * Each step has its own try, so a failing stopPreview still lets release run. Setting camera
     * to null makes later calls do nothing, which matters because both surfaceDestroyed and
     * onDestroy call this method.
     */
    private void releaseCamera() {
        if (camera != null) {
            try {
                // The callback is detached first so onPreviewFrame is not called during teardown.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            try {
                camera.release();
            } catch (Exception ignored) {
            }
            camera = null;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // Messages sent to this handler come back to handleMessage on this activity.
        messageHandler = new Handler(this);
        // The orientation is read only once, here; surfaceCreated and updatePreviewLayout use it
        // to swap the preview width and height.
        portrait = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        surfaceArea = (RelativeLayout) findView(R.id.sdk_common_surface_area);
        surfaceView = (SurfaceView) findView(R.id.sdk_common_surface);
        // Registering this activity means surfaceCreated opens the camera once the surface exists.
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnClickListener(this);

        progressBar = (ProgressBar) findView(R.id.sdk_common_progress);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 999 does anything: it starts auto-focus if a camera is open. Every message
        // is reported as handled.
        switch (msg.what) {
            case 999:
                if (camera != null) {
                    camera.autoFocus(this);
                }
                break;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        releaseCamera();
    }

    // 使用前置相机
    protected boolean useFrontCamera() {
        // Read in surfaceCreated only when getCameraId gives a null or empty id.
        return true;
    }

    protected String getCameraId(){
        // Null or empty means useFrontCamera chooses the camera; any other value is parsed as a
        // numeric camera index.
        return null;
    }

    @Override
    public void onAutoFocus(boolean success, Camera _camera) {
        // Cancelling ends this focus cycle. Because the preview callback is attached here, frames
        // reach onPreviewFrame only after the first focus attempt finishes, whether or not it
        // succeeded.
        if (camera != null) {
            camera.cancelAutoFocus();
            camera.setPreviewCallback(this);
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the preview cancels any running focus and asks for a new one 300 ms later;
        // clicks on other views go to the base handler.
        if (view == surfaceView) {
            // SurfaceView点击自动聚焦
            if (camera != null) {
                camera.cancelAutoFocus();
            }
            scheduleAutoFocus(300);
            return;
        }
        super.onClick(view);
    }

    private void scheduleAutoFocus(long delay) {
        // Message 999 makes handleMessage call camera.autoFocus once the delay has passed.
        messageHandler.sendEmptyMessageDelayed(999, delay);
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera _camera) {
    }

    /**
     * Fits the preview area inside the root view without distortion. In portrait the preview width
     * and height are swapped, then both are scaled by the smaller of the two container-to-preview
     * ratios. For example, a 640x480 preview in portrait becomes 480x640; a 1080x1920 root gives
     * min(2.25, 3.0) = 2.25, so the area becomes 1080x1440. This needs previewSize to be set and
     * the root to be laid out, since a root of width 0 gives a scale of 0.
     */
    public void updatePreviewLayout() {
        int w = portrait ? previewSize.height : previewSize.width;
        int h = portrait ? previewSize.width : previewSize.height;

        View container = findView(R.id.sdk_common_root);
        float scale = Math.min(container.getWidth() * 1.0f / w, container.getHeight() * 1.0f / h);
        previewScale = scale;

        // 调整surfaceArea尺寸
        ViewGroup.LayoutParams layoutParams = surfaceArea.getLayoutParams();
        layoutParams.width = (int) (w * scale);
        layoutParams.height = (int) (h * scale);
        surfaceArea.setLayoutParams(layoutParams);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marks the surface as fed by the camera and keeps the screen on while it exists.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setKeepScreenOn(true);

        // 选择使用前后置摄像头
        frontCamera = useFrontCamera();
        String cameraId = getCameraId();

        int cameraTarget;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A non-empty id from getCameraId overrides the front/back choice and must parse as an
        // integer; frontCamera then follows that camera's facing.
        if (TextUtils.isEmpty(cameraId)){
            cameraTarget = CameraUtils.findCameraId(frontCamera, info);
            // A negative index means no camera with the wanted facing was found; a toast is shown
            // and no camera is opened.
            if (cameraTarget < 0) {
                Toast.makeText(getActivity(), "无法找到前置相机", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            cameraTarget = Integer.parseInt(cameraId);
            Camera.getCameraInfo(cameraTarget,info);
            frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        try {
            camera = Camera.open(cameraTarget);
            camera.setPreviewDisplay(holder);

            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            int cameraDegrees = info.orientation;
            int degrees;
            // Converts the display rotation constant to degrees; any unknown value counts as 0.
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
                default:
                    degrees = 0;
                    break;
            }
            degrees -= getRotationOffset();
            // The front-camera angle is counted the other way round. A front camera with sensor
            // angle 270 at rotation 0 gives (360 - 270) % 360 = 90. A back camera with sensor
            // angle 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
            int displayOrientation = frontCamera ? (360 - (cameraDegrees + degrees) % 360) % 360 : (cameraDegrees - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);

            // 设置预览尺寸
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size selectSize = selectPreviewSize(parameters);
            parameters.setPreviewSize(selectSize.width, selectSize.height);
            parameters.setPreviewFormat(ImageFormat.NV21);

            onConfigureParameters(parameters);

            // If the camera rejects these values, setParameters throws and the catch below
            // releases the camera and shows a toast.
            camera.setParameters(parameters);

            // 旋转角度
            cameraOrientation = cameraDegrees;
            // 预览尺寸
            previewSize = new Size(selectSize.width, selectSize.height);
            // The surface buffer gets the preview size with width and height swapped in portrait,
            // as updatePreviewLayout does. previewSize is assigned above because it reads it.
            holder.setFixedSize(portrait ? selectSize.height : selectSize.width, portrait ? selectSize.width : selectSize.height);

            // 调整预览层大小
            updatePreviewLayout();

            camera.startPreview();

            // The first auto-focus runs 1.5 s after the preview starts; its callback is what
            // attaches the preview callback.
            scheduleAutoFocus(1500);
        } catch (Exception e) {
            // Any failure between opening the camera and starting the preview ends up here, and
            // the partly set-up camera is released. The toast is skipped if the activity is
            // already gone.
            releaseCamera();

            // toast
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "您的摄像头遇到点问题，请重启手机再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Frees the camera as soon as the surface goes away, before the activity's onDestroy.
        releaseCamera();
    }
}
