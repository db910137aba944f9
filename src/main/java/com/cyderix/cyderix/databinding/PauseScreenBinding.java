/*
 * Binds the pause screen, with its header, progress bar, pause text, a user grid and a deactivate
 * section, inside a ScrollView root. It extends StatsGridBinding and feeds that superclass's
 * constructor fifteen views taken from the array filled by mapBindings, using the indices in
 * viewIndices. The dirty-flag methods share mDirtyFlags under the object's lock. executeBindings
 * only clears the flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * A concrete class, unlike the other layouts here that pair an abstract holder with a separate
 * subclass; it fills StatsGridBinding directly.
 */
public class PauseScreenBinding extends StatsGridBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Ids are numbered 1 to 15; slot 0 is the ScrollView root.
     */
    private static final SparseIntArray viewIndices = new SparseIntArray();
    static {
        viewIndices.put(com.cyderix.cyderix.R.id.frameLayoutHeader, 1);
        viewIndices.put(com.cyderix.cyderix.R.id.progress_bar, 2);
        viewIndices.put(com.cyderix.cyderix.R.id.container_content, 3);
        viewIndices.put(com.cyderix.cyderix.R.id.container_pause, 4);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewPause, 5);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewPausingDescription, 6);
        viewIndices.put(com.cyderix.cyderix.R.id.linearLayoutGridContainer, 7);
        viewIndices.put(com.cyderix.cyderix.R.id.text_singles, 8);
        viewIndices.put(com.cyderix.cyderix.R.id.grid_users, 9);
        viewIndices.put(com.cyderix.cyderix.R.id.viewFooterDivisor, 10);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewDeactivateQuestion, 11);
        viewIndices.put(com.cyderix.cyderix.R.id.linearLayoutDeactivateContainer, 12);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewDeactivate, 13);
        viewIndices.put(com.cyderix.cyderix.R.id.text_deactivateDescription, 14);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewDeactivationError, 15);
    }
    // views
    private final android.widget.ScrollView scrollView;
    // State
    private long mDirtyFlags = -1L;

    public PauseScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 16 covers the root plus the fifteen ids in viewIndices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewIndices));
    }

    private PauseScreenBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The fifteen views go to StatsGridBinding by position. For example, bindings[3], from
        // container_content, comes first, bindings[9], from grid_users, is passed as a GridLayout,
        // and bindings[10], from viewFooterDivisor, goes last as a plain View. The order must
        // match that constructor's parameter list, not the order of the ids.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.GridLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[12]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.ProgressBar) bindings[2]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.view.View) bindings[10]
                );
        // The root is a ScrollView rather than a layout container, so the whole screen scrolls as
        // one.
        this.scrollView = (android.widget.ScrollView) bindings[0];
        this.scrollView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Called from the constructor, so a rebind is requested as soon as the binding exists.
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
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the pending flags under the lock; no view is written.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
