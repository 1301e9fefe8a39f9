/*
 * Parses init-file JSON into a FileData. It returns null for null input, for text that is not a
 * JSON object, and for a missing or empty app_id.
 */
package internal.sdk.core.util;

import com.qn.device.bean.FileData;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDataParser {

    public static FileData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            String appId = obj.optString("app_id");
            if (appId.isEmpty()) {
                return null;
            }
            FileData data = new FileData();
            data.setAppId(appId);
            // The other fields are optional and fall back to an empty string, 0 or false. A
            // missing models object becomes an empty one, so later model lookups never meet null.
            data.setPackageNameArray(obj.optString("package_names"));
            data.setUpdateTimeStamp(obj.optLong("update_time"));
            data.setServerType(obj.optInt("server_type"));
            data.setPhysique(obj.optBoolean("physique"));
            JSONObject models = obj.optJSONObject("models");
            data.setModels(models == null ? new JSONObject() : models);
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
