/*
 * Concrete binding for the video capture layout. The constructor maps views into a seven-slot
 * array, hands six of them to the base class, tags the root and schedules one bind pass. There are
 * no variables or observables, so the dirty flag only tracks whether that pass has run.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

/**
 * No observables and no bound values; it only wires up ids, so executeBindings() only clears its flags.
 */
public class VideoVerificationCaptureBindingImpl extends VideoVerificationCaptureBinding{

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids map views to slots 1 to 6; slot 0 is the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fullscreenPreviewSurfaceView, 1);
        sViewsWithIds.put(R.id.recordIndicatorLayout, 2);
        sViewsWithIds.put(R.id.recordIndicatorView, 3);
        sViewsWithIds.put(R.id.imageViewCancel, 4);
        sViewsWithIds.put(R.id.textViewInstruction, 5);
        sViewsWithIds.put(R.id.imageViewToggleRecord, 6);
    }
    private final android.widget.FrameLayout mRoot;
    /**
     * Starts with every bit set; the constructor's invalidateAll() then replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public VideoVerificationCaptureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root in slot 0 and the six id-mapped views in slots 1 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VideoVerificationCaptureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared, so no observable is watched, and the casts follow the
        // base constructor's parameter order; for example, slot 4 (imageViewCancel) becomes
        // mCancelButton.
        super(bindingComponent, root, 0
            , (com.cyderix.cyderix.ui.views.FullscreenPreviewSurfaceView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once it has been mapped, then setRootTag marks the root with this
        // binding.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs last so the scheduled pass sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Just one bit exists; executeBindings() clears it and sets nothing.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True until executeBindings has cleared the single bit set by invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags makes hasPendingBindings() report no pending changes after the pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

}
