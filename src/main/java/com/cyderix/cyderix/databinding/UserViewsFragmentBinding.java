/*
 * Binds the views-fragment layout, which has no variables of its own and one included empty-state
 * layout. The constructor fills an 11-slot array: slot 0 is the root ConstraintLayout, slot 1 the
 * included layout's binding, and slots 2 to 10 the id-mapped views, and hands them to
 * ViewsFragmentBinding. Its own dirty bits track only full invalidation (0x2) and changes reported
 * by the included binding (0x1). executeBindings clears them and then runs the included binding's
 * pending work, so every visible update comes from emptyState.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.cyderix.cyderix.BR;
import com.cyderix.cyderix.R;

public class UserViewsFragmentBinding extends ViewsFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsIds;

    static {
        // Eleven entries, one per slot; setIncludes(0, ...) says the view in slot 0 includes
        // vertical_user_views_empty_pager_fragment, whose binding object is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, new String[]{"vertical_user_views_empty_pager_fragment"}, new int[]{1}, new int[]{R.layout.vertical_user_views_empty_pager_fragment});
        sViewsIds = new SparseIntArray();
        // Each id gets the slot the constructor reads: for example tv_total_views_count is slot 9,
        // passed as totalViewsCount, and tv_new_views_count is slot 10, passed as newViewsCount.
        sViewsIds.put(R.id.guideline_left, 2);
        sViewsIds.put(R.id.guideline_right, 3);
        sViewsIds.put(R.id.layout_view_fragment, 4);
        sViewsIds.put(R.id.viewPager, 5);
        sViewsIds.put(R.id.progress_bar_views_loading, 6);
        sViewsIds.put(R.id.progress_bar_loading_more, 7);
        sViewsIds.put(R.id.container_views_count_header, 8);
        sViewsIds.put(R.id.tv_total_views_count, 9);
        sViewsIds.put(R.id.tv_new_views_count, 10);
    }
    private long mDirtyFlags = -1L;
    // views
    private final ConstraintLayout mboundView0;

    public UserViewsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsIds));
    }
    private UserViewsFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, which onFieldChange treats as the included EmptyStateBinding;
        // slots 6 and 7 go in as the LottieAnimationView and the ProgressBar respectively,
        // matching their parameter types.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[8]
            , (EmptyStateBinding) bindings[1]
            , (Guideline) bindings[2]
            , (Guideline) bindings[3]
            , (FrameLayout) bindings[4]
            , (ProgressBar) bindings[7]
            , (LottieAnimationView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[9]
            , (RecyclerViewPager) bindings[5]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so a full pass also redraws the empty state.
        emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the included binding counts as pending here, since this binding runs
        // it.
        if (emptyState.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable is stored; any id is reported as accepted.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEmptyState((EmptyStateBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyState(EmptyStateBinding EmptyState, int fieldId) {
        // Only a BR._all notification from the included binding sets bit 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work inside this pass instead of leaving it to be
        // scheduled separately.
        executeBindingsOn(emptyState);
    }
}
