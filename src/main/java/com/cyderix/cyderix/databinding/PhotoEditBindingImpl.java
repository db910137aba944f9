/*
 * Binds the photo editing screen's layout to the typed fields of its parent class and does nothing
 * else at bind time. The constructor maps the layout into 27 slots, casts each slot into the
 * parent's parameter order, keeps the root frame itself and runs invalidateAll. executeBindings
 * then just clears the dirty flags, because there are no variables and no observable fields to
 * push into views. Callers work with the views directly after construction.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class PhotoEditBindingImpl extends AbstractPhotoEditBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slot numbers for mapBindings; slot 0 is the root. For example R.id.layoutProgress is slot 1,
     * arrives as bindings[1] and is passed as progressLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutProgress, 1);
        sViewsWithIds.put(R.id.layoutRetry, 2);
        sViewsWithIds.put(R.id.linearLayoutEditPhotoGallery, 3);
        sViewsWithIds.put(R.id.linearLayoutUserImageThumbnails, 4);
        sViewsWithIds.put(R.id.frameLayoutAddPhoto, 5);
        sViewsWithIds.put(R.id.betterImageViewAddPhoto, 6);
        sViewsWithIds.put(R.id.progressBarUploadingPhoto, 7);
        sViewsWithIds.put(R.id.spinnerUploadActions, 8);
        sViewsWithIds.put(R.id.layoutPhotoActionBar, 9);
        sViewsWithIds.put(R.id.textViewPrimaryPhotoLabel, 10);
        sViewsWithIds.put(R.id.imageViewActionOverflow, 11);
        sViewsWithIds.put(R.id.spinnerPhotoActions, 12);
        sViewsWithIds.put(R.id.userImageView, 13);
        sViewsWithIds.put(R.id.textViewPhotoVerified, 14);
        sViewsWithIds.put(R.id.layoutVerifyPhotoButton, 15);
        sViewsWithIds.put(R.id.imageViewVerifyPhoto, 16);
        sViewsWithIds.put(R.id.textViewVerifyPhoto, 17);
        sViewsWithIds.put(R.id.divider, 18);
        sViewsWithIds.put(R.id.imageViewWhatIsPhotoVerification, 19);
        sViewsWithIds.put(R.id.relativeLayoutEditPhoto, 20);
        sViewsWithIds.put(R.id.textViewCropInstructions, 21);
        sViewsWithIds.put(R.id.editPhotoView, 22);
        sViewsWithIds.put(R.id.layoutPhotoLoadingProgress, 23);
        sViewsWithIds.put(R.id.layoutEditButtons, 24);
        sViewsWithIds.put(R.id.layoutRotateButton, 25);
        sViewsWithIds.put(R.id.progressButtonSave, 26);
    }
    // views
    private final FrameLayout rootFrame;

    public PhotoEditBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // 27 slots: the root plus the 26 ids above, one per parent field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private PhotoEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the observable field count, which is why onFieldChange has no cases. The casts
        // follow the parent's parameter list, not slot order: bindings[6], the add-photo image,
        // comes first and bindings[18], the divider, second.
        super(bindingComponent, root, 0
            , (com.cyderix.cyderix.ui.widgets.ZBetterImageView) bindings[6]
            , (android.view.View) bindings[18]
            , (com.cyderix.cyderix.ui.views.profile.EditPhotoView) bindings[22]
            , (com.cyderix.zaframework.ui.widget.SquareFrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[24]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[23]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.LinearLayout) bindings[25]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[7]
            , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[26]
            , (android.widget.RelativeLayout) bindings[20]
            , (com.cyderix.cyderix.ui.widgets.NoSelectionSpinner) bindings[12]
            , (com.cyderix.cyderix.ui.widgets.NoSelectionSpinner) bindings[8]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (com.cyderix.cyderix.ui.widgets.AnimatedUserImageView) bindings[13]
            );
        // Slot 0 is the root FrameLayout; the parent has no field for it, so it is kept here.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this class sets; it just makes hasPendingBindings true
                // until the next executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True only between invalidateAll and the following executeBindings, since nothing else
        // sets a bit; the initial all-ones value is replaced by 0x1 in the constructor.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing is all this pass does; with no variables there is nothing to write into the
            // views.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variables exist, nothing is stored, and every id reports true.
        boolean variableSet = true;
            return variableSet;
    }

}
