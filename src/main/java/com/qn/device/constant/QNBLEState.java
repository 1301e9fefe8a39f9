/*
 * Bluetooth system states passed to QNBleStateListener, from Unknown to PoweredOn.
 */
package com.qn.device.constant;

public enum QNBLEState {
    Unknown, Unsupported, Unauthiorized, PoweredOff, PoweredOn
}
