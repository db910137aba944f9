package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject2;

/**
 * Preset message; the text is read from "cdata".
 */
public class MegaFlirtMessage extends JSONBackedObject {

    public MegaFlirtMessage(JsonObject2 dict) {
        super(dict);
    }

    public String getId() {
        return this.jsonObject.getString("id");
    }

    public String getLocalizedMessage() {
        return this.jsonObject.getString("cdata");
    }

}
