/*
 * Concrete binding for the subscription add-ons screen. mapBindings collects fifteen views by tag
 * and id, the private constructor casts them into the base class fields in parameter order, and
 * one all-invalid flag tracks rebinds because no variable or observable is bound. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.cyderix.cyderix.R;

public class SubscriptionAddOnsBinding extends SubscriptionAddOnsBaseBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids fill slots 2 to 14; slot 0 is the RelativeLayout root and slot 1 the tagged
        // subscription LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider1, 2);
        sViewsWithIds.put(R.id.dividerAboveContinueButton, 3);
        sViewsWithIds.put(R.id.textViewSubscriptionAddOnHeader, 4);
        sViewsWithIds.put(R.id.textViewSubscriptionAddOnSubHeader, 5);
        sViewsWithIds.put(R.id.progressBarSubscriptionAddOns, 6);
        sViewsWithIds.put(R.id.allAddOnContainer, 7);
        sViewsWithIds.put(R.id.addonsUpsellView, 8);
        sViewsWithIds.put(R.id.premiumMessageContainer, 9);
        sViewsWithIds.put(R.id.premiumMessagingView, 10);
        sViewsWithIds.put(R.id.constrainedFrameLayoutSubscriptionAddOnsContinueButton, 11);
        sViewsWithIds.put(R.id.buttonSubscriptionAddOnContinueButton, 12);
        sViewsWithIds.put(R.id.skipButton, 13);
        sViewsWithIds.put(R.id.progressBar_skip, 14);
    }

    private final android.widget.RelativeLayout rootLayout;
    private long mDirtyFlags = -1;

    public SubscriptionAddOnsBinding(DataBindingComponent bindingComponent, View root) {
        // 15 is the highest slot, 14, plus one; adding a view means growing this size together
        // with the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private SubscriptionAddOnsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not passed in order: slot 8 becomes addOnsUpsellView and slot 12
        // continueButton, so each cast must stay paired with its table entry.
        super(bindingComponent, root, 0, (com.cyderix.cyderix.ui.views.store.AddOnsUpsellView) bindings[8]
                , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[7]
                , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[12]
                , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[11]
                , (android.view.View) bindings[2]
                , (android.view.View) bindings[3]
                , (android.widget.LinearLayout) bindings[1]
                , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[9]
                , (com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView) bindings[10]
                , (android.widget.ProgressBar) bindings[14]
                , (android.widget.ProgressBar) bindings[6]
                , (android.widget.TextView) bindings[13]
                , (me.grantland.widget.AutofitTextView) bindings[4]
                , (me.grantland.widget.AutofitTextView) bindings[5]
        );
        // Clears the tag that marked this LinearLayout for lookup.
        this.subscriptionLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the single flag so the first pass runs, even though it updates no view.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under the lock lets hasPendingBindings return false
            // after the pass.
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
}
