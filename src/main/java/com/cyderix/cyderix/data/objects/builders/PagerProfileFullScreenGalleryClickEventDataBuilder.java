/*
 * Builds gallery event data from a guid and two page counts, stored under "GUID", "Viewed" and
 * "Total". The counts stay ints, not strings, and every setter returns this, so calls chain in any
 * order.
 */
package com.cyderix.cyderix.data.objects.builders;

public class PagerProfileFullScreenGalleryClickEventDataBuilder extends HiveEventDataBuilder<PagerProfileFullScreenGalleryClickEventDataBuilder> {
    public PagerProfileFullScreenGalleryClickEventDataBuilder setViewedPages(int count) {
        set("Viewed", count);
        return this;
    }

    public PagerProfileFullScreenGalleryClickEventDataBuilder setTotalPages(int count) {
        set("Total", count);
        return this;
    }

    public PagerProfileFullScreenGalleryClickEventDataBuilder setGuid(String guid) {
        set("GUID", guid);
        return this;
    }
}
