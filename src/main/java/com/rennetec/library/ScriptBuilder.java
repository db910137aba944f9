package com.rennetec.library;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the script that hands the SDK's identifiers to web content ("includeSWInfo"): it sets
 * window.proximityInfo to an object of the app id, package, advertising id, SDK release and app
 * version.
 */
public class ScriptBuilder {
    private Context context;

    public ScriptBuilder(Context context) {
        this.context = context;
    }

    public String build() {
        JSONObject info = new JSONObject();
        try {
            info.put("app_id", ProximityConfig.appId);
            info.put("package_name", context.getPackageName());
            info.put("advertising_id", ProximityConfig.defaultTag != null ? ProximityConfig.defaultTag : "");
            info.put("sdk_version", ProximityConfig.getInstance().getReleaseTag());
            info.put("app_version", ProximityConfig.getInstance().getAppVersion(context));
        } catch (JSONException e) {
            if (ProximityConfig.loggingEnabled)
                Logger.error(context, "ProximitySDK", "ScriptBuilder: " + e.getMessage());
        }
        return "window.proximityInfo = " + info.toString() + ";";
    }
}
