/*
 * Parses JSON into a bean with one shared Gson instance; malformed JSON returns null instead of
 * throwing.
 */
package com.miviro.borrowmoney.utils;

import com.google.gson.Gson;

/**
 * json 解析
 */
public class GsonUtils {
    private static Gson gson = new Gson();

    /**
     * json 转成对象, 内容为空或格式不对时返回 null
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        try {
            // Gson also returns null for a null or empty string, so callers need a null check
            // either way.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
