/*
 * Concrete binding for the video playback layout. The constructor maps views into a six-slot
 * array, passes five of them to the base class in its parameter order, tags the root FrameLayout
 * and schedules one bind pass. Nothing is bound, so the dirty flag only records whether that pass
 * is still pending.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.views.FullscreenPreviewSurfaceView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

/**
 * Looks views up by id and binds nothing; executeBindings() only resets the dirty flags.
 */
public class VideoVerificationPlaybackBindingImpl extends VideoVerificationPlaybackBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five ids fill slots 1 to 5; slot 0 is the root FrameLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fullscreenPreviewSurfaceView, 1);
        sViewsWithIds.put(R.id.textViewReplayingVideo, 2);
        sViewsWithIds.put(R.id.progressBarVideoPosition, 3);
        sViewsWithIds.put(R.id.progressButtonSubmit, 4);
        sViewsWithIds.put(R.id.buttonRetry, 5);
    }
    private final FrameLayout mRoot;
    /**
     * Starts with every bit set; the constructor's invalidateAll() then replaces it with 0x1.
     */
    private long mDirtyFlags = -1L;

    public VideoVerificationPlaybackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the root in slot 0 and the five id-mapped views in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private VideoVerificationPlaybackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared, and the slots are reordered to the base parameters; for
        // example, slot 5 (buttonRetry) is the first argument and becomes mRetryButton.
        super(bindingComponent, root, 0
                , (Button) bindings[5]
                , (FullscreenPreviewSurfaceView) bindings[1]
                , (ProgressBar) bindings[3]
                , (ProgressButton) bindings[4]
                , (TextView) bindings[2]
        );
        this.mRoot = (FrameLayout) bindings[0];
        // Clears the root's tag once it has been mapped, then setRootTag marks the root with this
        // binding.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs after every field is set, so hasPendingBindings reports true until the first pass.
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
        // True from construction until executeBindings clears the single bit.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared under the lock so hasPendingBindings() becomes false once this pass is done.
        long dirtyFlags = 0;
        synchronized (this) {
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
