/*
 * Carries the result of fetching a profile gallery: the photo sets and whether the fetch
 * succeeded, both fixed at construction. The list reference is stored and returned as given.
 */
package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.objects.gson.PhotoSet;

import java.util.List;

public final class ProfileGalleryFetchedEvent {
    private final List<PhotoSet> photoSets;
    private final boolean successful;

    public ProfileGalleryFetchedEvent(List<PhotoSet> photoSets, boolean successful) {
        this.photoSets = photoSets;
        this.successful = successful;
    }

    public final List<PhotoSet> getPhotoSets() {
        return photoSets;
    }

    public final boolean isSuccessful() {
        return successful;
    }
}
