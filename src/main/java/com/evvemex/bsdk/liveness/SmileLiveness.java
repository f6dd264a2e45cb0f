/*
 * Smile liveness check: a frame's smile score from the face grabber counts as a smile when it lies
 * within 20 to 100, and low mode needs strictly above 20. Medium and low modes judge each frame
 * alone. High mode keeps a score history of up to 20 entries, which the first smiling frame starts
 * and onReset clears, and judges each frame against it. updatePose does nothing for this action.
 */
package com.evvemex.bsdk.liveness;

import com.evvemex.bsdk.FVSdk.FVLivingType;
import com.evvemex.bsdk.FVSdk.FVSafeMode;
import com.evvemex.bsdk.camera.Logger;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;

import java.util.Vector;

public final class SmileLiveness extends LivingAction
{
    /**
     * Created only in high mode and null otherwise; only the high-mode branch and onReset touch
     * it.
     */
    private Vector<Integer> smileHistory;
    
    protected SmileLiveness(FVSafeMode safeMode) {
        super(safeMode);
        if (safeMode == FVSafeMode.FVSafeHighMode) {
            smileHistory = new Vector<Integer>(20);
        }
    }
    
    @Override
    public final FVLivingType getType() {
        return FVLivingType.FVLivingSmile;
    }
    
    @Override
    protected final boolean matchPose(final FaceGrabber faceGrabber, final ImageBuffer imageBuffer, final FaceEyesFeature faceEyesFeature, final int imageOrientation) {
        final int smileDetection = faceGrabber.SmileDetection(imageBuffer, faceEyesFeature);
        Logger.log("FacePose", "smile:%d", smileDetection);
        boolean result = false;
        if (this.safeMode == FVSafeMode.FVSafeHighMode) {
            if (this.smileHistory.isEmpty()) {
                // the first smiling frame only starts the history
                if (smileDetection >= 20 && smileDetection <= 100) {
                    this.smileHistory.addElement(smileDetection);
                }
            }
            else {
                // While fewer than 20 scores are held, every frame is recorded, smiling or not,
                // and the result is that frame's own test. Example: history [50] and score 10 give
                // history [50, 10] and false.
                result = true;
                if (this.smileHistory.size() < 20) {
                    this.smileHistory.addElement(smileDetection);
                    if (smileDetection >= 20 && smileDetection <= 100) {
                        result = true;
                    }
                    else {
                        result = false;
                    }
                }
                else if (smileDetection >= 20 && smileDetection <= 100) {
                    result = true;
                    return result;
                }
                else {
                    // With a full history and a non-smiling frame, the result is true if any
                    // stored score after the first is in range, since index 0 is skipped. If none
                    // is, the history is cut back to its first entry and refills from there.
                    boolean found = false;
                    int index = 1;
                    while (true) {
                        result = found;
                        if (index >= this.smileHistory.size()) {
                            break;
                        }
                        final int score = this.smileHistory.elementAt(index);
                        if (score >= 20 && score <= 100) {
                            found = true;
                            result = found;
                            break;
                        }
                        ++index;
                    }
                    if (!found) {
                        final int first = this.smileHistory.get(0);
                        this.smileHistory.removeAllElements();
                        this.smileHistory.add(first);
                    }
                }
            }
        }
        else if (this.safeMode == FVSafeMode.FVSafeMediumMode) {
            if (smileDetection >= 20 && smileDetection <= 100) {
                result = true;
                return result;
            }
            result = false;
        }
        else if (this.safeMode == FVSafeMode.FVSafeLowMode) {
            if (smileDetection > 20 && smileDetection <= 100) {
                result = true;
                return result;
            }
            result = false;
        }
        return result;
    }
    
    @Override
    protected final void onReset() {
        // The null check is needed because the history exists only in high mode.
        if (this.smileHistory != null) {
            this.smileHistory.removeAllElements();
        }
    }
    
    @Override
    protected final void updatePose(final FaceGrabber faceGrabber, final ImageBuffer imageBuffer, final FaceEyesFeature faceEyesFeature) {
    }
}
