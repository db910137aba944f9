/*
 * Builds the inbox screen binding from an inflated view tree and tracks whether a rebind is
 * pending. The public constructor asks mapBindings to collect 24 views into an array, placing each
 * one at the index given by viewIndices. The private constructor casts each slot to its view type
 * and passes it up. The dirty-flag methods (invalidateAll, hasPendingBindings and executeBindings)
 * share mDirtyFlags under the object's lock. executeBindings only clears the flags and writes
 * nothing to any view.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class InboxLayoutBindingImpl extends InboxLayoutBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps a view id to its slot in the bindings array; slot 0 is reserved for the root, so ids
     * are numbered from 1.
     */
    private static final SparseIntArray viewIndices = new SparseIntArray();
    static {
        viewIndices.put(com.cyderix.cyderix.R.id.divider, 1);
        viewIndices.put(com.cyderix.cyderix.R.id.relativeLayoutTopBar, 2);
        viewIndices.put(com.cyderix.cyderix.R.id.spinnerFilterType, 3);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewEdit, 4);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewDelete, 5);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewBackButton, 6);
        viewIndices.put(com.cyderix.cyderix.R.id.swipeRefreshLayout, 7);
        viewIndices.put(com.cyderix.cyderix.R.id.recyclerViewOneInbox, 8);
        viewIndices.put(com.cyderix.cyderix.R.id.scrollViewEmptyState, 9);
        viewIndices.put(com.cyderix.cyderix.R.id.constrainedFrameLayoutOneInboxEmpty, 10);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewEmptyState, 11);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewNoMessages, 12);
        viewIndices.put(com.cyderix.cyderix.R.id.textViewSuggestedAction, 13);
        viewIndices.put(com.cyderix.cyderix.R.id.buttonGoToSearch, 14);
        viewIndices.put(com.cyderix.cyderix.R.id.buttonPlayCarousel, 15);
        viewIndices.put(com.cyderix.cyderix.R.id.relativeLayoutBoost, 16);
        viewIndices.put(com.cyderix.cyderix.R.id.frameLayoutBoostImage, 17);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewBackground, 18);
        viewIndices.put(com.cyderix.cyderix.R.id.userImageViewBoost, 19);
        viewIndices.put(com.cyderix.cyderix.R.id.imageViewBoostWedge, 20);
        viewIndices.put(com.cyderix.cyderix.R.id.buttonBoost, 21);
        viewIndices.put(com.cyderix.cyderix.R.id.frameLayout_materialInboxPaywallContainer, 22);
        // The highest index, 23, is why the array is sized 24 in the public constructor.
        viewIndices.put(com.cyderix.cyderix.R.id.lottie_progress_spinner, 23);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // State
    private long mDirtyFlags = -1L;

    public InboxLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 24 must be one more than the largest index in viewIndices; a new id placed at 24
        // without raising the size would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includes, viewIndices));
    }

    private InboxLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because nothing is observed. Slots are read by index,
        // for example bindings[21], mapped from buttonBoost, becomes boostButton, and bindings[1],
        // mapped from divider, becomes dividerView.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[21]
                , (android.widget.Button) bindings[14]
                , (android.widget.Button) bindings[15]
                , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[10]
                , (android.view.View) bindings[1]
                , (android.widget.FrameLayout) bindings[17]
                , (android.widget.FrameLayout) bindings[22]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[18]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.ImageView) bindings[11]
                , (com.airbnb.lottie.LottieAnimationView) bindings[23]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (android.widget.RelativeLayout) bindings[16]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.ScrollView) bindings[9]
                , (android.widget.Spinner) bindings[3]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[13]
                , (com.cyderix.cyderix.ui.widgets.UserImageView) bindings[19]
                );
        // Slot 0 always holds the root view given to mapBindings, here cast to RelativeLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the layout tag that mapBindings read, so the tag is not mistaken for binding data
        // later.
        this.rootLayout.setTag(null);
        // Tags the root so the binding can be found again from its view.
        setRootTag(root);
        // Marks the binding dirty and schedules a first rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because the whole binding is refreshed at once.
            mDirtyFlags = 0x1L;
        }
        // Outside the lock, so the rebind scheduling never runs while this object is held.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending. Before the first executeBindings the value is
            // 0x1, so this returns true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Ignores both arguments and returns true for any variable id.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable field is registered, so a field change never marks
        // the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen under one lock, so a bit set between the two steps is not
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
