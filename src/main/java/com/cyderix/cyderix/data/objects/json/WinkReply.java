/*
 * Reads a wink reply setting: an enabled flag plus the reply text and its pending-moderation
 * variant, both of which are read as CData.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class WinkReply extends JSONBackedObject {

    public WinkReply(JsonObject rootJsonObject) {
        super(rootJsonObject);
    }

    public boolean isEnabled() {
        return jsonObject.getBoolean("enabled");
    }

    public String getMessage() {
        return jsonObject.getCData("msg");
    }

    public String getMessagePendingModeration() {
        return jsonObject.getCData("msg_pending");
    }
}
