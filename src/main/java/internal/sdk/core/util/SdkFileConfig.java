/*
 * Holds the parsed init-file data in static fields for the whole process. Until apply runs, appId
 * is empty, physique is false and no model is known.
 */
package internal.sdk.core.util;

import com.qn.device.bean.FileData;

import org.json.JSONObject;

public class SdkFileConfig {
    public static String appId = "";
    public static long updateTimeStamp;
    private static boolean physique;
    private static JSONObject models = new JSONObject();

    public static void apply(FileData data) {
        appId = data.getAppId();
        updateTimeStamp = data.getUpdateTimeStamp();
        physique = data.isPhysique();
        models = data.getModels();
    }

    public static boolean isPhysiqueSupported() {
        return physique;
    }

    public static JSONObject getModel(String modelId) {
        // A null id, or one that is not among the models, gives null.
        return modelId == null ? null : models.optJSONObject(modelId);
    }
}
