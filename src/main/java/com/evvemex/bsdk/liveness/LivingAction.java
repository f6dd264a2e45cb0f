/*
 * Base class for liveness actions, holding the safety mode, the timing settings and a small state
 * machine that every action type shares. The factory methods build concrete actions from a list of
 * types and copy timeout and pause settings into them. On each frame, process may run the
 * subclass's updatePose early and set processed. check then runs matchPose and clears the flag, so
 * a subclass can reuse the pose already computed. State moves through start (waiting with a
 * timeout deadline), pause (a pause window plus a fresh deadline) and finish, and reset returns to
 * idle and lets the subclass clear its own data.
 */
package com.evvemex.bsdk.liveness;

import com.evvemex.bsdk.FVSdk;
import com.evvemex.bsdk.camera.Logger;
import com.hotvision.FaceEyesFeature;
import com.hotvision.FaceGrabber;
import com.hotvision.utility.ImageBuffer;

import java.util.List;
import java.util.Vector;

/**
 * 活体动作
 */
public abstract class LivingAction {

    /**
     * Set by process and cleared by check. Subclasses read it in matchPose to skip recomputing the
     * pose.
     */
    protected boolean processed;
    protected FVSdk.FVSafeMode safeMode;
    /**
     * Stays null unless a subclass creates it; RollAction does so only in high mode.
     * recordDirection needs it to be non-null.
     */
    protected Vector<Integer> history;
    /**
     * Holds one of IDLE, WAITING, PAUSE or FINISH.
     */
    protected int state;

    public abstract FVSdk.FVLivingType getType();

    protected LivingAction(FVSdk.FVSafeMode safeMode) {
        this.safeMode = safeMode;
        this.state = IDLE;
        // Defaults are a 1000 ms pause and a 5000 ms timeout, kept unless a factory or setTimeouts
        // overrides them.
        this.pauseMillis = 1000;
        this.timeoutMillis = 5000;
    }

    /**
     * 活体检测选项
     *
     * @param actions 检测动作集
     * @param mode    安全等级
     * @return 包含可用动作的集合
     */
    public static LivingAction[] createWithTimeouts(List<FVSdk.FVLivingType> actions,
                                        FVSdk.FVSafeMode mode, long timeoutMillis, long pauseMillis){
        LivingAction[] filterActions = createActions(actions, mode, null, null);
        // -1 means not set. If either value is above -1, both are copied, so a 3000 ms timeout
        // with pause -1 stores -1 as the pause.
        if (timeoutMillis > -1 || pauseMillis > -1)
        {
            for (LivingAction action : filterActions)
            {
                action.timeoutMillis = timeoutMillis;
                action.pauseMillis = pauseMillis;
            }
        }
        return filterActions;
    }

    /**
     * 活体检测选项
     *
     * @param actions        检测动作集
     * @param mode           安全等级
     * @param template       时间超时配置模板
     * @return 包含可用动作的集合
     */
    public static LivingAction[] createFromTemplate(List<FVSdk.FVLivingType> actions,
                                        FVSdk.FVSafeMode mode, LivingAction template){
        LivingAction[] filterActions = createActions(actions, mode, null, null);
        // A null template leaves the 5000 ms timeout and 1000 ms pause defaults in place.
        if (template != null) {
            for (LivingAction action : filterActions) {
                action.timeoutMillis = template.timeoutMillis;
                action.pauseMillis = template.pauseMillis;
            }
        }
        return filterActions;
    }

    /**
     * 创建不同的活体动作
     *
     * @param actions       动作类型集合
     * @param mode          安全等级
     * @param timeouts      超时设置
     * @param pauseSettings 暂停时间设置
     * @return 动作集合
     */
    public static LivingAction[] createActions(List<FVSdk.FVLivingType> actions,
                                               FVSdk.FVSafeMode mode,
                                               List<Long> timeouts,
                                               List<Long> pauseSettings) {
        // The output order matches actions one for one. timeouts and pauseSettings, when non-null,
        // are read at the same index, so they must be at least as long as actions.
        LivingAction[] components = new LivingAction[actions.size()];
        for (int n = 0; n < components.length; n++) {
            FVSdk.FVLivingType type = actions.get(n);
            if (type == FVSdk.FVLivingType.FVLivingBlink) {
                components[n] = new BlinkAction(mode);
            } else if (type == FVSdk.FVLivingType.FVLivingFaceToLeft) {
                components[n] = new YawLiveness(mode, true);
            } else if (type == FVSdk.FVLivingType.FVLivingFaceToRight) {
                components[n] = new YawLiveness(mode, false);
            } else if (type == FVSdk.FVLivingType.FVLivingRollToLeft) {
                components[n] = new RollAction(mode, true);
            } else if (type == FVSdk.FVLivingType.FVLivingRollToRight) {
                components[n] = new RollAction(mode, false);
            } else if (type == FVSdk.FVLivingType.FVLivingShake) {
                components[n] = new ShakeAction(mode);
            } else if (type == FVSdk.FVLivingType.FVLivingSmile) {
                components[n] = new SmileLiveness(mode);
            }

            if (timeouts != null) {
                components[n].timeoutMillis = timeouts.get(n);
            }
            if (pauseSettings != null) {
                components[n].pauseMillis = pauseSettings.get(n);
            }
        }
        return components;
    }

