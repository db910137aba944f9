/*
 * Wraps a gallery response that lists photo ids in one of two layouts and presents them as a
 * single id list keyed by guid. The constructor picks the layout from the presence of
 * photo_ref_set. Both list descriptors are registered regardless, and getPhotoSetIds reads only
 * the one that matches. Equality and the Keyed key both rest on the guid, and equals also compares
 * the id lists.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;

import java.util.Iterator;
import java.util.List;

public class Gallery extends ZObject implements Keyed {
    private final JsonObject responseBody;
    /**
     * Assigned only in the constructor, after super returns.
     */
    private Version version;

    private enum DescriptorKey implements ZObject.DescriptorKey {
        GUID,
        PHOTO_ID_LIST,
        PHOTO_ID_LIST_V5
    }

    public Gallery(final JsonObject jsonObject) {
        super(jsonObject);

        // If photo_ref_set is present, the layout is V5 and ids come from the id of each photo_ref
        // entry; otherwise it is V4 and ids come from the public_id of each photo_set entry.
        this.version = jsonObject.has("photo_ref_set") ? Version.V5 : Version.V4;
        this.responseBody = jsonObject;
    }

    public JsonObject getResponseBody() {
        return this.responseBody;
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final ZObject.DescriptorMap descriptorMap) {
        descriptorMap.put(DescriptorKey.GUID, String.class, "guid");

        descriptorMap.put(DescriptorKey.PHOTO_ID_LIST, new ZObject.ListDescriptor<String>("photo_set") {
            @Override
            protected void populateList(final JsonArray jsonArray, final List<String> list) {
                final Iterator iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    JsonObject jsonObject = (JsonObject)iterator.next();
                    // Entries without a public_id are skipped, so the list can be shorter than the
                    // array.
                    if (jsonObject.getString("public_id") != null) {
                        list.add(jsonObject.getString("public_id"));
                    }
                }
            }
        });

        // The V5 path is photo_ref_set, then photo_ref, keeping only non-null id values.
        descriptorMap.put(DescriptorKey.PHOTO_ID_LIST_V5, new ZObject.ListDescriptor<String>("photo_ref_set", "photo_ref") {
            @Override
            protected void populateList(final JsonArray jsonArray, final List<String> list) {
                final Iterator iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    JsonObject jsonObject = (JsonObject)iterator.next();
                    if (jsonObject.getString("id") != null) {
                        list.add(jsonObject.getString("id"));
                    }
                }
            }
        });

        return DescriptorKey.class;
    }

    @Override
    public Object getKey() {
        return getGuid();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        final Gallery that = (Gallery)object;
        if (!getGuid().equals(that.getGuid())) return false;

        // Compares the id lists as sets: mutual containsAll ignores order and duplicates, so [a,
        // b, b] equals [b, a].
        return getPhotoSetIds().containsAll(that.getPhotoSetIds()) && that.getPhotoSetIds().containsAll(getPhotoSetIds());
    }

    public String getGuid() {
        return getString(DescriptorKey.GUID);
    }

    public List<String> getPhotoSetIds() {
        return getList((this.version == Version.V4) ? DescriptorKey.PHOTO_ID_LIST : DescriptorKey.PHOTO_ID_LIST_V5);
    }

    private enum Version
    {
        V4,
        V5;

    }
}
