/*
 * Concrete binding for the banner ad layout. It finds its five views through mapBindings, passes
 * four of them to SearchBannerAdBinding and keeps the root ConstraintLayout itself. No variables
 * or observables are bound, so a rebind pass only clears the dirty flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mopub.mobileads.MoPubView;
import com.cyderix.cyderix.R;

public class SearchBannerAdBindingImpl extends SearchBannerAdBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * All four child views are found by id and placed in slots 1 to 4 of a five-slot array; slot 0
     * is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.text_ad, 1);
        sViewsWithIds.put(R.id.banner_background, 2);
        sViewsWithIds.put(R.id.view_mopub, 3);
        sViewsWithIds.put(R.id.progress_bar, 4);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout rootLayout;

    public SearchBannerAdBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SearchBannerAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Gives zero observable slots, which matches the empty switch in onFieldChange. The casts
        // follow the parameter order of the superclass, not the slot order.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[1]
            , (MoPubView) bindings[3]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x1, so hasPendingBindings reports true until the next pass runs executeBindings
     * and clears it.
     */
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
            return variableSet;
    }


    /**
     * There are no observable slots, so every call returns false and never schedules a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Nothing in this layout depends on a variable, so the pass only takes and resets the flags
     * under the lock.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
