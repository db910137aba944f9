/*
 * Declares the binding for a photo crop overlay. It holds a KropView and a
 * TransparentRectangularOverlayView, stores a PhotoCropDialog as its view model, and leaves
 * setViewModel to the concrete subclass.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.avito.android.krop.KropView;
import com.cyderix.cyderix.ui.photocrop.PhotoCropDialog;
import com.cyderix.cyderix.ui.views.profile.edit.TransparentRectangularOverlayView;

public abstract class CropOverlayBinding extends ViewDataBinding {

    public final KropView cropView;
    public final TransparentRectangularOverlayView overlayView;

    protected PhotoCropDialog mViewModel;

    protected CropOverlayBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, KropView cropView, TransparentRectangularOverlayView overlayView) {
        // localFieldCount is passed through unchanged; the two views are stored as given and never
        // replaced.
        super(bindingComponent, root, localFieldCount);
        this.cropView = cropView;
        this.overlayView = overlayView;
    }

    public PhotoCropDialog getViewModel() {
        return mViewModel;
    }

    /**
     * Subclasses store the value in mViewModel, which getViewModel returns.
     */
    public abstract void setViewModel(PhotoCropDialog viewModel);
}
