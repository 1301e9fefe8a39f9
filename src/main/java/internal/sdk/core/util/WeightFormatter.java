/*
 * Formats a kilogram weight to one decimal, rounded half up, in the scale's unit. E.g. 70 kg in LB
 * is 70 × 2.2046226 = 154.323582, shown as 154.3, and in JIN it is 140.0.
 */
package internal.sdk.core.util;

import com.qingniu.scale.model.BleScaleConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WeightFormatter {

    public static String format(double kg, int scaleUnit) {
        BigDecimal value = BigDecimal.valueOf(kg);
        if (scaleUnit == BleScaleConfig.UNIT_LB) {
            value = value.multiply(new BigDecimal("2.2046226"));
        } else if (scaleUnit == BleScaleConfig.UNIT_JIN) {
            value = value.multiply(BigDecimal.valueOf(2));
        }
        return value.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
