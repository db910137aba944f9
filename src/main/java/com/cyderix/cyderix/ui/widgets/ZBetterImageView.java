/*
 * ImageView that wraps bitmaps in a RoundedBitmapDrawable using the current corner radius, border
 * width, border color and alpha. Later changes to those settings are pushed into the drawable
 * already shown. It can force a square size when measuring, and in elliptical mode it recomputes
 * the corner radius from the measured size on every pass. A placeholder bitmap is decoded once and
 * shared by every instance through a static field.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.drawable.RoundedBitmapDrawable;
import com.cyderix.cyderix.ui.util.ViewUtils;

public class ZBetterImageView extends AppCompatImageView {

    /**
     * Stored in pixels; the setter takes dp and converts.
     */
    private int borderWidth = 0;

    private int borderColor = Color.WHITE;
    /**
     * Stored in pixels; onMeasure overwrites it whenever elliptical is true.
     */
    private int cornerRadius = 0;
    private boolean elliptical = false;
    private boolean forceSquare = false;
    private boolean forceRequestOriginalAspectPhoto;

    /**
     * Never changed in this class, so drawables built by setImageBitmap are fully opaque.
     */
    private int imageAlpha = 255;

    /**
     * Static, so one decoded placeholder is shared by all instances in the process.
     */
    private static Bitmap defaultBitmap;

    public ZBetterImageView(final Context context) {
        super(context);
    }

    public ZBetterImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The attribute at index 0 of this styleable is read as a drawable resource id, and -1
        // means it was not set.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZBetterImageView);
        if (attributes != null) {
            final int defaultResourceId = attributes.getResourceId(0, -1);
            if (defaultResourceId != -1) {
                setImageResource(defaultResourceId);
            }
            attributes.recycle();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Takes dp but the getter returns pixels, so passing getBorderWidth() back in would convert
     * the value twice.
     */
    public void setBorderWidth(final int borderWidthDp) {
        borderWidth = ViewUtils.dpToPx(borderWidthDp);
        updateDrawable();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(final int borderColor) {
        this.borderColor = borderColor;
        updateDrawable();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Takes dp and stores pixels; getCornerRadius returns the pixel value.
     */
    public void setCornerRadius(final int cornerRadiusDp) {
        cornerRadius = ViewUtils.dpToPx(cornerRadiusDp);
        updateDrawable();
    }

    /**
     * Only a RoundedBitmapDrawable is updated. Any other drawable is left alone, though the stored
     * values still apply to the next setImageBitmap.
     */
    private void updateDrawable() {
        final Drawable drawable = getDrawable();
        if (!(drawable instanceof RoundedBitmapDrawable)) {
            return;
        }
        final RoundedBitmapDrawable roundedBitmapDrawable = (RoundedBitmapDrawable)drawable;

        roundedBitmapDrawable.setBorderWidth(borderWidth);
        roundedBitmapDrawable.setBorderColor(borderColor);
        roundedBitmapDrawable.setCornerFactor(cornerRadius);
    }

    protected boolean isElliptical() {
        return elliptical;
    }

    /**
     * Has no effect until the next measure pass, because nothing here requests a layout.
     */
    public void setElliptical(final boolean elliptical) {
        this.elliptical = elliptical;
    }

    public void setForceSquare(final boolean forceSquare) {
        this.forceSquare = forceSquare;
    }

    public void setForceRequestOriginalAspectPhoto(final boolean forceRequestOriginalAspectPhoto) {
        this.forceRequestOriginalAspectPhoto = forceRequestOriginalAspectPhoto;
    }

    public boolean isForceRequestOriginalAspectPhoto() {
        return forceRequestOriginalAspectPhoto;
    }

    public void setImageURI(final String imageUrl) {
        setImageURI(Uri.parse(imageUrl));
    }

    /**
     * Returns null when there is no context or resources. Otherwise it decodes the placeholder on
     * the first call and returns that same Bitmap every time after.
     */
    @Nullable
    public Bitmap getDefaultBitmap() {
        if (getContext() == null || getContext().getResources() == null) {
            return null;
        }

        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_blank_user);
        }
        return defaultBitmap;
    }

    public void showDefaultBitmap() {
        setImageBitmap(getDefaultBitmap());
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // A null bitmap clears the image without building a rounded drawable.
        if (bitmap == null) {
            super.setImageBitmap(null);
            return;
        }

        // Uses the measured width, which is 0 before the first measure pass.
        final Drawable drawable = new RoundedBitmapDrawable(bitmap, getMeasuredWidth(), cornerRadius, borderWidth, borderColor, imageAlpha);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Both dimensions get the smaller of the two sizes as an EXACTLY spec; for example,
        // 300x200 becomes 200x200. A height spec of 0 is UNSPECIFIED with size 0, so the width is
        // used.
        if (forceSquare) {
            final int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int originalHeight = MeasureSpec.getSize(heightMeasureSpec);

            final int measureSpec;
            if (heightMeasureSpec == 0 || originalWidth < originalHeight) {
                measureSpec = MeasureSpec.makeMeasureSpec(originalWidth, MeasureSpec.EXACTLY);
            }
            else {
                measureSpec = MeasureSpec.makeMeasureSpec(originalHeight, MeasureSpec.EXACTLY);
            }

            super.onMeasure(measureSpec, measureSpec);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Runs after every measure, so the radius follows the size. A 200x120 view gets a radius of 100 px.
        if (elliptical) {
            cornerRadius = Math.max(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            // Pushes the new radius into the drawable already shown.
            updateDrawable();
        }
    }
}
