package com.cyderix.cyderix.events;

import com.cyderix.cyderix.data.objects.gson.PhotoSet;

import java.util.List;

public final class ProfileGalleryFetchedEvent {
    private final List<PhotoSet> photoSets;
    private final boolean visible;

    public ProfileGalleryFetchedEvent(List<PhotoSet> photoSets, boolean visible) {
        // The list is kept by reference, so later changes made by the caller show through
        // getPhotoSets.
        this.photoSets = photoSets;
        this.visible = visible;
    }

    public final List<PhotoSet> getPhotoSets() {
        return photoSets;
    }

    public final boolean isVisible() {
        return visible;
    }
}
