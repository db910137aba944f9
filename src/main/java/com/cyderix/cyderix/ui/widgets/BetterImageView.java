/*
 * Displays images from a uri, a resource id or a bitmap, always drawn through a
 * RoundedBitmapDrawable built from the stored corner radius, border width, border color and alpha.
 * Uri and resource loads go through the shared BitmapCache: the request records its source in
 * currentSource and registers this view as a referrer. A bitmap the cache returns is shown at
 * once; otherwise the cache later calls onBitmapDecoded, which accepts only a bitmap for the
 * still-current source. Detaching unregisters the view and forgets the source, so the next request
 * loads again.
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
import android.view.View;
import android.widget.ImageView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.drawable.RoundedBitmapDrawable;
import com.cyderix.cyderix.ui.util.BitmapCache;
import com.cyderix.cyderix.ui.util.ViewUtils;

/**
 * ImageView that wraps every bitmap in a RoundedBitmapDrawable and skips reloading the same uri or
 * resource id; one shared loader serves all instances.
 */
public class BetterImageView extends ImageView implements BitmapCache.Referrer {

    public final static BitmapCache imageLoader = new BitmapCache();

    /**
     * Decoded from empty_photo on first use and shared by all instances.
     */
    private static Bitmap defaultBitmap = null;

    private boolean useCache = false;
    private int borderWidth = 0;
    private int borderColor = Color.WHITE;
    private int cornerRadius = 0;
    private boolean elliptical = false;
    private boolean forceSquare = false;
    private int imageAlpha = 255;
    /**
     * A Uri or an Integer for the last requested source. It is null after setImageBitmap or
     * detach, so late decodes are ignored and the same source can be requested again.
     */
    private Object currentSource = null;

    public BetterImageView(final Context context) {
        super(context);
    }

    public BetterImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BetterImageView);
        if (attributes != null) {
            // Reads the first attribute of the BetterImageView styleable as a resource id; -1
            // means it was not given.
            final int resId = attributes.getResourceId(0, -1);
            if (resId != -1) {
                this.setImageResource(resId);
            }

            attributes.recycle();
        }
    }

    public void enableCache() {
        this.useCache = true;
    }

    public void disableCache() {
        this.useCache = false;
    }

    /**
     * Width is given in dp and stored in px; it only applies at once if the current drawable is
     * already a RoundedBitmapDrawable.
     */
    public void setBorderWidth(int width) {
        this.borderWidth = ViewUtils.dpToPx(width);

        applyBorderStyle();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;

        applyBorderStyle();
    }

    /**
     * Given in dp and stored in px, like the border width.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = ViewUtils.dpToPx(cornerRadius);

        applyBorderStyle();
    }

    private void applyBorderStyle() {
        final Drawable drawable = this.getDrawable();
        // Only a RoundedBitmapDrawable is restyled; otherwise the stored values apply to the next
        // image set.
        if (drawable instanceof RoundedBitmapDrawable) {
            final RoundedBitmapDrawable roundedDrawable = (RoundedBitmapDrawable) drawable;
            roundedDrawable.setBorderWidth(this.borderWidth);
            roundedDrawable.setBorderColor(this.borderColor);
            roundedDrawable.setCornerFactor((float) this.cornerRadius);
        }
    }

    protected boolean isElliptical() {
        return this.elliptical;
    }

    public void setElliptical(final boolean value) {
        this.elliptical = value;
    }

    public void setForceSquare(final boolean value) {
        this.forceSquare = value;
    }

    /**
     * Stored for drawables built later, and applied to the current one at once.
     */
    public void setImageViewAlpha(final int alpha) {
        this.imageAlpha = alpha;

        final Drawable drawable = this.getDrawable();
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    public void setImageURI(final String uriString) {
        this.setImageURI(Uri.parse(uriString));
    }

    public Bitmap getDefaultBitmap() {
        if (BetterImageView.defaultBitmap == null) {
            BetterImageView.defaultBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.empty_photo);
        }

        return BetterImageView.defaultBitmap;
    }

    public void showDefaultBitmap() {
        this.setImageBitmap(this.getDefaultBitmap());
    }

    @Override
    public void setImageURI(final Uri uri) {
        // An equal uri is skipped, so a repeated call neither reloads nor redraws.
        if (uri == null || uri.equals(this.currentSource)) {
            return;
        }

        // Set before addReferrer so that a decode finishing for this uri is accepted by
        // onBitmapDecoded.
        this.currentSource = uri;
        final Bitmap bitmap = BetterImageView.imageLoader.addReferrer(this, uri);
        if (bitmap != null) {
            // The measured width is 0 if this runs before the first measure.
            this.setImageDrawable(new RoundedBitmapDrawable(bitmap, this.getMeasuredWidth(), this.cornerRadius, this.borderWidth, this.borderColor, this.imageAlpha));
        }
    }

    @Override
    public void setImageResource(final int resId) {
        // Boxed so that equals compares the id value with currentSource; a Uri source never equals
        // it.
        final Integer uri = Integer.valueOf(resId);
        if (uri.equals(this.currentSource)) {
            return;
        }

        this.currentSource = uri;
        final Bitmap bitmap = BetterImageView.imageLoader.addReferrer(this, resId);
        if (bitmap != null) {
            this.setImageDrawable(new RoundedBitmapDrawable(bitmap, this.getMeasuredWidth(), this.cornerRadius, this.borderWidth, this.borderColor, this.imageAlpha));
        }
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // A direct bitmap has no source, so a later setImageURI with the previous uri loads again.
        this.currentSource = null;
        if (bitmap == null) {
            super.setImageBitmap(null);
        } else {
            super.setImageDrawable(new RoundedBitmapDrawable(bitmap, this.getMeasuredWidth(), this.cornerRadius, this.borderWidth, this.borderColor, this.imageAlpha));
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onBitmapDecoded(final Object possibleSource, final Bitmap bitmap) {
        // Returns false and leaves the view unchanged for a source other than the current one or
        // for a null bitmap.
        if (possibleSource == null || !possibleSource.equals(this.currentSource) || bitmap == null) {
            return false;
        }

        this.setImageDrawable(new RoundedBitmapDrawable(bitmap, this.getMeasuredWidth(), this.cornerRadius, this.borderWidth, this.borderColor, this.imageAlpha));

        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        final Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // The drawable's callback is cleared before it is dropped, so it no longer points at
            // this view.
            drawable.setCallback(null);
            this.setImageDrawable(null);
        }

        BetterImageView.imageLoader.removeReferrer(this);
        this.currentSource = null;

        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (this.forceSquare) {
            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
            final int height = View.MeasureSpec.getSize(heightMeasureSpec);

            int measuredSize;
            // A height spec of 0 (unspecified, size 0) or a narrower width uses the width;
            // otherwise the height is used, so 300 by 200 becomes an exact 200 by 200.
            if (heightMeasureSpec == 0 || width < height) {
                measuredSize = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            } else {
                measuredSize = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            }

            super.onMeasure(measuredSize, measuredSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // The radius passed is half the larger side: 200 by 120 passes 100 to setCornerRadius.
        if (this.elliptical) {
            this.setCornerRadius(Math.max(this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2));
        }
    }

}
