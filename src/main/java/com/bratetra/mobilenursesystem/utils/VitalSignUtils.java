/*
 * Parses vital-sign readings and gives their difference from an integer baseline, each rounded
 * half-up to one decimal place. A blank or unparsable reading becomes -1, so the String form of
 * getBenchMarkValue then gives -1 minus the baseline, e.g. -37.0 for baseline 36.
 */
package com.bratetra.mobilenursesystem.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

public class VitalSignUtils {

    /**
     * 计算与基准值的差值，保留1位小数
     *
     * @param data     待比较数据
     * @param baseData 基准数据
     */
    public static float getBenchMarkValue(String data, int baseData) {
        float data_parse = getValueByFloat(data);
        float result_float = data_parse - baseData;
        // new BigDecimal(float) keeps the float's exact binary value, e.g. 37.3 - 37 is about
        // 0.29999924, which rounds to 0.3.
        return new BigDecimal(result_float).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 计算与基准值的差值，保留1位小数
     *
     * @param data     待比较数据
     * @param baseData 基准数据
     */
    public static float getBenchMarkValue(float data, int baseData) {

        float result_float = data - baseData;
        return new BigDecimal(result_float).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float getValueByFloat(String data) {
        if (TextUtils.isEmpty(data)) {
            return -1;
        }
        float result_float = -1;
        try {
            // Rounding goes through String.valueOf so the decimal text is rounded: "36.35" gives
            // 36.4, while the exact binary value of 36.35f (about 36.3499985) would round to 36.3.
            result_float = Float.parseFloat(data);
            //保留1位小数，并四舍五入
            result_float = new BigDecimal(String.valueOf(result_float)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return result_float;
    }

}
