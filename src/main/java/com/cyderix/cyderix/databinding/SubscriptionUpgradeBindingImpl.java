/*
 * Fills SubscriptionUpgradeBinding from an inflated view tree. mapBindings fills 43 slots. Slots 4
 * to 42 are found through the static id table. Slots 0 to 3 have no entry there: the root
 * FrameLayout, a LinearLayout, a ConstrainedFrameLayout and the benefits header layout. The
 * constructor casts each slot into the superclass's parameter order and keeps the three outer
 * containers in private fields. It then clears the tags of the four unlisted views, records the
 * binding on the root and invalidates. Rebinding tracks a single lock-guarded flag word, and no
 * variables or observable fields are bound.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;

public class SubscriptionUpgradeBindingImpl extends SubscriptionUpgradeBinding {

    /**
     * The three outer containers in slots 2, 0 and 1 are kept privately because the superclass has
     * no public handles for them.
     */
    private final ConstrainedFrameLayout constrainedLayoutRoot;
    private final FrameLayout frameLayoutRoot;
    private final LinearLayout linearLayoutRoot;

    /**
     * Starts at -1 so the instance counts as dirty from construction; the constructor's
     * invalidateAll then sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * mapBindings reads this id-to-slot table. Its 39 entries cover slots 4 to 42; slots 0 to 3
     * are not listed.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.dividerOfBenefits, 4);
        sViewsWithIds.put(R.id.layoutDelinquentItem, 5);
        sViewsWithIds.put(R.id.subscriptionLength, 6);
        sViewsWithIds.put(R.id.textViewStatus, 7);
        sViewsWithIds.put(R.id.layoutUpgradeYourSubscription, 8);
        sViewsWithIds.put(R.id.addonsUpsellView, 9);
        sViewsWithIds.put(R.id.layoutSubscriptionBenefits, 10);
        sViewsWithIds.put(R.id.textViewSubscriptionBenefitsHeader, 11);
        sViewsWithIds.put(R.id.textViewUnlimitedMessages, 12);
        sViewsWithIds.put(R.id.textViewChatWithConnections, 13);
        sViewsWithIds.put(R.id.constraintedLayoutTextViewDeclinedLineItem, 14);
        sViewsWithIds.put(R.id.textViewDeclinedLineItem, 15);
        sViewsWithIds.put(R.id.constrainedLayoutTextViewTermsBeforeBreak, 16);
        sViewsWithIds.put(R.id.textViewTermsBeforeBreak, 17);
        sViewsWithIds.put(R.id.layoutPaymentsList, 18);
        sViewsWithIds.put(R.id.constrainedLayoutTextViewRenewableLineItem, 19);
        sViewsWithIds.put(R.id.textViewRenewableLineItem, 20);
        sViewsWithIds.put(R.id.layoutPaymentButtons, 21);
        sViewsWithIds.put(R.id.buttonGoToPayment, 22);
        sViewsWithIds.put(R.id.buttonUpdatePayment, 23);
        sViewsWithIds.put(R.id.textViewChangePaymentMethod, 24);
        sViewsWithIds.put(R.id.constrainedLayoutViewTermsSeparator, 25);
        sViewsWithIds.put(R.id.viewTermsSeparator, 26);
        sViewsWithIds.put(R.id.constrainedLayoutTextViewNonRenewableLineItem, 27);
        sViewsWithIds.put(R.id.textViewNonRenewableLineItem, 28);
        sViewsWithIds.put(R.id.constrainedLayoutTextViewTermsAfterBreak, 29);
        sViewsWithIds.put(R.id.textViewTermsAfterBreak, 30);
        sViewsWithIds.put(R.id.constrainedLayoutTextViewPause, 31);
        sViewsWithIds.put(R.id.textViewPause, 32);
        sViewsWithIds.put(R.id.constrainedLayoutTextViewCancel, 33);
        sViewsWithIds.put(R.id.textViewCancel, 34);
        sViewsWithIds.put(R.id.constrainedLayoutButtonReactivate, 35);
        sViewsWithIds.put(R.id.buttonReactivate, 36);
        sViewsWithIds.put(R.id.constrainedLayout_addOnsCheckBox, 37);
        sViewsWithIds.put(R.id.checkBox_addOns, 38);
        sViewsWithIds.put(R.id.text_addOnsCheckBox, 39);
        sViewsWithIds.put(R.id.subscriptionUpgradesView, 40);
        sViewsWithIds.put(R.id.addOnsUpgradePurchaseContinueButton, 41);
        sViewsWithIds.put(R.id.continueButton, 42);
    }

    public SubscriptionUpgradeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array size of 43 covers slots 0 to 42. It must exceed the largest slot in the id
        // table (42), or that view has no slot to land in.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, includes, sViewsWithIds));
    }

    private SubscriptionUpgradeBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Slot numbers follow the id table, not the parameter order. The first argument,
        // addOnsContinueLayout, is slot 41. The 18th, continueButton, is slot 42. The 15th,
        // benefitsHeaderLayout, is slot 3. Any edit must keep each cast matched to the type of the
        // view in its slot.
        super(bindingComponent, root, 0,
            (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[41]
            , (com.cyderix.cyderix.ui.views.store.AddOnsUpsellView) bindings[9]
            , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[22]
            , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[36]
            , (android.widget.Button) bindings[23]
            , (android.widget.CheckBox) bindings[38]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[37]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[35]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[33]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[27]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[31]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[19]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[29]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[16]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[3]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[25]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[14]
            , (com.cyderix.cyderix.ui.widgets.ProgressButton) bindings[42]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[21]
            , (com.cyderix.cyderix.ui.views.PaymentsListView) bindings[18]
            , (android.widget.LinearLayout) bindings[10]
            , (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (com.cyderix.cyderix.ui.views.settings.SubscriptionUpgradesView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[12]
            , (android.view.View) bindings[26]
            );
        // benefitsHeaderLayout was assigned by the superclass constructor just above, so its tag
        // can be cleared through the inherited field. It is the one public handle whose slot, 3,
        // has no id entry.
        this.benefitsHeaderLayout.setTag(null);
        // Slots 0, 1 and 2 are cast to their concrete container types, and each tag is cleared
        // like slot 3's.
        this.frameLayoutRoot = (android.widget.FrameLayout) bindings[0];
        this.frameLayoutRoot.setTag(null);
        this.linearLayoutRoot = (android.widget.LinearLayout) bindings[1];
        this.linearLayoutRoot.setTag(null);
        this.constrainedLayoutRoot = (com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout) bindings[2];
        this.constrainedLayoutRoot.setTag(null);
        // Records this binding on the root view once all handles and private containers are
        // assigned.
        setRootTag(root);
        // Runs last, so the first requested rebind sees a fully constructed binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and it stands for the whole layout.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that executeBindings uses to clear them, so a
            // check cannot interleave with the reset.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for every variable id and ignores the value; there are no variable fields
        // to update.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered (the field count passed up is 0), so no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole rebind: afterwards hasPendingBindings returns false
        // until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
