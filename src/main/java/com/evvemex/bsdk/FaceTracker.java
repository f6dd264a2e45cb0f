/*
 * Keeps face features per track and frame bytes, and picks one face according to the SDK output
 * mode. trackFace stores a feature under its track id, together with its area and its squared
 * distance from the frame centre. selectBestFace ranks the stored features on those values or on
 * faceScore. removeStaleFrames drops frame bytes that no stored feature refers to.
 */
package com.evvemex.bsdk;

import android.annotation.SuppressLint;

import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("DefaultLocale")
final class FaceTracker {

    FVSdk sdk;
    FVSdk.FVExtract2Callback callback;
    FVSdk.FVExtract2OutputMode outputMode;
    long frameTime;
    boolean isAlive;
    int nextTrackId;
    int maxTracks;
    int minWidth;
    ImageBuffer buffer;
    FaceGrabber grabber;
    /**
     * Frame bytes are keyed by frame id and features by track id; removeStaleFrames links the two
     * through feature.frameId.
     */
    Map<Integer, byte[]> frameData;
    Map<Integer, FaceEyesFeature> features;
    long interval;

    @SuppressLint("UseSparseArrays")
    FaceTracker(FVSdk sdk) {
        this.sdk = sdk;
        this.frameTime = 0;
        this.isAlive = false;
        this.nextTrackId = 0;
        this.minWidth = 110;

        this.grabber = new FaceGrabber();
        this.grabber.Create(0, "");
        this.grabber.SetGrabberParam(8, 2, 2);

        this.buffer = new ImageBuffer();
        this.frameData = new HashMap<>();
        this.features = new HashMap<>();
    }

    FaceTracker(FVSdk sdk, FVSdk.FVExtract2Callback callback) {
        this(sdk);
        this.callback = callback;
    }

    /**
     * Removes a frame entry, through the iterator so the map can change during the loop, when no
     * stored feature has that frame id.
     */
    final void removeStaleFrames() {
        for (Iterator<Map.Entry<Integer, byte[]>> it = frameData.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Integer, byte[]> pair = it.next();
            boolean noFeature = true;
            for (FaceEyesFeature feature : features.values()) {
                if (pair.getKey() == feature.frameId) {
                    noFeature = false;
                    break;
                }
            }
            if (noFeature)
                it.remove();
        }
    }

    final void trackFace(int trackId, FaceEyesFeature feature, Size frameSize) {
        // Shift binds looser than plus, so this is the face centre minus the frame centre.
        // Example: frame 640x480, face (200,100,300,220) gives xdiff 250-320=-70, ydiff
        // 160-240=-80, radius 4900+6400=11300, area 100*120=12000.
        int xdiff = (feature.facert.left + feature.facert.right >> 1) - (frameSize.width >> 1);
        int ydiff = (feature.facert.top + feature.facert.bottom >> 1) - (frameSize.height >> 1);
        feature.trackId = trackId;
        feature.faultCount = 0;
        feature.faceArea = feature.facert.width() * feature.facert.height();
        feature.radius = xdiff * xdiff + ydiff * ydiff;
        // A feature with an existing track id replaces the earlier one.
        features.put(feature.trackId, feature);
    }

    /**
     * Returns null when no features are stored, when outputMode matches none of the three modes,
     * or in max-score mode when every score is 0. HashMap iteration order decides ties: under <=
     * the later entry wins in max-score mode, while the first one wins in the other two modes.
     */
    final FaceEyesFeature selectBestFace() {
        FaceEyesFeature best = null;
        if (outputMode == FVSdk.FVExtract2OutputMode.FVOnlyMaxScore) { // max quality
            for (FaceEyesFeature feature : features.values()) {
                if (feature.faceScore == 0.0f)
                    continue;
                if (best == null || best.faceScore <= feature.faceScore)
                    best = feature;
            }

        } else if (outputMode == FVSdk.FVExtract2OutputMode.FVOnlyBigFace) { // max area, if 2 max areas are the same, choose the one closer to the center
            for (FaceEyesFeature feature : features.values()) {
                if (best == null || (
                        best.faceArea < feature.faceArea ||
                        (best.faceArea == feature.faceArea && best.radius > feature.radius)))
                    best = feature;
            }
        } else if (outputMode == FVSdk.FVExtract2OutputMode.FVOnlyCenterFace) { // center, if 2 centers are same distance to center, choose the bigger one
            for (FaceEyesFeature feature : features.values()) {
                if (best == null || (
                        best.radius > feature.radius ||
                        (best.radius == feature.radius && best.faceArea < feature.faceArea)))
                    best = feature;
            }
        }
        return best;
    }

}
