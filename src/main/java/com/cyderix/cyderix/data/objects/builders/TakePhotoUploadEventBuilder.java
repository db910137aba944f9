/*
 * Stores the photo id under the key "PhotoId" and returns the builder for chaining.
 */
package com.cyderix.cyderix.data.objects.builders;

public final class TakePhotoUploadEventBuilder extends HiveEventDataBuilder<TakePhotoUploadEventBuilder> {
    public final TakePhotoUploadEventBuilder setPhotoId(String id) {
        return this.set("PhotoId", id);
    }

}
