/*
 * Gson-mapped wrapper for the gallery JSON array, with Kotlin-style constructors that default the
 * list to null. getGallery turns the list into a map from each gallery guid to its photo set ids,
 * kept in list order by a LinkedHashMap.
 */
package com.cyderix.cyderix.data.objects.gson;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public final class GallerySet {
    @SerializedName("gallery")
    private List<Gallery> galleryList;

    public final List<Gallery> getGalleryList() {
        return this.galleryList;
    }

    public final void setGalleryList(List<Gallery> galleryList) {
        this.galleryList = galleryList;
    }

    public GallerySet(List<Gallery> galleryList) {
        this.galleryList = galleryList;
    }

    // Default-argument bridge: bit 0 of the mask selects the default (null) gallery list.
    public GallerySet(List list, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 ignores list and passes null, while mask 0 keeps list.
        this((mask & 1) != 0 ? null : list);
    }

    public GallerySet() {
        // The no-argument constructor sets bit 0, so the object starts with a null gallery list.
        this((List) null, 1, (DefaultConstructorMarker) null);
    }

    // Maps each gallery's guid to its photo set ids; null when there is no gallery list.
    public final Map<String, Set<String>> getGallery() {
        List<Gallery> galleryList = this.galleryList;
        Map<String, Set<String>> map;
        if (galleryList != null) {
            Iterable<Gallery> iterable = (Iterable) galleryList;
            // Capacity is sized from the list length so the map need not grow while filling, with
            // a floor of 16. A ten-entry list, for example, still gets 16.
            int capacity = RangesKt.coerceAtLeast(
                    MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16);
            map = (Map) new LinkedHashMap<>(capacity);
            for (Gallery gallery : iterable) {
                // A repeated guid makes the later gallery's ids replace the earlier ones, so the
                // map can have fewer entries than the list.
                map.put(gallery.getGuid(), gallery.getPhotoSetIdList());
            }
        } else {
            map = null;
        }

        return map;
    }
}
