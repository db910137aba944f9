/*
 * Describes a published photo through ZObject descriptors and builds sized image URLs from its
 * stored dimensions. getPhotoUrl picks a PhotoSize through ImageUtils.findClosestSize without
 * asking for more than the photo's limiting side, then appends that size's suffix to url_base and
 * the public or original id. Equality, hashing and the Keyed key all rest on the public id.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.cyderix.data.events.PhotoSize;
import com.cyderix.cyderix.ui.util.ImageUtils;

public class PhotoSet extends ZObject implements Keyed, KeyElement {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        PUBLIC_ID,
        ORIGINAL_ID,
        IS_PRIMARY,
        IS_VERIFIED,
        IS_MODERATED,
        WIDTH,
        HEIGHT,
        URL_BASE,
    }

    public PhotoSet(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap descriptors) {

        descriptors.put(DescriptorKey.PUBLIC_ID, String.class, "public_id");
        descriptors.put(DescriptorKey.ORIGINAL_ID, String.class, "original_id");
        descriptors.put(DescriptorKey.IS_PRIMARY, Boolean.class, "is_primary");
        descriptors.put(DescriptorKey.IS_VERIFIED, Boolean.class, "is_verified");
        descriptors.put(DescriptorKey.IS_MODERATED, Boolean.class, "is_moderated");
        descriptors.put(DescriptorKey.WIDTH, Integer.class, "width");
        descriptors.put(DescriptorKey.HEIGHT, Integer.class, "height");
        descriptors.put(DescriptorKey.URL_BASE, String.class, "url_base");

        return DescriptorKey.class;
    }

    @Override
    public String getKey() {
        return getPublicPhotoId();
    }

    /**
     * Uses the public id and lets a square request choose the square asset.
     */
    public String getPhotoUrl(int requestedWidth, int requestedHeight) {
        return getPhotoUrl(requestedWidth, requestedHeight, false, false);
    }


    public String getPhotoUrl(int requestedWidth, int requestedHeight, boolean isOriginal, boolean ignoreRequestAspectRatio) {

        // Width and height must be present, since unboxing a null Integer into int throws
        // NullPointerException.
        int originalWidth = getInteger(DescriptorKey.WIDTH);
        int originalHeight = getInteger(DescriptorKey.HEIGHT);

        int originalShortestSide = Math.min(originalWidth, originalHeight);
        int originalLongestSide = Math.max(originalWidth, originalHeight);
        int requestedShortestSide = Math.min(requestedWidth, requestedHeight);

        // ignoreRequestAspectRatio forces the non-square asset even when the requested width and
        // height are equal.
        boolean usesSquarePhotoAsset = !ignoreRequestAspectRatio && requestedWidth == requestedHeight;

        int worstCaseSideLength = usesSquarePhotoAsset ? originalShortestSide : originalLongestSide;

        // Example: an 800x600 photo asked for at 200x200 is square, so its limit of 600 exceeds
        // 200 and size 200 is sought. Asked for at 1000x1000, the limit of 600 is within 1000, so
        // 600 is sought instead. A 300x200 request uses the limit of 800 and seeks 200.
        PhotoSize requestedSize = worstCaseSideLength <= requestedShortestSide
                                        ? ImageUtils.findClosestSize(worstCaseSideLength, usesSquarePhotoAsset)
                                        : ImageUtils.findClosestSize(requestedShortestSide, usesSquarePhotoAsset);

        String photoIdentifier = isOriginal ? getOriginalPhotoId() : getPublicPhotoId();

        // The result is url_base, the id, a slash and the size's URL suffix, joined as given.
        return String.format("%s%s/%s", getString(DescriptorKey.URL_BASE), photoIdentifier, requestedSize.getUrlSuffix());
    }

    public String getPublicPhotoId() {
        return getString(DescriptorKey.PUBLIC_ID);
    }

    public String getOriginalPhotoId() {
        return getString(DescriptorKey.ORIGINAL_ID);
    }

    public Boolean getIsPrimary() {
        return getBoolean(DescriptorKey.IS_PRIMARY);
    }

    public Boolean getIsVerified() {
        return getBoolean(DescriptorKey.IS_VERIFIED);
    }

    public boolean isModerated() {
        return getBoolean(DescriptorKey.IS_MODERATED);
    }


    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if (!(other instanceof PhotoSet)) {
            return false;
        }

        PhotoSet that = (PhotoSet) other;

        // Equal only when both share a non-null public id; a set with no public id equals nothing
        // but itself.
        return (this.getPublicPhotoId() != null && this.getPublicPhotoId().equals(that.getPublicPhotoId()));
    }

    @Override
    public int hashCode() {

        int result = 17;

        // A null public id gives 17 * 31 + 0 = 527; like equals, the hash ignores every other
        // field.
        result = 31 * result + (this.getPublicPhotoId() == null ? 0 : this.getPublicPhotoId().hashCode());

        return result;
    }
}
