/*
 * Reads a photo transform through ZObject descriptors: two offsets, a width and a height as Float,
 * and a rotation as Integer. OriginalPhotoSet returns one of these as its current transform.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

public class PhotoTransform extends ZObject {

    private enum DescriptorKey implements ZObject.DescriptorKey {
        X_OFFSET,
        Y_OFFSET,
        WIDTH,
        HEIGHT,
        ROTATION
    }

    public PhotoTransform(JsonObject jsonObject) {

        super(jsonObject);
    }

    /**
     * Each key is registered with the type its getter reads, Float through getFloat and Integer
     * through getInteger, so changing a type here needs the matching getter change.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends ZObject.DescriptorKey> putDescriptors(DescriptorMap originalKeyMapping) {

        originalKeyMapping.put(DescriptorKey.X_OFFSET, Float.class, "xoffset");
        originalKeyMapping.put(DescriptorKey.Y_OFFSET, Float.class, "yoffset");
        originalKeyMapping.put(DescriptorKey.WIDTH, Float.class, "width");
        originalKeyMapping.put(DescriptorKey.HEIGHT, Float.class, "height");
        originalKeyMapping.put(DescriptorKey.ROTATION, Integer.class, "rotation");

        return DescriptorKey.class;
    }

    public Float getXOffset() {
        return getFloat(DescriptorKey.X_OFFSET);
    }

    public Float getYOffset() {
        return getFloat(DescriptorKey.Y_OFFSET);
    }

    public Float getWidth() {
        return getFloat(DescriptorKey.WIDTH);
    }

    public Float getHeight() {
        return getFloat(DescriptorKey.HEIGHT);
    }

    public Integer getRotation() {
        return getInteger(DescriptorKey.ROTATION);
    }

}
