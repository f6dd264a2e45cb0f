package com.torrenex.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.android.snetjob.cloud.FaceCloudServer;
import com.evvemex.bsdk.FVSdk;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the SDK screens' camera: one camera at orientation 0, the surface callback, the first
 * autofocus; and the main looper while background jobs answer.
 */
public final class CameraTestSupport {

    /** Per test: the face cloud stand-in with snetjob.server pointed at it, and one camera; the SDK released after. */
    public static final class FaceCloud extends ExternalResource {
        private FaceCloudServer server;

        @Override
        protected void before() throws Throwable {
            start();
            addCamera();
        }

        /** Starts the cloud (again, after {@link #stop()}) on a free port. */
        public void start() throws java.io.IOException {
            server = FaceCloudServer.start(0);
            System.setProperty("snetjob.server", server.baseUrl());
        }

        public void stop() {
            server.stop();
        }

        @Override
        protected void after() {
            System.clearProperty("snetjob.server");
            server.stop();
            FVSdk.destory();
        }
    }

    public static void addCamera() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The page a BaseActivity shows, or the activity itself for a SurfaceActivity. */
    public static Object currentPage(Activity activity) {
        if (activity instanceof SurfaceActivity) {
            return activity;
        }
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "navigator"), "currentPage");
    }

    /** Creates the shown surface, lets the first autofocus end and returns the opened camera. */
    public static Camera startPreview(Activity activity) {
        idle(0);
        SurfaceView surface = activity.findViewById(R.id.sdk_common_surface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle(1500);
        Camera camera = ReflectionHelpers.getField(currentPage(activity), "camera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        return camera;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(20);
            idle(0);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
