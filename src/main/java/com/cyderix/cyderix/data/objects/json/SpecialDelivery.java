/*
 * Wraps a JSON object and reads id, convo_id and an optional msg sub-object directly by key.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class SpecialDelivery extends JSONBackedObject {

    public SpecialDelivery(JsonObject data) {
        super(data);
    }

    public String getId() {
        return this.jsonObject.getString("id");
    }

    public String getConvoId() {
        return this.jsonObject.getString("convo_id");
    }

    public Message getMessage() {
        // Returns null when msg is absent; otherwise it builds a new Message around the sub-object
        // on every call.
        return !this.jsonObject.has("msg")?null:new Message(this.jsonObject.getJSONObject("msg"));
    }
}
