/*
 * Keeps a static list of activities; BaseActivity adds each one in onCreate and removes it in
 * onDestroy.
 */
package com.miviro.borrowmoney.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的界面
 */
public class BaseActivityCollector {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
