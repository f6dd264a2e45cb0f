/*
 * Reads and writes strings and booleans in one private preferences file. Saves go through apply,
 * which updates the in-memory copy at once and writes to disk in the background, so a read right
 * after a save sees the new value.
 */
package com.miviro.borrowmoney.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的简单数据, 全部存在同一个文件里; 保存 null 等于删除, 读取时得到默认值
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // putString with a null value removes the key, so the next getString returns the default.
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
