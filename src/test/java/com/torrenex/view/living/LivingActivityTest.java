package com.torrenex.view.living;

import static com.torrenex.view.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import android.graphics.Rect;

import com.evvemex.bsdk.FVSdkTest;
import com.evvemex.bsdk.FaceFrames;
import com.torrenex.view.R;
import com.torrenex.view.util.SoundPlayer;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class LivingActivityTest {
    /**
     * A 200 by 200 box near the middle of the 640 by 480 frames that every test feeds.
     */
    private static final Rect FACE = new Rect(220, 140, 420, 340);
    @Rule
    public FaceCloud cloud = new FaceCloud();
    /**
     * The fast run saves results here; the folder staying empty shows a refused run wrote nothing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns a fresh map on each call, so a test may add keys without touching another test's
     * parameters.
     */
    private static HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        params.put(LivingActivity.REQ_APP_INFO, "demo-app");
        params.put(LivingActivity.REQ_DELAY, "0");
        return params;
    }

    @Test
    public void refusedLicenceEndsTheRunAfterTheBlink() throws Exception {
        // the blink passes, and the second step's start ends the run
        assertRefused(blinkAfterRefusal(params(), R.drawable.living_well));

        // fast mode: the blink is the last step, and it ends the run as refused, not as a success
        HashMap<String, String> fast = params();
        fast.put(LivingActivity.REQ_CHECK_MODE, "FVLivingFastMode");
        fast.put(LivingActivity.REQ_SAVE_PATH, folder.getRoot().getPath());
        assertRefused(blinkAfterRefusal(fast, R.drawable.living_fail));
        assertEquals(0, folder.getRoot().list().length);
    }

    /**
     * Returns the activity once its run has ended; blinkResult is the icon resource the blink step
     * is expected to show.
     */
    private LivingActivity blinkAfterRefusal(HashMap<String, String> params, int blinkResult) throws Exception {
        Intent intent = LivingActivity.createIntent(caller, params, null);
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class, intent).setup().get();
        activity.findViewById(R.id.livingStartTV).performClick();
        Camera camera = startPreview(activity);
        byte[] open = new FaceFrames(640, 480).face(FACE, true, false, -1).nv21();
        byte[] closed = new FaceFrames(640, 480).face(FACE, false, false, -1).nv21();

        // The first face frame starts the countdown; moving the looper 1300, 1300 and 1000 ms
        // shows each next digit and finally hides it.
        shadowOf(camera).invokePreviewCallback(open);
        TextView count = activity.findViewById(R.id.countTV);
        assertEquals("3", count.getText().toString());
        idle(1300);
        assertEquals("2", count.getText().toString());
        idle(1300);
        assertEquals("1", count.getText().toString());
        idle(1000);
        assertEquals(View.GONE, count.getVisibility());

        // the first step's start asks the face cloud for the licence, which it refuses
        shadowOf(camera).invokePreviewCallback(open);
        // Runs the pending licence job, so its answer is in before the blink frames arrive.
        FVSdkTest.drainJobs();
        ViewAnimator steps = activity.findViewById(R.id.face_pose_flipper);
        // Six open frames, two closed, then twelve open: a single blink with open eyes on both
        // sides.
        int[] blinks = {1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        for (int blink : blinks) {
            shadowOf(camera).invokePreviewCallback(blink == 1 ? open : closed);
        }
        assertEquals(1, steps.getChildCount());
        View blinkIcon = steps.getChildAt(0).findViewById(R.id.poseImageIV);
        // The icon is told apart by the resource its drawable was created from.
        assertEquals(blinkResult, shadowOf(blinkIcon.getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(SoundPlayer.getInstance(activity).soundPool).wasResourcePlayed(R.raw.living_eye));
        shadowOf(camera).invokePreviewCallback(open);
        // Gives the screen time to move to a second step; the child count staying at one shows
        // none was added.
        idle(2500);

        assertEquals(1, steps.getChildCount());
        return activity;
    }

    private static void assertRefused(LivingActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(LivingActivity.RESULT_CODE, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // -5 together with no saved path marks the refused licence.
        assertEquals(-5, result.getIntExtra(LivingActivity.RES_CODE, 0));
        assertEquals("受权失败", result.getStringExtra(LivingActivity.RES_MESS));
        assertNull(result.getStringExtra(LivingActivity.RES_PATH));
    }

    @Test
    public void noFaceFor15SecondsEndsOnce() {
        HashMap<String, String> params = params();
        // Skips the start screen, so the preview begins without a click.
        params.put(LivingActivity.REQ_SHOW_START, "false");
        // With a target class given, the test reads the result from the next started activity.
        Intent intent = LivingActivity.createIntent(caller, params, Activity.class);
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class, intent).setup().get();
        Camera camera = startPreview(activity);
        byte[] empty = new FaceFrames(640, 480).nv21();

        shadowOf(camera).invokePreviewCallback(empty);
        // Sleeps in real time; the looper clock is not moved by this wait.
        sleep(15000);
        // Two frames come after the wait, yet only one result may follow.
        shadowOf(camera).invokePreviewCallback(empty);
        shadowOf(camera).invokePreviewCallback(empty);
        idle(1500);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(-3, result.getIntExtra(LivingActivity.RES_CODE, 0));
        // A second started activity would mean the timeout ended the run twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void customBackCameraIsNotTurnedAsAFrontOne() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera 1 is a back camera mounted at 90 degrees, beside the rule's front camera 0;
        // custom_id "1" picks it.
        ShadowCamera.addCameraInfo(1, back);
        HashMap<String, String> params = params();
        params.put(LivingActivity.REQ_SHOW_START, "false");
        params.put("custom_id", "1");
        Intent intent = LivingActivity.createIntent(caller, params, null);
        LivingActivity activity = Robolectric.buildActivity(LivingActivity.class, intent).setup().get();

        // The front-camera reckoning in FaceLocationView.setFrameInfo would give (360 - 90 % 360)
        // % 360 = 270 here, while the back-camera one gives (90 - 0 + 360) % 360 = 90.
        assertEquals(90, shadowOf(startPreview(activity)).getDisplayOrientation());
    }
}
