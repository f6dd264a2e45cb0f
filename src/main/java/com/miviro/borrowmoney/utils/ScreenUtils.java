/*
 * Formats the display size in pixels as width*height, reading the display metrics from the
 * context's resources.
 */
package com.miviro.borrowmoney.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕相关
 */
public class ScreenUtils {
    /**
     * 屏幕分辨率, 如 1080*1920
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
