/*
 * Maps the payment terms layout into AbstractPaymentTermsBinding and does one piece of binding: it
 * gives the header text a LinkMovementMethod so links in its text respond to taps. There are no
 * variables or observables, so the only dirty bit is the one invalidateAll sets. After the first
 * pass, executeBindings has nothing left to do unless invalidateAll is called again.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public class PaymentTermsBinding extends AbstractPaymentTermsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views with ids take slots 2 to 9. Slot 0 is the root and slot 1 the header text, both
        // found through the layout's binding tags.
        sViewsWithIds.put(R.id.layout_incorrect_payment_terms, 2);
        sViewsWithIds.put(R.id.text_view_incorrect_payment, 3);
        sViewsWithIds.put(R.id.text_view_toggle_incorrect_payment_details, 4);
        sViewsWithIds.put(R.id.text_cancellation_clause, 5);
        sViewsWithIds.put(R.id.text_recurring_clause, 6);
        sViewsWithIds.put(R.id.text_payment_clause, 7);
        sViewsWithIds.put(R.id.layout_agreeable_terms, 8);
        sViewsWithIds.put(R.id.check_box_agree_to_terms, 9);
    }

    private long mDirtyFlags = -1L;
    /**
     * Kept privately here because the abstract parent has no field for the root LinearLayout.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public PaymentTermsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 10 slots: the root, the header text, and the eight id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PaymentTermsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, since nothing is registered.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the root and the header are cleared here; the other views are found by id.
        this.termsHeaderText.setTag(null);
        setRootTag(root);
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Set only on a full invalidation, which the constructor performs once. The movement
        // method stays on the view afterwards.
        if ((dirtyFlags & 0x1L) != 0) {
            this.termsHeaderText.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Reports every id as set while storing nothing, since this binding has no variables.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no change can require a rebind.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
