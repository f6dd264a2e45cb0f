/*
 * Runs a frame-by-frame face liveness check over NV21 camera frames. Each frame is attached to one
 * shared image buffer and goes through face and eye detection, multi-face and no-face counting,
 * backlight tracking and a face-rectangle drift check. It is then handed to the current
 * LivingAction step until every step completes. Steps come from a living mode (a blink first, then
 * shuffled random actions) or from setCustomSteps, and reset() clears per-run state. The
 * best-scoring frame and its packed feature are kept and re-encoded to JPEG on success. A single
 * permission request per run is answered through onResponse, and a permission other than 1 ends
 * the run.
 */
package com.evvemex.bsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.android.snetjob.IJobListener;
import com.android.snetjob.JobResponse;
import com.android.snetjob.RequestBuilder;
import com.evvemex.bsdk.FVSdk.FVLivingCallback;
import com.evvemex.bsdk.FVSdk.FVLivingMode;
import com.evvemex.bsdk.FVSdk.FVLivingResult;
import com.evvemex.bsdk.FVSdk.FVLivingType;
import com.evvemex.bsdk.FVSdk.FVLoginCallback;
import com.evvemex.bsdk.FVSdk.FVSafeMode;
import com.evvemex.bsdk.camera.Logger;
import com.evvemex.bsdk.exception.PoseInterruptedException;
import com.evvemex.bsdk.liveness.BlinkAction;
import com.evvemex.bsdk.liveness.LivingAction;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;
import com.hotvision.utility.Size;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class LivingDetector implements IJobListener {
    /**
     * A login scan frame must score strictly above this before it is stored as the best frame and
     * scanFaceForLogin returns true.
     */
    private static final double AUTO_SAVE_THRESHOLD = 0.6;
    private FVSdk sdk;
    // 活体与安全模式
    private FVLivingMode livingMode;
    private FVSafeMode safeMode;
    // 是否存在眨眼
    private boolean hasBlinkStep;
    /**
     * Window of at most 15 blink readings that evaluateFrame uses to decide whether to turn on
     * gamma compensation; the initial capacity matches that window size.
     */
    private Vector<Integer> blinkHistory;
    /**
     * Counts consecutive backlit frames and drops back to 0 on the first frame that is not
     * backlit.
     */
    private int backlightCount;
    // 是否开启伽马补偿
    private boolean gammaEnabled;
    // 当前终端权限
    private int permission;
    // 是否需要检查权限
    private boolean needPermissionCheck;
    // 是否执行了权限检查
    private boolean permissionRequested;

    private ImageBuffer imageBuffer;
    private FaceGrabber grabber;

    private FVLivingCallback livingCallback;
    private FVLoginCallback loginCallback;

    /**
     * currentStep indexes this array and reaches its length only when the last step completes, and
     * result is set at that same moment, so processFrame never indexes past the end.
     */
    private LivingAction[] livingSteps;
    private int currentStep;
    /**
     * Both face counters count consecutive frames only; a frame with exactly one usable face
     * resets them, and the third bad frame in a row ends the run.
     */
    private int noFaceCount;
    private int multiFaceCount;
    /**
     * Set by the first frame with valid eyes; after that setLivingTime throws and frames with no
     * face start counting toward FVLivingNotFoundFace.
     */
    private boolean eyesDetected;
    /**
     * Last accepted face rectangle; each new face must overlap it enough, or the run fails.
     */
    private Rect faceRect;
    // 最佳帧
    private float bestScore;
    /**
     * Raw NV21 copy of the best frame, not yet JPEG; bestFeatureData holds the packed feature of
     * that same frame.
     */
    private byte[] bestFrameData;
    private byte[] bestFeatureData;
    /**
     * Null while a run is active; any non-null value makes processFrame ignore frames until
     * reset() clears it.
     */
    private FVLivingResult result;

    /**
     * The native grabber and image buffer are created once here and live until release().
     * livingSteps stays null until setupLiving or setCustomSteps builds it, so one of those must
     * run before reset() or processFrame.
     */
    LivingDetector(FVSdk sdk, FVLivingCallback callback) {
        this.sdk = sdk;
        this.livingCallback = callback;
        this.blinkHistory = new Vector<>(15);

        this.imageBuffer = new ImageBuffer();
        this.grabber = new FaceGrabber();
        this.grabber.Create(0, "");
        this.grabber.SetGrabberParam(8, 2, 2);
    }

    /**
     * Reports a non-success outcome with the current step and safe-mode indexes, then fires both
     * end callbacks. Every caller in processFrame returns right after, so the reporting block at
     * the end of processFrame does not send a second report.
     */
    private void finishLiving(FVLivingResult result) {
        this.result = result;
        FVLivingType type = this.livingSteps[currentStep].getType();
        final int mode = FaceUtils.safeModeToIndex(safeMode);
        final int step = FaceUtils.livingTypeToIndex(type);
        // 上报
        this.sdk.sendRequest(RequestBuilder.api_2_2_25(2, step, mode, null));
        // 检测结束
        livingCallback.onEndLiving(sdk, type, null, false, null);
        livingCallback.onFinishLiving(sdk, result, null);
    }

    /** Ends detection with FVLivingNoPermission. The set result stops later frames. */
    private void endWithoutPermission(FVLivingType type) {
        // Unlike finishLiving, no request is sent on this path.
        this.result = FVLivingResult.FVLivingNoPermission;
        livingCallback.onEndLiving(sdk, type, null, false, null);
        livingCallback.onFinishLiving(sdk, this.result, null);
    }

    /**
     * Logs the message and ends the run as FVLivingFailure through finishLiving.
     */
    private void handleException(RuntimeException e) {
        Logger.error("LivingComp", e.getMessage());
        finishLiving(FVLivingResult.FVLivingFailure);
    }

    private void handleError(String message) {
        handleException(new RuntimeException(message));
    }

    /**
     * Prepares a new run over the existing step list. permission goes back to 1 and
     * needPermissionCheck to true, so the next run asks for permission again. Every step is reset,
     * which requires livingSteps to be non-null.
     */
    private void reset() {
        this.permission = 1;
        this.needPermissionCheck = true;
        this.currentStep = 0;
        this.hasBlinkStep = false;
        for (LivingAction action : livingSteps) {
            FVLivingType next = action.getType();
            action.reset();
            // Once any step is a blink, the flag stays true for the rest of the loop.
            if (!this.hasBlinkStep) {
                this.hasBlinkStep = next == FVLivingType.FVLivingBlink;
            }
        }

        this.eyesDetected = false;
        this.faceRect = null;

        this.bestFrameData = null;
        this.bestFeatureData = null;

        this.result = null;

        this.multiFaceCount = 0;
        this.noFaceCount = 0;

        this.bestScore = 0.0f;

        // Gamma compensation and its blink history are decided again in each run.
        this.gammaEnabled = false;
        this.blinkHistory.clear();

        this.backlightCount = 0;
    }

    /**
     * Maps faceroll codes 1 to 12 to an expected angle in degrees and compares it with angle. It
     * returns 1 when expected is below angle by less than 90, 2 when above by less than 90, 3 when
     * equal, and 0 otherwise or for unknown codes. Outside low mode, a difference under 30 also
     * gives 0. Example: faceroll 1 (0) with angle 20 gives diff -20, so 1 in low mode and 0
     * otherwise. Faceroll 5 (30) with angle 0 gives 2 in both modes.
     */
    public static int checkRoll(FaceEyesFeature feature, int angle, FVSafeMode mode) {
        int expect;
        switch (feature.faceroll) {
            case 1:
                expect = 0;
                break;
            case 2:
                expect = 90;
                break;
            case 3:
                expect = 270;
                break;
            case 4:
                expect = 180;
                break;
            case 5:
                expect = 30;
                break;
            case 6:
                expect = 60;
                break;
            case 7:
                expect = 120;
                break;
            case 8:
                expect = 150;
                break;
            case 9:
                expect = 210;
                break;
            case 10:
                expect = 240;
                break;
            case 11:
                expect = 300;
                break;
            case 12:
                expect = 330;
                break;
            default:
                expect = -1;
        }

        int result = 0;
        if (expect != -1) {
            int diff = expect - angle;
            // The negative difference is flipped so the 30-degree threshold can be tested on its
            // size.
            if ((diff < 0) && (diff > -90)) {
                diff = -diff;
                if (FVSafeMode.FVSafeLowMode == mode) {
                    result = 1;
                }
                else {
                    if (diff >= 30) {
                        result = 1;
                    }
                }
            }
            else if ((diff > 0) && (diff < 90)) {
                if (FVSafeMode.FVSafeLowMode == mode) {
                    result = 2;
                }
                else {
                    if (diff >= 30) {
                        result = 2;
                    }
                }
            }
            else if (diff == 0) {
                result = 3;
            }
        }
        return result;
    }

    /**
     * Codes 1, 3, 4, 6 and 7 map to fixed values. Codes 2 and 5 give 1 or 2 only in FVSafeLowMode
     * and 0 in any other mode. Unknown codes give 0.
     */
    public static int checkYaw(FaceEyesFeature feature, FVSafeMode safeMode) {
        switch (feature.faceyaw) {
            case 1:
                return 3;
            case 2:
                return FVSafeMode.FVSafeLowMode == safeMode ? 1 : 0;
            case 3:
            case 4:
                return 1;
            case 5:
                return FVSafeMode.FVSafeLowMode == safeMode ? 2 : 0;
            case 6:
            case 7:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * value is the number of random actions that follow the blink, which always comes first. Fast
     * gives only the blink, base gives 1 extra, standard gives 2, and advanced or any other mode
     * gives all four random actions.
     */
    private static List<FVLivingType> buildLivingTypes(FVLivingMode mode) {
        int value;
        if (mode == FVLivingMode.FVLivingFastMode) {
            // 0个动作，眨眼
            value = 0;
        }
        else if (mode == FVLivingMode.FVLivingBaseMode) {
            // 1个动作，眨眼+随机动作
            value = 1;
        }
        else if (mode == FVLivingMode.FVLivingStandardMode) {
            // 2个动作，眨眼+随机动作
            value = 2;
        }
        else if (mode == FVLivingMode.FVLivingAdvancedMode) {
            // 4个动作 = 眨眼 + 4个随机动作
            value = 4;
        }
        else {
            // 默认
            value = 4;
        }
        // Capacity covers the blink plus value random actions.
        List<FVLivingType> result = new ArrayList<>(value + 1);
        // 所有场景都需要眨眼
        result.add(FVLivingType.FVLivingBlink);
        if (value > 0) {
            // 随机
            List<FVLivingType> types = new ArrayList<>(3);
            types.add(FVLivingType.FVLivingSmile);
            types.add(FVLivingType.FVLivingFaceToLeft);
            types.add(FVLivingType.FVLivingFaceToRight);
            types.add(FVLivingType.FVLivingShake);
            Collections.shuffle(types);
            // With two random actions, a head movement in first place pulls the smile into second
            // place, so the chosen pair always contains the smile. Example: a shuffle of [Shake,
            // Left, Smile, Right] swaps indexes 1 and 2 to give [Shake, Smile, Left, Right], so
            // the steps are Blink, Shake, Smile.
            if (value == 2) {
                FVLivingType head = types.get(0);
                // 如果第一个是转头或者摇头要确保笑脸在第二位置
                if (head == FVLivingType.FVLivingFaceToLeft
                        || head == FVLivingType.FVLivingFaceToRight
                        || head == FVLivingType.FVLivingShake) {
                    for (int i = 1, len = types.size(); i < len; i++) {
                        if (types.get(i) == FVLivingType.FVLivingSmile) {
                            if (i > 1) {
                                // 交换，保证笑脸在第二位置
                                FVLivingType temp = types.get(1);
                                types.set(1, types.get(i));
                                types.set(i, temp);
                            }
                            break;
                        }
                    }
                }
            }
            else if (value == 4) {
                // 保证向右转头在向左转头前面
                int left = 0;
                int right = 0;
                for (int i = 0, len = types.size(); i < len; i++) {
                    if (types.get(i) == FVLivingType.FVLivingFaceToLeft) {
                        left = i;
                    }
                    else if (types.get(i) == FVLivingType.FVLivingFaceToRight) {
                        right = i;
                    }
                }
                if (right > left) {
                    // 交换位置
                    FVLivingType temp = types.get(right);
                    types.set(right, types.get(left));
                    types.set(left, temp);
                }
            }
            // 取前value个动作
            if (types.size() > value) {
                result.addAll(types.subList(0, value));
            }
            else {
                result.addAll(types);
            }
        }
        return result;
    }

    /**
     * For non-custom modes, builds a freshly shuffled step list from the template and passes the
     * current first step as its head. A custom list is kept as it is and only reset.
     */
    final void rebuildSteps() {
        if (livingMode != FVLivingMode.FVLivingCustomedMode) {
            // 构建动作步骤
            LivingAction head = livingSteps != null ? livingSteps[0] : null;
            livingSteps = LivingAction.createFromTemplate(buildLivingTypes(livingMode), safeMode, head);
        }
        // 重置
        reset();
    }

    /**
     * In custom mode no steps are built and reset() is not called here, so setCustomSteps must
     * follow.
     */
    final void setupLiving(long timeoutMillis, long pauseMillis, FVLivingMode mode, FVSafeMode safeMode) {
        livingMode = mode;
        this.safeMode = safeMode;
        if (livingMode != FVLivingMode.FVLivingCustomedMode) {
            // 构建动作步骤
            livingSteps = LivingAction.createWithTimeouts(buildLivingTypes(mode), safeMode, timeoutMillis, pauseMillis);
            // 重置
            reset();
        }
    }

    final void setLivingCallback(FVLivingCallback callback) {
        livingCallback = callback;
    }

    /**
     * Changes only the first step of the given type. It throws if the steps are not built yet or
     * once eyes have been detected in the current run.
     */
    final void setLivingTime(FVLivingType type, long timeoutMillis, long pauseMillis) {
        if (this.eyesDetected) {
            // 眼睛检测成功后不可以修改
            throw new RuntimeException("the living detection is started, setLivingTime method can't do it");
        }
        if (livingSteps != null) {
            for (LivingAction action : livingSteps) {
                if (action.getType() == type) {
                    action.setTimeouts(timeoutMillis, pauseMillis);
                    break;
                }
            }
        }
        else {
            throw new RuntimeException("the living types has not initialized");
        }
    }

    final void setLoginCallback(FVLoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Ignored unless the mode set by setupLiving is custom, so setupLiving with
     * FVLivingCustomedMode must come first.
     */
    final void setCustomSteps(List<FVLivingType> types, List<Long> timeouts, List<Long> pauses) {
        if (livingMode == FVLivingMode.FVLivingCustomedMode) {
            // 构建动作步骤
            livingSteps = LivingAction.createActions(types, safeMode, timeouts, pauses);
            // 重置
            reset();
        }
    }

    /**
     * Handles one camera frame for the current step. Early exits drop the frame; failures set
     * result and report. A completed step advances currentStep, and the final block reports
     * success with the best frame, or reports a failure left by an exception. The orientation
     * argument is replaced by the detected face orientation before any step uses it.
     */
    final void processFrame(byte[] data, Size size, int orientation) {
        // Frames are ignored once a result exists, or after release() has cleared the grabber.
        if ((result == null) && (grabber != null)) {
            LivingAction livingAction = livingSteps[currentStep];
            if (!livingAction.isDone()) {
                // 活体检测
                final FaceGrabber grabber = this.grabber;
                try {
                    // A timed-out step ends the run before the frame is even attached to the
                    // buffer.
                    if (livingAction.isTimedOut()) {
                        // 此动作超时了，退出动作检测，并上报
                        finishLiving(FVLivingResult.FVLivingTimeout);
                        return;
                    }
                    // 检测图片
                    this.imageBuffer.AttachByteArray(data, ImageBuffer.HVII_NV21, size.width, size.height, 0);
                    // 检测人脸
                    FaceEyesFeature[] features = new FaceEyesFeature[]{new FaceEyesFeature(), new FaceEyesFeature()};
                    int count = grabber.FaceDetection(imageBuffer, features, 1);
                    Logger.error("LivingComp", "faceNumber=%d", count);
                    // 进行逆光检测
                    livingCallback.onBacklightingBC(sdk, count, features[0].facert);
                    FaceEyesFeature feature = features[0];
                    // 没有人脸时清空人脸区域
                    if (count == 0) {
                        // With no face, the rectangle is zeroed before the backlight test.
                        feature.facert.set(0, 0, 0, 0);
                    }
                    boolean backlighting = this.grabber.IsBacklighting(imageBuffer, feature);
                    // This is the same as backlighting or backlightCount > 0. Example: four
                    // backlit frames give counts 1, 2, 3, 4, so onBacklighting(true) fires from
                    // the fourth on. The next normal frame sets 0 and fires onBacklighting(false)
                    // once; later normal frames skip this block.
                    if (backlighting || (!backlighting && backlightCount > 0)) {
                        backlightCount = backlighting ? backlightCount + 1 : 0;
                        // 连续超过3次才进行回掉，避免瞬间的抖动数据，或者恢复正常逆光阈值时回调
                        if ((backlightCount > 3) || (backlightCount == 0)) {
                            livingCallback.onBacklighting(sdk, backlighting);
                        }
                    }
                    // In low mode several faces are tolerated and processing goes on with the
                    // first one. In other modes the third consecutive multi-face frame ends the
                    // run with FVLivingFailure.
                    if (count > 1) {
                        // 多张人脸
                        if (safeMode != FVSafeMode.FVSafeLowMode) {
                            multiFaceCount++;
                            imageBuffer.DetachByteArray(data);
                            if (multiFaceCount == 3) {
                                handleError("Interrupted for more face");
                            }
                            return;
                        }
                    }
                    else if (count <= 0) {
                        // 没有找到人脸
                        imageBuffer.DetachByteArray(data);
                        // No-face frames before any eyes were seen never end the run.
                        if (eyesDetected) {
                            // 只有眼睛检测成功后才累计
                            noFaceCount++;
                            if (noFaceCount == 3) {
                                finishLiving(FVLivingResult.FVLivingNotFoundFace);
                            }
                        }
                        return;
                    }
                    multiFaceCount = 0;
                    noFaceCount = 0;

                    // 根据人脸朝向计算角度
                    feature = features[0];
                    // From here on, the detected face orientation replaces the caller's value for
                    // step checks, feature packing and the final JPEG.
                    orientation = FaceUtils.orientationToDegrees(feature.faceorient);
                    if (feature.facert.isEmpty()) {
                        imageBuffer.DetachByteArray(data);
                        return;
                    }
                    // 检测眼睛
                    boolean eyeDetected = grabber.EyeDetection(imageBuffer, feature);

                    if (eyeDetected) {
                        // 判断眼睛位置
                        if (!FaceUtils.hasValidEyes(feature)) {
                            Logger.error("LivingComp", "eye point:L(%d,%d)-R(%d,%d)",
                                    feature.lefteye.x, feature.lefteye.y,
                                    feature.righteye.x, feature.righteye.y);
                            eyeDetected = false;
                        }
                    }
                    else {
                        Logger.error("LivingComp", "EyeDetection false");
                    }
                    if (!eyeDetected) {
                        // else there are no eye information in the face
                        imageBuffer.DetachByteArray(data);
                        return;
                    }
                    // 初步表示识别到了人脸
                    eyesDetected = true;
                    if (livingAction.isDone()) {
                        // must again judge
                        imageBuffer.DetachByteArray(data);
                        return;
                    }

                    // A new face must overlap the last accepted rectangle by at least 60% of its
                    // width and height. Example: a 100x100 box followed by the same box shifted 50
                    // right gives a 50x100 intersection, so w=0.5 and the run fails. Accepted
                    // frames replace faceRect, so slow drift is followed.
                    boolean rectValid = true;
                    // 判断RECT是否可用
                    if (faceRect != null) {
                        Rect inter = new Rect(faceRect);
                        if (!inter.intersect(feature.facert)) {
                            Logger.debug("rect", "no intersect");
                            rectValid = false;
                        }
                        else {
                            float w = inter.width() / (float) faceRect.width();
                            float h = inter.height() / (float) faceRect.height();
                            if (w < 0.6f || h < 0.6f) {
                                if (Logger.enabled) {
                                    Logger.error("rect", "%s & %s ===> %s;w=%d,h=%d", faceRect.toShortString(), feature.facert.toShortString(), inter.toShortString(), (int) (w * 100), (int) (h * 100));
                                }
                                rectValid = false;
                            }
                            else {
                                faceRect = feature.facert;
                            }
                        }
                    }
                    else {
                        faceRect = feature.facert;
                    }

                    if (!rectValid) {
                        imageBuffer.DetachByteArray(data);
                        handleError("Interrupted for Rect invalid");
                        return;
                    }
                    livingCallback.onFaceLocation(sdk, feature.facert, feature.lefteye, feature.righteye);

                    FVLivingType livingType = livingAction.getType();
                    // Blink frames are scored in evaluateFrame, which also runs the blink action's
                    // process and the gamma decision.
                    if (livingType == FVLivingType.FVLivingBlink) {
                        // 眨眼动作时先评估当前帧
                        evaluateFrame(size, grabber, imageBuffer, feature, orientation, livingAction);
                    }

                    // 当前动作是否准备好
                    if (livingAction.isIdle()) {
                        livingAction.pause();
                        if (permission != 1) {
                            endWithoutPermission(livingType);
                            return;
                        }
                        if (!this.permissionRequested && needPermissionCheck) {
                            Logger.error("LivingComp", "checkPermission");
                            this.permissionRequested = true;
                            sdk.sendRequest(RequestBuilder.api_2_2_24(this));
                        }
                        // 准备
                        Logger.error("LivingComp", "======onBeginLiving:%s======", livingType.name());
                        Logger.error("LivingComp", "safeMode=%s,index=%d", safeMode.name(), currentStep);
                        imageBuffer.DetachByteArray(data);
                        livingCallback.onBeginLiving(sdk, livingType, true);
                        return;
                    }
                    else if (livingAction.isPaused()) {
                        imageBuffer.DetachByteArray(data);
                        return;
                    }
                    else if (!livingAction.isWaiting()) {
                        Logger.error("LivingComp", "onStart pose:%s======", livingType.name());
                        // 开始
                        livingAction.start();
                        livingCallback.onBeginLiving(sdk, livingType, false);
                    }

                    // 带补偿的笑脸检测
                    if (gammaEnabled && livingType == FVLivingType.FVLivingSmile) {
                        imageBuffer.ApplyGamma();
                    }
                    // 表示当前动作完成，需要进入下一个动作
                    boolean completed = livingAction.check(grabber, imageBuffer, feature, orientation);
                    if (gammaEnabled && livingType == FVLivingType.FVLivingSmile) {
                        imageBuffer.CancelGamma();
                    }
                    // 检测
                    if (completed) {
                        livingAction.finish();
                        // 进入下一动作
                        currentStep++;
                        // The last step ends the run as the idle check does when permission is not 1.
                        if (currentStep == livingSteps.length && permission != 1) {
                            endWithoutPermission(livingAction.getType());
                            return;
                        }
                        Logger.error("LivingComp", "------onEndLiving------");
                        byte[] feat = FaceUtils.packFeature(feature, size, orientation);
                        Bitmap bitmap = imageBuffer.ToBitmap();
                        byte[] img = FaceUtils.compressToJpeg(bitmap, orientation, feat);
                        // Without a blink step, evaluateFrame never runs. The best frame is then
                        // picked among frames that complete a step, and the first completion is
                        // always kept. The same holds while no blink frame scored above zero.
                        if (!hasBlinkStep || bestFrameData == null) {
                            // 没有眨眼动作，需要在最后自动评测是否符合要求
                            float frontal = grabber.GetFrontalScore(imageBuffer, feature);
                            int blur = grabber.GetBlurScore(imageBuffer, feature);
                            int blink = grabber.BlinkDetection(imageBuffer, feature);
                            float score = grabber.IsQualifiedFace(frontal, blur, blink);
                            // 保证第一次检测成功
                            if (bestScore == 0.0F || score > bestScore) {
                                bestScore = score;
                                bestFrameData = FaceUtils.copyBytes(imageBuffer.ToByteArray());
                                bestFeatureData = feat;
                            }
                        }
                        FVLivingType nextType = currentStep < livingSteps.length ? livingSteps[currentStep].getType() : null;
                        livingCallback.onEndLiving(sdk, livingAction.getType(), nextType, true, img);
                        // Success is only recorded here; its report and final image are produced
                        // after the finally block.
                        if (currentStep == livingSteps.length) {
                            result = FVLivingResult.FVLivingSucceed;
                        }
                    }
                }
                catch (PoseInterruptedException e) {
                    imageBuffer.DetachByteArray(data);
                    handleException(e);
                    return;
                }
                catch (Exception e) {
                    // Other exceptions become FVLivingException unless a result was already set.
                    // They then fall through to the failure report with no image.
                    if (result == null) {
                        result = FVLivingResult.FVLivingException;
                    }
                    Logger.error("LivingComp", e);
                }
                finally {
                    // Detaches the caller's byte array on every exit from the try block, including
                    // the early returns.
                    imageBuffer.DetachByteArray(data);
                }

                // Reports success with step -1, compresses the stored NV21 best frame to JPEG at
                // sdk.jpgQuality, decodes it, and re-encodes it with the orientation and best
                // feature. The completion branch stores a frame whenever none is held, so
                // bestFrameData is set once any step has completed.
                if (result == FVLivingResult.FVLivingSucceed) {
                    // 判断活体检测结果
                    final int mode = FaceUtils.safeModeToIndex(safeMode);
                    sdk.sendRequest(RequestBuilder.api_2_2_25(1, -1, mode, null));
                    // 将NV21数据压缩成JPG
                    YuvImage yuvImage = new YuvImage(bestFrameData, ImageFormat.NV21, size.width, size.height, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(new Rect(0, 0, size.width, size.height), sdk.jpgQuality, out);
                    byte[] bytes = out.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    byte[] image = FaceUtils.compressToJpeg(bitmap, orientation, bestFeatureData);
                    bestFrameData = null;
                    bestFeatureData = null;
                    livingCallback.onFinishLiving(sdk, result, image);
                }
                else if (result != null) {
                    // 上报服务
                    final int mode = FaceUtils.safeModeToIndex(safeMode);
                    final int step = FaceUtils.livingTypeToIndex(livingAction.getType());
                    sdk.sendRequest(RequestBuilder.api_2_2_25(2, step, mode, null));
                    bestFrameData = null;
                    bestFeatureData = null;
                    livingCallback.onFinishLiving(sdk, result, null);
                }
            }
        }
    }

    /**
     * Scores frame quality from the frontal, blur and blink values. For a blink step it runs the
     * action's process and reuses its lastBlink instead of a fresh BlinkDetection. While gamma is
     * off, it also tracks the blink readings that decide whether to turn gamma on.
     */
    private void evaluateFrame(Size size, FaceGrabber grabber, ImageBuffer buffer, FaceEyesFeature feature, int orientation, LivingAction livingAction) {
        float frontal = grabber.GetFrontalScore(buffer, feature);
        int blur = grabber.GetBlurScore(buffer, feature);
        int blink;
        if (gammaEnabled) {
            buffer.ApplyGamma();
        }
        // special mode, if blink pose exists, it will be evaluated
        FVLivingType type = livingAction.getType();
        if (type == FVLivingType.FVLivingBlink) {
            livingAction.process(grabber, buffer, feature);
            blink = ((BlinkAction) livingAction).lastBlink;
        }
        else {
            blink = grabber.BlinkDetection(buffer, feature);
        }
        if (gammaEnabled) {
            buffer.CancelGamma();
        }
        else if (type == FVLivingType.FVLivingBlink || type == FVLivingType.FVLivingSmile) {
            // 检测是否需要开启伽马补偿
            if (!this.blinkHistory.isEmpty()) {
                if (this.blinkHistory.size() < 3) {
                    if (blink == -1) {
                        this.blinkHistory.add(blink);
                    }
                    else {
                        this.blinkHistory.clear();
                    }
                }
                else {
                    this.blinkHistory.add(blink);
                    if (this.blinkHistory.size() == 15) {
                        int count = 0;
                        for (Integer num : this.blinkHistory) {
                            if (num == -1) {
                                count++;
                            }
                        }
                        Logger.debug("LivingComp", "gamma test count=%d", count);
                        if (count >= 12) {
                            this.gammaEnabled = true;
                            this.blinkHistory.clear();
                        }
                        else {
                            this.blinkHistory.removeElementAt(0);
                        }
                    }
                }
            }
            else {
                if (blink == -1) {
                    this.blinkHistory.add(blink);
                }
            }
        }
        float current = grabber.IsQualifiedFace(frontal, blur, blink);
        // 保存得分最高的帧
        if (current > bestScore) {
            bestScore = current;
            bestFrameData = FaceUtils.copyBytes(buffer.ToByteArray());
            bestFeatureData = FaceUtils.packFeature(feature, size, orientation);
            Logger.debug("LivingComp", "extract data:score=%f,index=%d,state=%d", bestScore, currentStep, livingAction.getState());
        }
    }

    final boolean hasLivingCallback() {
        return livingCallback != null;
    }

    /**
     * Accepts a frame only with exactly one face and valid eyes. Each such frame passes extracted
     * face data to the login callback. Frames scoring above AUTO_SAVE_THRESHOLD overwrite the best
     * frame whatever score was stored before, and return true. Any exception makes the result
     * false.
     */
    final boolean scanFaceForLogin(byte[] data, Size size, int orientation) {
        boolean result = false;
        try {
            imageBuffer.AttachByteArray(data, ImageBuffer.HVII_NV21, size.width, size.height, 0);
            FaceEyesFeature[] features = new FaceEyesFeature[]{new FaceEyesFeature()};
            int count = grabber.FaceDetection(imageBuffer, features, 1);
            if (count == 1) {
                FaceEyesFeature feature = features[0];
                if (grabber.EyeDetection(imageBuffer, feature) && FaceUtils.hasValidEyes(feature)) {
                    // 回调数据
                    if (loginCallback != null) {
                        byte[] source = grabber.ExtractFaceData(imageBuffer, feature);
                        loginCallback.onFaceScanning(sdk, source);
                    }
                    float frontal = grabber.GetFrontalScore(imageBuffer, feature);
                    int blur = grabber.GetBlurScore(imageBuffer, feature);
                    int blink = grabber.BlinkDetection(imageBuffer, feature);
                    float score = grabber.IsQualifiedFace(frontal, blur, blink);
                    // 满足自动登录
                    if (score > AUTO_SAVE_THRESHOLD) {
                        bestScore = score;
                        bestFrameData = FaceUtils.copyBytes(imageBuffer.ToByteArray());
                        bestFeatureData = FaceUtils.packFeature(feature, size, orientation);
                        result = true;
                    }
                }
            }
        }
        catch (Exception ignore) {
        }
        finally {
            if (imageBuffer != null) {
                imageBuffer.DetachByteArray(data);
            }
        }
        return result;
    }

    /**
     * Clears the grabber and buffer without recreating them, so processFrame ignores every later
     * frame on this instance.
     */
    final void release() {
        sdk = null;
        livingCallback = null;

        livingSteps = null;
        faceRect = null;

        bestFrameData = null;
        bestFeatureData = null;

        if (grabber != null) {
            grabber.Release();
            grabber = null;
        }
        if (imageBuffer != null) {
            imageBuffer.Release();
            imageBuffer = null;
        }
    }

    /**
     * Clears both request flags, so no further permission request is sent until reset(). On
     * success it reads "permission", defaulting to 1 when absent; on failure it sets -1. Any value
     * other than 1 ends the run at the next idle step or at the last completion.
     */
    @Override
    public final void onResponse(JobResponse response) {
        permissionRequested = false;
        needPermissionCheck = false;
        if (response.isSuccess()) {
            permission = response.getBusinessData().optInt("permission", 1);
        }
        else {
            permission = -1;
        }
    }
}
