/*
 * Maps a QNUnit weight-unit code to the BleScaleConfig unit code. Only LB and JIN have their own
 * mapping, and every other value, unknown ones included, falls back to KG.
 */
package internal.sdk.core.config;

import com.qingniu.scale.model.BleScaleConfig;
import com.qn.device.constant.QNUnit;

public class UnitMapper {

    public static int toScaleUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                return BleScaleConfig.UNIT_LB;
            case QNUnit.WEIGHT_UNIT_JIN:
                return BleScaleConfig.UNIT_JIN;
            default:
                return BleScaleConfig.UNIT_KG;
        }
    }
}
