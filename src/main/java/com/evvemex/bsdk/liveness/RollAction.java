/*
 * Roll liveness check for one side, chosen at construction. LivingDetector.checkRoll classifies
 * each pose estimate. A roll to the expected side is a match, and a roll to the opposite side
 * aborts the check with PoseInterruptedException. High safety mode requires three consecutive
 * matching frames, tracked in the base class history, while other modes pass on a single match.
 */
package com.evvemex.bsdk.liveness;

import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.LivingDetector;
import com.evvemex.bsdk.camera.Logger;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;

import java.util.Vector;

/**
 * 基于人脸左右旋转动作的活体检测
 */
public final class RollAction extends LivingAction {
    private final int rollDirection;
    private final FVSdk.FVLivingType rollType;

    protected RollAction(FVSdk.FVSafeMode mode, boolean toLeft) {
        super(mode);
        if (toLeft) {
            this.rollType = FVSdk.FVLivingType.FVLivingRollToLeft;
            // 1 and 2 are the checkRoll results that matchPose compares against for left and
            // right.
            this.rollDirection = 1;
        } else {
            this.rollType = FVSdk.FVLivingType.FVLivingRollToRight;
            this.rollDirection = 2;
        }

        if (mode == FVSdk.FVSafeMode.FVSafeHighMode) {
            // Only high mode gets a history, which recordDirection needs.
            history = new Vector<Integer>(3);
        }
    }

    @Override
    public final FVSdk.FVLivingType getType() {
        return rollType;
    }

    @Override
    protected final void updatePose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature) {
        grabber.PoseEstimation(image, feature);
    }

    @Override
    protected final boolean matchPose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature, int imageOrientation) {
        // Uses the pose from process when one is available, otherwise estimates it now. A failed
        // estimate returns false without touching history.
        if (processed || grabber.PoseEstimation(image, feature)) {
            int direction = LivingDetector.checkRoll(feature, imageOrientation, this.safeMode);
            Logger.log("FacePose", "roll dir:%d", direction);
            boolean matched = (direction == rollDirection);

            // A result other than 1 or 2 is just a non-match, but a roll to the other side throws
            // instead of returning false.
            if (!matched && (direction == 1 || direction == 2)) {
                Logger.log("FacePose", "roll=%d,direction=%d,orientation=%d", feature.faceroll, rollDirection, imageOrientation);

                throw new com.evvemex.bsdk.exception.PoseInterruptedException("Interrupted for roll direction");
            }

            boolean result;
            if (safeMode == FVSdk.FVSafeMode.FVSafeHighMode) {
                recordDirection(direction, matched);
                // Passes when exactly three consecutive frames have matched. Any non-matching
                // frame clears the history through recordDirection.
                result = (history.size() == 3);
            } else {
                result = matched;
            }
            return result;
        }
        return false;
    }

    /**
     * Nothing to clear here, because the base reset already empties history.
     */
    @Override
    protected final void onReset() {
    }
}
