/*
 * Concrete binding for the album photo row. The constructor maps the root and three views found by
 * id into slots 0 to 3, then marks everything dirty so that the first frame binds. setViewModel
 * stores the model, sets dirty bit 0x1 and requests a rebind. executeBindings later takes the
 * flags and clears them under the lock; when either bit is set, it gives the photo a click
 * listener that calls the model's importSelectedPhoto. No observables are tracked, so only
 * setViewModel and invalidateAll schedule work.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.facebookphoto.FacebookPhotoViewModel;

/**
 * The album photo has no binding expressions; the view model is held for the view holder.
 */
public class ListItemFacebookAlbumPhotoBindingImpl extends ListItemFacebookAlbumPhotoBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers are positions in the array that mapBindings returns, and they must match
        // the casts in the private constructor.
        sViewsWithIds.put(R.id.imagePhoto, 1);
        sViewsWithIds.put(R.id.viewLoadingBackground, 2);
        sViewsWithIds.put(R.id.progressLoading, 3);
    }

    // Bit 0x1 marks a new variable value, bit 0x2 a full rebind.
    private long mDirtyFlags = -1L;

    public ListItemFacebookAlbumPhotoBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 plus the three views listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ListItemFacebookAlbumPhotoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because the layout observes nothing.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with the full-rebind bit, so the first executeBindings sets the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 31 is accepted; any other id returns false, which tells the caller the
        // variable was not set.
        if (31 == variableId) {
            setViewModel((FacebookPhotoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(FacebookPhotoViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // The flag is written under the same lock that executeBindings uses to read and clear
            // it, so a set that races a rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copied to a final local so the lambda keeps the model present at this rebind; a later
        // setViewModel changes the listener only after the next executeBindings.
        final FacebookPhotoViewModel viewModel = this.viewModel;
        if ((dirtyFlags & 0x3L) != 0) {
            // A null model clears the listener, so clicks on the photo then do nothing.
            this.imagePhoto.setOnClickListener(viewModel != null ? v -> viewModel.importSelectedPhoto() : null);
        }
    }
}
