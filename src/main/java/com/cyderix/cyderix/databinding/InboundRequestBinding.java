/*
 * Locates the views of an inbound request row under a FrameLayout root and stores them in the
 * InboundRequestBaseBinding fields. The public constructor maps views by ID into a seven-slot
 * array. The private one passes the slots to the parent in its argument order, clears the root
 * tag, attaches the binding and calls invalidateAll. No data is bound, so executeBindings only
 * clears the flags.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class InboundRequestBinding extends InboundRequestBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Six IDs fill slots 1 to 6 and slot 0 is the root, which gives the array size of 7 passed to
     * mapBindings.
     */
    private static final SparseIntArray sViewsWithIds
            = new SparseIntArray();
    private final FrameLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.inboundTV, 1);
        sViewsWithIds.put(R.id.inboundRequestButtons, 2);
        sViewsWithIds.put(R.id.buttonRejectRequest, 3);
        sViewsWithIds.put(R.id.declineIcon, 4);
        sViewsWithIds.put(R.id.buttonAcceptRequest, 5);
        sViewsWithIds.put(R.id.acceptIcon, 6);
    }

    public InboundRequestBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private InboundRequestBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's argument order, not the slot order: slot 6 is acceptIcon,
        // 5 buttonAcceptRequest, 3 buttonRejectRequest, 4 declineIcon, 2 inboundRequestButtons and
        // 1 inboundText.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[6]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 0x1 makes hasPendingBindings return true until the next executeBindings
            // resets the flags to zero.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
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

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
