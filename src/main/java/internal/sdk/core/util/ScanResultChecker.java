/*
 * A scan result counts as supported only when its model id has an entry among the models that
 * SdkFileConfig holds.
 */
package internal.sdk.core.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

public class ScanResultChecker {

    public static boolean isSupported(ScanResult result) {
        return SdkFileConfig.getModel(ScaleBleUtils.getModelId(result)) != null;
    }
}
