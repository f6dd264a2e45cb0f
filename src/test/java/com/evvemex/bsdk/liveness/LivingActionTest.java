/*
 * Checks each LivingAction type's pass rule frame by frame. Every frame is drawn by FaceFrames,
 * run through FaceGrabber face detection and then eye detection, and handed to the action's check
 * together with a rotation angle. An action keeps its history across calls, so the order of the
 * checks within a test is the input under test. The yaw and roll helpers skip the image entirely.
 * They set pose codes on a FaceEyesFeature and call LivingDetector.checkYaw and checkRoll, pinning
 * how each mode maps a code to a result.
 */
package com.evvemex.bsdk.liveness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import com.evvemex.bsdk.FVSdk.FVLivingType;
import com.evvemex.bsdk.FVSdk.FVSafeMode;
import com.evvemex.bsdk.FaceFrames;
import com.evvemex.bsdk.LivingDetector;
import com.evvemex.bsdk.exception.PoseInterruptedException;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The liveness actions' rules, each checked on frames drawn for the vision stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LivingActionTest {
    /**
     * A 120x140 box in a 320x240 frame.
     */
    private static final Rect BOX = new Rect(100, 60, 220, 200);
    /**
     * Nose positions as fractions of the box width. LEFT puts the nose at x = 100 + 0.25*120 =
     * 130, FRONT at 160 and RIGHT at 190. The checks read the nose's side as the head's turn.
     */
    private static final float FRONT = 0.5f, LEFT = 0.25f, RIGHT = 0.75f;
    /**
     * Shared by all checks within one test. JUnit builds a new instance for each test, so
     * detection state does not carry over between tests.
     */
    private final FaceGrabber grabber = new FaceGrabber();
    private final ImageBuffer buffer = new ImageBuffer();

    private static LivingAction action(FVLivingType type, FVSafeMode mode) {
        // createActions takes a list of types, so a single-type list yields a one-element array.
        // The two null arguments are passed through as given.
        return LivingAction.createActions(Collections.singletonList(type), mode, null, null)[0];
    }

    private boolean check(LivingAction action, boolean eyesOpen, boolean smiling, float nose, int angle) {
        // Each frame is drawn fresh and attached as NV21 at rotation 0. The rotation under test
        // goes to action.check instead.
        buffer.AttachByteArray(new FaceFrames(320, 240).face(BOX, eyesOpen, smiling, nose).nv21(), ImageBuffer.HVII_NV21, 320, 240, 0);
        FaceEyesFeature face = new FaceEyesFeature();
        grabber.FaceDetection(buffer, new FaceEyesFeature[] {face}, 1);
        // Eye detection fills the same feature that face detection just filled, so it has to run
        // second.
        grabber.EyeDetection(buffer, face);
        return action.check(grabber, buffer, face, angle);
    }

    private boolean check(LivingAction action, boolean eyesOpen, float nose) {
        return check(action, eyesOpen, false, nose, 0);
    }

    private static int yaw(int code, FVSafeMode mode) {
        FaceEyesFeature face = new FaceEyesFeature();
        // Sets the raw yaw code, so checkYaw runs without any detection.
        face.faceyaw = code;
        return LivingDetector.checkYaw(face, mode);
    }

    private static int roll(int code, int angle, FVSafeMode mode) {
        FaceEyesFeature face = new FaceEyesFeature();
        face.faceroll = code;
        return LivingDetector.checkRoll(face, angle, mode);
    }

    @Test
    public void blinkWindowNeedsOpenEyesAtBothEndsAndTwoClosedFramesBetween() {
        LivingAction high = action(FVLivingType.FVLivingBlink, FVSafeMode.FVSafeHighMode);
        // In high mode, 19 frames with frames 6 and 7 closed never pass. The 20th open frame
        // completes a window that is open at both ends with two closed frames between.
        for (int i = 0; i < 19; i++) {
            assertFalse(check(high, i != 6 && i != 7, FRONT));
        }
        assertTrue(check(high, true, FRONT));

        // a window that starts closed fails and slides on by one frame
        LivingAction medium = action(FVLivingType.FVLivingBlink, FVSafeMode.FVSafeMediumMode);
        for (int i = 0; i < 20; i++) {
            // Frame 0 is closed, so the window starting there fails. The window from frame 1, with
            // frames 4 and 5 closed, completes on the 21st call.
            assertFalse(check(medium, i != 0 && i != 4 && i != 5, FRONT));
        }
        assertTrue(check(medium, true, FRONT));

        LivingAction low = action(FVLivingType.FVLivingBlink, FVSafeMode.FVSafeLowMode);
        // Low mode passes on a single closed-eye frame. An open frame alone does not pass.
        assertFalse(check(low, true, FRONT));
        assertTrue(check(low, false, FRONT));
    }

    @Test
    public void smileInHighModeNeedsASecondSmilingFrame() {
        LivingAction high = action(FVLivingType.FVLivingSmile, FVSafeMode.FVSafeHighMode);
        assertFalse(check(high, true, true, FRONT, 0));
        // The non-smiling frame in between does not reset the count, so the next smiling frame
        // passes.
        assertFalse(check(high, true, false, FRONT, 0));
        assertTrue(check(high, true, true, FRONT, 0));

        LivingAction medium = action(FVLivingType.FVLivingSmile, FVSafeMode.FVSafeMediumMode);
        // Medium mode passes on the first smiling frame.
        assertFalse(check(medium, true, false, FRONT, 0));
        assertTrue(check(medium, true, true, FRONT, 0));
    }

    @Test
    public void turnNeedsThreeFramesAndTheThirdWrongTurnInterrupts() {
        LivingAction left = action(FVLivingType.FVLivingFaceToLeft, FVSafeMode.FVSafeHighMode);
        // Frames with the nose left of centre pass a turn to the left on the third frame.
        assertFalse(check(left, true, LEFT));
        assertFalse(check(left, true, LEFT));
        assertTrue(check(left, true, LEFT));

        LivingAction right = action(FVLivingType.FVLivingFaceToRight, FVSafeMode.FVSafeHighMode);
        // The face turns left while a right turn is asked for. Four frames return false, and the
        // fifth throws PoseInterruptedException.
        for (int i = 0; i < 4; i++) {
            assertFalse(check(right, true, LEFT));
        }
        assertThrows(PoseInterruptedException.class, () -> check(right, true, LEFT));

        // slight turns (2, 5) count only in low mode
        assertEquals(1, yaw(2, FVSafeMode.FVSafeLowMode));
        // checkYaw's result depends on the mode. Code 2 gives 1 in low mode and 0 in high mode.
        // Code 5 gives 2 in low mode and 0 in medium mode. In high mode, code 1 gives 3 and code 7
        // gives 2.
        assertEquals(0, yaw(2, FVSafeMode.FVSafeHighMode));
        assertEquals(2, yaw(5, FVSafeMode.FVSafeLowMode));
        assertEquals(0, yaw(5, FVSafeMode.FVSafeMediumMode));
        assertEquals(3, yaw(1, FVSafeMode.FVSafeHighMode));
        assertEquals(2, yaw(7, FVSafeMode.FVSafeHighMode));
    }

    @Test
    public void shakeNeedsTheFrontBetweenTheTwoSides() {
        LivingAction shake = action(FVLivingType.FVLivingShake, FVSafeMode.FVSafeHighMode);
        // left, right, front: the side changed before the front, so the list starts over
        assertFalse(check(shake, true, LEFT));
        assertFalse(check(shake, true, RIGHT));
        assertFalse(check(shake, true, FRONT));
        assertFalse(check(shake, true, LEFT));
        // After the restart, the sequence left, front, right passes on the right frame.
        assertFalse(check(shake, true, FRONT));
        assertTrue(check(shake, true, RIGHT));
    }

    @Test
    public void rollIsJudgedFromTheAngleAndTheOtherWayInterrupts() {
        // the stand-in reports roll 0 degrees; a frame turned 30 degrees reads as a roll to the left
        LivingAction left = action(FVLivingType.FVLivingRollToLeft, FVSafeMode.FVSafeHighMode);
        // Three frames at 30 degrees pass the roll to the left on the third.
        assertFalse(check(left, true, false, FRONT, 30));
        assertFalse(check(left, true, false, FRONT, 30));
        assertTrue(check(left, true, false, FRONT, 30));
        LivingAction right = action(FVLivingType.FVLivingRollToRight, FVSafeMode.FVSafeMediumMode);
        // In medium mode, a single frame rolled the opposite way throws at once.
        assertThrows(PoseInterruptedException.class, () -> check(right, true, false, FRONT, 30));

        // checkRoll combines the code with the angle. Code 2 at 110 gives 1 in low mode and 0 in
        // high mode. In high mode, code 7 at 90 gives 2 and code 4 at 180 gives 3. Code 1 at 350
        // gives 0 in low mode.
        assertEquals(1, roll(2, 110, FVSafeMode.FVSafeLowMode));
        assertEquals(0, roll(2, 110, FVSafeMode.FVSafeHighMode));
        assertEquals(2, roll(7, 90, FVSafeMode.FVSafeHighMode));
        assertEquals(3, roll(4, 180, FVSafeMode.FVSafeHighMode));
        assertEquals(0, roll(1, 350, FVSafeMode.FVSafeLowMode));
    }
}
