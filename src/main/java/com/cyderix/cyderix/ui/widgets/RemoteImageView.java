/*
 * Loads an image from a URL through the application's ImageService and shows it through
 * BetterImageView's uri path once the service reports a local copy. setImageUrl shows the default
 * bitmap while loading, and requestImage registers this view as a client for its current URL.
 * onImageLoaded applies only results for that URL and then notifies the optional listener.
 * Detaching unregisters the view and drops the listener.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.services.image.ImageService;
import com.cyderix.cyderix.services.image.ImagePriority;
import com.cyderix.cyderix.services.image.ImageServiceClient;

public class RemoteImageView extends BetterImageView implements ImageServiceClient {

    private ImageLoadedListener imageLoadedListener;

    private String imageUrl = null;

    /**
     * Read when requestImage runs, so set the priority before setImageUrl.
     */
    private ImagePriority loadPriority = ImagePriority.NORMAL;

    public interface ImageLoadedListener {
        void onImageLoaded(RemoteImageView view);
    }

    public RemoteImageView(final Context context) {
        super(context);
    }

    public RemoteImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighPriority() {
        this.loadPriority = ImagePriority.HIGH;
    }

    public void setLowPriority() {
        this.loadPriority = ImagePriority.LOW;
    }

    public void setOnImageLoadedListener(final ImageLoadedListener listener) {
        this.imageLoadedListener = listener;
    }

    public Bitmap getDefaultLoadingBitmap() {
        return this.getDefaultBitmap();
    }

    public void setImageUrl(final String url) {
        if (url == null) {
            this.imageUrl = null;
            this.showDefaultBitmap();
        } else if (!url.equals(this.imageUrl)) {
            this.imageUrl = url;

            this.setImageBitmap(this.getDefaultLoadingBitmap());
            this.requestImage();
        } else {
            this.requestImage();
        }
    }

    private void requestImage() {
        final ImageService imageService = CyderixApplication.getInstance().getImageService();
        if (imageService != null) {
            // Called before each fetch so that any earlier registration of this view is removed
            // first.
            imageService.removeImageClient(this);
            if (this.imageUrl != null) {
                imageService.fetchImage(this, this.imageUrl, this.loadPriority);
            }
        }
    }

    @Override
    public void onImageLoaded(final String url, final String localUri) {
        // A failed load shows the default bitmap, whatever URL it was for.
        if (localUri == null) {
            this.showDefaultBitmap();
        } else if (url.equals(this.imageUrl)) {
            // Goes through the shared cache by local uri; results for a URL that is no longer
            // current are ignored.
            super.setImageURI(localUri);

            if (this.imageLoadedListener != null) {
                this.imageLoadedListener.onImageLoaded(this);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.imageLoadedListener = null;

        final ImageService imageService = CyderixApplication.getInstance().getImageService();
        if (imageService != null) {
            imageService.removeImageClient(this);
        }
    }

}
