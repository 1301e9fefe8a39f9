/*
 * Kitchen scale settings; the unit is pushed to the scale on each connect.
 */
package com.qn.device.out;

public class QNBleKitchenConfig {
    private int unit;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
