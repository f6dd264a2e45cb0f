/*
 * Head-shake liveness check built on yaw estimates. Frames with faceyaw 2 or 5 must come in runs
 * of three before they count, and LivingDetector.checkYaw turns each counted frame into a
 * direction code. The codes collect in directions. The action passes once the sequence shows one
 * side, then the value 3 (treated as frontal), then a different side. A side change before frontal
 * is seen discards the sequence and starts over.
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
 * 基于人脸左右摇晃动作的活体检测
 */
public final class ShakeAction extends LivingAction {
    private Vector<Integer> directions = new Vector<Integer>();
    /**
     * Run lengths of consecutive faceyaw 2 and faceyaw 5 frames. A frame with the other of the two
     * values resets both.
     */
    private int leftYawCount;
    private int rightYawCount;

    protected ShakeAction(FVSdk.FVSafeMode mode) {
        super(mode);
    }

    @Override
    public final FVSdk.FVLivingType getType() {
        return FVSdk.FVLivingType.FVLivingShake;
    }

    @Override
    protected final void updatePose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature) {
        grabber.PoseEstimation(image, feature);
    }

    @Override
    protected final boolean matchPose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature, int imageOrientation) {
        if (processed || grabber.PoseEstimation(image, feature)) {
            // For example, yaw codes 2,2,2 let the third frame through to checkYaw, while 2,2,5
            // resets both counters and returns false.
            if (feature.faceyaw == 2) {
                if (rightYawCount > 0) {
                    leftYawCount = rightYawCount = 0;
                    return false;
                }
                if (++leftYawCount < 3) {
                    return false;
                }
            } else if (feature.faceyaw == 5) {
                if (leftYawCount > 0) {
                    leftYawCount = rightYawCount = 0;
                    return false;
                }
                if (++rightYawCount < 3) {
                    return false;
                }
            } else if (leftYawCount > 0 || rightYawCount > 0) {
                leftYawCount = rightYawCount = 0;
            }

            int direction = LivingDetector.checkYaw(feature, this.safeMode);
            Logger.log("FacePose", "shake dir:%d,yaw=%d", direction, feature.faceyaw);
            // A 0 direction adds nothing to the sequence.
            if (direction == 0) {
                return false;
            }

            if (directions.isEmpty()) {
                // A sequence never starts with 3, so its first entry is always a side.
                if (direction != 3) {
                    directions.addElement(direction);
                }
            } else if (directions.size() < 2) {
                directions.addElement(direction);
            } else {
                // From the third entry on, each new code is appended and the whole sequence is
                // rescanned.
                directions.addElement(direction);
                boolean restart = false;
                boolean frontalSeen = false;

                direction = directions.firstElement();
                // For [1,1,3,2], the second 1 matches the first side, 3 sets frontalSeen, and 2
                // differs from the side after frontal, so the shake passes. For [1,2,…], the
                // sequence restarts at the 2.
                for (int i = 1; i < directions.size(); ++i) {
                    int k = directions.elementAt(i);

                    if (frontalSeen) {
                        if (k != 3 && k != direction) {
                            return true;
                        }
                    } else if (k == 3) {
                        frontalSeen = true;
                    } else if (k != direction) {
                        restart = true;
                        break;
                    }
                }

                if (restart) {
                    directions.removeAllElements();
                }
            }
        }
        return false;
    }

    @Override
    protected final void onReset() {
        // Clears the sequence and both run counters; the base reset handles the shared fields.
        directions.removeAllElements();
        leftYawCount = rightYawCount = 0;
    }
}
