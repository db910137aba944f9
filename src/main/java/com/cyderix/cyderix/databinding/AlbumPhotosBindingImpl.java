/*
 * Concrete photo grid binding. mapBindings fills a four-slot array with the root and the three
 * views found by id, the constructor passes them on in slot order, and invalidateAll sets the
 * single dirty bit. With no variables, setVariable rejects every id and executeBindings only
 * resets the flag.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyderix.cyderix.R;

/**
 * The photo grid has no variables or binding expressions; it only maps the views by id.
 */
public class AlbumPhotosBindingImpl extends AlbumPhotosBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 must line up with the casts in the private constructor; slot 0 is the root.
        sViewsWithIds.put(R.id.recyclerAlbumPhotos, 1);
        sViewsWithIds.put(R.id.viewLoadingBackground, 2);
        sViewsWithIds.put(R.id.progressLoading, 3);
    }

    // A single dirty bit for a binding without variables.
    private long mDirtyFlags = -1L;

    public AlbumPhotosBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AlbumPhotosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at -1, so every bit reads as set until this call narrows it to 0x1;
        // either way hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Every id is rejected, so this method always returns false.
        variableSet = false;
            return variableSet;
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
            // Clearing the flag is the whole pass; after it, hasPendingBindings returns false
            // until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
