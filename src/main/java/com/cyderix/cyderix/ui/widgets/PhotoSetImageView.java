/*
 * Loads a photo set's image from a URL built for the view's measured width and height. setPhotoSet
 * stores the set and calls updateDrawable. onSizeChanged calls it again only while the base class
 * reports no remote bitmap loaded. A null set shows the default bitmap, but only after setPhotoSet
 * has been called.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.cyderix.cyderix.data.objects.json.PhotoSet;

public class PhotoSetImageView extends ZRemoteImageView
{
    /**
     * Protected, so subclasses can read the current set.
     */
    protected PhotoSet photoSet;

    /**
     * Separates an explicit null set from no call yet, so an untouched view keeps its current
     * image.
     */
    private boolean hasPhotoSet = false;

    public PhotoSetImageView(Context context)
    {
        super(context);
    }

    public PhotoSetImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setPhotoSet(PhotoSet photoSet)
    {
        this.photoSet = photoSet;
        hasPhotoSet = true;

        updateDrawable();
    }

    private void updateDrawable()
    {
        if (this.photoSet == null) {
            if (hasPhotoSet) {
                showDefaultBitmap();
            }
        }
        else {
            int displayWidth = this.getMeasuredWidth();
            int displayHeight = this.getMeasuredHeight();

            // Both sides are 0 before measurement, so the request waits for onSizeChanged.
            if (displayWidth > 0 && displayHeight > 0) {
                setImageUrl(photoSet.getPhotoUrl(displayWidth, displayHeight, false, isForceRequestOriginalAspectPhoto()));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Once a remote bitmap is loaded, later resizes do not request a new URL.
        if (!hasRemoteBitmap) {
            updateDrawable();
        }
    }
}
