/*
 * Wraps a native face and ID-card library behind one lazily created singleton that owns up to five
 * processing modules: ID card, video, multi-face tracker, single-face cropper and liveness. Setter
 * methods create a module on first use and store callbacks and parameters in its fields. The
 * detect and extract methods then feed camera frames, as NV21 byte arrays or Bitmaps, to that
 * module, and results come back through the nested callback interfaces. Most detection calls throw
 * RuntimeException if the matching setter was never called. release frees each module's native
 * grabbers and buffers and drops the modules, and destory does the same for the singleton and
 * clears it.
 */
package com.evvemex.bsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.android.snetjob.JobRequest;
import com.android.snetjob.jobs.JobManager;
import com.hotvision.FaceEyesFeature;
import com.hotvision.utility.Edges;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FVSdk  {
    /**
     * Implemented in the native library loaded by the static block below; init hands it the
     * appinfo string and does not look at the returned flag.
     */
    private native boolean loadAppInfo(String str);

    /**
     * Created by getDefault on first call and cleared by destory, so the instance after a destory
     * starts with no modules.
     */
    private static FVSdk instance;
    private boolean isInited;
    /**
     * Created by setIdCardCallback, setOcrParams or applyCardRect; both detectIdCard overloads
     * throw while it is still null.
     */
    private IdCardProcessor idCardModule;
    private VideoFaceAnalyzer videoModule;
    /**
     * Multi-face tracker behind extractPortrait2, configured by setExtract2Params and
     * setExtract2Callback.
     */
    private FaceTracker extractModule2;
    /**
     * Single-face cropper behind the byte-array extractPortrait, built on first use.
     */
    private FaceCropper extractModule;
    private LivingDetector livingModule;
    /**
     * JPEG quality for the byte-array extractPortrait only; setJpgQuality overwrites it without a
     * range check.
     */
    int jpgQuality = 70;

    static {
        // Runs once when the class is loaded, so the native methods exist before any instance can
        // call them.
        System.loadLibrary("facebsdk");
    }

    /**
     * Releases every module of the current instance before dropping it, so native buffers are
     * freed rather than just unreferenced.
     */
    public static void destory() {
        if (null != instance) {
            instance.release();
        }

        instance = null;
    }

    /**
     * Static path that goes straight to FaceCropper and needs neither the singleton nor any
     * module.
     */
    public static Bitmap extractPortrait(Bitmap bmp) {
        return FaceCropper.cropFace(bmp);
    }

    public static FVSdk getDefault() {
        if (null == instance) {
            instance = new FVSdk();
        }
        return instance;
    }

    /**
     * Returns the crop region for ID-card detection, or null when the grabber rejects it. With no
     * usable target rectangle, the back grabber computes a box from the frame size and
     * orientation, and a copy of that box becomes cropRect. Otherwise setBox validates the
     * caller's rectangle first. The module is created with a null callback, so this can run before
     * setIdCardCallback.
     */
    public Rect applyCardRect(Size size, int phoneOrient, Rect targetRect) {
        Rect roi = null;
        if (idCardModule == null) {
            idCardModule = new IdCardProcessor(this,null);
        }
        IdCardProcessor proc = idCardModule;
        if (targetRect == null || targetRect.isEmpty()) {
            if (proc.backGrabber.getBox(size.width, size.height,
                    IdCardProcessor.degreesToOrientation(phoneOrient))) {
                // A new Rect is a copy, so later changes to the grabber's boxRect do not move
                // cropRect.
                proc.cropRect = new Rect(proc.backGrabber.boxRect);
                roi = proc.cropRect;
            }
        }else {
            if (proc.backGrabber.setBox(size.width, size.height, targetRect)) {
                // The grabber keeps its own copy of the values, while cropRect keeps the caller's
                // object itself, so later edits by the caller change cropRect.
                proc.backGrabber.boxRect.set(targetRect);
                proc.cropRect = targetRect;
                roi = proc.cropRect;
            }
        }
        return roi;
    }

    /**
     * Either setVideoParams or setVideoCallback creates the module, but analysis runs only once a
     * non-null callback has been set.
     */
    public void checkVideo() {
        if (videoModule == null) {
            throw new RuntimeException("please call setVideoParams method first");
        }

        if (videoModule.callback == null) {
            throw new RuntimeException("please call setVideoCallback method");
        }

        videoModule.analyze();
    }

    /**
     * Bitmap variant: converts the image to I420, swaps it into the module's buffer and runs card
     * detection. It reports the edges first, then the finish event, which carries the original
     * bitmap only when detection succeeded. It never supplies a face image.
     */
    public void detectIdCard(Bitmap bmp, int phoneOrient, boolean resetCache) {
        if (idCardModule == null) {
            throw new RuntimeException("please call setIdCardCallback method first");
        }

        if (resetCache) {
            // Clears state kept from earlier frames before this frame is examined.
            idCardModule.resetDetection();
        }

        IdCardProcessor proc = idCardModule;
        try {
            ImageBuffer image = ImageBuffer.FromBitmap(bmp,ImageBuffer.HVII_I420);
            // The previous buffer is freed before its field is replaced; otherwise its native
            // memory would have no owner left.
            proc.imageBuffer.Release();
            proc.imageBuffer = image;

            boolean result = proc.backGrabber.cardDetect(proc.imageBuffer,
                    IdCardProcessor.degreesToOrientation(phoneOrient), true, 0, 4);

            // The callback is checked because applyCardRect and setOcrParams create the module
            // with a null callback.
            if (proc.callback != null) {
                proc.callback.onIdCardRectChanged(proc.sdk, proc.backGrabber.edges);
            }
            if (proc.callback != null) {
                proc.callback.onIdCardFinish(proc.sdk, result ? bmp : null, null, result);
            }
        } catch (Exception e) {
        }
    }

    /**
     * NV21 frame variant. It attaches the frame, optionally finds exactly one face, scores blur,
     * detects the card or its border, and processes the card when the face requirement is met. The
     * order of events is fixed: face location, blur score, rect change, then any result that
     * processIdCard produces.
     */
    public void detectIdCard(byte[] imageData, Size size, int phoneOrient,
                             boolean skipFaceCheck, boolean detectBorder,
                             boolean resetCache) {

        if (idCardModule == null) {
            throw new RuntimeException("please call setIdCardCallback method first");
        }

        if (resetCache) {
            idCardModule.resetDetection();
        }
        // Checked after the optional reset, so a reset happens even when the call then throws.
        if (idCardModule.callback == null) {
            throw new RuntimeException("please call setCallback method");
        }
        IdCardProcessor proc = idCardModule;
        // Tells the finally block whether the frame is still attached. The early return clears it
        // after detaching, so the frame is not detached twice.
        boolean attached = false;
        try {
            attached = proc.imageBuffer.AttachByteArray(imageData,
                    ImageBuffer.HVII_NV21, size.width, size.height, 0);
            FaceEyesFeature faceInfo = null;
            // The face check runs only in card mode with faces required; border mode and
            // skipFaceCheck leave faceInfo null.
            if ((!detectBorder) && (!skipFaceCheck)) {
                FaceEyesFeature[] faceParams = {new FaceEyesFeature(), new FaceEyesFeature()};
                int faceCount = proc.faceGrabber.FaceDetection(
                        proc.imageBuffer, faceParams, 1);
                // Exactly one face is accepted. Zero faces, or two in the two-slot array, report a
                // null location and leave faceInfo null.
                if (faceCount == 1) {
                    proc.callback.onFaceLocation(proc.sdk,
                            faceParams[0].facert, faceParams[0].lefteye,
                            faceParams[0].righteye);
                    if (proc.faceGrabber.EyeDetection(proc.imageBuffer,
                            faceParams[0])) {
                        byte[] faceData = proc.faceGrabber.ExtractFaceData(
                                proc.imageBuffer, faceParams[0]);
                        // faceInfo is set only when the eyes were found and the extracted face
                        // data is non-empty; otherwise the card below is never processed in face
                        // mode.
                        faceInfo = (null == faceData || faceData.length == 0) ? null
                                : faceParams[0];
                    }
                } else {
                    proc.callback.onFaceLocation(proc.sdk, null, null, null);
                }
            }
            float blurScore = proc.backGrabber.getBlurScore(proc.imageBuffer);
            // The callback decides on blur: returning true drops this frame before any card
            // detection.
            if (proc.callback.onIdCardBlurScore(proc.sdk, blurScore)) {
                proc.imageBuffer.DetachByteArray(imageData);
                attached = false;
                return;
            }
            // Border mode calls borderDetec with the orientation alone. Card mode also passes
            // skipFaceCheck and the cropMode that setOcrParams set to 2 or 4.
            boolean cardFound = detectBorder ? proc.backGrabber.borderDetec(
                    proc.imageBuffer,
                    IdCardProcessor.degreesToOrientation(phoneOrient))
                    : proc.backGrabber.cardDetect(proc.imageBuffer,
                    IdCardProcessor.degreesToOrientation(phoneOrient),
                    skipFaceCheck, 1, proc.cropMode);
            // Edges are reported whether or not a card was found, so an overlay can follow failed
            // attempts too.
            proc.callback.onIdCardRectChanged(proc.sdk, proc.backGrabber.edges);
            if (cardFound) {
                // Example: with detectBorder false, skipFaceCheck false and no face data
                // extracted, cardFound true still leads to no processIdCard call.
                if (detectBorder || skipFaceCheck) {
                    proc.processIdCard(imageData, null, size,
                            skipFaceCheck);
                } else if (faceInfo != null) {
                    proc.processIdCard(imageData, faceInfo, size,
                            skipFaceCheck);
                }
            }
        } catch (Exception e) {
        } finally {
            // The null check also covers a buffer already cleared by release.
            if (attached && proc.imageBuffer != null) {
                proc.imageBuffer.DetachByteArray(imageData);
            }
        }
    }

    /**
     * The module comes from setLivingParams or setLivingCallback, and a liveness callback must be
     * present before frames are processed.
     */
    public void detectLiving(byte[] imageData, Size size, int phoneOrient) {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }
        if (!livingModule.hasLivingCallback()) {
            throw new RuntimeException("please call setCallback method");
        }
        livingModule.processFrame(imageData, size, phoneOrient);
    }

    /**
     * With recycle true the step sequence is rebuilt first and the callback check is skipped. With
     * recycle false this behaves like the three-argument overload.
     */
    public void detectLiving(byte[] imageData, Size size, int phoneOrient,
                             boolean recycle) {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }
        if (recycle) {
            livingModule.rebuildSteps();
        } else if (!livingModule.hasLivingCallback()) {
            throw new RuntimeException("please call setCallback method");
        }
        livingModule.processFrame(imageData, size, phoneOrient);
    }

    /**
     * Login scan path: it checks no callback here and returns the module's own result for this
     * frame.
     */
    public boolean detectLivingFaceData(byte[] imageData, Size size,
                                        int orientation) {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }

        return livingModule.scanFaceForLogin(imageData, size, orientation);
    }

    public void detectLivingRestart() {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }
        // Rebuilds the liveness step sequence so the next frame starts from the first step.
        livingModule.rebuildSteps();
    }

    /**
     * Crops the face from an NV21 frame and encodes it at jpgQuality.
     */
    public Bitmap extractPortrait(byte[] imageData, Size size, int phoneOrient) {
        if (null == extractModule) {
            extractModule = new FaceCropper();
        }

        return extractModule.cropFaceFromYuv(imageData, size, jpgQuality);
    }

    /**
     * Tracks several faces across frames and at most once per interval emits the best tracked face
     * as a cropped JPEG with its box and eye positions. Each call attaches the frame, detects up
     * to maxTracks faces, scores them, matches them to existing tracks by overlap, starts tracks
     * for unmatched faces and drops tracks after three misses. useCachedResult true wipes an
     * existing tracker's timer, ids, tracks and stored frames.
     */
    public void extractPortrait2(int frameIndex, byte[] imageData, Size size, int phoneOrient, boolean useCachedResult) {
        if (null == extractModule2) {
            extractModule2 = new FaceTracker(this);
        } else {
            if (useCachedResult) {
                extractModule2.frameTime = 0;
                extractModule2.nextTrackId = 0;
                extractModule2.features.clear();
                extractModule2.frameData.clear();
            }
        }

        FaceTracker tracker = extractModule2;
        // A frameTime of 0 marks the first frame since creation or reset; starting the clock here
        // delays the first result by a full interval.
        if (tracker.frameTime == 0L) {
            tracker.frameTime = System.currentTimeMillis();
        }
        // The row stride passed is size.width, which matches the Y plane of a tightly packed NV21
        // frame.
        tracker.buffer.AttachByteArray(imageData, ImageBuffer.HVII_NV21, size.width, size.height, size.width);
        // One slot per allowed track; setExtract2Params keeps maxTracks between 1 and 5.
        FaceEyesFeature[] detected = new FaceEyesFeature[tracker.maxTracks];
        for (int k = detected.length - 1; k >= 0; k--) {
            detected[k] = new FaceEyesFeature();
            // Tagging each slot with the frame index lets the chosen face later find its source
            // frame in frameData.
            detected[k].frameId = frameIndex;
        }
        int faceCount = tracker.grabber.FaceDetection(tracker.buffer, detected, 1);
        if (faceCount > 0) {
            // The caller's array is stored by reference and read again when a later result is
            // cropped from it.
            tracker.frameData.put(frameIndex, imageData);
            for (FaceEyesFeature feature : detected) {
                tracker.grabber.EyeDetection(tracker.buffer, feature);
            }
            // The callback receives every slot of the array, including slots beyond faceCount.
            tracker.callback.onFaceLocation(tracker.sdk, detected);
            // score each face by sharpness, frontality, size and extractable face data
            for (FaceEyesFeature feature : detected) {
                // Score example: blur 52000 gives 52 + 40 = 92; frontal 0.5 adds (int)(0.5 × 10) +
                // 20 = 25 for 117; a width of 200 in a 720 frame, if at least minWidth, adds 5 for
                // 122; non-empty face data adds 100 for 222.
                int score = 0;
                int faceWidth = feature.facert.right - feature.facert.left;
                // A face with any eye coordinate at zero or below keeps a score of 0.
                if (feature.lefteye.x > 0 && feature.lefteye.y > 0 && feature.righteye.x > 0 && feature.righteye.y > 0) {
                    score = tracker.grabber.GetBlurScore(tracker.buffer, feature) / 1000 + 40;
                    float frontal = tracker.grabber.GetFrontalScore(tracker.buffer, feature);
                    // Frontal scores outside 0 to 0.7 add nothing; lower values add more, up to 30
                    // at 0.
                    if (frontal >= 0.0F && frontal <= 0.7F) {
                        score += (int) ((1.0F - frontal) * 10.0F) + 20;
                    }
                    // Faces wider than two thirds of the frame lose 5 points. Example: frame width
                    // 720 gives a limit of 480. Widths from minWidth up to that limit gain 5.
                    if (faceWidth > size.width * 2 / 3) {
                        score -= 5;
                    } else if (faceWidth >= tracker.minWidth && faceWidth <= size.width * 2 / 3) {
                        score += 5;
                    }
                    byte[] faceData = tracker.grabber.ExtractFaceData(tracker.buffer, feature);
                    if (faceData != null && faceData.length > 0) {
                        score += 100;
                    }
                }
                feature.faceScore = score;
            }
            if (faceCount > 0) {
                // The matching loops treat the first faceCount entries as this frame's detections.
                // Removing a matched entry and decrementing faceCount keeps that window over the
                // detections not yet matched.
                List<FaceEyesFeature> candidates = new ArrayList<>(Arrays.asList(detected));
                // match tracked faces to new detections by rectangle overlap
                for (FaceEyesFeature tracked : tracker.features.values()) {
                    boolean unmatched = true;
                    for (int k = 0; k < faceCount; k++) {
                        FaceEyesFeature candidate = candidates.get(k);
                        Rect overlap = new Rect(tracked.facert);
                        boolean sameFace;
                        if (overlap.intersect(candidate.facert)) {
                            // Overlap is measured against the tracked box. Example: a tracked box
                            // 100×100 and a detection shifted 30 px right overlap 70×100, giving
                            // ratios 0.7 and 1.0, so it is the same face. A shift of 50 gives 0.5
                            // and does not match.
                            float ratioX = (float) overlap.width() / tracked.facert.width();
                            float ratioY = (float) overlap.height() / tracked.facert.height();
                            sameFace = !(ratioX < 0.6F) && !(ratioY < 0.6F);
                        } else {
                            sameFace = false;
                        }
                        if (!sameFace) {
                            continue;
                        }
                        // The track takes the new detection only when its score is not lower, but
                        // a match consumes the detection either way.
                        if (tracked.faceScore <= candidate.faceScore) {
                            tracker.trackFace(tracked.trackId, candidate, size);
                        }
                        candidates.remove(candidate);
                        faceCount--;
                        unmatched = false;
                        break;
                    }
                    if (unmatched) {
                        // A track matched by no detection in this frame gains one miss.
                        tracked.faultCount++;
                    }
                }
                // unmatched detections start new tracks
                for (int k = 0; k < faceCount; k++) {
                    // New track ids come from nextTrackId, so they keep increasing until the
                    // tracker is reset.
                    tracker.trackFace(tracker.nextTrackId, candidates.get(k), size);
                    tracker.nextTrackId++;
                }
                Iterator<Map.Entry<Integer, FaceEyesFeature>> iterator = tracker.features.entrySet().iterator();
                while (iterator.hasNext()) {
                    // Tracks are dropped when their miss count reaches exactly 3.
                    if (iterator.next().getValue().faultCount == 3) {
                        iterator.remove();
                    }
                }
            }
            tracker.removeStaleFrames();
        } else {
            // A null array tells the callback that this frame had no faces.
            tracker.callback.onFaceLocation(tracker.sdk, null);
        }
        // A result is emitted at most once per interval milliseconds, which setExtract2Params
        // keeps at 1000 or more.
        if (System.currentTimeMillis() - tracker.frameTime > tracker.interval) {
            tracker.frameTime = System.currentTimeMillis();
            // With no best face, no result callback is made for this interval.
            FaceEyesFeature best = tracker.selectBestFace();
            byte[] result = null;
            int[] coords = null;
            if (best != null) {
                // If the frame has already left frameData, the callback still fires, with null
                // data and null coordinates.
                byte[] frame = tracker.frameData.get(best.frameId);
                if (frame != null && frame.length > 0) {
                    Rect facert = best.facert;
                    int faceWidth = facert.right - facert.left;
                    int faceHeight = facert.bottom - facert.top;
                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;
                    int degrees = FaceUtils.orientationToDegrees(best.faceorient);
                    // widen the crop around the face depending on its rotation
                    if (degrees != 270 && degrees != 90) {
                        if (degrees == 0 || degrees == 180) {
                            left = facert.left - faceWidth / 4;
                            right = facert.right + faceWidth / 4;
                            top = facert.top - faceHeight / 2;
                            bottom = facert.bottom + faceHeight / 2;
                        }
                    } else {
                        left = facert.left - faceWidth / 2;
                        right = facert.right + faceWidth / 2;
                        top = facert.top - faceHeight / 4;
                        bottom = facert.bottom + faceHeight / 4;
                    }
                    // Clamping to the frame turns the example's top of -20 into 0.
                    if (left < 0) {
                        left = 0;
                    }
                    if (right > size.width) {
                        right = size.width;
                    }
                    if (top < 0) {
                        top = 0;
                    }
                    int clampedBottom = bottom > size.height ? size.height : bottom;
                    Rect cropRect = new Rect(left, top, right, clampedBottom);
                    // Face and eye coordinates are shifted into the crop's own origin. In the
                    // example the face box starts at (50,100).
                    int faceLeft = facert.left - left;
                    int faceTop = facert.top - top;
                    Rect faceInCrop = new Rect(faceLeft, faceTop, faceLeft + faceWidth, faceTop + faceHeight);
                    Point leftEye = new Point(best.lefteye.x - left, best.lefteye.y - top);
                    Point rightEye = new Point(best.righteye.x - left, best.righteye.y - top);
                    // Null strides let YuvImage derive them from the width, as for a packed NV21
                    // frame.
                    YuvImage image = new YuvImage(frame, ImageFormat.NV21, size.width, size.height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The crop is compressed at quality 100, then decoded and handed to
                    // FaceUtils.compressToJpeg together with the optional header.
                    image.compressToJpeg(cropRect, 100, stream);
                    byte[] jpeg = stream.toByteArray();
                    byte[] header;
                    // isAlive chooses the format of the eight values: an int array for the
                    // callback or a packed header for FaceUtils.
                    if (tracker.isAlive) {
                        int width = cropRect.width();
                        int height = cropRect.height();
                        // When isAlive is set, no header is built. The same eight values go to the
                        // callback as ints, in the same order: box left, top, right, bottom, left
                        // eye x, y, right eye x, y.
                        coords = new int[8];
                        // The box and eyes are mapped into the crop as rotated by degrees, using
                        // the crop's width and height.
                        Rect box = FaceUtils.rotateRect(faceInCrop, width, height, degrees);
                        coords[0] = box.left;
                        coords[1] = box.top;
                        coords[2] = box.right;
                        coords[3] = box.bottom;
                        Point left2 = FaceUtils.rotatePoint(leftEye, width, height, degrees);
                        coords[4] = left2.x;
                        coords[5] = left2.y;
                        Point right2 = FaceUtils.rotatePoint(rightEye, width, height, degrees);
                        coords[6] = right2.x;
                        coords[7] = right2.y;
                        header = null;
                    } else {
                        int width = cropRect.width();
                        int height = cropRect.height();
                        // 23 bytes hold one little-endian int, one short, eight shorts and one
                        // byte: 4 + 2 + 16 + 1. Coordinates are cast to short, so values above
                        // 32767 do not fit.
                        header = new byte[23];
                        ByteBuffer buffer = ByteBuffer.wrap(header);
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        buffer.putInt(33642054);
                        buffer.putShort((short) 1);
                        Rect box = FaceUtils.rotateRect(faceInCrop, width, height, degrees);
                        buffer.putShort((short) box.left);
                        buffer.putShort((short) box.top);
                        buffer.putShort((short) box.right);
                        buffer.putShort((short) box.bottom);
                        Point left2 = FaceUtils.rotatePoint(leftEye, width, height, degrees);
                        buffer.putShort((short) left2.x);
                        buffer.putShort((short) left2.y);
                        Point right2 = FaceUtils.rotatePoint(rightEye, width, height, degrees);
                        buffer.putShort((short) right2.x);
                        buffer.putShort((short) right2.y);
                        buffer.put((byte) 1);
                        coords = null;
                    }
                    // The full-quality JPEG is decoded to a Bitmap so FaceUtils can rotate and
                    // re-encode it.
                    result = FaceUtils.compressToJpeg(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), degrees, header);
                }
                // withCoords mirrors isAlive; coords is non-null only when isAlive is set and the
                // frame was found.
                tracker.callback.onFaceResult(tracker.sdk, tracker.isAlive, result, coords);
            }
        }
        // Detaches on both the face and no-face paths, since the buffer is reused by the next
        // call.
        tracker.buffer.DetachByteArray(imageData);
    }

    public String getVersion() {
        return "4.6";
    }

    /**
     * An empty or null appinfo throws; otherwise the call returns true without checking the native
     * result.
     */
    public boolean init(Context context, String appinfo) {
        if (!isInited) {
            if (TextUtils.isEmpty(appinfo)) {
                throw new RuntimeException("the param appinfo is empty.");
            } else {
                loadAppInfo(appinfo);
            }
        }
        return true;
    }

    /**
     * Frees native grabbers and buffers module by module and nulls their references, then drops
     * all five modules. After this, setters create fresh modules and detection calls throw until
     * they are configured again.
     */
    public void release() {
        if (livingModule != null) {
            livingModule.release();
        }
        if (extractModule != null) {
            FaceCropper module = extractModule;
            if (module.grabber != null) {
                module.grabber.Release();
            }
            if (module.buffer != null) {
                module.buffer.Release();
            }
            module.grabber = null;
            module.buffer = null;
        }
        if (idCardModule != null) {
            IdCardProcessor module = idCardModule;
            // Clearing sdk and callback keeps the module from reaching the facade or the app after
            // release.
            module.sdk = null;
            module.callback = null;

            if (module.backGrabber != null) {
                module.backGrabber.release();
                module.backGrabber = null;
            }

            if (module.faceGrabber != null) {
                module.faceGrabber.Release();
                module.faceGrabber = null;
            }

            if (module.imageBuffer != null) {
                module.imageBuffer.Release();
                module.imageBuffer = null;
            }
        }
        if (extractModule2 != null) {
            FaceTracker module = extractModule2;
            // The tracker's maps are cleared and nulled along with its native grabber and buffer.
            if (module.features != null) {
                module.features.clear();
                module.features = null;
            }
            if (module.frameData != null) {
                module.frameData.clear();
                module.frameData = null;
            }
            if (module.grabber != null) {
                module.grabber.Release();
                module.grabber = null;
            }
            if (module.buffer != null) {
                module.buffer.Release();
                module.buffer = null;
            }
        }
        if (videoModule != null) {
            VideoFaceAnalyzer module = videoModule;
            module.sdk = null;
            module.callback = null;
            // The video counters are reset alongside the native resources.
            module.frameCount = 0;
            module.faceFrameCount = 0;
            module.eyeFrameCount = 0;

            if (module.grabber != null) {
                module.grabber.Release();
                module.grabber = null;
            }
            if (module.buffer != null) {
                module.buffer.Release();
                module.buffer = null;
            }
        }
        // Nulling the fields makes the next setter build a new module instead of reusing a
        // released one.
        this.livingModule = null;
        this.extractModule = null;
        this.idCardModule = null;
        this.extractModule2 = null;
        this.videoModule = null;
    }

    /**
     * Hands the request to the shared job queue; it does not depend on any module.
     */
    public void sendRequest(JobRequest request) {
        JobManager.getInstance().enqueue(request);
    }

    public void setExtract2Callback(FVExtract2Callback callback) {
        if (extractModule2 == null) {
            extractModule2 = new FaceTracker(this, callback);
        } else {
            extractModule2.callback = callback;
        }
    }

    /**
     * Clamps the settings: a candidate count of 0 becomes 1, 8 becomes 5, and an interval of 500
     * ms becomes 1000.
     */
    public void setExtract2Params(FVExtract2OutputMode mode,
                                  int maxCandidateNum, long intervalTime, boolean isAlive) {
        if (this.extractModule2 == null) {
            this.extractModule2 = new FaceTracker(this, null);
        }

        FaceTracker proc = this.extractModule2;
        proc.outputMode = mode;
        proc.maxTracks = maxCandidateNum;
        proc.interval = intervalTime;
        proc.isAlive = isAlive;

        if (proc.maxTracks > 5) {
            proc.maxTracks = 5;
        } else if (proc.maxTracks <= 0) {
            proc.maxTracks = 1;
        }

        if (proc.interval < 1000) {
            proc.interval = 1000;
        }
    }

    /**
     * Replacing the callback keeps the module's existing detection state and crop settings.
     */
    public void setIdCardCallback(FVIdCardCallback callback) {
        if (idCardModule == null) {
            idCardModule = new IdCardProcessor(this, callback);
        } else {
            idCardModule.callback = callback;
        }
    }

    public void setJpgQuality(int quality) {
        jpgQuality = quality;
    }

    public void setLivingCallback(FVLivingCallback callback) {
        if (null == livingModule) {
            livingModule = new LivingDetector(this, callback);
        } else {
            livingModule.setLivingCallback(callback);
        }
    }

    public void setLivingParams(FVSafeMode level) {
        // Defaults: 5000 ms timeout, 1000 ms interval, advanced mode.
        setLivingParams(level, 5000, 1000, FVLivingMode.FVLivingAdvancedMode);
    }

    public void setLivingParams(FVSafeMode level, long timeout, long interval, FVLivingMode mode) {
        if (null == livingModule) {
            livingModule = new LivingDetector(this, null);
        }
        // Existing modules are reconfigured in place, keeping their callback.
        livingModule.setupLiving(timeout, interval, mode, level);
    }

    public void setLivingTimes(FVLivingType type, long timeout, long interval) {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }

        livingModule.setLivingTime(type, timeout, interval);
    }

    /**
     * timeout and interval may each be null; a non-null list must have exactly as many entries as
     * type, one per step.
     */
    public void setLivingTypeCustomize(List<FVLivingType> type, List<Long> timeout, List<Long> interval) {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }
        if (timeout != null && timeout.size() != type.size()) {
            throw new RuntimeException("参数type和timeout的长度不一致");
        }
        if (interval != null && interval.size() != type.size()) {
            throw new RuntimeException("参数type和delay的长度不一致");
        }

        livingModule.setCustomSteps(type, timeout, interval);
    }

    public void setLoginCallback(FVLoginCallback callback) {
        if (livingModule == null) {
            throw new RuntimeException("please call setLivingParams method first");
        }
        livingModule.setLoginCallback(callback);
    }

    /**
     * The speed mode gives cropMode 2 and every other mode gives 4; the NV21 detectIdCard passes
     * cropMode to cardDetect.
     */
    public void setOcrParams(FVOcrMode mode, boolean needMask) {
        if (idCardModule == null) {
            idCardModule = new IdCardProcessor(this, null);
        }

        IdCardProcessor module = idCardModule;
        module.maskEnabled = needMask;

        if (mode == FVOcrMode.FVOcrSpeed) {
            module.cropMode = 2;
        } else {
            module.cropMode = 4;
        }
    }

    public void setVideoCallback(FVVideoCallback callback) {
        if (videoModule == null) {
            videoModule = new VideoFaceAnalyzer(this, callback);
        } else {
            videoModule.callback = callback;
        }
    }

    /**
     * The stored path and interval are read by analyze when checkVideo runs.
     */
    public void setVideoParams(String videoPath, int captureInterval) {
        if (videoModule == null) {
            videoModule = new VideoFaceAnalyzer(this, null);
        }

        VideoFaceAnalyzer module = videoModule;
        module.interval = captureInterval;
        module.videoPath = videoPath;
    }

    /**
     * Callbacks used by both detectIdCard overloads. Only the NV21 path calls onFaceLocation and
     * onIdCardBlurScore; a true return from onIdCardBlurScore drops that frame.
     */
    public static interface FVIdCardCallback {
        public void onFaceLocation(FVSdk fvSdk, Rect faceRect, Point leftEye, Point rightEye);

        public boolean onIdCardBlurScore(FVSdk fvSdk, float score);

        public void onIdCardFinish(FVSdk fvSdk, Bitmap cardImage, Bitmap faceImage, boolean flag);

        public void onIdCardRectChanged(FVSdk fvSdk, Edges edges);
    }

    /**
     * 活体检测回调接口
     */
    public static interface FVLivingCallback {

        /**
         * 回调Beging Estimation动作返回结果.
         */
        public void onBeginLiving(FVSdk fvSdk, FVLivingType type, boolean succ);

        /**
         * 回调Estimation动作返回结果.
         */
        public void onEndLiving(FVSdk fvSdk, FVLivingType type, FVLivingType nextType, boolean succ, byte[] image);

        public void onFinishLiving(FVSdk fvSdk, FVLivingResult result, byte[] summary);

        public void onBacklighting(FVSdk fvSdk, boolean back);

        public void onBacklightingBC(FVSdk fvSdk, int faceCount, Rect facert);

        /**
         * 人脸侦测位置回调。
         */
        public void onFaceLocation(FVSdk fvSdk, Rect faceRect, Point leftEye, Point rightEye);
    }

    /**
     * onFaceLocation gets all maxTracks slots or null. onFaceResult's flag equals isAlive, and its
     * data is null when the chosen face's frame is missing.
     */
    public static interface FVExtract2Callback {
        public void onFaceLocation(FVSdk fvSdk, FaceEyesFeature[] features);

        public void onFaceResult(FVSdk fvSdk, boolean withCoords, byte[] faceData, int[] coords);
    }

    public static interface FVLoginCallback {
        public void onFaceScanning(FVSdk sdk, byte[] info);
    }

    public static interface FVVideoCallback {
        public FVVideoFilter onVideoScore(FVSdk sdk, float score);

        public void onVideoResult(FVSdk sdk, Bitmap image, int frameCount, int faceFrameCount, int eyeFrameCount);
    }

    /**
     * Maps to cropMode 4 for quality and 2 for speed in setOcrParams.
     */
    public static enum FVOcrMode {
        FVOcrQuality, FVOcrSpeed;
    }

    public static enum FVSafeMode {
        FVSafeHighMode, FVSafeMediumMode, FVSafeLowMode;
    }

    public static enum FVLivingMode {
        FVLivingFastMode, FVLivingBaseMode, FVLivingStandardMode, FVLivingAdvancedMode, FVLivingCustomedMode;
    }

    public static enum FVLivingType {
        FVLivingBlink, FVLivingSmile, FVLivingFaceToLeft, FVLivingFaceToRight,
        FVLivingRollToLeft, FVLivingRollToRight, FVLivingShake;
    }

    public static enum FVLivingResult {
        FVLivingSucceed, FVLivingFailure, FVLivingException, FVLivingNoPermission, FVLivingNotFoundFace, FVLivingTimeout
    }

    public static enum FVVideoFilter {
        FVVideoNoFilter, FVVideoSucc, FVVideoFail
    }

    public static enum FVExtract2OutputMode {
        FVOnlyMaxScore, FVOnlyBigFace, FVOnlyCenterFace;
    }
}
