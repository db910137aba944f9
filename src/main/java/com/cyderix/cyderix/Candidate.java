package com.cyderix.cyderix;

import android.graphics.Bitmap;

import com.google.android.gms.wearable.DataMap;

/**
 * A candidate of the carousel on the wearable: the guid and image URL the handheld sent, and the
 * image once it has been loaded.
 * 
 */
public class Candidate {

    /**
     * Gender of a user, as the handheld sends it.
     */
    public enum Gender {
        MALE("male"),
        FEMALE("female");

        private final String value;

        private Gender(String value) {
            this.value = value;
        }

        /**
         * Returns the gender with the given value, ignoring case, or null.
         */
        public static Gender fromString(String value) {
            for (Gender gender : Gender.values()) {
                if (gender.value.equalsIgnoreCase(value)) {
                    return gender;
                }
            }
            return null;
        }
    }

    /**
     * The candidate's guid.
     */
    private final String id;
    /**
     * URL of the candidate's image on the handheld's side.
     */
    private final String imageUrl;
    /**
     * The loaded image, null until it arrives.
     */
    private Bitmap bitmap;
    /**
     * True while the image has been asked for and not arrived.
     */
    private boolean loading;

    /**
     * Reads a candidate from one item of the handheld's list.
     */
    public Candidate(DataMap dataMap) {
        this.id = dataMap.getString("guid");
        this.imageUrl = dataMap.getString("image_url");
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
