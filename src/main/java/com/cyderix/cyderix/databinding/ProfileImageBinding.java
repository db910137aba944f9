/*
 * Abstract data binding for a profile image block that exposes an image view, a progress bar and
 * the nested binding of an included no-photo layout, which it registers as a contained binding so
 * the nested rebinds run as part of this one's.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileImageBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final RequestPhotoBaseBinding noPhotoLayout;
    public final ProgressBar progressBar;

    protected ProfileImageBinding(DataBindingComponent component, View root, int localFieldCount
                                  , ImageView imageView, RequestPhotoBaseBinding noPhotoLayout, ProgressBar progressBar
    ) {
        super(component, root, localFieldCount);
        this.imageView = imageView;
        this.noPhotoLayout = noPhotoLayout;
        setContainedBinding(this.noPhotoLayout);
        this.progressBar = progressBar;
    }

}
