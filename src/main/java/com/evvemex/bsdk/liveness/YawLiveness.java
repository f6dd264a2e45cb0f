/*
 * Head-turn liveness check for one expected direction. Each frame's yaw value is first screened
 * for runs: three frames in a row within 2 to 4, or within 5 to 7, are needed before the frame is
 * judged, and a frame in the other band breaks the run. The verdict comes from
 * LivingDetector.checkYaw. Matching expectedDirection succeeds, while repeated opposite answers
 * abort by throwing PoseInterruptedException.
 */
package com.evvemex.bsdk.liveness;

import com.evvemex.bsdk.FVSdk.FVLivingType;
import com.evvemex.bsdk.FVSdk.FVSafeMode;
import com.evvemex.bsdk.LivingDetector;
import com.evvemex.bsdk.camera.Logger;
import com.evvemex.bsdk.exception.PoseInterruptedException;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;

import java.util.Vector;

public final class YawLiveness extends LivingAction
{
    private int leftYawCount;
    private final FVLivingType livingType;
    /**
     * 1 when constructed with toLeft, else 2; it is compared with checkYaw's result.
     */
    private final int expectedDirection;
    private int rightYawCount;
    /**
     * Counts opposite-direction answers. It is set to zero only in the constructor, and the third
     * one throws.
     */
    private int wrongDirectionCount;
    
    protected YawLiveness(final FVSafeMode safeMode, final boolean toLeft) {
        super(safeMode);
        this.wrongDirectionCount = 0;
        if (toLeft) {
            this.livingType = FVLivingType.FVLivingFaceToLeft;
            this.expectedDirection = 1;
        }
        else {
            this.livingType = FVLivingType.FVLivingFaceToRight;
            this.expectedDirection = 2;
        }
        if (safeMode == FVSafeMode.FVSafeHighMode) {
            this.history = new Vector<Integer>(3);
        }
    }
    
    @Override
    public final FVLivingType getType() {
        return this.livingType;
    }
    
    @Override
    protected final void onReset() {
    }
    
    @Override
    protected final boolean matchPose(final FaceGrabber faceGrabber, final ImageBuffer imageBuffer, final FaceEyesFeature faceEyesFeature, final int imageOrientation) {
        boolean matched = false;
        // Pose estimation runs here unless processed is already set; when it runs and fails, the
        // frame is rejected without logging.
        if (this.processed || faceGrabber.PoseEstimation(imageBuffer, faceEyesFeature)) {
            Logger.log("FacePose", "yaw=%d", faceEyesFeature.faceyaw);
            // A frame in 2 to 4 while the other counter is non-zero resets both counters and is
            // rejected. Otherwise its counter grows, and frames before the third in a row are
            // rejected. Example: yaw 3, 3, 3 gives counts 1, 2, 3, and only the third frame
            // reaches checkYaw.
            if (faceEyesFeature.faceyaw >= 2 && faceEyesFeature.faceyaw <= 4) {
                if (this.rightYawCount > 0) {
                    this.leftYawCount = 0;
                    this.rightYawCount = 0;
                    return matched;
                }
                ++this.leftYawCount;
                if (this.leftYawCount < 3) {
                    return matched;
                }
            }
            else if (faceEyesFeature.faceyaw >= 5 && faceEyesFeature.faceyaw <= 7) {
                if (this.leftYawCount > 0) {
                    this.leftYawCount = 0;
                    this.rightYawCount = 0;
                    return matched;
                }
                ++this.rightYawCount;
                if (this.rightYawCount < 3) {
                    return matched;
                }
            }
            else if (this.leftYawCount > 0 || this.rightYawCount > 0) {
                this.leftYawCount = 0;
                this.rightYawCount = 0;
            }
            final int direction = LivingDetector.checkYaw(faceEyesFeature, this.safeMode);
            Logger.log("FacePose", "yaw dir:%d", direction);
            // A result of 0 means no decision: matched stays false and the wrong-direction count
            // is untouched.
            if (direction != 0) {
                if (direction == this.expectedDirection) {
                    matched = true;
                }
                else {
                    matched = false;
                }
                // Only answers of 1 or 2 that differ from expectedDirection count, so two are
                // tolerated and the third throws.
                if (!matched && (direction == 1 || direction == 2)) {
                    Logger.log("FacePose", "yaw=%d,direction=%d", faceEyesFeature.faceyaw, this.expectedDirection);
                    ++this.wrongDirectionCount;
                    if (this.wrongDirectionCount > 2) {
                        throw new PoseInterruptedException("Interrupted for yaw direction");
                    }
                }
            }
        }
        return matched;
    }
    
    @Override
    protected final void updatePose(final FaceGrabber faceGrabber, final ImageBuffer imageBuffer, final FaceEyesFeature faceEyesFeature) {
        // Fills faceEyesFeature through pose estimation without judging the frame.
        faceGrabber.PoseEstimation(imageBuffer, faceEyesFeature);
    }
}
