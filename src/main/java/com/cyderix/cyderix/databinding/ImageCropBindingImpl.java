/*
 * Concrete binding for the photo crop screen, driven by a PhotoCropDialog set through setViewModel
 * or setVariable with id 31. Each pass registers six observables from the model in slots 0 to 5,
 * and their changes come back through onFieldChange as one dirty bit per slot. The flags then
 * decide whether the photo is reloaded into the crop view, whether rotation, centre and scale are
 * reapplied, or both.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.photocrop.PhotoCropDialog;

/**
 * Binding of fragment_edit_photo: the crop view loads the view model's photo set or file (handing
 * the bitmap to its crop callback) and shows its rotation, centre and zoom.
 */
public class ImageCropBindingImpl extends CropOverlayBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.viewCropPhoto, 1);
        sViewsWithIds.put(R.id.viewCropOverlay, 2);
    }

    // Bit 0x1 marks a new variable value, bit 0x2 a full rebind, bits 0x4 to 0x80 a change of the
    // view model's photo set, photo path, rotation, centre x, centre y and scale (fields 0 to 5).
    private long mDirtyFlags = -1L;

    public ImageCropBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageCropBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observable slots, one for each field registered from the view model.
        super(bindingComponent, root, 6
            , (com.avito.android.krop.KropView) bindings[1]
            , (com.cyderix.cyderix.ui.views.profile.edit.TransparentRectangularOverlayView) bindings[2]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 falls inside both masks used in executeBindings, so a full rebind both loads
                // the image and applies the transform.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setViewModel((PhotoCropDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(PhotoCropDialog viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized(this) {
            // Slot n maps to bit 0x4 shifted left by n, so slot 2, the rotation, sets 0x10. Any
            // fieldId counts, and returning true schedules the rebind.
            mDirtyFlags |= 0x4L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhotoCropDialog viewModel = mViewModel;
        if (viewModel == null) {
            // With no model, the flags are already cleared and nothing is bound; a later
            // setViewModel sets 0x1, which both masks include.
            return;
        }
        // Called on every pass so each slot follows the model's current observable.
        updateRegistration(0, viewModel.getPhotoSet());
        updateRegistration(1, viewModel.getPhotoId());
        updateRegistration(2, viewModel.getRotationValue());
        updateRegistration(3, viewModel.getCenterX());
        updateRegistration(4, viewModel.getCenterY());
        updateRegistration(5, viewModel.getScale());
        // 0xf covers the variable, full-rebind, photo set and photo path bits. A rotation change
        // alone sets 0x10, and 0x10 & 0xf = 0, so the image is not reloaded.
        if ((dirtyFlags & 0xfL) != 0) {
            BindingAdapters.loadCropImage(this.cropView, viewModel.getPhotoSet().get(), viewModel.getPhotoId().get(), viewModel.getCropCallback());
        }
        // 0xf3 covers the variable and full-rebind bits plus rotation, centre x, centre y and
        // scale (0x10 to 0x80). A new photo path alone sets 0x8, so the transform is left as it
        // is.
        if ((dirtyFlags & 0xf3L) != 0) {
            BindingAdapters.applyCropTransform(this.cropView, viewModel.getRotationValue().get(), viewModel.getCenterX().get(),
                    viewModel.getCenterY().get(), viewModel.getScale().get());
        }
    }
}
