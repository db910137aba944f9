/*
 * Binds the long payment screen. A credit card view model drives the visibility of the progress
 * bar, error text, form container and card selector through four ObservableInt fields, and is also
 * passed down to the included long card form. A promo view model is passed down to the included
 * promo form. Setters and observable callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears the flags, re-registers each observable in its local
 * slot, and updates just the views whose mask overlaps the snapshot, then runs the includes' own
 * pending bindings.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.cardselection.PromoViewModel;

public class StoreCreditCardLongPaymentBinding extends StoreCreditCardLongPaymentBaseBinding {

    /**
     * Collects the two include declarations below, which mapBindings uses to create the child
     * bindings in slots 4 and 5.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The card selector has no binding expression, so it is located by id and takes the last
        // slot, 6.
        sViewsWithIds.put(R.id.layoutCardSelector, 6);
        // The card form is included in formContainer (slot 3), which its visibility hides with a saved
        // card, into slot 4; the promo form under the root (slot 0) into slot 5.
        sIncludes.setIncludes(3, new String[] {"store_credit_card_long_form"},
                        new int[] {4},
                        new int[] {R.layout.store_credit_card_long_form});
        sIncludes.setIncludes(0, new String[] {"store_promo_form"},
                        new int[] {5},
                        new int[] {R.layout.store_promo_form});
    }
    private final LinearLayout mboundView0;
    // bit flags of bindings that still have to be executed
    private long mDirtyFlags = -1L;

    public StoreCreditCardLongPaymentBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills 7 slots: 0 is the root, 1 progressBar, 2 textError, 3 formContainer, 4
        // and 5 the included bindings, and 6 the card selector.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StoreCreditCardLongPaymentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 6, one per observed id handled in onFieldChange.
        super(bindingComponent, root, 6
            , (com.cyderix.cyderix.databinding.StoreCreditCardLongFormBinding) bindings[4]
            , (com.cyderix.cyderix.databinding.StorePromoFormBinding) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            );
        // The tags only matter while mapBindings locates views, so they are cleared on every
        // captured view, root included.
        this.formContainer.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.textError.setTag(null);
        setRootTag(root);
        // Schedules the first full bind. hasPendingBindings stays true until executeBindings has
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is the invalidate-all bit, and every mask in executeBindings includes it,
                // so the next pass refreshes all four views and pushes both view models down. The
                // value is assigned rather than ORed because 0x80 already covers every narrower
                // bit.
                mDirtyFlags = 0x80L;
        }
        // The includes are invalidated too, so their views are redrawn even when the view model
        // objects are unchanged.
        includeCreditCardLongForm.invalidateAll();
        includePromoForm.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The children's pending work also counts, since it is run from this binding's
        // executeBindings.
        if (includeCreditCardLongForm.hasPendingBindings()) {
            return true;
        }
        if (includePromoForm.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 32 and 31 are the ids that the two setters announce through notifyPropertyChanged. A
        // value of the wrong type under either id throws ClassCastException from the cast.
        if (32 == variableId) {
            setPromoViewModel((PromoViewModel) variable);
        }
        else if (31 == variableId) {
            setViewModel((CreditCardViewModel) variable);
        }
        else {
            // Unrecognised ids are reported through the false result and change nothing.
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setPromoViewModel(PromoViewModel PromoViewModel) {
        this.mPromoViewModel = PromoViewModel;
        synchronized(this) {
            // Bit 0x20 appears only in the 0xa0 mask, so a new promo view model updates the promo
            // include and leaves this screen's views alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(32);
        // The rebind is deferred; call executePendingBindings to apply the new view model
        // immediately.
        super.requestRebind();
    }
    @Override
    public void setViewModel(CreditCardViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x40 is in every view model mask (0xc0, 0xc1, 0xc2, 0xd0, 0x1c0). For example,
            // flags of 0x40 re-read and re-register all four observables and push the view model
            // to the long form, but skip the promo push because 0x40 & 0xa0 is 0.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings: 0 is
        // getNewCardVisibility, 1 getSavedCardsEmptyVisibility, 4 getSavedCardsFormVisibility and
        // 5 getSavedCardsListVisibility. Slots 2 and 3 take the included bindings. Returning true
        // tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelExpirationMonth((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelExpirationYear((ObservableInt) object, fieldId);
            case 2 :
                return onChangeCreditCardLongForm((StoreCreditCardLongFormBinding) object, fieldId);
            case 3 :
                return onChangePromoForm((StorePromoFormBinding) object, fieldId);
            case 4 :
                return onChangeViewModelErrorVisibility((ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelSavedCardsListVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 is what ObservableInt.set reports for a whole-value change. Any other id is
     * ignored and returns false.
     */
    private boolean onChangeViewModelSavedCardsListVisibility(ObservableInt ViewModelSavedCardsListVisibility, int fieldId) {
        // Slot 5 takes bit 0x100, above the view model bits, so its mask is 0x1c0.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExpirationMonth(ObservableInt ViewModelExpirationMonth, int fieldId) {
        // Bit 0x1 appears only in the 0xc1 mask, so a change here refreshes the progress bar
        // alone.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExpirationYear(ObservableInt ViewModelExpirationYear, int fieldId) {
        // Bit 0x2 appears only in the 0xc2 mask, so just textError's visibility is updated.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCreditCardLongForm(StoreCreditCardLongFormBinding CreditCardLongForm, int fieldId) {
        // Records a whole-object change reported by the included long form as bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePromoForm(StorePromoFormBinding PromoForm, int fieldId) {
        // Records a whole-object change reported by the included promo form as bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorVisibility(ObservableInt ViewModelErrorVisibility, int fieldId) {
        // Bit 0x10 belongs to the 0xd0 mask, which sets formContainer's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the flags under the lock, so a bit raised by another thread while views
        // are updated survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cyderix.cyderix.ui.cardselection.PromoViewModel promoViewModel = mPromoViewModel;
        com.cyderix.cyderix.ui.cardselection.CreditCardViewModel viewModel = mViewModel;
        androidx.databinding.ObservableInt viewModelExpirationYear = null;
        int viewModelErrorVisibility = 0;
        androidx.databinding.ObservableInt viewModelErrorVisibility1 = null;
        int viewModelExpirationYearInt0 = 0;
        int viewModelExpirationYearInt1 = 0;
        int viewModelErrorVisibilityInt1 = 0;
        androidx.databinding.ObservableInt viewModelExpirationMonth = null;
        androidx.databinding.ObservableInt viewModelSavedCardsListVisibility = null;
        int viewModelSavedCardsListVisibilityGet = 0;
        int viewModelExpirationMonthInt0 = 0;
        int viewModelExpirationMonthInt1 = 0;
        // 0xa0 combines the invalidate-all bit 0x80 with the promo view model bit 0x20.
        long promoViewModelFlag = (dirtyFlags & 0xa0L);

            // 0xc1 is 0x80 | 0x40 | 0x1. If the observable holds View.GONE (8), the progress bar
            // is hidden. With no view model the observable is null, so the value stays 0, which is
            // View.VISIBLE.
            if ((dirtyFlags & 0xc1L) != 0) {


                    if (viewModel != null) {
                        viewModelExpirationMonth = viewModel.getNewCardVisibility();
                    }
                    // Moves slot 0's listener onto the current observable, dropping the one on any
                    // earlier observable, so later set calls reach onFieldChange. Passing null
                    // removes the registration.
                    updateRegistration(0, viewModelExpirationMonth);


                    if (viewModelExpirationMonth != null) {
                        viewModelExpirationMonthInt1 = viewModelExpirationMonth.get();
                    }


                    viewModelExpirationMonthInt0 = viewModelExpirationMonthInt1;
            }
            if ((dirtyFlags & 0xc2L) != 0) {


                    if (viewModel != null) {
                        viewModelExpirationYear = viewModel.getSavedCardsEmptyVisibility();
                    }
                    // Same re-registration for slot 1. A null observable leaves textError at 0,
                    // which is View.VISIBLE.
                    updateRegistration(1, viewModelExpirationYear);


                    if (viewModelExpirationYear != null) {
                        viewModelExpirationYearInt1 = viewModelExpirationYear.get();
                    }


                    viewModelExpirationYearInt0 = viewModelExpirationYearInt1;
            }
            // 0xd0 is 0x80 | 0x40 | 0x10; the value read here becomes formContainer's visibility.
            if ((dirtyFlags & 0xd0L) != 0) {


                    if (viewModel != null) {
                        viewModelErrorVisibility1 = viewModel.getSavedCardsFormVisibility();
                    }
                    updateRegistration(4, viewModelErrorVisibility1);


                    if (viewModelErrorVisibility1 != null) {
                        viewModelErrorVisibility = viewModelErrorVisibility1.get();
                    }


                    viewModelErrorVisibilityInt1 = viewModelErrorVisibility;
            }
            // For example, a change to the saved cards list alone gives flags of 0x100. That
            // matches only this branch and the matching setVisibility below, because 0x100 shares
            // no bit with 0xa0, 0xc0, 0xc1, 0xc2 or 0xd0.
            if ((dirtyFlags & 0x1c0L) != 0) {


                    if (viewModel != null) {
                        viewModelSavedCardsListVisibility = viewModel.getSavedCardsListVisibility();
                    }
                    updateRegistration(5, viewModelSavedCardsListVisibility);


                    if (viewModelSavedCardsListVisibility != null) {
                        viewModelSavedCardsListVisibilityGet = viewModelSavedCardsListVisibility.get();
                    }
            }
        // The include gets the view model only for a new view model or a full invalidate, not when
        // one of this screen's four observables fires.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.includeCreditCardLongForm.setViewModel(viewModel);
        }
        if ((promoViewModelFlag) != 0) {

            this.includePromoForm.setPromoViewModel(promoViewModel);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            this.formContainer.setVisibility(viewModelErrorVisibilityInt1);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.layoutCardSelector.setVisibility(viewModelSavedCardsListVisibilityGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            this.progressBar.setVisibility(viewModelExpirationMonthInt0);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.textError.setVisibility(viewModelExpirationYearInt0);
        }
        // Runs the includes' pending bindings after their view models were set above, so they bind
        // with the new values in the same pass.
        executeBindingsOn(includeCreditCardLongForm);
        executeBindingsOn(includePromoForm);
    }
}
