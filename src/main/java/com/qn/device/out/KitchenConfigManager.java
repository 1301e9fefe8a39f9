/*
 * Single process-wide holder for the kitchen scale config. KitchenDataReceiver reads it on every
 * connect, and it stays null until setConfig is called.
 */
package com.qn.device.out;

public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();

    private QNBleKitchenConfig config;

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
