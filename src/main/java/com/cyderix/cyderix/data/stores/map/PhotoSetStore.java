/*
 * Parses each object of a JSON photo set array into a PhotoSet and adds them all to this map store
 * in a single putAll call. Keying is left to MapStore.
 */
package com.cyderix.cyderix.data.stores.map;

import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.PhotoSet;

import java.util.ArrayList;

public class PhotoSetStore extends MapStore<PhotoSet> {

    public void consumePhotoSetArray(JsonArray photoSetArray) {

        ArrayList<PhotoSet> photoSets = new ArrayList<PhotoSet>();

        for (JsonObject photoSetObj: photoSetArray) {
            PhotoSet photoSet = new PhotoSet(photoSetObj);
            photoSets.add(photoSet);
        }

        this.putAll(photoSets);
    }
}
