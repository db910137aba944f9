/*
 * Parses the top-level album response into a sorted album list, a permission flag and an unordered
 * list of photos, then offers several views that join them. getMappedPhotos indexes photos by id,
 * and getMappedAlbums resolves each album's FBPhotoReferenceListItem ids against that index.
 * getMappedFacebookAlbums instead groups photos by the album name each photo carries. Each view is
 * rebuilt from the descriptor lists on every call, so callers get a new map or list each time.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.PhotoFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * FacebookAlbums
 * <p/>
 * Top level object which has a list of all albums and the requested set of photos
 */
public class FacebookAlbums extends ZObject {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        ALBUM_LIST,
        REQUIRE_PERMISSION,
        PHOTO_SET
    }

    public FacebookAlbums(final JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(final ZObject.DescriptorMap descriptorMap) {
        descriptorMap.put(DescriptorKey.REQUIRE_PERMISSION, Boolean.class, "require_photo_permission");
        // Album items are wrapped in FacebookAlbumListItem and sorted by natural order; the photo
        // items below are kept in JSON order.
        descriptorMap.put(DescriptorKey.ALBUM_LIST, new ZObject.ListDescriptor<FacebookAlbumListItem>("album_list", "list_item") {
            @Override
            protected void populateList(final JsonArray jsonArray, final List<FacebookAlbumListItem> list) {
                final Iterator iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject jsonObject = (JsonObject)iterator.next();
                    final FacebookAlbumListItem item = new FacebookAlbumListItem(jsonObject);
                    list.add(item);
                }
                Collections.sort(list);
            }
        });

        descriptorMap.put(DescriptorKey.PHOTO_SET, new ZObject.ListDescriptor<FacebookPhotoListItem>("fb_photo_set", "fb_photo") {
            @Override
            protected void populateList(final JsonArray jsonArray, final List<FacebookPhotoListItem> list) {
                final Iterator iterator = jsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject jsonObject = (JsonObject)iterator.next();
                    final FacebookPhotoListItem item = new FacebookPhotoListItem(jsonObject);
                    list.add(item);
                }
            }
        });
        return DescriptorKey.class;
    }

    public List<FacebookAlbumListItem> getAlbums() {
        return getList(DescriptorKey.ALBUM_LIST);
    }

    public Boolean getRequirePhotoPermission() {
        return getBoolean(DescriptorKey.REQUIRE_PERMISSION);
    }

    /**
     * Return fb photos in an unordered list.
     */
    public ArrayList<FacebookPhotoListItem> getPhotos() {
        // Copies the descriptor list into a new ArrayList sized to its length, so adding or
        // removing elements in the result leaves the source list unchanged.
        final ArrayList<FacebookPhotoListItem> allPhotos = new ArrayList<>(getList(DescriptorKey.PHOTO_SET).size());

        allPhotos.addAll(getList(DescriptorKey.PHOTO_SET));

        return allPhotos;
    }

    public HashMap<String, FacebookPhotoListItem> getMappedPhotos() {
        final HashMap<String, FacebookPhotoListItem> ret = new HashMap<>();
        final List<FacebookPhotoListItem> photos = getPhotos();
        for (final FacebookPhotoListItem item : photos) {
            // Photos that share an id collapse to one entry: the later photo in getPhotos order
            // replaces the earlier one.
            ret.put(item.getId(), item);
        }
        return ret;
    }

    @Deprecated
    public HashMap<PhotoFilter, ArrayList<FacebookPhotoListItem>> getMappedAlbums() {
        final HashMap<PhotoFilter, ArrayList<FacebookPhotoListItem>> ret = new HashMap<>();
        final List<FacebookAlbumListItem> albums = getAlbums();
        for (final FacebookAlbumListItem albumListItem : albums) {
            final ArrayList<FacebookPhotoListItem> photoList = new ArrayList<>();
            for (final FBPhotoReferenceListItem phRef : albumListItem.getIDList()) {
                // A reference whose id matches no photo adds null to photoList, so these lists can
                // hold null entries; the photo map is rebuilt for every reference.
                photoList.add(getMappedPhotos().get(phRef.getID()));
            }
            // If two albums map to the same PhotoFilter, only the last album's list stays in the
            // result.
            ret.put(albumListItem.getAlbumName(), photoList);
        }
        return ret;
    }

    public Map<String, List<FacebookPhotoListItem>> getMappedFacebookAlbums() {
        final Map<String, List<FacebookPhotoListItem>> photosMappedByAlbum = new HashMap<String, List<FacebookPhotoListItem>>();
        final List<FacebookPhotoListItem> photos = getPhotos();
        for (final FacebookPhotoListItem photo : photos) {
            // Groups by the album name stored on each photo, not by FacebookAlbumListItem; photos
            // with no name share the null key, which HashMap allows. Example: photos p1 (A), p2
            // (B) and p3 (A) give A -> [p1, p3] and B -> [p2].
            List<FacebookPhotoListItem> photoList = photosMappedByAlbum.get(photo.getFBAlbumName());
            if (photoList == null) {
                photoList = new ArrayList<>();
                photosMappedByAlbum.put(photo.getFBAlbumName(), photoList);
            }

            photoList.add(photo);
        }

        return photosMappedByAlbum;
    }

}
