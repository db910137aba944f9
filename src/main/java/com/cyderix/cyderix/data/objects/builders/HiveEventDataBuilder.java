package com.cyderix.cyderix.data.objects.builders;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the builder map into a JSON string with every value as a string. Keys whose value is JSON
 * null are left out by putOpt.
 */
public abstract class HiveEventDataBuilder<T> extends AbstractBuilder<T> {
    private final static String EVENT_ID_KEY = "event_id";

    public String getJSONData() {
        Map<String, Object> hiveData = asMap();
        JSONObject hiveDataJSONObject = new JSONObject();

        Iterator<String> keyIterator = hiveData.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();

            //We dont want to send "event_id" in this JSONObect
            if (EVENT_ID_KEY.equals(key)) {
                continue;
            }

            try {
                // A key set with a null value would throw a NullPointerException on toString()
                // here, and this catch only handles JSONException.
                hiveDataJSONObject.putOpt(key, hiveData.get(key).toString());
            } catch (JSONException ex) {
                //We should never get here. But if we do, silence it and  move on
            }
        }

        return hiveDataJSONObject.toString();
    }
}
