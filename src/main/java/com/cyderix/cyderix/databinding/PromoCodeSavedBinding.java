/*
 * Binds a PromoViewModel to the promo form with two-way text. Four observables from the view model
 * drive the error layout's visibility, the form layout's click listener and visibility, and the
 * EditText's text, while a text watcher writes typed text back into the promo observable.
 * setPromoViewModel or an observable change sets a bit in mDirtyFlags, requestRebind schedules
 * executeBindings, and executeBindings re-reads only the groups whose bits are set. Local field
 * ids 0 to 3 tie each observable's registration to its bit through onFieldChange.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import com.cyderix.cyderix.R;

public class PromoCodeSavedBinding extends StorePromoFormBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the saved-code TextView is found by id, in slot 3; slots 0 to 2 are tagged views.
        sViewsWithIds.put(R.id.textViewPromoCodeSaved, 3);
    }
    // Writes the text of editPromoCode back into viewModel.text
    private androidx.databinding.InverseBindingListener mCallback = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs from the text watcher that executeBindings installs under flag 0x20, so it
            // fires after each edit of editPromoCode.
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editPromoCode);
            // viewModel
            com.cyderix.cyderix.ui.cardselection.PromoViewModel viewModel = PromoCodeSavedBinding.this.mViewModel;
            // viewModel.text != null
            boolean viewModelTextJavaLangObjectNull = false;
            // viewModel.text
            androidx.databinding.ObservableField<java.lang.String> viewModelText1 = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;

            // A null view model or a null promo observable drops the typed text.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelText1 = viewModel.getPromoCodeObservable();

                viewModelTextJavaLangObjectNull = (viewModelText1) != (null);
                if (viewModelTextJavaLangObjectNull) {

                    // Setting the observable reaches onFieldChange with local id 3, which marks
                    // 0x8 and rebinds the text; TextViewBindingAdapter.setText returns early when
                    // the text is unchanged, so the round trip stops after one pass.
                    viewModelText1.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public PromoCodeSavedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: three tagged views at 0 to 2 and the id-mapped TextView at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PromoCodeSavedBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the local field count, one slot for each observable registered in executeBindings.
        super(bindingComponent, root, 4
            , (android.widget.EditText) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags that let mapBindings find these three views.
        this.editPromoCode.setTag(null);
        this.layoutPromo.setTag(null);
        this.layoutPromoError.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all flag and every group mask in executeBindings includes it, so one
                // pass reads each observable and also installs the text watcher.
                mDirtyFlags = 0x20L;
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
        // Only variable id 31 is accepted; any other id returns false and leaves the binding
        // unchanged, and a non-PromoViewModel object makes the cast throw.
        if (31 == variableId) {
            setPromoViewModel((com.cyderix.cyderix.ui.cardselection.PromoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setPromoViewModel(com.cyderix.cyderix.ui.cardselection.PromoViewModel promoViewModel) {
        this.mViewModel = promoViewModel;
        synchronized(this) {
            // Bit 0x10 is in all four group masks, so a new view model re-reads every observable
            // and re-registers listeners on the new instance; 0x20 stays clear, so the existing
            // watcher is kept.
            mDirtyFlags |= 0x10L;
        }
        // Notifies under id 31, the same id setVariable accepts.
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; each case turns a change of that
        // observable into its dirty bit, and returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelClickListener((androidx.databinding.ObservableField<android.view.View.OnClickListener>) object, fieldId);
            case 2 :
                return onChangeViewModelSecondaryVisibility((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVisibility(androidx.databinding.ObservableInt ViewModelVisibility, int fieldId) {
        // Field id 0 is what a whole-value set of the observable reports; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelClickListener(androidx.databinding.ObservableField<android.view.View.OnClickListener> ViewModelClickListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSecondaryVisibility(androidx.databinding.ObservableInt ViewModelSecondaryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelText(androidx.databinding.ObservableField<java.lang.String> ViewModelText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        // viewModel
        com.cyderix.cyderix.ui.cardselection.PromoViewModel viewModel = PromoCodeSavedBinding.this.mViewModel;
        // viewModel.clickListener
        android.view.View.OnClickListener viewModelClickListener = null;
        // viewModel.text.get()
        java.lang.String viewModelTextGet = null;
        // viewModel.visibility
        androidx.databinding.ObservableInt viewModelVisibility = null;
        // viewModel.clickListener
        androidx.databinding.ObservableField<android.view.View.OnClickListener> viewModelClickListener1 = null;
        // viewModel.secondaryVisibility
        androidx.databinding.ObservableInt viewModelSecondaryVisibility = null;
        // viewModel.secondaryVisibility.get()
        int viewModelSecondaryVisibilityGet = 0;
        // viewModel.visibility.get()
        int viewModelVisibilityGet = 0;
        // viewModel.text
        androidx.databinding.ObservableField<java.lang.String> viewModelText = null;

        // 0x3f is every bit, so nothing is read when no flag is set.
        if ((dirtyFlags & 0x3fL) != 0) {


                // Each group mask joins its own bit with 0x10 and 0x20. Example: a visibility
                // change sets 0x1; 0x1 & 0x31 is nonzero while 0x1 & 0x32, 0x34 and 0x38 are 0, so
                // only the error layout updates.
                if ((dirtyFlags & 0x31L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.visibility
                            viewModelVisibility = viewModel.getPromoEntryVisibilityObservable();
                    }
                    // Runs even with a null observable, which unregisters slot 0, so a missing or
                    // replaced view model stops driving this view.
                    updateRegistration(0, viewModelVisibility);


                    // With no observable, visibility stays 0, which is View.VISIBLE.
                    if (viewModelVisibility != null) {
                            // read viewModel.visibility.get()
                            viewModelVisibilityGet = viewModelVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.clickListener
                            viewModelClickListener1 = viewModel.getRootClickListenerObservable();
                    }
                    updateRegistration(1, viewModelClickListener1);


                    // Without a view model or observable the listener stays null, and the later
                    // setOnClickListener then clears it.
                    if (viewModelClickListener1 != null) {
                            // read viewModel.clickListener.get()
                            viewModelClickListener = viewModelClickListener1.get();
                    }
                }
                if ((dirtyFlags & 0x34L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.secondaryVisibility
                            viewModelSecondaryVisibility = viewModel.getRootVisibilityObservable();
                    }
                    updateRegistration(2, viewModelSecondaryVisibility);


                    if (viewModelSecondaryVisibility != null) {
                            // read viewModel.secondaryVisibility.get()
                            viewModelSecondaryVisibilityGet = viewModelSecondaryVisibility.get();
                    }
                }
                if ((dirtyFlags & 0x38L) != 0) {
                    if (viewModel != null) {
                            // read viewModel.text
                            viewModelText = viewModel.getPromoCodeObservable();
                    }
                    updateRegistration(3, viewModelText);


                    // A null text is passed to setText as null.
                    if (viewModelText != null) {
                            // read viewModel.text.get()
                            viewModelTextGet = viewModelText.get();
                    }
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPromoCode, viewModelTextGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Installed only when 0x20 is set, so it is attached per invalidateAll rather than on
            // each rebind; mCallback is the only hook given, the other three being null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editPromoCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mCallback);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Each view update below reuses its group mask, so a view changes only in the same
            // pass that re-read its observable.
            this.layoutPromo.setOnClickListener(viewModelClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            this.layoutPromo.setVisibility(viewModelSecondaryVisibilityGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            this.layoutPromoError.setVisibility(viewModelVisibilityGet);
        }
    }
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows it to 0x20 before any
     * rebind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.visibility
        flag 1 (0x2L): viewModel.clickListener
        flag 2 (0x4L): viewModel.secondaryVisibility
        flag 3 (0x8L): viewModel.text
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): _all
    flag mapping end*/
}
