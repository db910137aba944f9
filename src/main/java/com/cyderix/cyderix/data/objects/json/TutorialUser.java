/*
 * A User whose profile attributes are fixed values and whose photo URLs come from the first image
 * set in the JSON. The URL getters call lazyLoadImages, which fills the imageUrls map once and
 * keeps it for later calls. The overridden attribute getters ignore the JSON and return constants.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.user.BodyType;
import com.cyderix.cyderix.data.enums.user.HasChildren;
import com.cyderix.cyderix.data.enums.user.Education;
import com.cyderix.cyderix.data.enums.user.Ethnicity;
import com.cyderix.cyderix.data.enums.user.MaritalStatus;
import com.cyderix.cyderix.data.enums.user.Religion;
import com.cyderix.cyderix.data.enums.user.SmokingPreference;
import com.cyderix.cyderix.data.enums.user.Zodiac;

import java.util.HashMap;

public class TutorialUser extends User {

    public TutorialUser(JsonObject jsonObject) {
        super(jsonObject);
    }

    public String getSmallImageUrl() {
        lazyLoadImages();
        return imageUrls.get(ImageSize.SMALL);
    }

    public String getLargeImageUrl() {
        lazyLoadImages();
        return imageUrls.get(ImageSize.LARGE);
    }

    private enum ImageSize {
        /**
         * Each constant's string is compared exactly against an image's "size" field; MEDIUM can
         * be matched and stored, but no public getter reads it.
         */
        SMALL("290x290"),
        MEDIUM("320x320"),
        LARGE("480x480");

        private final String size;

        ImageSize(String size) {
            this.size = size;
        }

        private static ImageSize enumOf(String enumName) {
            for (ImageSize value : values()) {
                if (value.size.equals(enumName)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * A non-null map marks the load as done even if it ended up empty, so the JSON is parsed at
     * most once per instance.
     */
    private void lazyLoadImages() {
        if (imageUrls != null) {
            return;
        }

        imageUrls = new HashMap<>();

        JsonArray imageSetList = jsonObject.getJSONObject("image_set_list").getJSONArray("list_item");
        // With no image sets the map stays empty and both URL getters return null.
        if (imageSetList.length() == 0) {
            return;
        }

        // Only the first image set is read; for example an entry with size "480x480" is stored
        // under LARGE and returned by getLargeImageUrl, while images in later sets are ignored.
        JsonArray imageList = imageSetList.getJSONObject(0).getJSONObject("image_set").getJSONArray("image");
        for (JsonObject imageObj : imageList) {
            ImageSize size = ImageSize.enumOf(imageObj.getString("size"));
            if (size == null) {
                // This is a size that we don't currently know about. Just skip it.
                continue;
            }

            imageUrls.put(size, imageObj.getString("src"));
        }
    }

    private HashMap<ImageSize, String> imageUrls;

    /**
     * This and the following overrides return the same constants for every instance, whatever the
     * JSON holds.
     */
    @Override
    public Integer getHeight() {
        return 102;
    }

    @Override
    public Religion getReligion() {
        return Religion.AGNOSTIC;
    }

    @Override
    public MaritalStatus getMaritalStatus() {
        return MaritalStatus.NEVER_MARRIED;
    }

    @Override
    public HasChildren getHasChildren() {
        return HasChildren.NO;
    }

    @Override
    public Ethnicity getEthnicity() {
        return Ethnicity.OTHER;
    }

    @Override
    public Education getEducation() {
        return Education.BACHELORS_DEGREE;
    }

    @Override
    public SmokingPreference getSmokingPreference() {
        return SmokingPreference.NO;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.AVERAGE;
    }

    @Override
    public Zodiac getZodiac() {
        return Zodiac.AQUARIUS;
    }

}
