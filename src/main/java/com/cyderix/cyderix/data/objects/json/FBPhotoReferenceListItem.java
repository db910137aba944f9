/*
 * Describes one photo reference inside an album: a sort key and a photo id, declared as
 * descriptors that the ZListItem base class resolves against the JSON. FacebookAlbumListItem
 * builds these items from its reference list and sorts them, and FacebookAlbums matches each ID
 * against a photo's id.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class FBPhotoReferenceListItem extends ZListItem {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        SORT_KEY,
        ID
    }

    public FBPhotoReferenceListItem(final JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final ZObject.DescriptorMap descriptorMap) {
        descriptorMap.put(DescriptorKey.SORT_KEY, String.class, "sort_key");
        // The ID is read from the nested path fb_photo_ref, then id.
        descriptorMap.put(DescriptorKey.ID, String.class, "fb_photo_ref", "id");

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
        return DescriptorKey.SORT_KEY;
    }

    @Override
    protected String getRootJSONObjectName() {
        return "album";
    }

    public String getID() {
        return getString(DescriptorKey.ID);
    }
}
