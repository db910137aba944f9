/*
 * Maps the boost results layout to its views and does nothing more. It declares no observables
 * (local field count 0), and executeBindings only clears the dirty mask, so the views keep
 * whatever content other code sets on them.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class BoostResultsBindingImpl extends BoostResultsBinding  {

    // Included layouts
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * All six named views are found by resource id into slots 1-6; slot 0 of the seven-entry
     * binding array is the root RelativeLayout.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.frameLayoutBoostResultsRowActiveBoostPhone, 1);
        sViewsWithIds.put(R.id.textViewBoostResultsRowActiveBoostPhone, 2);
        sViewsWithIds.put(R.id.textViewBoostResultsViewsPhone, 3);
        sViewsWithIds.put(R.id.textViewBoostResultsChatsPhone, 4);
        sViewsWithIds.put(R.id.textViewBoostResultsMessagesPhone, 5);
        sViewsWithIds.put(R.id.textViewBoostResultsInterestsPhone, 6);
    }
    // views
    private final RelativeLayout rootLayout;

    public BoostResultsBindingImpl(DataBindingComponent _bindingComponent, View _root) {
        this(_bindingComponent, _root, mapBindings(_bindingComponent, _root, 7, sIncludes, sViewsWithIds));
    }
    private BoostResultsBindingImpl(DataBindingComponent _bindingComponent, View _root, Object[] _bindings) {
        // Slots are passed in constructor-parameter order, not slot order: chatsView is slot 4 and
        // interestsView slot 6.
        super(_bindingComponent, _root, 0
            , (FrameLayout) _bindings[1]
            , (TextView) _bindings[4]
            , (TextView) _bindings[6]
            , (TextView) _bindings[5]
            , (TextView) _bindings[2]
            , (TextView) _bindings[3]
            );
        this.rootLayout = (RelativeLayout) _bindings[0];
        // Only the root layout's binding tag is cleared; the id-located views keep theirs.
        this.rootLayout.setTag(null);
        setRootTag(_root);
        invalidateAll();
    }
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses. Its sole effect is making
                // hasPendingBindings return true until the next executeBindings.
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


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered observables no local field id can arrive, so every change is
        // rejected.
        switch (localFieldId) {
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
    }
}
