/*
 * Callable that resolves a photo's normal-size image to a cached local file path through
 * ImageUtils. FacebookPhotoViewModel runs it on the io scheduler because the lookup blocks.
 */
package com.cyderix.cyderix.ui.facebookphoto;

import com.cyderix.cyderix.data.objects.json.FacebookPhotoListItem;
import com.cyderix.cyderix.ui.util.ImageUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

final class NormalImageFetcher implements Callable {
    final FacebookPhotoListItem photo;

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        return this.downloadNormalImage();
    }

    /**
     * InterruptedException and ExecutionException from the lookup propagate out of call, where the
     * surrounding Single reports them as an error.
     */
    public final String downloadNormalImage() throws InterruptedException, ExecutionException {
        String normalImage = this.photo.getNormalImage();
        return ImageUtils.getCachedFilePath(normalImage);
    }

    NormalImageFetcher(FacebookPhotoListItem photo) {
        this.photo = photo;
    }
}
