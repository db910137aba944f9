/*
 * Wraps one message's JSON, reading its id from "id" and its localized text from "cdata".
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class MegaFlirtMessage extends JSONBackedObject {

    public MegaFlirtMessage(JsonObject dict) {
        super(dict);
    }

    public String getId() {
        return this.jsonObject.getString("id");
    }

    public String getLocalizedMessage() {
        return this.jsonObject.getString("cdata");
    }

}
