/*
 * Holds one photo id String. A null id is rejected by the Kotlin check in the constructor.
 */
package com.cyderix.cyderix.events;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoIdEvent {
    private final String photoId;

    public PhotoIdEvent(String photoId) {
        Intrinsics.checkParameterIsNotNull(photoId, "photoId");
        this.photoId = photoId;
    }

    public final String getPhotoId() {
        return photoId;
    }
}
