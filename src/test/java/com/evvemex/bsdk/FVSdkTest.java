/*
 * Drives FVSdk's video check, portrait cut, ID-card detection and liveness flow under Robolectric.
 * It feeds the SDK grey frames drawn by FaceFrames, so the face, eye, nose and card positions are
 * known exactly. Each test uses the FVSdk.getDefault() instance taken when JUnit builds the test
 * object, and FVSdk.destory() runs after every test. Callbacks append to the results list, so each
 * assertion checks both which callbacks fired and their order. Work that the SDK queues on
 * JobManager is waited for with drainJobs before the outcome is read.
 */
package com.evvemex.bsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import com.android.snetjob.cloud.FaceCloudServer;
import com.android.snetjob.jobs.BaseJob;
import com.android.snetjob.jobs.JobManager;
import com.evvemex.bsdk.FVSdk.FVLivingMode;
import com.evvemex.bsdk.FVSdk.FVLivingResult;
import com.evvemex.bsdk.FVSdk.FVLivingType;
import com.evvemex.bsdk.FVSdk.FVSafeMode;
import com.evvemex.bsdk.FVSdk.FVVideoFilter;
import com.hotvision.utility.Edges;
import com.hotvision.utility.Size;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class FVSdkTest {
    /**
     * The box is 240 wide and 280 tall inside 640x480 frames. FaceFrames.face puts its eye centres
     * at x = 200 + 0.3*240 = 272 and x = 200 + 0.7*240 = 368, with y = 120 + 0.4*280 = 232.
     */
    private static final Rect FACE = new Rect(200, 120, 440, 400);
    private final FVSdk sdk = FVSdk.getDefault();
    /**
     * Callbacks append to this list in call order. Tests clear it between steps so that each
     * assertion covers one call.
     */
    private final List<Object> results = new ArrayList<>();

    @After
    public void release() {
        FVSdk.destory();
    }

    private static FaceFrames frame() {
        return new FaceFrames(640, 480);
    }

    /** Waits until every job queued so far has run. */
    public static void drainJobs() throws InterruptedException {
        // This works as a marker job queued behind everything already enqueued. Its countDown runs
        // only once JobManager reaches it.
        final CountDownLatch done = new CountDownLatch(1);
        JobManager.getInstance().enqueue(new BaseJob() {
            @Override
            protected void doWork() {
                done.countDown();
            }
        });
        // await returns false if no countdown arrives within 10 seconds, which fails the test
        // instead of letting it hang.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Builds a three-frame clip, runs sdk.checkVideo with the given filter, and leaves two entries
     * in results: the red value at the left eye centre of the returned image, then the frame
     * counts.
     */
    private void checkVideo(final FVVideoFilter filterOfOpenEyes) {
        String path = "/sdcard/clip.mp4";
        // Robolectric's retriever reports the clip as 3000 ms long. Frames are keyed by
        // microseconds, so 1_000_000 is the frame at one second.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // The frame at 1 s has a face with closed eyes, the frame at 2 s has no face, and the
        // frame at 3 s has a face with open eyes. Both faces use the FACE box with a centred nose.
        ShadowMediaMetadataRetriever.addFrame(path, 1_000_000, frame().face(FACE, false, false, .5f).bitmap());
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000, frame().bitmap());
        ShadowMediaMetadataRetriever.addFrame(path, 3_000_000, frame().face(FACE, true, false, .5f).bitmap());
        results.clear();
        sdk.setVideoParams(path, 1000);
        sdk.setVideoCallback(new FVSdk.FVVideoCallback() {
            @Override
            public FVVideoFilter onVideoScore(FVSdk sdk, float score) {
                // A score of exactly 1 gets the filter under test. Every other score passes with
                // FVVideoNoFilter.
                return score == 1f ? filterOfOpenEyes : FVVideoFilter.FVVideoNoFilter;
            }

            @Override
            public void onVideoResult(FVSdk sdk, Bitmap image, int frames, int faceFrames, int eyeFrames) {
                // This samples (272, 232), the left eye centre. Skin is filled with MID (128) and
                // only open eyes are painted DARK (20). So red 20 means the open-eye frame was
                // returned, and red 128 means the closed-eye one.
                results.add(Color.red(image.getPixel(FACE.left + 72, FACE.top + 112)));
                results.add(List.of(frames, faceFrames, eyeFrames));
            }
        });
        sdk.checkVideo();
    }

    @Test
    public void checkVideoGivesTheBestAcceptedFaceFrameAndTheCounts() {
        checkVideo(FVVideoFilter.FVVideoNoFilter);
        assertEquals(List.of(FaceFrames.DARK, List.of(3, 2, 2)), results);
        // With no filter, the open-eye frame is returned. When the score-1 frame gets FVVideoFail,
        // the closed-eye face frame comes back instead. The counts stay (3, 2, 2) in both runs.
        checkVideo(FVVideoFilter.FVVideoFail);
        assertEquals(List.of(FaceFrames.MID, List.of(3, 2, 2)), results);
    }

    @Test
    public void extractPortraitCropsTheFaceWithAMarginInsideThePicture() {
        Bitmap portrait = FVSdk.extractPortrait(frame().face(FACE, true, false, .5f).bitmap());
        // The cut is 480x440: larger than the 240x280 face box, but still within the 640x480
        // frame. A frame with no face gives null.
        assertEquals(480, portrait.getWidth());
        assertEquals(440, portrait.getHeight());
        assertNull(FVSdk.extractPortrait(frame().bitmap()));
    }

    @Test
    public void detectIdCardHandsOnThePictureOnlyWhenTheCardFillsTheBox() {
        // Records, in order: the face box, whether all four card edges were found, then the card,
        // the face cut and the found flag.
        sdk.setIdCardCallback(new FVSdk.FVIdCardCallback() {
            @Override
            public void onFaceLocation(FVSdk sdk, Rect rect, Point left, Point right) {
                results.add(rect);
            }

            @Override
            public boolean onIdCardBlurScore(FVSdk sdk, float score) {
                return false;
            }

            @Override
            public void onIdCardFinish(FVSdk sdk, Bitmap card, Bitmap face, boolean found) {
                results.add(card);
                results.add(face);
                results.add(found);
            }

            @Override
            public void onIdCardRectChanged(FVSdk sdk, Edges edges) {
                results.add(edges.left && edges.top && edges.right && edges.bottom);
            }
        });
        // A bright 500x310 card on the dark background, with no face drawn on it.
        Bitmap card = frame().fill(new Rect(70, 85, 570, 395), FaceFrames.BRIGHT).bitmap();
        sdk.detectIdCard(card, 0, false);
        // All edges are found, the same card bitmap is handed back, and found is true. No face cut
        // is returned, and onFaceLocation never fires, so the edge flag comes first.
        assertEquals(Arrays.asList(true, card, null, true), results);
        results.clear();
        // A 240x180 card is too small to fill the box. The edges are not all found, no card or
        // face comes back, and found is false.
        sdk.detectIdCard(frame().fill(new Rect(200, 150, 440, 330), FaceFrames.BRIGHT).bitmap(), 0, false);
        assertEquals(Arrays.asList(false, null, null, false), results);

        // the front side from the preview: a face 20 pixels below the frame's top is cut with its
        // margin kept inside the frame, and the box handed to onFaceLocation stays as found
        results.clear();
        Rect face = new Rect(380, 20, 520, 180);
        byte[] front = frame().fill(new Rect(70, 85, 570, 395), FaceFrames.BRIGHT).face(face, true, false, -1).nv21();
        sdk.detectIdCard(front, new Size(640, 480), 0, false, false, false);
        assertEquals(face, results.get(0));
        // Index 3 is the face cut, coming after the face box (0), the edge flag (1) and the card
        // (2).
        Bitmap cut = (Bitmap) results.get(3);
        assertEquals(List.of(190, 230), List.of(cut.getWidth(), cut.getHeight()));
    }

    @Test
    public void refusedLicenceEndsLivenessAtTheNextStepWithoutStartingIt() throws Exception {
        // A local FaceCloudServer answers the SDK's server calls, which reach it through the
        // snetjob.server system property. The finally block clears the property and stops the
        // server, so later tests are unaffected.
        FaceCloudServer cloud = FaceCloudServer.start(0);
        System.setProperty("snetjob.server", cloud.baseUrl());
        try {
            sdk.setLivingParams(FVSafeMode.FVSafeHighMode, 5000, 200, FVLivingMode.FVLivingBaseMode);
            sdk.setLivingCallback(new FVSdk.FVLivingCallback() {
                @Override
                public void onBeginLiving(FVSdk sdk, FVLivingType type, boolean idle) {
                    results.add("begin " + type + " " + idle);
                }

                @Override
                public void onEndLiving(FVSdk sdk, FVLivingType type, FVLivingType next, boolean done, byte[] image) {
                    // Steps after the blink are logged as "next", so the assertion does not depend
                    // on which action follows.
                    results.add("end " + (type == FVLivingType.FVLivingBlink ? type : "next") + " " + done);
                }

                @Override
                public void onFinishLiving(FVSdk sdk, FVLivingResult result, byte[] summary) {
                    results.add(result);
                }

                @Override
                public void onBacklighting(FVSdk sdk, boolean back) {
                }

                @Override
                public void onBacklightingBC(FVSdk sdk, int count, Rect face) {
                }

                @Override
                public void onFaceLocation(FVSdk sdk, Rect face, Point left, Point right) {
                }
            });
            Size size = new Size(640, 480);
            byte[] open = frame().face(FACE, true, false, .5f).nv21();
            byte[] closed = frame().face(FACE, false, false, .5f).nv21();
            // The first frame is sent, then a 300 ms pause follows before the counted frames. The
            // expected log opens with an idle begin, then a non-idle begin, for the blink.
            sdk.detectLiving(open, size, 90, false);
            Thread.sleep(300);
            for (int i = 0; i < 20; i++) {
                // Frames 6 and 7 are closed and the rest are open. This is the high-mode pattern
                // that LivingActionTest shows completing a blink on its 20th frame.
                sdk.detectLiving(i == 6 || i == 7 ? closed : open, size, 90, false);
            }
            // Lets the queued server work finish, so the frame sent next sees the server's answer.
            drainJobs();
            sdk.detectLiving(open, size, 90, false);
            // The blink ends done. The step after it ends not done, with no begin logged for it,
            // and the run finishes with FVLivingNoPermission.
            assertEquals(List.of("begin FVLivingBlink true", "begin FVLivingBlink false", "end FVLivingBlink true",
                    "end next false", FVLivingResult.FVLivingNoPermission), results);
        } finally {
            System.clearProperty("snetjob.server");
            cloud.stop();
        }
    }
}
