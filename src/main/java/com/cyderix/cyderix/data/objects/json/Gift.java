/*
 * Wraps one gift's JSON, reading id, cost and count directly from it and resolving an image URL
 * for a requested pixel size. Image URLs are parsed once, on the first image request, into a
 * size-to-URL map cached on the instance.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.HashMap;

public class Gift extends JSONBackedObject {

    private HashMap<String, String> imageURLStrings;

    public Gift(JsonObject jsonObject) {
        super(jsonObject);
    }

    public int getId() {
        // The id is stored as a string and parsed here, so a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(jsonObject.getString("id"));
    }

    public Integer getCost() {
        return jsonObject.getInteger("cost");
    }

    public Integer getCount() {
        return jsonObject.getInteger("count");
    }

    public String getImageURLString(int size) {
        if (imageURLStrings == null) {
            imageURLStrings = new HashMap<String, String>();
            JsonArray imageURLList;
            // Image entries sit under photo_set.img when photo_set exists, otherwise directly
            // under img; each entry's size string becomes the map key for its src.
            if (jsonObject.has("photo_set")) {
                JsonObject photoSet = jsonObject.getJSONObject("photo_set");
                imageURLList = photoSet.getJSONArray("img");
            }
            else {
                imageURLList = jsonObject.getJSONArray("img");
            }

            for (Object urlObject : imageURLList) {
                JsonObject imageURL = (JsonObject) urlObject;
                String sizeString = imageURL.getString("size");
                String urlString = imageURL.getString("src");
                imageURLStrings.put(sizeString, urlString);
            }
        }

        String sizeString;
        // Sizes round up to the nearest bucket: 100 gives "128x128", 129 gives "256x256", and 0 or
        // less gives "32x32"; a bucket absent from the JSON yields null.
        if (size > 128) {
            sizeString = "256x256";
        }
        else if (size > 64) {
            sizeString = "128x128";
        }
        else if (size > 32) {
            sizeString = "64x64";
        }
        else {
            sizeString = "32x32";
        }

        return imageURLStrings.get(sizeString);
    }

    public boolean isGiftFree() {
        return getCost() == 0;
    }
}
