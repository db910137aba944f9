/*
 * Reads tracking details from JSON: a token, a sample id and an extra payload.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class TrackingInfo extends JSONBackedObject {
    
    public TrackingInfo(final JsonObject jsonObject) {
        super(jsonObject);
    }
    
    public String getToken() {
        return jsonObject.getString("tracking_token");
    }

    public String getSampleId() {
        return jsonObject.getString("sample_id");
    }

    /**
     * Returns the "json" field as a raw string; it is not parsed here.
     */
    public String getJSONData() {
        return jsonObject.getString("json");
    }
}
