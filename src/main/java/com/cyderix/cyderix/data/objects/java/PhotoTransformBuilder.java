/*
 * Holds a mutable photo transform made of x/y offsets, width, height and rotation. It defaults to
 * the identity values 0, 0, 1, 1 and 0. When built from a PhotoTransform, the offsets and sizes
 * are divided by 100, so a width of 50 becomes 0.5. Setters return this so calls can be chained.
 * copy produces an independent instance, and equals compares all five fields exactly.
 */
package com.cyderix.cyderix.data.objects.java;

import com.cyderix.cyderix.data.objects.json.PhotoTransform;

import java.util.Locale;

public class PhotoTransformBuilder {
    private float xOffset;
    private float yOffset;
    private float width;
    private float height;
    private int rotation;

    public PhotoTransformBuilder() {
        xOffset = 0f;
        yOffset = 0f;
        width = 1f;
        height = 1f;
        rotation = 0;
    }

    public PhotoTransformBuilder(PhotoTransform input) {
        this();
        // A null input keeps the identity defaults.
        if (input == null) {
            return;
        }

        // Each field is overridden only when the input value is non-null. Rotation is copied
        // unscaled, unlike the four fractional fields.
        if (input.getXOffset() != null) {
            setXOffset((((float) input.getXOffset()) / 100f));
        }
        if (input.getYOffset() != null) {
            setYOffset((((float) input.getYOffset()) / 100f));
        }
        if (input.getWidth() != null) {
            setWidth((((float) input.getWidth()) / 100f));
        }
        if (input.getHeight() != null) {
            setHeight((((float) input.getHeight()) / 100f));
        }
        if (input.getRotation() != null) {
            setRotation(input.getRotation());
        }
    }

    /**
     * Float.compare treats NaN as equal to NaN and separates 0.0 from -0.0. The getClass check
     * means a subclass instance never equals a plain one.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            PhotoTransformBuilder that = (PhotoTransformBuilder) o;
            if (Float.compare(that.xOffset, xOffset) != 0) {
                return false;
            }
            if (Float.compare(that.yOffset, yOffset) != 0) {
                return false;
            }
            if (Float.compare(that.width, width) != 0) {
                return false;
            }
            if (Float.compare(that.height, height) != 0) {
                return false;
            }
            if (that.rotation != rotation) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * All fields are primitives, so later setter calls on the copy leave this instance unchanged.
     */
    public PhotoTransformBuilder copy() {
        PhotoTransformBuilder photoTransformBuilder = new PhotoTransformBuilder();
        photoTransformBuilder.xOffset = this.xOffset;
        photoTransformBuilder.yOffset = this.yOffset;
        photoTransformBuilder.width = this.width;
        photoTransformBuilder.height = this.height;
        photoTransformBuilder.rotation = this.rotation;
        return photoTransformBuilder;
    }

    public float getXOffset() {
        return xOffset;
    }

    public PhotoTransformBuilder setXOffset(float xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public float getYOffset() {
        return yOffset;
    }

    public PhotoTransformBuilder setYOffset(float yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public float getWidth() {
        return width;
    }

    public PhotoTransformBuilder setWidth(float width) {
        this.width = width;
        return this;
    }

    public float getHeight() {
        return height;
    }

    public PhotoTransformBuilder setHeight(float height) {
        this.height = height;
        return this;
    }

    public int getRotation() {
        return rotation;
    }

    public PhotoTransformBuilder setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale is. Rotation is not
     * included in the output.
     */
    @Override
    public String toString() {
        return String.format(
                Locale.US,
                "%s{xOffset=%f, yOffset=%f, width=%f, height=%f}",
                super.toString(),
                xOffset,
                yOffset,
                width,
                height);
    }
}
