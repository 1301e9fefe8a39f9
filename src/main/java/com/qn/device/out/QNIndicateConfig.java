/*
 * Display options for a user, both starting true. QNUser reads them, and when no config is set at
 * all, isMeasureFat counts as true while isIndicateDis counts as false.
 */
package com.qn.device.out;

public class QNIndicateConfig {
    private boolean showIndicator = true;
    private boolean showBodyFat = true;

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean isShowBodyFat() {
        return showBodyFat;
    }

    public void setShowBodyFat(boolean showBodyFat) {
        this.showBodyFat = showBodyFat;
    }
}
