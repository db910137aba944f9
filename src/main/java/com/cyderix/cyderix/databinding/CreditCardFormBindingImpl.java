package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;
import com.cyderix.cyderix.ui.widgets.EditText;

/**
 * Binds the credit card form's fields, errors, backgrounds, visibilities and focus listeners to a
 * CreditCardViewModel, and writes edited text back to it.
 */
public class CreditCardFormBindingImpl extends StoreCreditCardFormBinding implements ClickListener.ClickHandler {

    /**
     * No included layouts; viewsWithIds holds the one view found by resource id rather than by
     * tag.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.layoutNameOnCard, 17);
    }
    // listeners
    private ViewModelClickListener clickListener;
    private final View.OnClickListener mCallback1;
    /**
     * Copies the card number field's text back into the model. Nothing is written if the model or
     * its observable is null.
     */
    private InverseBindingListener fieldOneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardNumber
            java.lang.String fieldOneValue = TextViewBindingAdapter.getTextString(editCardNumber);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldOneJavaLangObjectNull = false;
            // The model is read at the time of the change, so a swapped model receives the edit
            // without re-adding the watcher.
            viewModelFieldOneJavaLangObjectNull = (viewModel) != (null);
            // viewModel.cardNumber
            ObservableField<java.lang.String> viewModelFieldOne = null;
            if (viewModelFieldOneJavaLangObjectNull) {
                viewModelFieldOne = viewModel.getCardNumber();
                if (viewModelFieldOne != null) {
                    viewModelFieldOne.set(((java.lang.String) (fieldOneValue)));
                }
            }
        }
    };
    /**
     * Two-way write-back for the name field; same null rules as above.
     */
    private InverseBindingListener fieldTwoWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardName
            java.lang.String fieldTwoValue = TextViewBindingAdapter.getTextString(editCardName);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldTwoJavaLangObjectNull = false;
            viewModelFieldTwoJavaLangObjectNull = (viewModel) != (null);
            // viewModel.cardName
            ObservableField<java.lang.String> viewModelFieldTwo = null;
            if (viewModelFieldTwoJavaLangObjectNull) {
                viewModelFieldTwo = viewModel.getCardName();
                if (viewModelFieldTwo != null) {
                    viewModelFieldTwo.set(((java.lang.String) (fieldTwoValue)));
                }
            }
        }
    };
    /**
     * Two-way write-back for the security code field; same null rules.
     */
    private InverseBindingListener fieldThreeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.securityCode
            java.lang.String fieldThreeValue = TextViewBindingAdapter.getTextString(editCardSecurityCode);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldThreeJavaLangObjectNull = false;
            viewModelFieldThreeJavaLangObjectNull = (viewModel) != (null);
            // viewModel.securityCode
            ObservableField<java.lang.String> viewModelFieldThree = null;
            if (viewModelFieldThreeJavaLangObjectNull) {
                viewModelFieldThree = viewModel.getSecurityCode();
                if (viewModelFieldThree != null) {
                    viewModelFieldThree.set(((java.lang.String) (fieldThreeValue)));
                }
            }
        }
    };
    /**
     * Two-way write-back for the postal code field; same null rules.
     */
    private InverseBindingListener fieldFourWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.postalCode
            java.lang.String fieldFourValue = TextViewBindingAdapter.getTextString(editPostalCode);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldFourJavaLangObjectNull = false;
            viewModelFieldFourJavaLangObjectNull = (viewModel) != (null);
            // viewModel.postalCode
            ObservableField<java.lang.String> viewModelFieldFour = null;
            if (viewModelFieldFourJavaLangObjectNull) {
                viewModelFieldFour = viewModel.getPostalCode();
                if (viewModelFieldFour != null) {
                    viewModelFieldFour.set(((java.lang.String) (fieldFourValue)));
                }
            }
        }
    };
    /**
     * Two-way write-back for the phone field; same null rules.
     */
    private InverseBindingListener fieldFiveWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.phone
            java.lang.String fieldFiveValue = TextViewBindingAdapter.getTextString(editPhone);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldFiveJavaLangObjectNull = false;
            viewModelFieldFiveJavaLangObjectNull = (viewModel) != (null);
            // viewModel.phone
            ObservableField<java.lang.String> viewModelFieldFive = null;
            if (viewModelFieldFiveJavaLangObjectNull) {
                viewModelFieldFive = viewModel.getPhone();
                if (viewModelFieldFive != null) {
                    viewModelFieldFive.set(((java.lang.String) (fieldFiveValue)));
                }
            }
        }
    };

    public CreditCardFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 18 views are collected from the layout. Index 17 is found by its resource id through
        // viewsWithIds; the others are located by their binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includedLayouts, viewsWithIds));
    }
    private CreditCardFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 29 is the count of observable slots, matching registration indices 0 through 28 used
        // below.
        super(bindingComponent, root, 29
            , (EditText) bindings[2]
            , (EditText) bindings[16]
            , (CreditCardExpirationDateView) bindings[5]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[11]
            , (android.widget.EditText) bindings[7]
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[17]
            , (RelativeLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[1]
            , (TextView) bindings[15]
            , (TextView) bindings[4]
            , (TextView) bindings[12]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            );
        // Tags used to locate views during mapping are cleared once the references are held.
        this.editCardNumber.setTag(null);
        this.editCardName.setTag(null);
        this.expirationDateView.setTag(null);
        this.editCardSecurityCode.setTag(null);
        this.editPostalCode.setTag(null);
        this.editPhone.setTag(null);
        this.imageCardType.setTag(null);
        this.layoutCardNumber.setTag(null);
        this.layoutCardName.setTag(null);
        this.layoutPostalCode.setTag(null);
        this.layoutPhone.setTag(null);
        this.labelCardNumber.setTag(null);
        this.labelCardName.setTag(null);
        this.labelExpirationDate.setTag(null);
        this.labelSecurityCode.setTag(null);
        this.labelPostalCode.setTag(null);
        this.labelPhone.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // Schedules the first binding pass with every dependent view marked.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 30 (0x40000000) means "rebind everything". Every mask in executeBindings
            // includes it, so a full invalidation refreshes every view.
            mDirtyFlags = 0x40000000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (31 == variableId) {
            setViewModel((CreditCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(CreditCardViewModel ViewModel) {
        // The field is written outside the lock. Only the dirty bit is guarded, since
        // executeBindings reads mViewModel after taking its own snapshot.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 29 (0x20000000) marks a view model swap. It appears in every per-field mask
            // (0x60000000 | own bit), so all observables are re-read and re-registered against the
            // new model.
            mDirtyFlags |= 0x20000000L;
        }
        notifyPropertyChanged(31);
        // The rebind is scheduled, not run immediately. Several setViewModel calls before it runs
        // collapse into one pass.
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration (0..28). Each handler sets bit 1
        // << localFieldId, so case 28 sets 0x10000000.
        switch (localFieldId) {
            case 0 :
                // A true return tells the base class the flag was set and a rebind is needed;
                // false leaves the binding untouched.
                return onIntFieldChangedviewModelButtonVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 1 :
                return onIntFieldChangedviewModelLayoutOneVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 2 :
                return onIntFieldChangedviewModelFieldTwoVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 3 :
                return onFocusFieldChangedviewModelFieldTwoFocus(((androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener>) object), fieldId);
            case 4 :
                return onFocusFieldChangedviewModelFieldOneFocus(((androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener>) object), fieldId);
            case 5 :
                return onStringFieldChangedviewModelFieldThreeErrorValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 6 :
                return onIntFieldChangedviewModelTextOneVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 7 :
                return onStringFieldChangedviewModelFieldFiveValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 8 :
                return onStringFieldChangedviewModelFieldFourValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 9 :
                return onIntFieldChangedviewModelFieldOneContainerVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 10 :
                return onIntFieldChangedviewModelTextFiveVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 11 :
                return onIntFieldChangedviewModelTextTwoVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 12 :
                return onStringFieldChangedviewModelFieldTwoErrorValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 13 :
                return onFocusFieldChangedviewModelFieldThreeFocus(((androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener>) object), fieldId);
            case 14 :
                return onIntFieldChangedviewModelFieldFourContainerVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 15 :
                return onStringFieldChangedviewModelFieldOneValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 16 :
                return onStringFieldChangedviewModelFieldFourErrorValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 17 :
                return onIntFieldChangedviewModelLayoutTwoVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 18 :
                return onIntFieldChangedviewModelFieldThreeImeOptionsValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 19 :
                return onIntFieldChangedviewModelFieldFourVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 20 :
                return onIntFieldChangedviewModelLayoutFourVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 21 :
                return onStringFieldChangedviewModelFieldTwoValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 22 :
                return onIntFieldChangedviewModelTextFourVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 23 :
                return onIntFieldChangedviewModelFieldOneBackgroundValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 24 :
                return onFocusFieldChangedviewModelFieldThreeFocus1(((androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener>) object), fieldId);
            case 25 :
                return onStringFieldChangedviewModelFieldTwoValue1(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 26 :
                return onStringFieldChangedviewModelFieldFourValue1(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
            case 27 :
                return onIntFieldChangedviewModelFieldTwoBackgroundValue(((androidx.databinding.ObservableInt) object), fieldId);
            case 28 :
                return onIntFieldChangedviewModelLayoutThreeVisibilityValue(((androidx.databinding.ObservableInt) object), fieldId);
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelButtonVisibilityValue(androidx.databinding.ObservableInt viewModelButtonVisibilityValue, int fieldId) {
        // fieldId 0 signals that the whole observable changed, which is the only notification an
        // ObservableInt or ObservableField sends for its value. Any other id is ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelLayoutOneVisibilityValue(androidx.databinding.ObservableInt viewModelLayoutOneVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldTwoVisibilityValue(androidx.databinding.ObservableInt viewModelFieldTwoVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFocusFieldChangedviewModelFieldTwoFocus(androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener> viewModelFieldTwoFocus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFocusFieldChangedviewModelFieldOneFocus(androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener> viewModelFieldOneFocus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldThreeErrorValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldThreeErrorValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelTextOneVisibilityValue(androidx.databinding.ObservableInt viewModelTextOneVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldFiveValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldFiveValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldFourValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldFourValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldOneContainerVisibilityValue(androidx.databinding.ObservableInt viewModelFieldOneContainerVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelTextFiveVisibilityValue(androidx.databinding.ObservableInt viewModelTextFiveVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelTextTwoVisibilityValue(androidx.databinding.ObservableInt viewModelTextTwoVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldTwoErrorValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldTwoErrorValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFocusFieldChangedviewModelFieldThreeFocus(androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener> viewModelFieldThreeFocus, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldFourContainerVisibilityValue(androidx.databinding.ObservableInt viewModelFieldFourContainerVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldOneValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldOneValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldFourErrorValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldFourErrorValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelLayoutTwoVisibilityValue(androidx.databinding.ObservableInt viewModelLayoutTwoVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldThreeImeOptionsValue(androidx.databinding.ObservableInt viewModelFieldThreeImeOptionsValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldFourVisibilityValue(androidx.databinding.ObservableInt viewModelFieldFourVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelLayoutFourVisibilityValue(androidx.databinding.ObservableInt viewModelLayoutFourVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldTwoValue(androidx.databinding.ObservableField<java.lang.String> viewModelFieldTwoValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelTextFourVisibilityValue(androidx.databinding.ObservableInt viewModelTextFourVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldOneBackgroundValue(androidx.databinding.ObservableInt viewModelFieldOneBackgroundValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onFocusFieldChangedviewModelFieldThreeFocus1(androidx.databinding.ObservableField<android.view.View.OnFocusChangeListener> viewModelFieldThreeFocus1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldTwoValue1(androidx.databinding.ObservableField<java.lang.String> viewModelFieldTwoValue1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onStringFieldChangedviewModelFieldFourValue1(androidx.databinding.ObservableField<java.lang.String> viewModelFieldFourValue1, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelFieldTwoBackgroundValue(androidx.databinding.ObservableInt viewModelFieldTwoBackgroundValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onIntFieldChangedviewModelLayoutThreeVisibilityValue(androidx.databinding.ObservableInt viewModelLayoutThreeVisibilityValue, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock. A change that arrives while bindings
        // run sets a fresh bit and triggers another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        CreditCardViewModel viewModel = mViewModel;
        int viewModelTextThreeColorGet = 0;
        int viewModelButtonVisibilityGet = 0;
        int viewModelSecurityCodeBackgroundGet = 0;
        View.OnFocusChangeListener viewModelPhoneFocusListenerGet = null;
        View.OnFocusChangeListener viewModelCardNumberFocusListenerGet = null;
        java.lang.String viewModelSecurityCodeGet = null;
        int viewModelTextOneColorGet = 0;
        java.lang.String viewModelCardNumberErrorGet = null;
        java.lang.String viewModelPhoneGet = null;
        int viewModelCardNumberBackgroundGet = 0;
        int viewModelTextFiveColorGet = 0;
        int viewModelTextTwoColorGet = 0;
        java.lang.String viewModelSecurityCodeErrorGet = null;
        View.OnFocusChangeListener viewModelCardNameFocusListenerGet = null;
        int viewModelPhoneBackgroundGet = 0;
        java.lang.String viewModelCardNumberGet = null;
        java.lang.String viewModelExpirationDateErrorGet = null;
        int viewModelLayoutOneVisibilityGet = 0;
        int viewModelSecurityCodeNextFocusDownIdGet = 0;
        int viewModelLayoutTwoVisibilityGet = 0;
        ViewModelClickListener viewModelOnCreditCardFormSubmitButtonClick = null;
        int viewModelLayoutFourVisibilityGet = 0;
        java.lang.String viewModelCardNameErrorGet = null;
        int viewModelTextFourColorGet = 0;
        int viewModelExpirationDateBackgroundGet = 0;
        View.OnFocusChangeListener viewModelSecurityCodeFocusListenerGet = null;
        java.lang.String viewModelCardNameGet = null;
        java.lang.String viewModelPostalCodeGet = null;
        int viewModelCardNameBackgroundGet = 0;
        int viewModelLayoutThreeVisibilityGet = 0;

        // 0x7fffffff covers bits 0 through 30: the 29 per-observable bits, the model bit 29 and
        // the full bit 30. Nothing is read when none are set.
        if ((dirtyFlags & 0x7fffffffL) != 0) {

            // Each block uses mask 0x60000000 | (1 << n), for example 0x60000001 for n = 0. It
            // runs when observable n changed, the model changed, or everything was invalidated.
            if ((dirtyFlags & 0x60000001L) != 0) {
                ObservableInt viewModelTextThreeColor = null;
                if (viewModel != null) {
                    // read viewModel.textThreeColor
                    viewModelTextThreeColor = viewModel.getTextThreeColor();
                }
                // Registration index n must equal the localFieldId that onFieldChange maps to bit
                // n. Passing null when the model or its observable is absent drops any earlier
                // registration at that index.
                updateRegistration(0, viewModelTextThreeColor);
                if (viewModelTextThreeColor != null) {
                    // When the model or observable is missing the int stays 0. For setVisibility
                    // that is View.VISIBLE, and for the colour setters below it gives a
                    // transparent drawable.
                    viewModelTextThreeColorGet = viewModelTextThreeColor.get();
                }
            }
            if ((dirtyFlags & 0x60000002L) != 0) {
                ObservableInt viewModelButtonVisibility = null;
                if (viewModel != null) {
                    // read viewModel.buttonVisibility
                    viewModelButtonVisibility = viewModel.getButtonVisibility();
                }
                updateRegistration(1, viewModelButtonVisibility);
                if (viewModelButtonVisibility != null) {
                    viewModelButtonVisibilityGet = viewModelButtonVisibility.get();
                }
            }
            if ((dirtyFlags & 0x60000004L) != 0) {
                ObservableInt viewModelSecurityCodeBackground = null;
                if (viewModel != null) {
                    // read viewModel.securityCodeBackground
                    viewModelSecurityCodeBackground = viewModel.getSecurityCodeBackground();
                }
                updateRegistration(2, viewModelSecurityCodeBackground);
                if (viewModelSecurityCodeBackground != null) {
                    viewModelSecurityCodeBackgroundGet = viewModelSecurityCodeBackground.get();
                }
            }
            if ((dirtyFlags & 0x60000008L) != 0) {
                ObservableField<View.OnFocusChangeListener> viewModelPhoneFocusListener = null;
                if (viewModel != null) {
                    // read viewModel.phoneFocusListener
                    viewModelPhoneFocusListener = viewModel.getPhoneFocusListener();
                }
                updateRegistration(3, viewModelPhoneFocusListener);
                if (viewModelPhoneFocusListener != null) {
                    viewModelPhoneFocusListenerGet = viewModelPhoneFocusListener.get();
                }
            }
            if ((dirtyFlags & 0x60000010L) != 0) {
                ObservableField<View.OnFocusChangeListener> viewModelCardNumberFocusListener = null;
                if (viewModel != null) {
                    // read viewModel.cardNumberFocusListener
                    viewModelCardNumberFocusListener = viewModel.getCardNumberFocusListener();
                }
                updateRegistration(4, viewModelCardNumberFocusListener);
                if (viewModelCardNumberFocusListener != null) {
                    viewModelCardNumberFocusListenerGet = viewModelCardNumberFocusListener.get();
                }
            }
            if ((dirtyFlags & 0x60000020L) != 0) {
                ObservableField<java.lang.String> viewModelSecurityCode = null;
                if (viewModel != null) {
                    // read viewModel.securityCode
                    viewModelSecurityCode = viewModel.getSecurityCode();
                }
                updateRegistration(5, viewModelSecurityCode);
                if (viewModelSecurityCode != null) {
                    viewModelSecurityCodeGet = viewModelSecurityCode.get();
                }
            }
            if ((dirtyFlags & 0x60000040L) != 0) {
                ObservableInt viewModelTextOneColor = null;
                if (viewModel != null) {
                    // read viewModel.textOneColor
                    viewModelTextOneColor = viewModel.getTextOneColor();
                }
                updateRegistration(6, viewModelTextOneColor);
                if (viewModelTextOneColor != null) {
                    viewModelTextOneColorGet = viewModelTextOneColor.get();
                }
            }
            if ((dirtyFlags & 0x60000080L) != 0) {
                ObservableField<java.lang.String> viewModelCardNumberError = null;
                if (viewModel != null) {
                    // read viewModel.cardNumberError
                    viewModelCardNumberError = viewModel.getCardNumberError();
                }
                updateRegistration(7, viewModelCardNumberError);
                if (viewModelCardNumberError != null) {
                    viewModelCardNumberErrorGet = viewModelCardNumberError.get();
                }
            }
            if ((dirtyFlags & 0x60000100L) != 0) {
                ObservableField<java.lang.String> viewModelPhone = null;
                if (viewModel != null) {
                    // read viewModel.phone
                    viewModelPhone = viewModel.getPhone();
                }
                updateRegistration(8, viewModelPhone);
                if (viewModelPhone != null) {
                    viewModelPhoneGet = viewModelPhone.get();
                }
            }
            if ((dirtyFlags & 0x60000200L) != 0) {
                ObservableInt viewModelCardNumberBackground = null;
                if (viewModel != null) {
                    // read viewModel.cardNumberBackground
                    viewModelCardNumberBackground = viewModel.getCardNumberBackground();
                }
                updateRegistration(9, viewModelCardNumberBackground);
                if (viewModelCardNumberBackground != null) {
                    viewModelCardNumberBackgroundGet = viewModelCardNumberBackground.get();
                }
            }
            if ((dirtyFlags & 0x60000400L) != 0) {
                ObservableInt viewModelTextFiveColor = null;
                if (viewModel != null) {
                    // read viewModel.textFiveColor
                    viewModelTextFiveColor = viewModel.getTextFiveColor();
                }
                updateRegistration(10, viewModelTextFiveColor);
                if (viewModelTextFiveColor != null) {
                    viewModelTextFiveColorGet = viewModelTextFiveColor.get();
                }
            }
            if ((dirtyFlags & 0x60000800L) != 0) {
                ObservableInt viewModelTextTwoColor = null;
                if (viewModel != null) {
                    // read viewModel.textTwoColor
                    viewModelTextTwoColor = viewModel.getTextTwoColor();
                }
                updateRegistration(11, viewModelTextTwoColor);
                if (viewModelTextTwoColor != null) {
                    viewModelTextTwoColorGet = viewModelTextTwoColor.get();
                }
            }
            if ((dirtyFlags & 0x60001000L) != 0) {
                ObservableField<java.lang.String> viewModelSecurityCodeError = null;
                if (viewModel != null) {
                    // read viewModel.securityCodeError
                    viewModelSecurityCodeError = viewModel.getSecurityCodeError();
                }
                updateRegistration(12, viewModelSecurityCodeError);
                if (viewModelSecurityCodeError != null) {
                    viewModelSecurityCodeErrorGet = viewModelSecurityCodeError.get();
                }
            }
            if ((dirtyFlags & 0x60002000L) != 0) {
                ObservableField<View.OnFocusChangeListener> viewModelCardNameFocusListener = null;
                if (viewModel != null) {
                    // read viewModel.cardNameFocusListener
                    viewModelCardNameFocusListener = viewModel.getCardNameFocusListener();
                }
                updateRegistration(13, viewModelCardNameFocusListener);
                if (viewModelCardNameFocusListener != null) {
                    viewModelCardNameFocusListenerGet = viewModelCardNameFocusListener.get();
                }
            }
            if ((dirtyFlags & 0x60004000L) != 0) {
                ObservableInt viewModelPhoneBackground = null;
                if (viewModel != null) {
                    // read viewModel.phoneBackground
                    viewModelPhoneBackground = viewModel.getPhoneBackground();
                }
                updateRegistration(14, viewModelPhoneBackground);
                if (viewModelPhoneBackground != null) {
                    viewModelPhoneBackgroundGet = viewModelPhoneBackground.get();
                }
            }
            if ((dirtyFlags & 0x60008000L) != 0) {
                ObservableField<java.lang.String> viewModelCardNumber = null;
                if (viewModel != null) {
                    // read viewModel.cardNumber
                    viewModelCardNumber = viewModel.getCardNumber();
                }
                updateRegistration(15, viewModelCardNumber);
                if (viewModelCardNumber != null) {
                    viewModelCardNumberGet = viewModelCardNumber.get();
                }
            }
            if ((dirtyFlags & 0x60010000L) != 0) {
                ObservableField<java.lang.String> viewModelExpirationDateError = null;
                if (viewModel != null) {
                    // read viewModel.expirationDateError
                    viewModelExpirationDateError = viewModel.getExpirationDateError();
                }
                updateRegistration(16, viewModelExpirationDateError);
                if (viewModelExpirationDateError != null) {
                    viewModelExpirationDateErrorGet = viewModelExpirationDateError.get();
                }
            }
            if ((dirtyFlags & 0x60020000L) != 0) {
                ObservableInt viewModelLayoutOneVisibility = null;
                if (viewModel != null) {
                    // read viewModel.layoutOneVisibility
                    viewModelLayoutOneVisibility = viewModel.getLayoutOneVisibility();
                }
                updateRegistration(17, viewModelLayoutOneVisibility);
                if (viewModelLayoutOneVisibility != null) {
                    viewModelLayoutOneVisibilityGet = viewModelLayoutOneVisibility.get();
                }
            }
            if ((dirtyFlags & 0x60040000L) != 0) {
                ObservableInt viewModelSecurityCodeNextFocusDownId = null;
                if (viewModel != null) {
                    // read viewModel.securityCodeNextFocusDownId
                    viewModelSecurityCodeNextFocusDownId = viewModel.getSecurityCodeNextFocusDownId();
                }
                updateRegistration(18, viewModelSecurityCodeNextFocusDownId);
                if (viewModelSecurityCodeNextFocusDownId != null) {
                    viewModelSecurityCodeNextFocusDownIdGet = viewModelSecurityCodeNextFocusDownId.get();
                }
            }
            if ((dirtyFlags & 0x60080000L) != 0) {
                ObservableInt viewModelLayoutTwoVisibility = null;
                if (viewModel != null) {
                    // read viewModel.layoutTwoVisibility
                    viewModelLayoutTwoVisibility = viewModel.getLayoutTwoVisibility();
                }
                updateRegistration(19, viewModelLayoutTwoVisibility);
                if (viewModelLayoutTwoVisibility != null) {
                    viewModelLayoutTwoVisibilityGet = viewModelLayoutTwoVisibility.get();
                }
            }
            // The submit listener depends only on the model itself, so it is rebuilt on bit 29 or
            // 30 alone. The single ViewModelClickListener instance is reused and only ever pointed
            // at a non-null model; with no model the variable stays null and line 1054 clears the
            // button's listener.
            if ((dirtyFlags & 0x60000000L) != 0 && viewModel != null) {
                // read viewModel::onCreditCardFormSubmitButtonClick
                if (clickListener == null) {
                    clickListener = new ViewModelClickListener();
                }
                viewModelOnCreditCardFormSubmitButtonClick = clickListener.setValue(viewModel);
            }
            if ((dirtyFlags & 0x60100000L) != 0) {
                ObservableInt viewModelLayoutFourVisibility = null;
                if (viewModel != null) {
                    // read viewModel.layoutFourVisibility
                    viewModelLayoutFourVisibility = viewModel.getLayoutFourVisibility();
                }
                updateRegistration(20, viewModelLayoutFourVisibility);
                if (viewModelLayoutFourVisibility != null) {
                    viewModelLayoutFourVisibilityGet = viewModelLayoutFourVisibility.get();
                }
            }
            if ((dirtyFlags & 0x60200000L) != 0) {
                ObservableField<java.lang.String> viewModelCardNameError = null;
                if (viewModel != null) {
                    // read viewModel.cardNameError
                    viewModelCardNameError = viewModel.getCardNameError();
                }
                updateRegistration(21, viewModelCardNameError);
                if (viewModelCardNameError != null) {
                    viewModelCardNameErrorGet = viewModelCardNameError.get();
                }
            }
            if ((dirtyFlags & 0x60400000L) != 0) {
                ObservableInt viewModelTextFourColor = null;
                if (viewModel != null) {
                    // read viewModel.textFourColor
                    viewModelTextFourColor = viewModel.getTextFourColor();
                }
                updateRegistration(22, viewModelTextFourColor);
                if (viewModelTextFourColor != null) {
                    viewModelTextFourColorGet = viewModelTextFourColor.get();
                }
            }
            if ((dirtyFlags & 0x60800000L) != 0) {
                ObservableInt viewModelExpirationDateBackground = null;
                if (viewModel != null) {
                    // read viewModel.expirationDateBackground
                    viewModelExpirationDateBackground = viewModel.getExpirationDateBackground();
                }
                updateRegistration(23, viewModelExpirationDateBackground);
                if (viewModelExpirationDateBackground != null) {
                    viewModelExpirationDateBackgroundGet = viewModelExpirationDateBackground.get();
                }
            }
            if ((dirtyFlags & 0x61000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> viewModelSecurityCodeFocusListener = null;
                if (viewModel != null) {
                    // read viewModel.securityCodeFocusListener
                    viewModelSecurityCodeFocusListener = viewModel.getSecurityCodeFocusListener();
                }
                updateRegistration(24, viewModelSecurityCodeFocusListener);
                if (viewModelSecurityCodeFocusListener != null) {
                    viewModelSecurityCodeFocusListenerGet = viewModelSecurityCodeFocusListener.get();
                }
            }
            if ((dirtyFlags & 0x62000000L) != 0) {
                ObservableField<java.lang.String> viewModelCardName = null;
                if (viewModel != null) {
                    // read viewModel.cardName
                    viewModelCardName = viewModel.getCardName();
                }
                updateRegistration(25, viewModelCardName);
                if (viewModelCardName != null) {
                    viewModelCardNameGet = viewModelCardName.get();
                }
            }
            if ((dirtyFlags & 0x64000000L) != 0) {
                ObservableField<java.lang.String> viewModelPostalCode = null;
                if (viewModel != null) {
                    // read viewModel.postalCode
                    viewModelPostalCode = viewModel.getPostalCode();
                }
                updateRegistration(26, viewModelPostalCode);
                if (viewModelPostalCode != null) {
                    viewModelPostalCodeGet = viewModelPostalCode.get();
                }
            }
            if ((dirtyFlags & 0x68000000L) != 0) {
                ObservableInt viewModelCardNameBackground = null;
                if (viewModel != null) {
                    // read viewModel.cardNameBackground
                    viewModelCardNameBackground = viewModel.getCardNameBackground();
                }
                updateRegistration(27, viewModelCardNameBackground);
                if (viewModelCardNameBackground != null) {
                    viewModelCardNameBackgroundGet = viewModelCardNameBackground.get();
                }
            }
            if ((dirtyFlags & 0x70000000L) != 0) {
                ObservableInt viewModelLayoutThreeVisibility = null;
                if (viewModel != null) {
                    // read viewModel.layoutThreeVisibility
                    viewModelLayoutThreeVisibility = viewModel.getLayoutThreeVisibility();
                }
                updateRegistration(28, viewModelLayoutThreeVisibility);
                if (viewModelLayoutThreeVisibility != null) {
                    viewModelLayoutThreeVisibilityGet = viewModelLayoutThreeVisibility.get();
                }
            }
        }
        if ((dirtyFlags & 0x60000080L) != 0) {
            // Error text is applied before the text itself. A null error string is passed straight
            // through to the adapter.
            BindingAdapters.setErrorText(this.editCardNumber, viewModelCardNumberErrorGet);
        }
        if ((dirtyFlags & 0x60008000L) != 0) {
            // TextViewBindingAdapter.setText skips the write when the text is unchanged. This
            // stops the watcher's own write-back from resetting the cursor in a loop.
            TextViewBindingAdapter.setText(this.editCardNumber, viewModelCardNumberGet);
        }
        if ((dirtyFlags & 0x60000200L) != 0) {
            BindingAdapters.setBackgroundRes(this.editCardNumber, viewModelCardNumberBackgroundGet);
        }
        if ((dirtyFlags & 0x60000010L) != 0) {
            this.editCardNumber.setOnFocusChangeListener(viewModelCardNumberFocusListenerGet);
        }
        // Bit 30 is set only by invalidateAll, so the five text watchers and the card-type image
        // click listener are attached once per full invalidation, not on a view model swap. The
        // watchers read mViewModel each time they fire, so they follow whichever model is current.
        if ((dirtyFlags & 0x40000000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.editCardNumber, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldOneWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editCardName, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldTwoWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editCardSecurityCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldThreeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editPostalCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldFourWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editPhone, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldFiveWatcher);
            this.imageCardType.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x60200000L) != 0) {
            BindingAdapters.setErrorText(this.editCardName, viewModelCardNameErrorGet);
        }
        if ((dirtyFlags & 0x62000000L) != 0) {
            TextViewBindingAdapter.setText(this.editCardName, viewModelCardNameGet);
        }
        if ((dirtyFlags & 0x68000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editCardName, viewModelCardNameBackgroundGet);
        }
        if ((dirtyFlags & 0x60002000L) != 0) {
            this.editCardName.setOnFocusChangeListener(viewModelCardNameFocusListenerGet);
        }
        if ((dirtyFlags & 0x60010000L) != 0) {
            BindingAdapters.setErrorText(this.expirationDateView, viewModelExpirationDateErrorGet);
        }
        if ((dirtyFlags & 0x60800000L) != 0) {
            BindingAdapters.setBackgroundRes(this.expirationDateView, viewModelExpirationDateBackgroundGet);
        }
        if ((dirtyFlags & 0x60001000L) != 0) {
            BindingAdapters.setErrorText(this.editCardSecurityCode, viewModelSecurityCodeErrorGet);
        }
        if ((dirtyFlags & 0x60040000L) != 0) {
            // Next-focus target defaults to 0 when the model supplies none.
            this.editCardSecurityCode.setNextFocusDownId(viewModelSecurityCodeNextFocusDownIdGet);
        }
        if ((dirtyFlags & 0x60000020L) != 0) {
            TextViewBindingAdapter.setText(this.editCardSecurityCode, viewModelSecurityCodeGet);
        }
        if ((dirtyFlags & 0x60000004L) != 0) {
            BindingAdapters.setBackgroundRes(this.editCardSecurityCode, viewModelSecurityCodeBackgroundGet);
        }
        if ((dirtyFlags & 0x61000000L) != 0) {
            this.editCardSecurityCode.setOnFocusChangeListener(viewModelSecurityCodeFocusListenerGet);
        }
        if ((dirtyFlags & 0x64000000L) != 0) {
            TextViewBindingAdapter.setText(this.editPostalCode, viewModelPostalCodeGet);
        }
        if ((dirtyFlags & 0x60000100L) != 0) {
            TextViewBindingAdapter.setText(this.editPhone, viewModelPhoneGet);
        }
        if ((dirtyFlags & 0x60004000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editPhone, viewModelPhoneBackgroundGet);
        }
        if ((dirtyFlags & 0x60000008L) != 0) {
            this.editPhone.setOnFocusChangeListener(viewModelPhoneFocusListenerGet);
        }
        if ((dirtyFlags & 0x60020000L) != 0) {
            this.layoutCardNumber.setVisibility(viewModelLayoutOneVisibilityGet);
        }
        if ((dirtyFlags & 0x60080000L) != 0) {
            this.layoutCardName.setVisibility(viewModelLayoutTwoVisibilityGet);
        }
        if ((dirtyFlags & 0x70000000L) != 0) {
            this.layoutPostalCode.setVisibility(viewModelLayoutThreeVisibilityGet);
        }
        if ((dirtyFlags & 0x60100000L) != 0) {
            this.layoutPhone.setVisibility(viewModelLayoutFourVisibilityGet);
        }
        if ((dirtyFlags & 0x60000040L) != 0) {
            // The colour int becomes a ColorDrawable background; a missing value yields colour 0.
            ViewBindingAdapter.setBackground(this.labelCardNumber, Converters.convertColorToDrawable(viewModelTextOneColorGet));
        }
        if ((dirtyFlags & 0x60000800L) != 0) {
            ViewBindingAdapter.setBackground(this.labelCardName, Converters.convertColorToDrawable(viewModelTextTwoColorGet));
        }
        if ((dirtyFlags & 0x60000001L) != 0) {
            ViewBindingAdapter.setBackground(this.labelExpirationDate, Converters.convertColorToDrawable(viewModelTextThreeColorGet));
        }
        if ((dirtyFlags & 0x60400000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelSecurityCode, Converters.convertColorToDrawable(viewModelTextFourColorGet));
        }
        if ((dirtyFlags & 0x60000000L) != 0) {
            // The submit listener is updated on the model and full-invalidation bits only.
            this.labelPostalCode.setOnClickListener(viewModelOnCreditCardFormSubmitButtonClick);
        }
        if ((dirtyFlags & 0x60000002L) != 0) {
            this.labelPostalCode.setVisibility(viewModelButtonVisibilityGet);
        }
        if ((dirtyFlags & 0x60000400L) != 0) {
            ViewBindingAdapter.setBackground(this.labelPhone, Converters.convertColorToDrawable(viewModelTextFiveColorGet));
        }
    }
    /**
     * Only one callback is registered, so neither the id nor the view is checked. A click with no
     * model does nothing.
     */
    @Override
    public final void onViewClicked(int callbackArg_0, android.view.View callbackArg_1) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        CreditCardViewModel viewModel = mViewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onCardTypeImageClick();
        }
    }
    // Forwards clicks on the submit button to the view model
    public static class ViewModelClickListener implements android.view.View.OnClickListener {
        private CreditCardViewModel value;
        public ViewModelClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            // Returning null for a null model makes the button get a null listener instead of one
            // whose onClick would dereference a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCreditCardFormSubmitButtonClick(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

}
