/*
 * Wraps one photo from the album response: its id, owning album name, created time, tag flag,
 * like, comment and tag counts, and a set of (size, image_url) pairs. putDescriptors declares
 * these for the ZListItem base class, and the getters read them back. The image getters scan the
 * pair set for a size label. Static factories supply comparators for ordering photo lists, each
 * putting larger values first.
 */
package com.cyderix.cyderix.data.objects.json;

import kotlin.Pair;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

/**
 * FacebookPhotoListItem
 * <p/>
 * root level object which has an "id" which is used to reference the actual object as well as the name of the
 * Facebook album to which this photo belongs.
 */
public class FacebookPhotoListItem extends ZListItem implements Serializable {

    /**
     * Orders by like count, descending: a photo with 5 likes comes before one with 3, because
     * 3.compareTo(5) is negative. If either count is null, the comparator reports a tie.
     */
    public static Comparator getLikesComparator() {
        return (Comparator<FacebookPhotoListItem>) (o1, o2) -> {
            if (o2.getLikesCount() == null || o1.getLikesCount() == null) {
                return 0;
            }
            return o2.getLikesCount().compareTo(o1.getLikesCount());
        };
    }

    /**
     * Uses the same descending order and null-as-tie rule as the likes comparator, applied to
     * comment counts.
     */
    public static Comparator getCommentsComparator() {
        return (Comparator<FacebookPhotoListItem>) (o1, o2) -> {
            if (o2.getCommentsCount() == null || o1.getCommentsCount() == null) {
                return 0;
            }

            return o2.getCommentsCount().compareTo(o1.getCommentsCount());
        };
    }

    /**
     * Compares likes first and falls back to comments only on a tie, including the null tie.
     * Example: with equal likes of 4 and comments of 2 and 7, the photo with 7 comments goes
     * first. The comparator list is rebuilt on every comparison.
     */
    public static Comparator getMixedComparator() {
        return (Comparator<FacebookPhotoListItem>) (o1, o2) -> {
            final ArrayList<Comparator> comparators = new ArrayList<Comparator>();
            comparators.add(getLikesComparator());
            comparators.add(getCommentsComparator());

            for (final Comparator comparator : comparators) {
                final int result = comparator.compare(o1, o2);
                if (result != 0) {
                    return result;
                }
            }

            return 0;
        };
    }

    /**
     * Puts the larger created_time first; unlike the count comparators it has no null check, so a
     * null time throws NullPointerException when compared.
     */
    public static Comparator getTimeComparator() {
        return (Comparator<FacebookPhotoListItem>) (o1, o2) -> o2.getCreatedTime().compareTo(o1
                .getCreatedTime());
    }

    private enum DescriptorKey implements ZObject.DescriptorKey {
        // main
        ID,

        // descriptors
        ALBUM_NAME,
        CREATED_TIME,
        IS_TAGGED,
        LIKE_COUNT,
        COMMENT_COUNT,
        TAG_COUNT,
        // set
        IMAGE_MAP_SET
    }

    public FacebookPhotoListItem(final JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends FacebookPhotoListItem.DescriptorKey> putDescriptors(final ZObject.DescriptorMap descriptorMap) {
        descriptorMap.put(DescriptorKey.ID, String.class, "id");
        descriptorMap.put(DescriptorKey.ALBUM_NAME, String.class, "album");
        descriptorMap.put(DescriptorKey.CREATED_TIME, Long.class, "created_time");
        descriptorMap.put(DescriptorKey.IS_TAGGED, Boolean.class, "is_tagged");
        descriptorMap.put(DescriptorKey.LIKE_COUNT, Integer.class, "like_count");
        descriptorMap.put(DescriptorKey.TAG_COUNT, Integer.class, "tag_count");
        descriptorMap.put(DescriptorKey.COMMENT_COUNT, Integer.class, "comment_count");
        // Each fb_image element under fb_image_set becomes a Pair of its size label and image_url;
        // identical pairs collapse into one set entry.
        descriptorMap.put(DescriptorKey.IMAGE_MAP_SET, new SetDescriptor<Pair<String, String>>("fb_image_set", "fb_image") {
            @Override
            protected void populateSet(final JsonArray jsonArray, final Set<Pair<String, String>> set) {
                final Iterator iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject jsonObject = (JsonObject)iterator.next();
                    set.add(new Pair<String, String>(jsonObject.getString("size"), jsonObject.getString("image_url")));
                }
            }
        });

        return DescriptorKey.class;
    }

    @Override
    protected void putListItemDescriptors(final ZObject.DescriptorMap descriptorMap) {
        // no list item valued descriptors
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> getDescriptorKeyClass() {
        return DescriptorKey.class;
    }

    @Override
    protected ZObject.DescriptorKey getDescriptorKeyForSortKey() {
        // Returns null because photo items declare no sort-key descriptor.
        return null;
    }

    @Override
    protected String getRootJSONObjectName() {
        return "fb_photo";
    }

    public String getId() {
        return getString(DescriptorKey.ID);
    }

    public String getFBAlbumName() {
        return getString(DescriptorKey.ALBUM_NAME);
    }

    public Long getCreatedTime() {
        return getLong(DescriptorKey.CREATED_TIME);
    }

    public Boolean getIsTagged() {
        return getBoolean(DescriptorKey.IS_TAGGED);
    }

    /**
     * The like and comment comparators above treat a null from this getter as a tie.
     */
    public Integer getLikesCount() {
        return getInteger(DescriptorKey.LIKE_COUNT);
    }

    public Integer getCommentsCount() {
        return getInteger(DescriptorKey.COMMENT_COUNT);
    }

    public Integer getTagCount() {
        return getInteger(DescriptorKey.TAG_COUNT);
    }

    public String getSmallImage() {
        // Returns the URL of the first pair labelled small in the set's iteration order, or null
        // when there is none.
        for (final Pair<String, String> entry : (Set<Pair<String, String>>) getSet(DescriptorKey.IMAGE_MAP_SET)) {
            if (entry.getFirst().equals("small")) {
                return entry.getSecond();
            }
        }
        return null;
    }

    public String getNormalImage() {
        for (final Pair<String, String> entry : (Set<Pair<String, String>>) getSet(DescriptorKey.IMAGE_MAP_SET)) {
            // Accepts either normal or medium; if both are present, whichever the set iterates to
            // first wins.
            if (entry.getFirst().equals("normal") || entry.getFirst().equals("medium")) {
                return entry.getSecond();
            }
        }
        return null;
    }

    public String getThumbnailImage() {
        for (final Pair<String, String> entry : (Set<Pair<String, String>>) getSet(DescriptorKey.IMAGE_MAP_SET)) {
            // Uses the same scan as getSmallImage, for the thumbnail label.
            if (entry.getFirst().equals("thumbnail")) {
                return entry.getSecond();
            }
        }
        return null;
    }
}
