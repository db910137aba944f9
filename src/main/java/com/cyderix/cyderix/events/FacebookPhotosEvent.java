/*
 * Immutable event holding a map from String keys to lists of Facebook photo items, plus a
 * completion flag that has no getter.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;

import java.util.List;
import java.util.Map;

public final class FacebookPhotosEvent {
    private final Map<String, List<FacebookPhotoListItem>> photos;
    private final boolean complete;

    public FacebookPhotosEvent(Map<String, ? extends List<? extends FacebookPhotoListItem>> photos, boolean complete) {
        // The double cast only relabels the wildcard map type. The same map object is stored, so
        // later changes by the caller show through getPhotos.
        this.photos = (Map<String, List<FacebookPhotoListItem>>) (Map) photos;
        this.complete = complete;
    }

    public final Map<String, List<FacebookPhotoListItem>> getPhotos() {
        return photos;
    }
}
