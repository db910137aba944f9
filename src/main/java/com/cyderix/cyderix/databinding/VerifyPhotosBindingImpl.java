/*
 * Binds the photo verification screen to the view references declared by ViewPagerBinding: a page
 * indicator, progress, a gallery pager, a footer with verification and learn-more texts, and a
 * verify button. mapBindings fills a ten-slot array from the ids in viewIndices, and the private
 * constructor casts each slot and passes it up by position. The dirty-flag methods share
 * mDirtyFlags under the object's lock, and executeBindings only clears them.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Extends ViewPagerBinding directly, so this layout's views fill the fields that class declares.
 */
public class VerifyPhotosBindingImpl extends ViewPagerBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids are numbered 1 to 9; slot 0 is the root RelativeLayout.
     */
    private static final SparseIntArray viewIndices = new SparseIntArray();
    static {
        viewIndices.put(com.cyderix.cyderix.R.id.textViewPagerIndicator, 1);
        viewIndices.put(com.cyderix.cyderix.R.id.layoutProgress, 2);
        viewIndices.put(com.cyderix.cyderix.R.id.viewPagerGallery, 3);
        viewIndices.put(com.cyderix.cyderix.R.id.layoutFooter, 4);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewPhotoVerified, 5);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewLearnMore, 6);
        viewIndices.put(com.cyderix.cyderix.R.id.layoutLearnMore, 7);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewBadgeDescription, 8);
        viewIndices.put(com.cyderix.cyderix.R.id.buttonVerifyPhotos, 9);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // State
    private long mDirtyFlags = -1L;

    public VerifyPhotosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 slots are the root plus the nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIndices));
    }

    private VerifyPhotosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positional mapping, for example bindings[9], from buttonVerifyPhotos, becomes
        // verifyPhotosButton, bindings[7], from layoutLearnMore, becomes learnMoreLayout, and
        // bindings[3], from viewPagerGallery, becomes galleryPager.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[9]
                , (android.widget.LinearLayout) bindings[4]
                , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[7]
                , (android.widget.ProgressBar) bindings[2]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[5]
                , (com.cyderix.cyderix.ui.widgets.ZViewPager) bindings[3]
                );
        // The root from slot 0 has its tag cleared before the binding is stored as the root tag.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any variable id without using either argument.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Zeroes the flags under the lock; no view is written.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
