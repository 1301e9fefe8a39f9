/*
 * Device built from one advertisement: buildData fills the shared fields through
 * readAdvertisement, then sets the steady flag from the same ScanResult.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

public class QNBleBroadcastDevice extends AdvertisedDevice {
    private boolean steady;

    public void buildData(Context context, ScanResult result) {
        readAdvertisement(result);
        steady = ScaleBleUtils.isSteady(result);
    }

    public boolean isSteady() {
        return steady;
    }
}
