/*
 * Holds bindable state for one photo view. bindPhotoSet clears the old bitmap, sets image
 * visibility to VISIBLE, hides the loading view and publishes the new photo set. The callback from
 * getBitmapLoadListener then receives the outcome. A loaded bitmap is published and sets both
 * visibilities to GONE, while a failure shows the loading view instead.
 */
package com.cyderix.cyderix.ui.carousel;

import android.graphics.Bitmap;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.data.objects.gson.PhotoSet;
import com.cyderix.cyderix.ui.util.ImageUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class UserContentViewModel extends BaseViewModel {
    private final ObservableField<Bitmap> bitmap;
    private final ImageUtils.ImageCallback bitmapLoadListener;
    private final ObservableInt imageVisibility;
    private final ObservableInt loadingVisibility;
    private final ObservableInt photoPosition;
    private final ObservableField<PhotoSet> photoSet;

    public UserContentViewModel() {
        this.loadingVisibility = new ObservableInt(View.GONE);
        this.photoPosition = new ObservableInt();
        this.imageVisibility = new ObservableInt(View.GONE);
        this.photoSet = new ObservableField<>();
        this.bitmap = new ObservableField<>();
        this.bitmapLoadListener = new ImageUtils.ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap loaded) {
                Bitmap current = getBitmap().get();
                // ObservableField.set skips notification when given the same value, so an equal
                // bitmap is re-announced with notifyChange.
                if (current != null && current.equals(loaded)) {
                    getBitmap().notifyChange();
                } else {
                    getBitmap().set(loaded);
                }
                getImageVisibility().set(View.GONE);
                getLoadingVisibility().set(View.GONE);
            }

            @Override
            public void onLoadFailed() {
                // Only the loading view changes on failure; imageVisibility keeps the value set by
                // bindPhotoSet.
                getLoadingVisibility().set(View.VISIBLE);
            }
        };
    }

    public final ObservableInt getLoadingVisibility() {
        return this.loadingVisibility;
    }

    public final ObservableInt getPhotoPosition() {
        return this.photoPosition;
    }

    public final ObservableInt getImageVisibility() {
        return this.imageVisibility;
    }

    public final ObservableField<PhotoSet> getPhotoSet() {
        return this.photoSet;
    }

    public final ObservableField<Bitmap> getBitmap() {
        return this.bitmap;
    }

    public final ImageUtils.ImageCallback getBitmapLoadListener() {
        return this.bitmapLoadListener;
    }

    public final void bindPhotoSet(PhotoSet photoSet) {
        Intrinsics.checkParameterIsNotNull(photoSet, "photoSet");
        // Clearing the bitmap first keeps the previous photo from showing while the new set loads.
        this.bitmap.set(null);
        this.loadingVisibility.set(View.GONE);
        this.imageVisibility.set(View.VISIBLE);
        PhotoSet current = this.photoSet.get();
        // An equal photo set is re-announced instead of set, so observers rebind even when set
        // would report no change.
        if (current != null && current.equals(photoSet)) {
            this.photoSet.notifyChange();
        } else {
            this.photoSet.set(photoSet);
        }

    }

    public final void setPhotoPosition(int position) {
        this.photoPosition.set(position);
    }
}
