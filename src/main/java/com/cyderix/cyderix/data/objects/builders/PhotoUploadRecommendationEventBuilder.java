/*
 * Builds photo upload recommendation data: a photo id under "Photo_ID", and an "EXIF" JSON object.
 * That object maps each condition's attribute to the EXIF value read from the tag named by its
 * friendly attribute.
 */
package com.cyderix.cyderix.data.objects.builders;

import androidx.exifinterface.media.ExifInterface;

import com.cyderix.cyderix.data.objects.gson.Condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoUploadRecommendationEventBuilder extends HiveEventDataBuilder<PhotoUploadRecommendationEventBuilder> {
    /**
     * Sets the photo id
     */
    public final PhotoUploadRecommendationEventBuilder setPhotoId(String photoId) {
        return this.set("Photo_ID", photoId);
    }

    /**
     * Set exif metadata
     */
    public final PhotoUploadRecommendationEventBuilder setExifData(ExifInterface exif, List<Condition> conditionList) {
        try {
            JSONObject exifJson = new JSONObject();
            for (Condition condition : conditionList) {
                String attribute = condition.getAttribute();
                String recommendationKey = condition.getFriendlyAttribute();
                // A null friendly attribute aborts with a NullPointerException before anything is
                // stored under "EXIF".
                if (recommendationKey == null) {
                    throw new NullPointerException();
                }
                exifJson.put(attribute, exif.getAttribute(recommendationKey));
            }

            // An empty condition list still stores an empty JSON object.
            return this.set("EXIF", exifJson);
        } catch (JSONException e) {
            // sneakyThrow rethrows the checked JSONException unchanged, so the method needs no
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
