/*
 * Previews a message: the content is read with getCData from "content", and the type is mapped
 * from the "type" string through InteractionType.enumOf.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.levels.InteractionType;

public class MessagePreview extends JSONBackedObject {

    public MessagePreview(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getContent() {
        return this.jsonObject.getCData("content");
    }

    public InteractionType getType() {
        return InteractionType.enumOf(this.jsonObject.getString("type"));
    }
}