    /**
     * 录制人脸的旋转方向
     *
     * @param dir    方向
     * @param record 是否有效
     */
    protected final void recordDirection(int dir, boolean record) {
        // Appending while record is true and clearing on any false call makes the history length
        // the number of consecutive matching frames.
        if (record) {
            history.addElement(dir);
        } else if (!history.isEmpty()) {
            history.removeAllElements();
        }
    }

    protected long timeoutMillis;
    protected long pauseMillis;

    /**
     * 设置超时时间
     *
     * @param timeout  超时时间
     * @param interval 配置时间
     */
    public final void setTimeouts(long timeout, long interval) {
        // New values take effect at the next start, pause or arming in isTimedOut; a deadline
        // already running is not moved.
        timeoutMillis = timeout;
        pauseMillis = interval;
    }

    /**
     * Milliseconds left in the current pause or timeout window, refreshed by start, pause,
     * isPaused and isTimedOut.
     */
    protected long remainingMillis;
    /**
     * A value of 0 means no deadline is armed yet; isTimedOut arms one on its next call.
     */
    protected long timeoutAt;
    protected long pauseUntil;
    /**
     * The constants are private, so outside code has no names for getState values and uses isIdle,
     * isWaiting, isDone and isPaused.
     */
    private static final int IDLE = 0;
    private static final int WAITING = 1;
    private static final int PAUSE = 2;
    private static final int FINISH = 3;

    protected abstract void updatePose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature);
    protected abstract boolean matchPose(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature, int imageOrientation);
    protected abstract void onReset();

    /**
     * Runs updatePose ahead of check so that the next matchPose can use its result. The flag stays
     * set until check runs.
     */
    public final void process(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature) {
        updatePose(grabber, image, feature);
        processed = true;
    }
    /**
     * 重置动作状态
     */
    public final void reset() {
        if (history != null) {
            history.removeAllElements();
        }
        state = IDLE;
        processed = false;
        pauseUntil = 0;
        // Zeroing timeoutAt makes the next isTimedOut arm a fresh deadline instead of comparing
        // against the old one.
        timeoutAt = 0;
        onReset();
    }

    /**
     * 获取动作状态
     *
     * @return 状态
     */
    public final int getState() {
        return state;
    }

    public final boolean isIdle() {
        return state == IDLE;
    }

    public final boolean isWaiting() {
        return state == WAITING;
    }

    public final boolean isDone() {
        return (state == FINISH);
    }

    public final boolean isPaused() {
        // Returns true only in PAUSE and only before pauseUntil. Once the window passes it returns
        // false, but state stays PAUSE until another call changes it.
        if (state == PAUSE) {
            remainingMillis = pauseUntil - System.currentTimeMillis();

            if (System.currentTimeMillis() < pauseUntil) {
                return true;
            }
        }
        return false;
    }

    public final boolean isTimedOut() {
        // The first call after a reset only arms the deadline and returns false. With
        // timeoutMillis 5000 armed at time t, later calls return true only after t+5000.
        if (timeoutAt == 0) {
            timeoutAt = System.currentTimeMillis() + timeoutMillis;
        } else {
            remainingMillis = timeoutAt - System.currentTimeMillis();
            Logger.log("FacePose", "timeout=%d", timeoutMillis);
            if (System.currentTimeMillis() > timeoutAt) {
                return true;
            }
        }
        return false;
    }

    public final boolean check(FaceGrabber grabber, ImageBuffer image, FaceEyesFeature feature, int imageOrientation) {
        boolean result = matchPose(grabber, image, feature, imageOrientation);
        // Cleared after every check, so the next frame's pose is recomputed unless process runs
        // again.
        processed = false;
        return result;
    }

    public final void start() {
        state = WAITING;
        remainingMillis = timeoutMillis;
        // Arms the deadline at once, so isTimedOut measures from start rather than from its own
        // first call.
        timeoutAt = System.currentTimeMillis() + timeoutMillis;
    }

    public final void finish() {
        state = FINISH;
    }

    public final void pause() {
        state = PAUSE;
        remainingMillis = pauseMillis;
        pauseUntil = System.currentTimeMillis() + pauseMillis;
        // The timeout is re-armed from the moment of pausing, not from the end of the pause. For
        // example, a 1000 ms pause with a 5000 ms timeout leaves 4000 ms once the pause ends.
        timeoutAt = System.currentTimeMillis() + timeoutMillis;
    }
}
