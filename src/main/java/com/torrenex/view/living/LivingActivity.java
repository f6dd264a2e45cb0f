/*
 * Launches and configures a liveness check. createIntent copies the known string options into the
 * intent and records the result screen. parseParams resets the defaults, reads the extras into
 * package-private static fields, converts seconds to milliseconds, builds the per-action lists and
 * preloads the prompt sounds. initNavigator initialises the SDK, initContent shows the start page
 * and may open the living page straight away, and releaseNavigator clears the lists and modes.
 * Every exit goes through a delayed FinishTask.
 */
package com.torrenex.view.living;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evvemex.bsdk.FVSdk;
import com.torrenex.frame.BaseActivity;
import com.torrenex.frame.Page;
import com.torrenex.view.R;
import com.torrenex.view.util.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivingActivity extends BaseActivity {

    public static final int RESULT_CODE = 1001;
    public static final String RES_CODE = "code";
    public static final String RES_MESS = "mess";
    public static final String RES_PATH = "path";

    public static final String REQ_APP_INFO = "app_info";
    public static final String REQ_TIME_OUT = "time_out";
    public static final String REQ_DELAY = "delay";
    public static final String REQ_SAFE_MODE = "safe_mode";
    public static final String REQ_CHECK_MODE = "check_mode";
    public static final String REQ_SAVE_PATH = "save_path";
    public static final String REQ_BACK_CAMERA = "back_camera";
    public static final String REQ_SHOW_START = "show_start";
    public static final String REQ_SHOW_LOCATION = "show_location";
    /**
     * These keys are private, so outside callers must pass the literal key text to createIntent;
     * the same holds for the two keys below.
     */
    private static final String REQ_BACKLIGHT_BC = "backlight_bc";
    public static final String REQ_CUSTOM = "custom";
    private static final String REQ_CUSTOM_CAMERA_ID = "custom_id";    //自定义摄像头id
    private static final String REQ_CUSTOM_DEGREES = "custom_degrees";//自定义摄像头旋转角度（根据设备调整）

    /**
     * Static and package-private, so other classes in this package can read the configuration
     * without the intent.
     */
    static String appInfo;          // SDK初始化相关信息
    static long timeOut;            // 超时派发错误时间
    static long delayMillis;        // 动作间隔时间
    static FVSdk.FVSafeMode safeMode;       // 安全级别
    static FVSdk.FVLivingMode livingMode;   // 活体检测模式
    static String savePath;                 // 最优照保存路径
    static String showStart;        // 是否显示开始界面
    /**
     * Set only by createIntent and never cleared in this class, so it carries over to later
     * launches.
     */
    static Class<?> resultActivity; // 结果界面类
    static boolean backCamera;      // 使用后置摄像头
    static boolean showLocation;    // 是否显示定位框
    /**
     * Filled only when a custom action list is given, with one entry per action, each holding the
     * single global delay; timeouts is filled the same way.
     */
    static List<Long> delays;       // 每个交互动作间隔
    static List<Long> timeouts;     // 每个交互动作超时时间
    static String customId; // 自定义相机id
    static int customDegrees; // 旋转角度
    static List<FVSdk.FVLivingType> customTypes;    // 自定义的动作
    static boolean backlightBc;     // 是否开启背光补偿

    private void finishDelayed(int code, String message, String path, long delay) {
        // The Handler is bound to the calling thread's looper, so FinishTask runs on that thread
        // after delay ms.
        new Handler().postDelayed(new FinishTask(this, code, message, path), delay);
    }

    /**
     * Each recognised key is copied as a String extra and unknown keys are dropped. If resultClass
     * is null, FinishTask returns the result to the caller instead of starting a screen.
     */
    public static Intent createIntent(Activity activity, HashMap<String, String> params, Class<?> resultClass) {
        Intent intent = new Intent(activity, LivingActivity.class);
        LivingActivity.resultActivity = resultClass;
        for (String key : params.keySet()) {
            if (REQ_APP_INFO.equals(key)) {
                intent.putExtra(REQ_APP_INFO, params.get(key));
            } else if (REQ_SHOW_START.equals(key)) {
                intent.putExtra(REQ_SHOW_START, params.get(key));
            } else if (REQ_TIME_OUT.equals(key)) {
                intent.putExtra(REQ_TIME_OUT, params.get(key));
            } else if (REQ_DELAY.equals(key)) {
                intent.putExtra(REQ_DELAY, params.get(key));
            } else if (REQ_SAFE_MODE.equals(key)) {
                intent.putExtra(REQ_SAFE_MODE, params.get(key));
            } else if (REQ_CHECK_MODE.equals(key)) {
                intent.putExtra(REQ_CHECK_MODE, params.get(key));
            } else if (REQ_SAVE_PATH.equals(key)) {
                intent.putExtra(REQ_SAVE_PATH, params.get(key));
            } else if (REQ_CUSTOM.equals(key)) {
                intent.putExtra(REQ_CUSTOM, params.get(key));
            } else if (REQ_BACK_CAMERA.equals(key)) {
                intent.putExtra(REQ_BACK_CAMERA, params.get(key));
            } else if (REQ_SHOW_LOCATION.equals(key)) {
                intent.putExtra(REQ_SHOW_LOCATION, params.get(key));
            } else if (REQ_BACKLIGHT_BC.equals(key)) {
                intent.putExtra(REQ_BACKLIGHT_BC, params.get(key));
            } else if (REQ_CUSTOM_CAMERA_ID.equals(key)) {
                intent.putExtra(REQ_CUSTOM_CAMERA_ID, params.get(key));
            } else if (REQ_CUSTOM_DEGREES.equals(key)) {
                intent.putExtra(REQ_CUSTOM_DEGREES, params.get(key));
            }
        }
        return intent;
    }

    @Override
    public final Page createPage(int layoutId) {
        if (layoutId == R.layout.page_living_start) {
            return new LivingStartPage();
        }
        if (layoutId == R.layout.page_living) {
            return new LivingPage();
        }
        return null;
    }

    final void finishWithResult(int code, String message, String path) {
        // Results are delivered after 1500 ms; setup errors use 10 ms instead.
        finishDelayed(code, message, path, 1500);
    }

    @Override
    public final void initNavigator(boolean animated) {
        // The animated argument is ignored, so the navigator is always set up without animation.
        super.initNavigator(false);

        // An empty appInfo reports -2, the same code as a parse failure; a failed SDK init reports
        // -1.
        if (TextUtils.isEmpty(appInfo)) {
            finishDelayed(-2, "参数解析失败", null, 10);
        } else if (!FVSdk.getDefault().init(this, appInfo)) {
            finishDelayed(-1, "SDK初始化失败", null, 10);
        }
    }

    @Override
    public final void releaseNavigator() {
        super.releaseNavigator();
        // The lists are emptied and set to null, and so are the two modes; the other static fields
        // keep their values.
        if (delays != null) {
            delays.clear();
        }
        if (timeouts != null) {
            timeouts.clear();
        }
        if (customTypes != null) {
            customTypes.clear();
        }
        delays = null;
        timeouts = null;
        customTypes = null;
        safeMode = null;
        livingMode = null;
    }

    @Override
    protected final void initContent() {
        // The start page is always pushed first. The living page opens on top of it only when
        // appInfo is set and show_start was given as exactly "false"; a missing value defaults to
        // "true".
        navigator.startPage(R.layout.page_living_start);

        if (!TextUtils.isEmpty(appInfo) && "false".equals(showStart)) {
            navigator.openPage(R.layout.page_living, null);
        }
    }

    @Override
    protected final boolean parseParams() {
        try {
            // Defaults are set first, so each launch starts from known values even when extras are
            // absent.
            delayMillis = 1000;
            timeOut = 5000;
            backCamera = false;
            showLocation = false;
            backlightBc = false;
            customId = null;
            safeMode = FVSdk.FVSafeMode.FVSafeHighMode;
            livingMode = FVSdk.FVLivingMode.FVLivingAdvancedMode;

            Intent intent = getIntent();
            appInfo = intent.getStringExtra(REQ_APP_INFO);
            savePath = intent.getStringExtra(REQ_SAVE_PATH);

            showStart = intent.getStringExtra(REQ_SHOW_START);
            if (showStart == null) {
                showStart = "true";
            }

            String timeOutString = intent.getStringExtra(REQ_TIME_OUT);
            if (!TextUtils.isEmpty(timeOutString)) {
                // Converts seconds to milliseconds, so "5" gives 5000; the product is computed as
                // an int before being stored in the long.
                timeOut = Integer.parseInt(timeOutString) * 1000;
            }

            String delayString = intent.getStringExtra(REQ_DELAY);
            if (!TextUtils.isEmpty(delayString)) {
                delayMillis = Integer.parseInt(delayString) * 1000;
            }

            String safeModeString = intent.getStringExtra(REQ_SAFE_MODE);
            if (!TextUtils.isEmpty(safeModeString)) {
                safeMode = FVSdk.FVSafeMode.valueOf(safeModeString);
            }

            String checkModeString = intent.getStringExtra(REQ_CHECK_MODE);
            if (!TextUtils.isEmpty(checkModeString)) {
                livingMode = FVSdk.FVLivingMode.valueOf(checkModeString);
            }

            // Action names are separated by colons, so two names give three lists of two entries
            // each. Every entry uses the delay and timeout parsed above, so those must be read
            // first. An unknown name makes valueOf throw.
            String customString = intent.getStringExtra(REQ_CUSTOM);
            if (!TextUtils.isEmpty(customString)) {
                delays = new ArrayList<>();
                timeouts = new ArrayList<>();
                customTypes = new ArrayList<>();
                for (String s : customString.split(":")) {
                    delays.add(delayMillis);
                    timeouts.add(timeOut);
                    customTypes.add(FVSdk.FVLivingType.valueOf(s));
                }
            }
            // Only the exact text "true" turns on this flag and the two below.
            if ("true".equals(intent.getStringExtra(REQ_BACK_CAMERA))) {
                backCamera = true;
            }
            if ("true".equals(intent.getStringExtra(REQ_SHOW_LOCATION))) {
                showLocation = true;
            }
            if ("true".equals(intent.getStringExtra(REQ_BACKLIGHT_BC))) {
                backlightBc = true;
            }
            // Stays null when the extra is absent.
            customId = intent.getStringExtra(REQ_CUSTOM_CAMERA_ID);

            customDegrees = 0;
            String customDegreesString = intent.getStringExtra(REQ_CUSTOM_DEGREES);
            if (!TextUtils.isEmpty(customDegreesString)) {
                customDegrees = Integer.parseInt(customDegreesString);
            }



            // Loads the nine prompt sounds into the shared SoundPlayer.
            SoundPlayer.getInstance(this)
                    .loadSound(R.raw.living_eye)
                    .loadSound(R.raw.living_smile)
                    .loadSound(R.raw.living_left)
                    .loadSound(R.raw.living_right)
                    .loadSound(R.raw.living_shake)
                    .loadSound(R.raw.living_last)
                    .loadSound(R.raw.living_good1)
                    .loadSound(R.raw.living_good2)
                    .loadSound(R.raw.living_good3);
            return true;
        } catch (Exception e) {
            // Any bad number or unknown enum name ends up here: the activity finishes after 10 ms
            // with code -2, and parseParams returns false.
            finishDelayed(-2, "参数解析失败", null, 10);
            Log.e("Living", "parse param fail...\n" + e.toString());
        }
        return false;
    }
}
