/*
 * Describes an original photo through ZObject's descriptor table. putDescriptors maps each
 * descriptor key to a value type and a JSON field name, and the getters read values by key through
 * ZObject. The nested current_transforms field is typed as PhotoTransform and is returned cast to
 * it.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.collections.Keyed;

public class OriginalPhotoSet extends ZObject implements Keyed {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        ORIGINAL_ID,
        CURRENT_TRANSFORM,
        WIDTH,
        HEIGHT
    }

    public OriginalPhotoSet(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap descriptors) {

        descriptors.put(DescriptorKey.ORIGINAL_ID, String.class, "original_id");
        descriptors.put(DescriptorKey.CURRENT_TRANSFORM, PhotoTransform.class, "current_transforms");
        descriptors.put(DescriptorKey.WIDTH, Integer.class, "width");
        descriptors.put(DescriptorKey.HEIGHT, Integer.class, "height");

        return DescriptorKey.class;
    }

    @Override
    public String getKey() {
        // The original photo id is the Keyed key, so keyed collections index these sets by it.
        return getOriginalPhotoId();
    }

    public String getOriginalPhotoId() {
        return getString(DescriptorKey.ORIGINAL_ID);
    }

    public PhotoTransform getCurrentTransform() {
        return (PhotoTransform) getZObject(DescriptorKey.CURRENT_TRANSFORM);
    }

    public Integer getWidth() {
        return getInteger(DescriptorKey.WIDTH);
    }

    public Integer getHeight() {
        return getInteger(DescriptorKey.HEIGHT);
    }

}
