/*
 * Blink liveness check. Each frame yields a blink code from the grabber, which is either computed
 * ahead by process through updatePose or computed inside matchPose. Low safety mode passes on the
 * first frame coded 0. Higher modes gather codes in a 20-entry sliding window and pass when the
 * window meets that mode's counts. onReset empties the window so a restarted action starts from
 * scratch.
 */
package com.evvemex.bsdk.liveness;

import com.evvemex.bsdk.FVSdk;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;

import java.util.Vector;

/**
 * 基于眨眼动作的活体检测
 */
public final class BlinkAction extends LivingAction {
    protected BlinkAction(FVSdk.FVSafeMode mode) {
        super(mode);
    }

    @Override
    public FVSdk.FVLivingType getType() {
        return FVSdk.FVLivingType.FVLivingBlink;
    }

    private Vector<Integer> blinkHistory;
    /**
     * Code cached by updatePose for the next matchPose; -1 means nothing is pending.
     */
    public int lastBlink = -1;

    {
        // 20 is only the initial capacity. matchPose drops the oldest entry after each failed
        // judgement of a full window.
        blinkHistory = new Vector<>(20);
    }

    @Override
    public final void updatePose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature) {
        lastBlink = grabber.BlinkDetection(image, feature);
    }

    @Override
    public final boolean matchPose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature, int imageOrientation) {
        int i;
        int blinkZero = 0;
        int blinkOne = 0;
        int blinkNone = 0;

        boolean result = false;
        // Uses the cached code when process ran for this frame, then clears the cache so a stale
        // code is never reused.
        int blink = processed ? lastBlink : grabber.BlinkDetection(image, feature);
        lastBlink = -1;

        if(safeMode == FVSdk.FVSafeMode.FVSafeLowMode)
            result = blink == 0;
        else
        {
            //队列
            final int blinkSize = 20;
            blinkHistory.add(blink);
            int size = blinkHistory.size();
            // The window is judged only when it holds exactly 20 codes, and until then the result
            // stays false.
            if (size == blinkSize) //容器累积足够的眨眼动作
            {

                //检测阶段 blinkSize = 20; blinkZero 主要统计缓冲区中首尾去掉2个，中间包含了多少0动作，
                // FVSafeHighMode模式中至少>=2，而且blinkOne >= 5 个数
                //FVSafeMediumMode模式中至少>=2，而且blinkOne >= 3 个数
                //FVSafeLowMode模式中只需要blinkZero >= 2即可通过
                for (i = 1; i < blinkSize - 1; ++i)
                {
                    switch (blinkHistory.elementAt(i))
                    {
                        case 0:
                            blinkZero += 1;
                            break;
                        case 1:
                            blinkOne += 1;
                            break;
                        case -1:
                            blinkNone += 1;
                            break;
                    }
                }

                if(safeMode == FVSdk.FVSafeMode.FVSafeHighMode)
                {
                    // For example, in high mode a window whose first and newest codes are 1, with
                    // 2 zeros, 13 ones and 3 unknowns in entries 1–18, passes. The same window
                    // with 13 zeros and 2 ones fails.
                    result = (blink == 1 && blinkHistory.firstElement() == 1 && blinkZero >= 2 && blinkOne >= 5 && blinkNone <= 4);
                }
                else if(safeMode == FVSdk.FVSafeMode.FVSafeMediumMode)
                {
                    result = (blink == 1 && blinkHistory.firstElement() == 1 && blinkZero >= 2 && blinkOne >= 3 && blinkNone <= 4);
                }
                else if(safeMode == FVSdk.FVSafeMode.FVSafeLowMode)
                {
                    result =  blinkZero >= 2;
                }

                // Sliding by one keeps the 19 most recent codes for the next frame.
                if(!result)
                    blinkHistory.removeElementAt(0);
            }
        }

        return result;
    }

    @Override
    protected final void onReset() {
        lastBlink = -1;
        blinkHistory.removeAllElements();
    }
}
