/*
 * Lists photo list filters with their stored keys and localized titles. enumOf matches a key
 * case-insensitively and returns null when nothing matches. getLocalizedString maps each of the
 * six constants to a string resource and reads it from the application resources.
 */
package com.cyderix.cyderix.data.events;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;

@Deprecated
public enum PhotoFilter implements StringValued {
    RECOMMENDED("Cyderix_Recommended"),
    MOST_LIKED("Most_Liked"),
    MOST_TALKED_ABOUT("Most_Talked_About"),
    RECENTLY_ADDED("Recently_Added"),
    PHOTOS_OF_YOU("Photos_Of_You"),
    PROFILE_PHOTOS("Profile_Photos");

    String value;

    PhotoFilter(String value) {
        this.value = value;
    }

    public static PhotoFilter enumOf(String value) {
        for (PhotoFilter filter : PhotoFilter.values()) {
            if (filter.stringValue().equalsIgnoreCase(value)) {
                return filter;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return value;
    }


    /**
     * Each constant has its own case, so resId is always replaced before the lookup below.
     */
    public String getLocalizedString() {
        int resId = -1;
        switch (this) {
            case RECOMMENDED:
                resId = R.string.cyderix_recommended_photos;
                break;
            case PROFILE_PHOTOS:
                resId = R.string.Profile_Photos;
                break;
            case PHOTOS_OF_YOU:
                resId = R.string.Photos_Of_You;
                break;
            case MOST_LIKED:
                resId = R.string.most_liked_photos;
                break;
            case MOST_TALKED_ABOUT:
                resId = R.string.most_talked_photos;
                break;
            case RECENTLY_ADDED:
                resId = R.string.recently_added_photos;
                break;
            default:
                break;
        }

        // Needs the application instance to exist, because the string is read from its resources.
        return CyderixApplication.getInstance().getResources().getString(resId);
    }
}
