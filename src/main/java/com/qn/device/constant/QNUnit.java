/*
 * Weight unit codes 0 to 2, stored as plain ints by QNConfig and QNBleKitchenConfig.
 */
package com.qn.device.constant;

public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
}
