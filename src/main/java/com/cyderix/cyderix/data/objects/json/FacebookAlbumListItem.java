/*
 * Models one album entry: its display name, an album enum string mapped to PhotoFilter, and a
 * sorted list of photo references. putDescriptors registers the keys the ZListItem base class
 * reads. An anonymous ListDescriptor builds the reference list by wrapping each JSON item in
 * FBPhotoReferenceListItem. FacebookAlbums builds these items and uses getIDList and getAlbumName
 * to group photos by album.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.PhotoFilter;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * FacebookAlbumListItem
 * <p/>
 * a facebook album, which has a list of facebook photo ids
 */
@Deprecated
public class FacebookAlbumListItem extends ZListItem {

    protected enum DescriptorKey implements ZObject.DescriptorKey {
        // pseudo
        SORT_KEY,

        // table descriptors: main
        DISPLAY_NAME,
        ALBUM_ENUM,

        // list
        PHOTO_REF_LIST
    }

    public FacebookAlbumListItem(final JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final ZObject.DescriptorMap descriptors) {
        descriptors.put(DescriptorKey.SORT_KEY, String.class, "sort_key");
        descriptors.put(DescriptorKey.DISPLAY_NAME, String.class, "album", "display_name");
        descriptors.put(DescriptorKey.ALBUM_ENUM, String.class, "album", "album_enum");
        // The list is read from the path album, fb_photo_ref_list, list_item; each array element
        // is cast to JsonObject, so an element that is not an object throws ClassCastException.
        descriptors.put(DescriptorKey.PHOTO_REF_LIST, new ZObject.ListDescriptor<FBPhotoReferenceListItem>("album", "fb_photo_ref_list", "list_item") {
            @Override
            protected void populateList(final JsonArray jsonArray, final List<FBPhotoReferenceListItem> list) {
                final Iterator iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject jsonObject = (JsonObject)iterator.next();
                    final FBPhotoReferenceListItem item = new FBPhotoReferenceListItem(jsonObject);
                    list.add(item);
                }
                // Sorting uses the items' natural ordering, so getIDList returns references in
                // that order rather than in JSON order.
                Collections.sort(list);
            }
        });

        return DescriptorKey.class;
    }

    @Override
    protected void putListItemDescriptors(final ZObject.DescriptorMap descriptors) {
        // no list of list
    }

    @Override
    protected Class<? extends DescriptorKey> getDescriptorKeyClass() {
        return DescriptorKey.class;
    }

    @Override
    protected DescriptorKey getDescriptorKeyForSortKey() {
        return DescriptorKey.SORT_KEY;
    }

    @Override
    protected String getRootJSONObjectName() {
        return "album_list";
    }

    public String getDisplayName() {
        return getString(DescriptorKey.DISPLAY_NAME);
    }

    public PhotoFilter getAlbumName() {
        // The raw album_enum string is converted on every call; what enumOf yields for an unknown
        // string is up to PhotoFilter.
        return PhotoFilter.enumOf(getString(DescriptorKey.ALBUM_ENUM));
    }

    public List<FBPhotoReferenceListItem> getIDList() {
        return getList(DescriptorKey.PHOTO_REF_LIST);
    }
}
