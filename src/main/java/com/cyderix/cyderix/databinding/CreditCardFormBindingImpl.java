/*
 * Binds a card payment form's text fields, labels and layouts to a CreditCardViewModel, and writes
 * typed text back into the model. Each of 29 view-model observables is registered under a local id
 * that equals its bit in mDirtyFlags. A change sets that bit and requests a rebind, and
 * executeBindings then re-reads only the dirty observables and pushes their values into the views.
 * Bit 29 marks a new view model and bit 30 a full invalidation; both sit in every section's mask,
 * so either one forces every read and every view update. Five InverseBindingListener fields carry
 * edits back into the model, and a nested listener forwards promo-link clicks to it.
 */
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
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;
import com.cyderix.cyderix.ui.widgets.EditText;

/**
 * The constructor must run first. It unpacks the mapped views into the inherited view fields and
 * ends with invalidateAll, so the first executeBindings applies every binding. mViewModel and
 * mDirtyFlags are shared by the setters, the field-change handlers and executeBindings. Changes to
 * mDirtyFlags are always made while holding the lock on this.
 */
public class CreditCardFormBindingImpl extends StoreCreditCardFormBinding {

    /**
     * There are no included sub-layouts, so mapBindings has nothing nested to resolve, and
     * hasPendingBindings needs to check only this binding's own flags.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps a view id to its slot in the bindings array that mapBindings fills. Only one entry is
     * added, and it is handed to the superclass as the final constructor argument.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // The name-on-card layout goes into slot 17, the last of the 18 slots that the public
        // constructor asks mapBindings for.
        viewsWithIds.put(R.id.layoutNameOnCard, 17);
    }
    /**
     * The root LinearLayout from slot 0. It is not among the views passed to the superclass, so
     * this class keeps its own reference in order to clear its tag.
     */
    private final LinearLayout mboundView0;
    // listeners
    private ViewModelClickListener clickListener;
    /**
     * Two-way write-back for the card number: after an edit it copies editTextCardNumber's current
     * text into viewModel.cardNumber. It reads mViewModel each time it fires, so an edit made
     * while no model is bound is dropped. Setting the field notifies the registration at local id
     * 15, which sets bit 0x8000 and leads to a setText of the same text on the next pass.
     */
    private InverseBindingListener fieldOneWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardNumber
            java.lang.String fieldOneValue = TextViewBindingAdapter.getTextString(editTextCardNumber);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldOneJavaLangObjectNull = false;
            // The null check is kept in a flag, and the getter below runs only when a model is
            // present.
            viewModelFieldOneJavaLangObjectNull = (viewModel) != (null);
            // viewModel.cardNumber
            ObservableField<java.lang.String> viewModelFieldOne = null;
            if (viewModelFieldOneJavaLangObjectNull) {
                viewModelFieldOne = viewModel.getCardNumber();
                // A model whose cardNumber getter returns null is skipped in the same way as a
                // missing model, so typing never throws here.
                if (viewModelFieldOne != null) {
                    // set notifies the field's callbacks, which include this binding's
                    // registration at local id 15, so the card-number section is dirtied again.
                    viewModelFieldOne.set(((java.lang.String) (fieldOneValue)));
                }
            }
        }
    };
    /**
     * The same write-back for the cardholder name: editTextNameOnCard's text goes into
     * viewModel.cardholderName. That field is registered at local id 25 (bit 0x2000000), so the
     * echo returns through the 0x62000000 section.
     */
    private InverseBindingListener fieldTwoWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.cardholderName
            java.lang.String fieldTwoValue = TextViewBindingAdapter.getTextString(editTextNameOnCard);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldTwoJavaLangObjectNull = false;
            viewModelFieldTwoJavaLangObjectNull = (viewModel) != (null);
            // viewModel.cardholderName
            ObservableField<java.lang.String> viewModelFieldTwo = null;
            if (viewModelFieldTwoJavaLangObjectNull) {
                viewModelFieldTwo = viewModel.getCardholderName();
                if (viewModelFieldTwo != null) {
                    // Writing cardholderName marks bit 0x2000000, so the next pass runs setText on
                    // editTextNameOnCard with the text just typed.
                    viewModelFieldTwo.set(((java.lang.String) (fieldTwoValue)));
                }
            }
        }
    };
    /**
     * The same write-back for the security code: editTextSecurityCode's text goes into
     * viewModel.securityCode, which executeBindings registers at local id 5 (bit 0x20).
     */
    private InverseBindingListener fieldThreeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.securityCode
            java.lang.String fieldThreeValue = TextViewBindingAdapter.getTextString(editTextSecurityCode);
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
     * Two-way write-back for the promo code field; same null rules.
     */
    private InverseBindingListener fieldFourWatcher = new InverseBindingListener() {
        // Copies editTextPromoCode's text into viewModel.promoCode. That field is registered at
        // local id 26 (bit 0x4000000), so the change comes back through the 0x64000000 section as
        // a setText of the same string.
        @Override
        public void onChange() {
            // Inverse of viewModel.promoCode
            java.lang.String fieldFourValue = TextViewBindingAdapter.getTextString(editTextPromoCode);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldFourJavaLangObjectNull = false;
            viewModelFieldFourJavaLangObjectNull = (viewModel) != (null);
            // viewModel.promoCode
            ObservableField<java.lang.String> viewModelFieldFour = null;
            if (viewModelFieldFourJavaLangObjectNull) {
                viewModelFieldFour = viewModel.getPromoCode();
                if (viewModelFieldFour != null) {
                    viewModelFieldFour.set(((java.lang.String) (fieldFourValue)));
                }
            }
        }
    };
    /**
     * Two-way write-back for the CPF field; same null rules.
     */
    private InverseBindingListener fieldFiveWatcher = new InverseBindingListener() {
        // Copies editTextCpf's text into viewModel.documentId. That field is registered at local
        // id 8 (bit 0x100), the same observable the 0x60000100 section reads to fill editTextCpf.
        @Override
        public void onChange() {
            // Inverse of viewModel.documentId
            java.lang.String fieldFiveValue = TextViewBindingAdapter.getTextString(editTextCpf);
            // viewModel
            CreditCardViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelFieldFiveJavaLangObjectNull = false;
            viewModelFieldFiveJavaLangObjectNull = (viewModel) != (null);
            // viewModel.documentId
            ObservableField<java.lang.String> viewModelFieldFive = null;
            if (viewModelFieldFiveJavaLangObjectNull) {
                viewModelFieldFive = viewModel.getDocumentId();
                if (viewModelFieldFive != null) {
                    viewModelFieldFive.set(((java.lang.String) (fieldFiveValue)));
                }
            }
        }
    };

    /**
     * mapBindings walks the root view and returns an 18-element array that the private constructor
     * unpacks by index. The count 18 and the index-to-view casts below must match the layout; if
     * they don't, the casts fail.
     */
    public CreditCardFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includedLayouts, viewsWithIds));
    }
    private CreditCardFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 29 is the number of local observable ids. It matches the onFieldChange cases 0
        // to 28 and the updateRegistration ids in executeBindings, and the superclass sizes its
        // table of observable listeners from it.
        super(bindingComponent, root, 29
            , (TextView) bindings[1]
            , (EditText) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (CreditCardExpirationDateView) bindings[5]
            , (TextView) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (RelativeLayout) bindings[8]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (TextView) bindings[12]
            , (android.widget.EditText) bindings[13]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (EditText) bindings[16]
            , (LinearLayout) bindings[17]
            );
        // Slot 0 holds the root view. Slots 1 to 17 go to the superclass fields in the order
        // listed above.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag each bound view carried for mapBindings to find it, leaving each view's
        // tag null.
        this.mboundView0.setTag(null);
        this.editTextCardNumber.setTag(null);
        this.editTextNameOnCard.setTag(null);
        this.editTextExpirationDate.setTag(null);
        this.editTextSecurityCode.setTag(null);
        this.editTextPromoCode.setTag(null);
        this.editTextCpf.setTag(null);
        this.imageViewLock.setTag(null);
        this.layoutPromoCode.setTag(null);
        this.layoutCpf.setTag(null);
        this.layoutPromoInput.setTag(null);
        this.textViewCardNumber.setTag(null);
        this.textViewNameOnCard.setTag(null);
        this.textViewExpirationDate.setTag(null);
        this.textViewSecurityCode.setTag(null);
        this.textViewPromoCode.setTag(null);
        this.textViewCpf.setTag(null);
        // Stores this binding on the root view so that the binding can be looked up again from
        // that view.
        setRootTag(root);
        // At this point mDirtyFlags still holds its all-ones initial value. invalidateAll replaces
        // it with bit 30 alone and schedules the first pass. If no model is set yet, that pass
        // writes only the zero and null defaults and attaches the five text watchers.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The value is assigned, not OR-ed, because bit 30 is in every section mask, so other
            // pending bits would add nothing. For example, 0x8000 | 0x40000000 runs the same
            // sections as 0x40000000 alone.
            mDirtyFlags = 0x40000000L;
        }
        // Only schedules a pass; the views change when executeBindings runs, not during this call.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Returns true from the moment any handler or setter sets a bit until executeBindings
        // snapshots and zeroes mDirtyFlags. The lock matches the one the writers hold.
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
        // Any other id returns false, which tells the caller that this layout has no such
        // variable.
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
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The bit is OR-ed in so that observable bits already pending are not lost before the
            // next pass.
            mDirtyFlags |= 0x20000000L;
        }
        // Tells callbacks registered on this binding that variable 31 changed.
        notifyPropertyChanged(31);
        // The rebind is only requested here; the field and the bit are set first, so the pass sees
        // the new model.
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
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
                return onStringFieldChangedviewModelDocumentIdErrorValue(((androidx.databinding.ObservableField<java.lang.String>) object), fieldId);
        }
        // An id outside 0 to 28 cannot come from this binding's registrations; it is ignored and
        // no rebind is requested.
        return false;
    }
    /**
     * Each handler acts only on field id 0, the id ObservableInt and ObservableField report when
     * set() changes their whole value; any other id returns false and dirties nothing. Local id 0
     * is expirationTint, so bit 0x1 selects the 0x60000001 sections that read it and set
     * textViewExpirationDate's background colour.
     */
    private boolean onIntFieldChangedviewModelButtonVisibilityValue(androidx.databinding.ObservableInt viewModelButtonVisibilityValue, int fieldId) {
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
    /**
     * Local id 1 is promoVisibility. Bit 0x2 runs the 0x60000002 sections, which update
     * textViewPromoCode's visibility.
     */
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
    /**
     * Local id 3 is documentFocusListener. Bit 0x8 makes the next pass re-read it and set it as
     * editTextCpf's focus listener.
     */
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
    /**
     * Local id 7 is cardNumberError. Bit 0x80 makes the next pass read the error string and apply
     * it to editTextCardNumber through BindingAdapters.setErrorText.
     */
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
    /**
     * Local id 15 is cardNumber. This bit is reached both from model-side changes and from
     * fieldOneWatcher's write-back, and in both cases it ends in setText on editTextCardNumber.
     */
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
    /**
     * Local id 18 is documentIdFieldId. Bit 0x40000 makes the next pass re-read the id and set it
     * as editTextNameOnCard's next-focus-down target.
     */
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
    /**
     * Local id 28 is documentIdError, and 0x10000000 is the highest observable bit. Bits 29 and 30
     * above it belong to setViewModel and invalidateAll.
     */
    private boolean onStringFieldChangedviewModelDocumentIdErrorValue(androidx.databinding.ObservableField<java.lang.String> viewModelDocumentIdErrorValue, int fieldId) {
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
        long dirtyFlags = 0;
        // The flags are snapshotted and zeroed under the lock before any reads. A change that
        // arrives during the pass therefore sets a fresh bit and triggers another pass instead of
        // being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // viewModel
        CreditCardViewModel viewModel = mViewModel;
        // These locals keep their 0 or null defaults when the model or one of its observables is
        // null, and the views then receive those defaults. That means visibility 0, which is
        // View.VISIBLE; colour 0, which becomes a transparent ColorDrawable; null text; and null
        // focus listeners.
        int viewModelExpirationTintGet = 0;
        int viewModelPromoVisibilityGet = 0;
        int viewModelSecurityCodeBackgroundGet = 0;
        View.OnFocusChangeListener viewModelDocumentFocusListenerGet = null;
        View.OnFocusChangeListener viewModelCardNumberFocusListenerGet = null;
        java.lang.String viewModelSecurityCodeGet = null;
        int viewModelCardNumberTintGet = 0;
        java.lang.String viewModelCardNumberErrorGet = null;
        java.lang.String viewModelDocumentIdGet = null;
        int viewModelCardNumberBackgroundGet = 0;
        int viewModelDocumentTintGet = 0;
        int viewModelNameTintGet = 0;
        java.lang.String viewModelSecurityCodeErrorGet = null;
        View.OnFocusChangeListener viewModelNameFocusListenerGet = null;
        int viewModelDocumentBackgroundGet = 0;
        java.lang.String viewModelCardNumberGet = null;
        java.lang.String viewModelPromoCodeErrorGet = null;
        int viewModelNewCardFormVisibilityGet = 0;
        int viewModelDocumentIdFieldIdGet = 0;
        int viewModelCpfVisibilityGet = 0;
        ViewModelClickListener viewModelHideView = null;
        int viewModelSavedCardFormVisibilityGet = 0;
        java.lang.String viewModelCardholderNameErrorGet = null;
        int viewModelSecurityCodeTintGet = 0;
        int viewModelExpirationBackgroundGet = 0;
        View.OnFocusChangeListener viewModelSecurityCodeFocusListenerGet = null;
        java.lang.String viewModelCardholderNameGet = null;
        java.lang.String viewModelPromoCodeGet = null;
        int viewModelNameBackgroundGet = 0;
        java.lang.String viewModelDocumentIdErrorGet = null;

        // 0x7fffffff covers bits 0 to 30, which are all the bits this class ever sets. With no
        // bits set, the whole read phase is skipped.
        if ((dirtyFlags & 0x7fffffffL) != 0) {

            // Every section mask is 0x60000000 | (1 << id). For example, 0x60000001 runs when bit
            // 0 (expirationTint changed), bit 29 (new model) or bit 30 (full invalidation) is set.
            if ((dirtyFlags & 0x60000001L) != 0) {
                ObservableInt viewModelExpirationTint = null;
                if (viewModel != null) {
                    // read viewModel.expirationTint
                    viewModelExpirationTint = viewModel.getExpirationTint();
                }
                // Registers before reading. This moves local id 0's listener to the current
                // observable, or drops it when there is none, so a later set() reaches
                // onFieldChange(0). If this step were skipped, a model swap would keep the binding
                // listening to the old model's observable.
                updateRegistration(0, viewModelExpirationTint);
                // A model whose getter returns null leaves the tint at 0, which gives a
                // transparent background.
                if (viewModelExpirationTint != null) {
                    viewModelExpirationTintGet = viewModelExpirationTint.get();
                }
            }
            if ((dirtyFlags & 0x60000002L) != 0) {
                ObservableInt viewModelPromoVisibility = null;
                if (viewModel != null) {
                    // read viewModel.promoVisibility
                    viewModelPromoVisibility = viewModel.getPromoVisibility();
                }
                updateRegistration(1, viewModelPromoVisibility);
                if (viewModelPromoVisibility != null) {
                    viewModelPromoVisibilityGet = viewModelPromoVisibility.get();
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
                ObservableField<View.OnFocusChangeListener> viewModelDocumentFocusListener = null;
                if (viewModel != null) {
                    // read viewModel.documentFocusListener
                    viewModelDocumentFocusListener = viewModel.getDocumentFocusListener();
                }
                updateRegistration(3, viewModelDocumentFocusListener);
                if (viewModelDocumentFocusListener != null) {
                    viewModelDocumentFocusListenerGet = viewModelDocumentFocusListener.get();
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
                ObservableInt viewModelCardNumberTint = null;
                if (viewModel != null) {
                    // read viewModel.cardNumberTint
                    viewModelCardNumberTint = viewModel.getCardNumberTint();
                }
                updateRegistration(6, viewModelCardNumberTint);
                if (viewModelCardNumberTint != null) {
                    viewModelCardNumberTintGet = viewModelCardNumberTint.get();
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
                ObservableField<java.lang.String> viewModelDocumentId = null;
                if (viewModel != null) {
                    // read viewModel.documentId
                    viewModelDocumentId = viewModel.getDocumentId();
                }
                // The documentId observable registered here as local id 8 is the same field
                // fieldFiveWatcher writes to, so CPF text typed by the user comes back through
                // this section.
                updateRegistration(8, viewModelDocumentId);
                if (viewModelDocumentId != null) {
                    viewModelDocumentIdGet = viewModelDocumentId.get();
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
                ObservableInt viewModelDocumentTint = null;
                if (viewModel != null) {
                    // read viewModel.documentTint
                    viewModelDocumentTint = viewModel.getDocumentTint();
                }
                updateRegistration(10, viewModelDocumentTint);
                if (viewModelDocumentTint != null) {
                    viewModelDocumentTintGet = viewModelDocumentTint.get();
                }
            }
            if ((dirtyFlags & 0x60000800L) != 0) {
                ObservableInt viewModelNameTint = null;
                if (viewModel != null) {
                    // read viewModel.nameTint
                    viewModelNameTint = viewModel.getNameTint();
                }
                updateRegistration(11, viewModelNameTint);
                if (viewModelNameTint != null) {
                    viewModelNameTintGet = viewModelNameTint.get();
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
                ObservableField<View.OnFocusChangeListener> viewModelNameFocusListener = null;
                if (viewModel != null) {
                    // read viewModel.nameFocusListener
                    viewModelNameFocusListener = viewModel.getNameFocusListener();
                }
                updateRegistration(13, viewModelNameFocusListener);
                if (viewModelNameFocusListener != null) {
                    viewModelNameFocusListenerGet = viewModelNameFocusListener.get();
                }
            }
            if ((dirtyFlags & 0x60004000L) != 0) {
                ObservableInt viewModelDocumentBackground = null;
                if (viewModel != null) {
                    // read viewModel.documentBackground
                    viewModelDocumentBackground = viewModel.getDocumentBackground();
                }
                updateRegistration(14, viewModelDocumentBackground);
                if (viewModelDocumentBackground != null) {
                    viewModelDocumentBackgroundGet = viewModelDocumentBackground.get();
                }
            }
            if ((dirtyFlags & 0x60008000L) != 0) {
                ObservableField<java.lang.String> viewModelCardNumber = null;
                if (viewModel != null) {
                    // read viewModel.cardNumber
                    viewModelCardNumber = viewModel.getCardNumber();
                }
                // The cardNumber observable registered here as local id 15 is also written by
                // fieldOneWatcher. The value read here feeds the setText call on
                // editTextCardNumber.
                updateRegistration(15, viewModelCardNumber);
                if (viewModelCardNumber != null) {
                    viewModelCardNumberGet = viewModelCardNumber.get();
                }
            }
            if ((dirtyFlags & 0x60010000L) != 0) {
                ObservableField<java.lang.String> viewModelPromoCodeError = null;
                if (viewModel != null) {
                    // read viewModel.promoCodeError
                    viewModelPromoCodeError = viewModel.getPromoCodeError();
                }
                updateRegistration(16, viewModelPromoCodeError);
                if (viewModelPromoCodeError != null) {
                    viewModelPromoCodeErrorGet = viewModelPromoCodeError.get();
                }
            }
            if ((dirtyFlags & 0x60020000L) != 0) {
                ObservableInt viewModelNewCardFormVisibility = null;
                if (viewModel != null) {
                    // read viewModel.newCardFormVisibility
                    viewModelNewCardFormVisibility = viewModel.getNewCardFormVisibility();
                }
                updateRegistration(17, viewModelNewCardFormVisibility);
                if (viewModelNewCardFormVisibility != null) {
                    viewModelNewCardFormVisibilityGet = viewModelNewCardFormVisibility.get();
                }
            }
            if ((dirtyFlags & 0x60040000L) != 0) {
                ObservableInt viewModelDocumentIdFieldId = null;
                if (viewModel != null) {
                    // read viewModel.documentIdFieldId
                    viewModelDocumentIdFieldId = viewModel.getDocumentIdFieldId();
                }
                // With no model, documentIdFieldId stays 0, and that 0 is passed to
                // setNextFocusDownId.
                updateRegistration(18, viewModelDocumentIdFieldId);
                if (viewModelDocumentIdFieldId != null) {
                    viewModelDocumentIdFieldIdGet = viewModelDocumentIdFieldId.get();
                }
            }
            if ((dirtyFlags & 0x60080000L) != 0) {
                ObservableInt viewModelCpfVisibility = null;
                if (viewModel != null) {
                    // read viewModel.cpfVisibility
                    viewModelCpfVisibility = viewModel.getCpfVisibility();
                }
                updateRegistration(19, viewModelCpfVisibility);
                if (viewModelCpfVisibility != null) {
                    viewModelCpfVisibilityGet = viewModelCpfVisibility.get();
                }
            }
            // The promo link's listener depends only on the model itself, so it is rebuilt on bit 29
            // or 30 alone. The single ViewModelClickListener instance is reused and only ever pointed
            // at a non-null model; with no model the variable stays null and the link's listener is
            // cleared below.
            if ((dirtyFlags & 0x60000000L) != 0 && viewModel != null) {
                // read viewModel::hideView
                if (clickListener == null) {
                    // The listener is created lazily on the first pass that has a non-null model,
                    // and the same instance is reused on later passes.
                    clickListener = new ViewModelClickListener();
                }
                // For the non-null model checked above, setValue returns the listener itself,
                // ready for setOnClickListener in the write phase.
                viewModelHideView = clickListener.setValue(viewModel);
            }
            if ((dirtyFlags & 0x60100000L) != 0) {
                ObservableInt viewModelSavedCardFormVisibility = null;
                if (viewModel != null) {
                    // read viewModel.savedCardFormVisibility
                    viewModelSavedCardFormVisibility = viewModel.getSavedCardFormVisibility();
                }
                updateRegistration(20, viewModelSavedCardFormVisibility);
                if (viewModelSavedCardFormVisibility != null) {
                    viewModelSavedCardFormVisibilityGet = viewModelSavedCardFormVisibility.get();
                }
            }
            if ((dirtyFlags & 0x60200000L) != 0) {
                ObservableField<java.lang.String> viewModelCardholderNameError = null;
                if (viewModel != null) {
                    // read viewModel.cardholderNameError
                    viewModelCardholderNameError = viewModel.getCardholderNameError();
                }
                updateRegistration(21, viewModelCardholderNameError);
                if (viewModelCardholderNameError != null) {
                    viewModelCardholderNameErrorGet = viewModelCardholderNameError.get();
                }
            }
            if ((dirtyFlags & 0x60400000L) != 0) {
                ObservableInt viewModelSecurityCodeTint = null;
                if (viewModel != null) {
                    // read viewModel.securityCodeTint
                    viewModelSecurityCodeTint = viewModel.getSecurityCodeTint();
                }
                updateRegistration(22, viewModelSecurityCodeTint);
                if (viewModelSecurityCodeTint != null) {
                    viewModelSecurityCodeTintGet = viewModelSecurityCodeTint.get();
                }
            }
            if ((dirtyFlags & 0x60800000L) != 0) {
                ObservableInt viewModelExpirationBackground = null;
                if (viewModel != null) {
                    // read viewModel.expirationBackground
                    viewModelExpirationBackground = viewModel.getExpirationBackground();
                }
                updateRegistration(23, viewModelExpirationBackground);
                if (viewModelExpirationBackground != null) {
                    viewModelExpirationBackgroundGet = viewModelExpirationBackground.get();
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
                ObservableField<java.lang.String> viewModelCardholderName = null;
                if (viewModel != null) {
                    // read viewModel.cardholderName
                    viewModelCardholderName = viewModel.getCardholderName();
                }
                // Local id 25 is cardholderName, the same field fieldTwoWatcher fills. Its mask
                // 0x62000000 is 0x60000000 plus bit 0x2000000.
                updateRegistration(25, viewModelCardholderName);
                if (viewModelCardholderName != null) {
                    viewModelCardholderNameGet = viewModelCardholderName.get();
                }
            }
            if ((dirtyFlags & 0x64000000L) != 0) {
                ObservableField<java.lang.String> viewModelPromoCode = null;
                if (viewModel != null) {
                    // read viewModel.promoCode
                    viewModelPromoCode = viewModel.getPromoCode();
                }
                updateRegistration(26, viewModelPromoCode);
                if (viewModelPromoCode != null) {
                    viewModelPromoCodeGet = viewModelPromoCode.get();
                }
            }
            if ((dirtyFlags & 0x68000000L) != 0) {
                ObservableInt viewModelNameBackground = null;
                if (viewModel != null) {
                    // read viewModel.nameBackground
                    viewModelNameBackground = viewModel.getNameBackground();
                }
                updateRegistration(27, viewModelNameBackground);
                if (viewModelNameBackground != null) {
                    viewModelNameBackgroundGet = viewModelNameBackground.get();
                }
            }
            if ((dirtyFlags & 0x70000000L) != 0) {
                ObservableField<java.lang.String> viewModelDocumentIdError = null;
                if (viewModel != null) {
                    // read viewModel.documentIdError
                    viewModelDocumentIdError = viewModel.getDocumentIdError();
                }
                // Local id 28 gives mask 0x70000000, which is 0x60000000 plus 0x10000000. It is
                // the last observable section.
                updateRegistration(28, viewModelDocumentIdError);
                if (viewModelDocumentIdError != null) {
                    viewModelDocumentIdErrorGet = viewModelDocumentIdError.get();
                }
            }
        }
        // The write phase starts here. Each block reuses its read section's mask, so the value
        // passed is either freshly read or the default for an absent model or observable.
        if ((dirtyFlags & 0x60000080L) != 0) {
            BindingAdapters.setErrorText(this.editTextCardNumber, viewModelCardNumberErrorGet);
        }
        if ((dirtyFlags & 0x60008000L) != 0) {
            // TextViewBindingAdapter.setText returns without changing the view when the new text
            // has the same contents as the current text. This keeps the round trip of watcher
            // write-back followed by setText from resetting the cursor or firing the watcher
            // again.
            TextViewBindingAdapter.setText(this.editTextCardNumber, viewModelCardNumberGet);
        }
        if ((dirtyFlags & 0x60000200L) != 0) {
            // The value passed is the int read from cardNumberBackground, or 0 when there is no
            // model or the getter returns null.
            BindingAdapters.setBackgroundRes(this.editTextCardNumber, viewModelCardNumberBackgroundGet);
        }
        if ((dirtyFlags & 0x60000010L) != 0) {
            // Replaces the field's focus listener outright; a null value removes any previous one.
            this.editTextCardNumber.setOnFocusChangeListener(viewModelCardNumberFocusListenerGet);
        }
        if ((dirtyFlags & 0x60200000L) != 0) {
            BindingAdapters.setErrorText(this.editTextNameOnCard, viewModelCardholderNameErrorGet);
        }
        if ((dirtyFlags & 0x62000000L) != 0) {
            // This call receives the cardholderName value, and fieldTwoWatcher is where the edit
            // that produced it came from.
            TextViewBindingAdapter.setText(this.editTextNameOnCard, viewModelCardholderNameGet);
        }
        if ((dirtyFlags & 0x68000000L) != 0) {
            // Mask 0x68000000 is bit 27 (nameBackground) combined with bits 29 and 30.
            BindingAdapters.setBackgroundRes(this.editTextNameOnCard, viewModelNameBackgroundGet);
        }
        if ((dirtyFlags & 0x60002000L) != 0) {
            this.editTextNameOnCard.setOnFocusChangeListener(viewModelNameFocusListenerGet);
        }
        if ((dirtyFlags & 0x60010000L) != 0) {
            BindingAdapters.setErrorText(this.editTextExpirationDate, viewModelPromoCodeErrorGet);
        }
        if ((dirtyFlags & 0x60800000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextExpirationDate, viewModelExpirationBackgroundGet);
        }
        if ((dirtyFlags & 0x60001000L) != 0) {
            BindingAdapters.setErrorText(this.editTextSecurityCode, viewModelSecurityCodeErrorGet);
        }
        if ((dirtyFlags & 0x60040000L) != 0) {
            // Moves focus from the name field to the view whose id the model gives in
            // documentIdFieldId. That value is re-read whenever bit 0x40000 is set.
            this.editTextNameOnCard.setNextFocusDownId(viewModelDocumentIdFieldIdGet);
        }
        if ((dirtyFlags & 0x60000020L) != 0) {
            TextViewBindingAdapter.setText(this.editTextSecurityCode, viewModelSecurityCodeGet);
        }
        if ((dirtyFlags & 0x60000004L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextSecurityCode, viewModelSecurityCodeBackgroundGet);
        }
        if ((dirtyFlags & 0x61000000L) != 0) {
            this.editTextSecurityCode.setOnFocusChangeListener(viewModelSecurityCodeFocusListenerGet);
        }
        if ((dirtyFlags & 0x64000000L) != 0) {
            TextViewBindingAdapter.setText(this.editTextPromoCode, viewModelPromoCodeGet);
        }
        if ((dirtyFlags & 0x60000100L) != 0) {
            // The CPF field receives documentId, the same observable fieldFiveWatcher writes. For
            // unchanged contents the text is left alone, as described for the card number.
            TextViewBindingAdapter.setText(this.editTextCpf, viewModelDocumentIdGet);
        }
        if ((dirtyFlags & 0x60004000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextCpf, viewModelDocumentBackgroundGet);
        }
        if ((dirtyFlags & 0x60000008L) != 0) {
            this.editTextCpf.setOnFocusChangeListener(viewModelDocumentFocusListenerGet);
        }
        if ((dirtyFlags & 0x60020000L) != 0) {
            this.layoutPromoCode.setVisibility(viewModelNewCardFormVisibilityGet);
        }
        if ((dirtyFlags & 0x60080000L) != 0) {
            this.layoutCpf.setVisibility(viewModelCpfVisibilityGet);
        }
        // The document-id error uses the 0x70000000 mask, so it updates on bit 28 or on a model
        // swap or full invalidation.
        if ((dirtyFlags & 0x70000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextCpf, viewModelDocumentIdErrorGet);
        }
        if ((dirtyFlags & 0x60100000L) != 0) {
            this.layoutPromoInput.setVisibility(viewModelSavedCardFormVisibilityGet);
        }
        if ((dirtyFlags & 0x60000040L) != 0) {
            // Converters.convertColorToDrawable wraps the int tint in a ColorDrawable that becomes
            // the label's background. A tint of 0, which is what an absent model gives, yields a
            // transparent background.
            ViewBindingAdapter.setBackground(this.textViewCardNumber, Converters.convertColorToDrawable(viewModelCardNumberTintGet));
        }
        if ((dirtyFlags & 0x60000800L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewNameOnCard, Converters.convertColorToDrawable(viewModelNameTintGet));
        }
        if ((dirtyFlags & 0x60000001L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewExpirationDate, Converters.convertColorToDrawable(viewModelExpirationTintGet));
        }
        if ((dirtyFlags & 0x60400000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewSecurityCode, Converters.convertColorToDrawable(viewModelSecurityCodeTintGet));
        }
        if ((dirtyFlags & 0x60000000L) != 0) {
            // The promo link's listener is updated on the model and full-invalidation bits only.
            this.textViewPromoCode.setOnClickListener(viewModelHideView);
        }
        if ((dirtyFlags & 0x60000002L) != 0) {
            // Visibility comes from promoVisibility (local id 1). Without a model it is 0, so the
            // link is visible.
            this.textViewPromoCode.setVisibility(viewModelPromoVisibilityGet);
        }
        if ((dirtyFlags & 0x60000400L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewCpf, Converters.convertColorToDrawable(viewModelDocumentTintGet));
        }
        // Bit 30 is set only by invalidateAll, so the five text watchers are attached once per
        // full invalidation, not on a view model swap. The watchers read mViewModel each time
        // they fire, so they follow whichever model is current.
        if ((dirtyFlags & 0x40000000L) != 0) {
            // Only the inverse listener is passed. The adapter calls it on every text change and
            // replaces any watcher it attached to the same field earlier, so repeated full
            // invalidations do not stack watchers.
            TextViewBindingAdapter.setTextWatcher(this.editTextCardNumber, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldOneWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextNameOnCard, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldTwoWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextSecurityCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldThreeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextPromoCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldFourWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextCpf, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fieldFiveWatcher);
        }
    }
    // Forwards clicks on the promo link to the view model
    public static class ViewModelClickListener implements android.view.View.OnClickListener {
        /**
         * The model that clicks are forwarded to. executeBindings sets it on each pass with bit 29
         * or 30 and a non-null model.
         */
        private CreditCardViewModel value;
        /**
         * Returns this for a non-null model, so executeBindings can pass the same shared instance
         * straight to setOnClickListener.
         */
        public ViewModelClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            // Returning null for a null model makes the link get a null listener instead of one
            // whose onClick would dereference a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view, the promo link, to hideView on whichever model setValue last
            // stored.
            this.value.hideView(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

}
