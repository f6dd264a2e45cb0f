/*
 * Subtracts through BigDecimals built from each double's decimal string, so 0.3 - 0.1 gives 0.2
 * instead of 0.19999999999999998.
 */
package com.miviro.borrowmoney.utils;

import java.math.BigDecimal;

/**
 * 精确的算术运算
 */
public class BigDecimalArithUtil {
    /**
     * 减法 v1 - v2
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
