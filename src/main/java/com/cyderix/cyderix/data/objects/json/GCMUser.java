/*
 * Reads a user's guid and image URL from the wrapped JSON by key, with no caching.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class GCMUser extends JSONBackedObject {
    public GCMUser(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getGuid() {
        return this.jsonObject.getString("guid");
    }

    public String getImageUrl() {
        return this.jsonObject.getString("image_url");
    }
}
