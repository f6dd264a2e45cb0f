/*
 * Checks 11-digit mobile numbers and masks the middle of a string with stars.
 */
package com.miviro.borrowmoney.utils;

import java.util.regex.Pattern;

/**
 * 正则相关
 */
public class RegexUtils {
    /** 手机号: 1 开头, 第二位 3-9, 共 11 位 */
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    public static boolean isMobileExact(CharSequence input) {
        // Pattern.matches needs the whole input to match; null gives false.
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }

    /**
     * 保留前 start 位和后 end 位, 中间换成 *, 如 13812345678 → 138****5678
     */
    public static String replaceStar(String str, int start, int end) {
        // A string no longer than start + end comes back unchanged; for example, "1234" with 3 and
        // 4 is returned as is.
        if (str == null || str.length() <= start + end) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, start));
        // One star per hidden character: for an 11-character string with 3 and 4, that is 11 - 3 -
        // 4 = 4 stars.
        for (int i = start; i < str.length() - end; i++) {
            sb.append('*');
        }
        return sb.append(str.substring(str.length() - end)).toString();
    }
}
