/*
 * Shows a gift's image, loaded from a URL sized to the view through the remote image base class.
 * setGift stores the gift and calls updateDrawable, and onSizeChanged calls it again. A gift set
 * before layout is therefore requested once the view has a size. A null gift shows the default
 * bitmap, but only after setGift has been called.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.cyderix.cyderix.data.objects.json.Gift;

public class GiftImageView extends ZRemoteImageView
{
    /**
     * Static, so the bitmap is decoded once and shared by every instance.
     */
    private static Bitmap defaultBitmap;
    private Gift gift;
    /**
     * Separates an explicit null gift from no call yet, so a view that was never given a gift is
     * left as is.
     */
    private boolean giftSet = false;

    public GiftImageView(Context context)
    {
        super(context);
    }

    public GiftImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public Bitmap getDefaultLoadingBitmap()
    {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), 2131231199);
        }
        return defaultBitmap;
    }

    public void setGift(Gift gift)
    {
        this.gift = gift;
        this.giftSet = true;

        updateDrawable();
    }

    private void updateDrawable()
    {
        if (this.gift == null) {
            if (giftSet) {
                showDefaultBitmap();
            }
        }
        else {
            // Uses the larger side, e.g. 120x80 requests size 120; both are 0 before measurement,
            // so nothing is requested until onSizeChanged.
            int size = Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
            if (size > 0) {
                setImageUrl(gift.getImageURLString(size));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawable();
    }
}
