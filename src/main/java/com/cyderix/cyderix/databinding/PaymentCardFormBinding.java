/*
 * Binds a CreditCardViewModel's observable values to the views of a card payment form, and carries
 * typed text back into the model. Each observable gets a local id from 0 to 48 and the matching
 * bit of a 64-bit dirty mask. Bit 49 marks a new view model and bit 50 marks a full rebind.
 * setViewModel, invalidateAll and onFieldChange only set bits and ask for a rebind.
 * executeBindings later takes and clears the mask under the lock, re-reads and re-registers the
 * flagged observables, and pushes their values into the views. The InverseBindingListener fields
 * are attached as text watchers and write edits back into the model's ObservableFields, which then
 * set their own bits again.
 */
package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;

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

/**
 * Binds CreditCardViewModel to the card form. Observable values flow into the views through
 * executeBindings, and edited text flows back through the InverseBindingListener fields.
 */
public class PaymentCardFormBinding extends StoreCreditCardLongFormBinding {
    /**
     * Null because this layout has no included layouts for mapBindings to resolve, so every slot
     * in the bindings array is a plain view.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. It holds the views that mapBindings finds by
     * id rather than by binding tag, and the static block below fills it.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * The root LinearLayout at slot 0. It is kept here because the superclass constructor only
     * receives slots 1 to 26.
     */
    private final android.widget.LinearLayout mboundView0;
    /**
     * Created lazily by the first binding pass that has a view model, then reused. Each later pass
     * with bit 49 or 50 points it at the current model through withViewModel, so a new model costs
     * no new allocation.
     */
    private PaymentCardFormBinding.ViewModelClickListener clickListener;
    /**
     * Two-way binding for the first billing address line: the edited text is written back into
     * the view model's ObservableField. If there is no view model or no field, the edit is dropped
     * and nothing throws. Setting the field marks bit 19 through onFieldChange, which schedules a
     * rebind that writes the same text back.
     */
    private InverseBindingListener addressLine1Watcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads what the user has just typed. This runs from the text watcher on every change,
            // not only when editing ends.
            String textString = TextViewBindingAdapter.getTextString(editTextBillingAddressLine1);
            // Copied to a local once, so the null check and the set call below act on the same
            // model even if setViewModel swaps mViewModel during this call.
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> addressLine1 = viewModel.getAddressLine1();
                if (addressLine1 != null) {
                    // Setting the field reaches onFieldChange as local id 19 only if this is the
                    // same object registered under 19 in the last binding pass. A different object
                    // returned by the getter would not be watched.
                    addressLine1.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern as the first address line, for the second address line.
     */
    private InverseBindingListener addressLine2Watcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextBillingAddressLine2);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                // The set call below notifies local id 2, bit 4, under the same registration rule.
                // The rebind then re-reads addressLine2 and calls setText on the same view.
                ObservableField<String> addressLine2 = viewModel.getAddressLine2();
                if (addressLine2 != null) {
                    addressLine2.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the card number field. The expiration date picker has no
     * write-back.
     */
    private InverseBindingListener cardNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextCardNumber);
            CreditCardViewModel viewModel = mViewModel;

            // A card number edit lands on local id 11, bit 2048 = 2^11. That bit selects only the
            // card number read block and the matching setText in executeBindings.
            if (viewModel != null) {
                ObservableField<String> cardNumber = viewModel.getCardNumber();
                if (cardNumber != null) {
                    cardNumber.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the city field.
     */
    private InverseBindingListener cityWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextCity);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> city = viewModel.getCity();
                // An edit here sets local id 20, bit 1048576 = 2^20, when the observable is the
                // registered one. The rebind touches only the city text.
                if (city != null) {
                    city.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the CPF field.
     */
    private InverseBindingListener documentIdWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextCpf);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> documentId = viewModel.getDocumentId();
                // The documentId field is local id 24, bit 16777216 = 2^24. Its error, background,
                // focus listener and visibility use separate ids, so a text edit leaves them
                // untouched.
                if (documentId != null) {
                    documentId.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the name-on-card field.
     */
    private InverseBindingListener cardholderNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextNameOnCard);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> cardholderName = viewModel.getCardholderName();
                // The name-on-card field is local id 6, bit 64 = 2^6. Only the name text is
                // re-read; the name's error and tint have their own bits.
                if (cardholderName != null) {
                    cardholderName.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the promo code field. Its observable is local id 47, so an edit
     * sets bit 140737488355328 = 2^47, and the rebind re-reads promoCode and re-applies it to
     * editTextPromoCode.
     */
    private InverseBindingListener promoCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextPromoCode);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> promoCode = viewModel.getPromoCode();
                if (promoCode != null) {
                    promoCode.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the security code field.
     */
    private InverseBindingListener securityCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextSecurityCode);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> securityCode = viewModel.getSecurityCode();
                // The security code field is local id 32, bit 4294967296 = 2^32. That bit is
                // beyond int range, which is why every bit literal from id 31 upward carries the L
                // suffix.
                if (securityCode != null) {
                    securityCode.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the zip code field.
     */
    private InverseBindingListener postalCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editTextZipCode);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> postalCode = viewModel.getPostalCode();
                // The zip code field is local id 22, bit 4194304 = 2^22. The rebind calls setText
                // on editTextZipCode with the stored value.
                if (postalCode != null) {
                    postalCode.set(textString);
                }
            }
        }
    };
    /**
     * Starts as -1, all 64 bits set, and the constructor's invalidateAll then replaces it with bit
     * 50 alone. Every read and write of this field happens inside synchronized(this), because
     * setViewModel, invalidateAll, the mark methods and executeBindings all change it.
     */
    private long mDirtyFlags = -1L;

    static {
        // These two views have no binding tag, so mapBindings stores them by id at slots 25 and
        // 26. That is why the constructor never clears their tags.
        sViewsWithIds.put(R.id.layoutNameOnCard, 25);
        sViewsWithIds.put(R.id.layoutPromoCode, 26);
    }

    private PaymentCardFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 49 is the number of local observable ids, 0 to 48, that the base class keeps
        // registration slots for. The casts must follow the superclass parameter order and the
        // slot numbers mapBindings assigned, or a view lands in the wrong field or the cast
        // throws.
        super(bindingComponent, root, 49
                , (android.widget.TextView) bindings[1]
                , (com.cyderix.cyderix.ui.widgets.EditText) bindings[2]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.EditText) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.EditText) bindings[9]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.TextView) bindings[11]
                , (com.cyderix.cyderix.ui.widgets.EditText) bindings[12]
                , (android.widget.TextView) bindings[13]
                , (android.widget.EditText) bindings[14]
                , (android.widget.EditText) bindings[15]
                , (android.widget.TextView) bindings[16]
                , (android.widget.EditText) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.Spinner) bindings[19]
                , (android.widget.TextView) bindings[20]
                , (android.widget.EditText) bindings[21]
                , (android.widget.TextView) bindings[22]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.EditText) bindings[24]
                , (android.widget.LinearLayout) bindings[25]
                , (android.widget.RelativeLayout) bindings[26]
        );
        // Slot 0 is the layout root. It is bound only through mboundView0 and is not passed to the
        // superclass.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags that mapBindings used to locate the bound views gives those views
        // their own tags back. The two id-only views at slots 25 and 26 are skipped because they
        // were never tagged.
        this.editTextBillingAddressLine1.setTag(null);
        this.editTextBillingAddressLine2.setTag(null);
        this.editTextCardNumber.setTag(null);
        this.editTextCity.setTag(null);
        this.editTextCpf.setTag(null);
        this.editTextExpirationDate.setTag(null);
        this.editTextNameOnCard.setTag(null);
        this.editTextPromoCode.setTag(null);
        this.editTextSecurityCode.setTag(null);
        this.editTextZipCode.setTag(null);
        this.imageViewLock.setTag(null);
        this.layoutCpf.setTag(null);
        this.mboundView0.setTag(null);
        this.layoutPromoInput.setTag(null);
        this.spinnerBillingState.setTag(null);
        this.textViewBillingAddress.setTag(null);
        this.textViewCardNumber.setTag(null);
        this.textViewCity.setTag(null);
        this.textViewCpf.setTag(null);
        this.textViewExpirationDate.setTag(null);
        this.textViewNameOnCard.setTag(null);
        this.textViewPromoCode.setTag(null);
        this.textViewSecurityCode.setTag(null);
        this.textViewBillingState.setTag(null);
        this.textViewZipCode.setTag(null);
        // Links this binding to the root view, so the binding can later be looked up from the
        // inflated layout.
        setRootTag(root);
        // Sets bit 50 and schedules the first pass. That pass reads every value and attaches the
        // text watchers, so nothing is shown from the model until it runs.
        invalidateAll();
    }

    public PaymentCardFormBinding(DataBindingComponent bindingComponent, View root) {
        // The 27 is the number of view slots, 0 to 26, that mapBindings fills from the tags in
        // root and from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is 2^50, bit 50 alone. The masks in executeBindings all include bit 50, so
            // every value is re-read and every view reset, and the text watchers are attached
            // again. This assignment drops any other pending bits, which is harmless because bit
            // 50 already covers them.
            this.mDirtyFlags = 1125899906842624L;
        }
        // Called outside the synchronized block. It asks the base class to schedule
        // executeBindings, and the lock is then taken again there to read the mask.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, whether from a new model, a full rebind, or a single observable
            // changed since the last pass.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The id 31 is the variable id this binding uses for its view model; setViewModel passes
        // the same id to notifyPropertyChanged. A caller that gets false knows this layout has no
        // variable with that id, and nothing is stored.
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
        // The model is stored before its bit is set, so any pass that sees bit 49 also sees the
        // new model. A null model is accepted: the next pass unregisters every observable and
        // leaves each value at its 0 or null default.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 49 = 0x2000000000000 = 562949953421312. Every mask in executeBindings includes
            // it, so all 49 values are re-read from the new model and each registration moves to
            // the new model's observables.
            this.mDirtyFlags |= 0x2000000000000L;
        }
        // Tells any listener observing this binding that the variable with id 31 changed, apart
        // from the rebind requested below.
        this.notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id that executeBindings passed to updateRegistration for this
        // observable. The cast in each case matches the type registered under that id, so an id
        // and a type must be changed together. A true result makes the base class request a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return markPropertyChanged0((ObservableInt) object, fieldId);
            case 1 :
                return markPropertyChanged1((ObservableInt) object, fieldId);
            case 2 :
                return markPropertyChanged2((ObservableField<String>) object, fieldId);
            case 3 :
                return markPropertyChanged3((ObservableInt) object, fieldId);
            case 4 :
                return markPropertyChanged4((ObservableInt) object, fieldId);
            case 5 :
                return markPropertyChanged5((ObservableInt) object, fieldId);
            case 6 :
                return markPropertyChanged6((ObservableField<String>) object, fieldId);
            case 7 :
                return markPropertyChanged7((ObservableField<String>) object, fieldId);
            case 8 :
                return markPropertyChanged8((ObservableInt) object, fieldId);
            case 9 :
                return markPropertyChanged9((ObservableField<String>) object, fieldId);
            case 10 :
                return markPropertyChanged10((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 11 :
                return markPropertyChanged11((ObservableField<String>) object, fieldId);
            case 12 :
                return markPropertyChanged12((ObservableInt) object, fieldId);
            case 13 :
                return markPropertyChanged13((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 14 :
                return markPropertyChanged14((ObservableInt) object, fieldId);
            case 15 :
                return markPropertyChanged15((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 16 :
                return markPropertyChanged16((ObservableInt) object, fieldId);
            case 17 :
                return markPropertyChanged17((ObservableInt) object, fieldId);
            case 18 :
                return markPropertyChanged18((ObservableInt) object, fieldId);
            case 19 :
                return markPropertyChanged19((ObservableField<String>) object, fieldId);
            case 20 :
                return markPropertyChanged20((ObservableField<String>) object, fieldId);
            case 21 :
                return markPropertyChanged21((ObservableInt) object, fieldId);
            case 22 :
                return markPropertyChanged22((ObservableField<String>) object, fieldId);
            case 23 :
                return markPropertyChanged23((ObservableInt) object, fieldId);
            case 24 :
                return markPropertyChanged24((ObservableField<String>) object, fieldId);
            case 25 :
                return markPropertyChanged25((ObservableField<String>) object, fieldId);
            case 26 :
                return markPropertyChanged26((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 27 :
                return markPropertyChanged27((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 28 :
                return markPropertyChanged28((ObservableInt) object, fieldId);
            case 29 :
                return markPropertyChanged29((ObservableInt) object, fieldId);
            case 30 :
                return markPropertyChanged30((ObservableInt) object, fieldId);
            case 31 :
                return markPropertyChanged31((ObservableField<String>) object, fieldId);
            case 32 :
                return markPropertyChanged32((ObservableField<String>) object, fieldId);
            case 33 :
                return markPropertyChanged33((ObservableInt) object, fieldId);
            case 34 :
                return markPropertyChanged34((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 35 :
                return markPropertyChanged35((ObservableInt) object, fieldId);
            case 36 :
                return markPropertyChanged36((ObservableInt) object, fieldId);
            case 37 :
                return markPropertyChanged37((ObservableField<String>) object, fieldId);
            case 38 :
                return markPropertyChanged38((ObservableInt) object, fieldId);
            case 39 :
                return markPropertyChanged39((ObservableInt) object, fieldId);
            case 40 :
                return markPropertyChanged40((ObservableField<String>) object, fieldId);
            case 41 :
                return markPropertyChanged41((ObservableField<String>) object, fieldId);
            case 42 :
                return markPropertyChanged42((ObservableField<String>) object, fieldId);
            case 43 :
                return markPropertyChanged43((ObservableField<String>) object, fieldId);
            case 44 :
                return markPropertyChanged44((ObservableInt) object, fieldId);
            case 45 :
                return markPropertyChanged45((ObservableField<View.OnFocusChangeListener>) object, fieldId);
            case 46 :
                return markPropertyChanged46((ObservableInt) object, fieldId);
            case 47 :
                return markPropertyChanged47((ObservableField<String>) object, fieldId);
            case 48 :
                return markPropertyChanged48((ObservableInt) object, fieldId);
        }
        // Ids outside 0 to 48 are not registered by this binding. Returning false asks for no
        // rebind.
        return false;
    }

    private boolean markPropertyChanged0(ObservableInt expirationTint, int fieldId) {
        // ObservableInt and ObservableField report a change to the whole value with field id 0, so
        // only that id sets the bit. Any other id returns false and leaves the mask alone. For
        // local id 0 the bit is 1L, which executeBindings tests with 0x6000000000001.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged1(ObservableInt stateBackground, int fieldId) {
        // Local id 1 maps to bit 2 = 2^1. Its only use is the state spinner's background resource.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged2(ObservableField<String> addressLine2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged3(ObservableInt promoVisibility, int fieldId) {
        // Local id 3 maps to bit 8 = 2^3. A rebind with only this bit changes nothing but the
        // visibility of textViewPromoCode.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged4(ObservableInt cityBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged5(ObservableInt nameBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged6(ObservableField<String> cardholderName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged7(ObservableField<String> securityCodeError, int fieldId) {
        // Local id 7 maps to bit 128 = 2^7. It drives the error text shown on
        // editTextSecurityCode.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged8(ObservableInt documentTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged9(ObservableField<String> cardholderNameError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged10(ObservableField<View.OnFocusChangeListener> documentFocusListener, int fieldId) {
        // Local id 10 maps to bit 1024 = 2^10. Setting the field to a new listener makes the next
        // pass replace the focus listener on editTextCpf; setting it to null removes that
        // listener.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged11(ObservableField<String> cardNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged12(ObservableInt postalTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged13(ObservableField<View.OnFocusChangeListener> addressFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged14(ObservableInt cpfVisibility, int fieldId) {
        // Local id 14 maps to bit 16384 = 2^14. It controls the visibility of layoutCpf, the
        // container around the CPF input.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged15(ObservableField<View.OnFocusChangeListener> cityFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged16(ObservableInt documentIdFieldId, int fieldId) {
        // Local id 16 maps to bit 65536 = 2^16. Its int is passed to setNextFocusDownId, so it is
        // read as a view id, not as a flag.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged17(ObservableInt newCardFormVisibility, int fieldId) {
        // Local id 17 maps to bit 131072 = 2^17. Its value is applied to the visibility of
        // layoutPromoCode, one of the two views found by id.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged18(ObservableInt savedCardFormVisibility, int fieldId) {
        // Local id 18 maps to bit 262144 = 2^18. Its value is applied to the visibility of
        // layoutPromoInput.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 262144L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 19 = 524288 = 2^19. It is also set each time addressLine1Watcher pushes text, so a text
     * edit causes a rebind of this field.
     */
    private boolean markPropertyChanged19(ObservableField<String> addressLine1, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 524288L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged20(ObservableField<String> city, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged21(ObservableInt expirationBackground, int fieldId) {
        // Local id 21 maps to bit 2097152 = 2^21. It sets the background resource of the
        // expiration date picker.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2097152L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged22(ObservableField<String> postalCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4194304L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged23(ObservableInt cityTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged24(ObservableField<String> documentId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16777216L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged25(ObservableField<String> cityError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 33554432L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged26(ObservableField<View.OnFocusChangeListener> securityCodeFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 67108864L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged27(ObservableField<View.OnFocusChangeListener> cardNumberFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 134217728L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged28(ObservableInt addressBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 268435456L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged29(ObservableInt address2Background, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 536870912L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged30(ObservableInt cardNumberTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1073741824L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged31(ObservableField<String> cardNumberError, int fieldId) {
        // 2^31 = 2147483648 is one past Integer.MAX_VALUE, so this literal needs the L suffix. An
        // int shift such as 1 << 31 would be negative and, widened to long, would set bits 31 to
        // 63, marking bits 49 and 50 and forcing full rebinds.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2147483648L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged32(ObservableField<String> securityCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4294967296L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged33(ObservableInt postalBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8589934592L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged34(ObservableField<View.OnFocusChangeListener> postalFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 17179869184L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged35(ObservableInt cardNumberBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 34359738368L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged36(ObservableInt securityCodeTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 68719476736L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged37(ObservableField<String> addressLine1Error, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 137438953472L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged38(ObservableInt addressTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 274877906944L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged39(ObservableInt securityCodeBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 549755813888L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged40(ObservableField<String> promoCodeError, int fieldId) {
        // Local id 40 maps to bit 1099511627776 = 2^40. In executeBindings its value is shown on
        // editTextExpirationDate, not on the promo code input.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1099511627776L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged41(ObservableField<String> addressLine2Error, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2199023255552L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged42(ObservableField<String> postalCodeError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4398046511104L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged43(ObservableField<String> documentIdError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8796093022208L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged44(ObservableInt nameTint, int fieldId) {
        // Local id 44 maps to bit 17592186044416 = 2^44. That value is the color behind the name
        // label.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 17592186044416L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged45(ObservableField<View.OnFocusChangeListener> nameFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 35184372088832L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged46(ObservableInt stateTint, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 70368744177664L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged47(ObservableField<String> promoCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 140737488355328L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged48(ObservableInt documentBackground, int fieldId) {
        // Local id 48 maps to bit 281474976710656 = 2^48, the highest field bit. Bits 49 and 50
        // are used for the view model and full rebinds, so one more observable would collide with
        // bit 49 unless those shared bits are moved up.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 281474976710656L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking the mask and zeroing it in one locked step means a change that arrives during
            // this pass sets a fresh bit and triggers another pass, instead of being cleared
            // unread.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Read once, so every getter below is called on the same model even if setViewModel runs
        // during the pass.
        CreditCardViewModel viewModel = mViewModel;
        // These defaults are what a view receives when the model or an observable is null: 0 for
        // ints and null for text and listeners. Because View.VISIBLE is 0, a missing model leaves
        // every bound container visible.
        int expirationTint = 0;
        int stateBackground = 0;
        String addressLine2 = null;
        int promoVisibility = 0;
        int cityBackground = 0;
        int nameBackground = 0;
        String cardholderName = null;
        String securityCodeError = null;
        int documentTint = 0;
        String cardholderNameError = null;
        View.OnFocusChangeListener documentFocusListener = null;
        String cardNumber = null;
        int postalTint = 0;
        View.OnFocusChangeListener addressFocusListener = null;
        int cpfVisibility = 0;
        View.OnFocusChangeListener cityFocusListener = null;
        int documentIdFieldId = 0;
        int newCardFormVisibility = 0;
        int savedCardFormVisibility = 0;
        String addressLine1 = null;
        String city = null;
        int expirationBackground = 0;
        String postalCode = null;
        int cityTint = 0;
        String documentId = null;
        String cityError = null;
        View.OnFocusChangeListener securityCodeFocusListener = null;
        View.OnFocusChangeListener cardNumberFocusListener = null;
        int addressBackground = 0;
        int address2Background = 0;
        int cardNumberTint = 0;
        String cardNumberError = null;
        String securityCode = null;
        int postalBackground = 0;
        View.OnFocusChangeListener postalFocusListener = null;
        int cardNumberBackground = 0;
        int securityCodeTint = 0;
        String addressLine1Error = null;
        int addressTint = 0;
        int securityCodeBackground = 0;
        String promoCodeError = null;
        PaymentCardFormBinding.ViewModelClickListener viewModelClickListener = null;
        String addressLine2Error = null;
        String postalCodeError = null;
        String documentIdError = null;
        int nameTint = 0;
        View.OnFocusChangeListener nameFocusListener = null;
        int stateTint = 0;
        String promoCode = null;
        int documentBackground = 0;

        // 0x7ffffffffffff has bits 0 to 50 set, which covers every bit this class defines. With
        // any one of them set, the read stage runs and each block tests its own bit.
        if ((dirtyFlags & 0x7ffffffffffffL) != 0) {

            // Each read block tests one field bit together with bits 49 and 50. updateRegistration
            // moves the listener for this local id to the current observable, or drops it when the
            // observable is null, so a later set reaches onFieldChange with the same id.
            if ((dirtyFlags & 0x6000000000001L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationTint();
                } else {
                    observable = null;
                }
                // Registration happens even when the observable is null. This clears a listener
                // left on the previous model's observable, so the old model can no longer set bits
                // here.
                updateRegistration(0, observable);

                if (observable != null) {
                    expirationTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000002L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getStateBackground();
                } else {
                    observable = null;
                }
                updateRegistration(1, observable);

                if (observable != null) {
                    stateBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000004L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressLine2();
                } else {
                    observable = null;
                }
                updateRegistration(2, observable);

                if (observable != null) {
                    addressLine2 = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000008L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(3, observable);

                if (observable != null) {
                    promoVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000010L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCityBackground();
                } else {
                    observable = null;
                }
                updateRegistration(4, observable);

                if (observable != null) {
                    cityBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000020L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getNameBackground();
                } else {
                    observable = null;
                }
                updateRegistration(5, observable);

                if (observable != null) {
                    nameBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000040L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardholderName();
                } else {
                    observable = null;
                }
                updateRegistration(6, observable);

                if (observable != null) {
                    cardholderName = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000080L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getSecurityCodeError();
                } else {
                    observable = null;
                }
                updateRegistration(7, observable);

                if (observable != null) {
                    securityCodeError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000100L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getDocumentTint();
                } else {
                    observable = null;
                }
                updateRegistration(8, observable);

                if (observable != null) {
                    documentTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000200L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardholderNameError();
                } else {
                    observable = null;
                }
                updateRegistration(9, observable);

                if (observable != null) {
                    cardholderNameError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000400L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getDocumentFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(10, observable);

                if (observable != null) {
                    documentFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000800L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumber();
                } else {
                    observable = null;
                }
                updateRegistration(11, observable);

                if (observable != null) {
                    cardNumber = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000001000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalTint();
                } else {
                    observable = null;
                }
                updateRegistration(12, observable);

                if (observable != null) {
                    postalTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000002000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(13, observable);

                if (observable != null) {
                    addressFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000004000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCpfVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(14, observable);

                if (observable != null) {
                    cpfVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000008000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getCityFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(15, observable);

                if (observable != null) {
                    cityFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000010000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    // The value is a view id, not a visibility or a color. It is later used as the
                    // focus target below editTextNameOnCard.
                    observable = viewModel.getDocumentIdFieldId();
                } else {
                    observable = null;
                }
                updateRegistration(16, observable);

                if (observable != null) {
                    documentIdFieldId = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000020000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getNewCardFormVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(17, observable);

                if (observable != null) {
                    newCardFormVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000040000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getSavedCardFormVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(18, observable);

                if (observable != null) {
                    savedCardFormVisibility = observable.get();
                }
            }
            // After an edit on the first address line, the mask is 524288 = 2^19, and 524288 &
            // 0x6000000080000 is nonzero. So only this block and the view statements with the same
            // mask run, and every other view keeps its state.
            if ((dirtyFlags & 0x6000000080000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressLine1();
                } else {
                    observable = null;
                }
                updateRegistration(19, observable);

                if (observable != null) {
                    addressLine1 = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000100000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCity();
                } else {
                    observable = null;
                }
                updateRegistration(20, observable);

                if (observable != null) {
                    city = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000200000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationBackground();
                } else {
                    observable = null;
                }
                updateRegistration(21, observable);

                if (observable != null) {
                    expirationBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000400000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalCode();
                } else {
                    observable = null;
                }
                updateRegistration(22, observable);

                if (observable != null) {
                    postalCode = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000800000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCityTint();
                } else {
                    observable = null;
                }
                updateRegistration(23, observable);

                if (observable != null) {
                    cityTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000001000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getDocumentId();
                } else {
                    observable = null;
                }
                updateRegistration(24, observable);

                if (observable != null) {
                    documentId = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000002000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCityError();
                } else {
                    observable = null;
                }
                updateRegistration(25, observable);

                if (observable != null) {
                    cityError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000004000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getSecurityCodeFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(26, observable);

                if (observable != null) {
                    securityCodeFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000008000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(27, observable);

                if (observable != null) {
                    cardNumberFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000010000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressBackground();
                } else {
                    observable = null;
                }
                updateRegistration(28, observable);

                if (observable != null) {
                    addressBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000020000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getAddress2Background();
                } else {
                    observable = null;
                }
                updateRegistration(29, observable);

                if (observable != null) {
                    address2Background = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000040000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberTint();
                } else {
                    observable = null;
                }
                updateRegistration(30, observable);

                if (observable != null) {
                    cardNumberTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000080000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberError();
                } else {
                    observable = null;
                }
                // Id 31 here is a local field id and is unrelated to the variable id 31 used by
                // setVariable and notifyPropertyChanged.
                updateRegistration(31, observable);

                if (observable != null) {
                    cardNumberError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000100000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getSecurityCode();
                } else {
                    observable = null;
                }
                updateRegistration(32, observable);

                if (observable != null) {
                    securityCode = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000200000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalBackground();
                } else {
                    observable = null;
                }
                updateRegistration(33, observable);

                if (observable != null) {
                    postalBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000400000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(34, observable);

                if (observable != null) {
                    postalFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000800000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberBackground();
                } else {
                    observable = null;
                }
                updateRegistration(35, observable);

                if (observable != null) {
                    cardNumberBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6001000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getSecurityCodeTint();
                } else {
                    observable = null;
                }
                updateRegistration(36, observable);

                if (observable != null) {
                    securityCodeTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6002000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressLine1Error();
                } else {
                    observable = null;
                }
                updateRegistration(37, observable);

                if (observable != null) {
                    addressLine1Error = observable.get();
                }
            }
            if ((dirtyFlags & 0x6004000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressTint();
                } else {
                    observable = null;
                }
                updateRegistration(38, observable);

                if (observable != null) {
                    addressTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6008000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getSecurityCodeBackground();
                } else {
                    observable = null;
                }
                updateRegistration(39, observable);

                if (observable != null) {
                    securityCodeBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6010000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoCodeError();
                } else {
                    observable = null;
                }
                updateRegistration(40, observable);

                if (observable != null) {
                    promoCodeError = observable.get();
                }
            }
            // Bit 49 alone has no per-field bit, so this runs only on a new view model or a full
            // rebind. When the model is null, viewModelClickListener stays null and
            // textViewPromoCode loses its click listener below.
            if ((dirtyFlags & 0x6000000000000L) != 0 && viewModel != null) {
                // Only one listener instance ever exists per binding. The shared bits 49 and 50
                // decide when it is repointed at the current model.
                if (clickListener == null) {
                    clickListener = new PaymentCardFormBinding.ViewModelClickListener();
                }
                // With a non-null model, withViewModel stores the model and returns the same
                // instance, so the listener set on textViewPromoCode is always this one object.
                viewModelClickListener = clickListener.withViewModel(viewModel);
            }
            if ((dirtyFlags & 0x6020000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressLine2Error();
                } else {
                    observable = null;
                }
                updateRegistration(41, observable);

                if (observable != null) {
                    addressLine2Error = observable.get();
                }
            }
            if ((dirtyFlags & 0x6040000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalCodeError();
                } else {
                    observable = null;
                }
                updateRegistration(42, observable);

                if (observable != null) {
                    postalCodeError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6080000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getDocumentIdError();
                } else {
                    observable = null;
                }
                updateRegistration(43, observable);

                if (observable != null) {
                    documentIdError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6100000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getNameTint();
                } else {
                    observable = null;
                }
                updateRegistration(44, observable);

                if (observable != null) {
                    nameTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6200000000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getNameFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(45, observable);

                if (observable != null) {
                    nameFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6400000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getStateTint();
                } else {
                    observable = null;
                }
                updateRegistration(46, observable);

                if (observable != null) {
                    stateTint = observable.get();
                }
            }
            if ((dirtyFlags & 0x6800000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoCode();
                } else {
                    observable = null;
                }
                updateRegistration(47, observable);

                if (observable != null) {
                    promoCode = observable.get();
                }
            }
            // 0x7000000000000 is bits 48, 49 and 50: the CPF field background at id 48 plus the
            // two shared bits. It is the same pattern as the other masks, just with the field bit
            // next to them.
            if ((dirtyFlags & 0x7000000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getDocumentBackground();
                } else {
                    observable = null;
                }
                updateRegistration(48, observable);

                if (observable != null) {
                    documentBackground = observable.get();
                }
            }
        }
        // Each view statement uses exactly the mask of the read block that fills its local. A view
        // is written only in a pass that re-read its value, and never with the unread default,
        // which would blank the view.
        if ((dirtyFlags & 0x6002000000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextBillingAddressLine1, addressLine1Error);
        }
        if ((dirtyFlags & 0x6000000080000L) != 0) {
            // TextViewBindingAdapter.setText returns without touching the view when the new text
            // has the same content as the current text. So writing back the value a watcher just
            // stored does not reset the cursor or start another edit.
            TextViewBindingAdapter.setText(this.editTextBillingAddressLine1, addressLine1);
        }
        if ((dirtyFlags & 0x6000010000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextBillingAddressLine1, addressBackground);
        }
        if ((dirtyFlags & 0x6000000002000L) != 0) {
            // Passing a null listener removes the focus handler. That happens when the model or
            // its focus-listener field is null.
            this.editTextBillingAddressLine1.setOnFocusChangeListener(addressFocusListener);
        }
        if ((dirtyFlags & 0x6020000000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextBillingAddressLine2, addressLine2Error);
        }
        if ((dirtyFlags & 0x6000000000004L) != 0) {
            TextViewBindingAdapter.setText(this.editTextBillingAddressLine2, addressLine2);
        }
        if ((dirtyFlags & 0x6000020000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextBillingAddressLine2, address2Background);
        }
        if ((dirtyFlags & 0x6000080000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextCardNumber, cardNumberError);
        }
        if ((dirtyFlags & 0x6000000000800L) != 0) {
            TextViewBindingAdapter.setText(this.editTextCardNumber, cardNumber);
        }
        if ((dirtyFlags & 0x6000800000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextCardNumber, cardNumberBackground);
        }
        if ((dirtyFlags & 0x6000008000000L) != 0) {
            this.editTextCardNumber.setOnFocusChangeListener(cardNumberFocusListener);
        }
        if ((dirtyFlags & 0x6000002000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextCity, cityError);
        }
        if ((dirtyFlags & 0x6000000100000L) != 0) {
            TextViewBindingAdapter.setText(this.editTextCity, city);
        }
        if ((dirtyFlags & 0x6000000000010L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextCity, cityBackground);
        }
        if ((dirtyFlags & 0x6000000008000L) != 0) {
            this.editTextCity.setOnFocusChangeListener(cityFocusListener);
        }
        if ((dirtyFlags & 0x6080000000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextCpf, documentIdError);
        }
        if ((dirtyFlags & 0x6000001000000L) != 0) {
            TextViewBindingAdapter.setText(this.editTextCpf, documentId);
        }
        // The only view statement whose mask includes bit 48. It pairs with the 0x7000000000000
        // read block for documentBackground.
        if ((dirtyFlags & 0x7000000000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextCpf, documentBackground);
        }
        if ((dirtyFlags & 0x6000000000400L) != 0) {
            this.editTextCpf.setOnFocusChangeListener(documentFocusListener);
        }
        if ((dirtyFlags & 0x6010000000000L) != 0) {
            // The value here is promoCodeError from local id 40, applied as the error text of the
            // expiration date picker.
            BindingAdapters.setErrorText(this.editTextExpirationDate, promoCodeError);
        }
        if ((dirtyFlags & 0x6000000200000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextExpirationDate, expirationBackground);
        }
        if ((dirtyFlags & 0x6000000000200L) != 0) {
            BindingAdapters.setErrorText(this.editTextNameOnCard, cardholderNameError);
        }
        if ((dirtyFlags & 0x6000000010000L) != 0) {
            // The int is handed to the platform unchanged, so it must be an id of a view in the
            // same hierarchy for focus to move there.
            this.editTextNameOnCard.setNextFocusDownId(documentIdFieldId);
        }
        if ((dirtyFlags & 0x6000000000040L) != 0) {
            TextViewBindingAdapter.setText(this.editTextNameOnCard, cardholderName);
        }
        if ((dirtyFlags & 0x6000000000020L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextNameOnCard, nameBackground);
        }
        if ((dirtyFlags & 0x6200000000000L) != 0) {
            this.editTextNameOnCard.setOnFocusChangeListener(nameFocusListener);
        }
        if ((dirtyFlags & 0x6800000000000L) != 0) {
            TextViewBindingAdapter.setText(this.editTextPromoCode, promoCode);
        }
        if ((dirtyFlags & 0x6000000000080L) != 0) {
            BindingAdapters.setErrorText(this.editTextSecurityCode, securityCodeError);
        }
        if ((dirtyFlags & 0x6000100000000L) != 0) {
            TextViewBindingAdapter.setText(this.editTextSecurityCode, securityCode);
        }
        if ((dirtyFlags & 0x6008000000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextSecurityCode, securityCodeBackground);
        }
        if ((dirtyFlags & 0x6000004000000L) != 0) {
            this.editTextSecurityCode.setOnFocusChangeListener(securityCodeFocusListener);
        }
        if ((dirtyFlags & 0x6040000000000L) != 0) {
            BindingAdapters.setErrorText(this.editTextZipCode, postalCodeError);
        }
        if ((dirtyFlags & 0x6000000400000L) != 0) {
            TextViewBindingAdapter.setText(this.editTextZipCode, postalCode);
        }
        if ((dirtyFlags & 0x6000200000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editTextZipCode, postalBackground);
        }
        if ((dirtyFlags & 0x6000400000000L) != 0) {
            this.editTextZipCode.setOnFocusChangeListener(postalFocusListener);
        }
        if ((dirtyFlags & 0x6000000004000L) != 0) {
            // The int goes straight to setVisibility, so it should be View.VISIBLE (0), INVISIBLE
            // (4) or GONE (8). The default 0 shows the CPF section when there is no model.
            this.layoutCpf.setVisibility(cpfVisibility);
        }
        if ((dirtyFlags & 0x6000000020000L) != 0) {
            // layoutPromoCode follows newCardFormVisibility and layoutPromoInput below follows
            // savedCardFormVisibility. Their ids and the names of their values differ.
            this.layoutPromoCode.setVisibility(newCardFormVisibility);
        }
        if ((dirtyFlags & 0x6000000040000L) != 0) {
            this.layoutPromoInput.setVisibility(savedCardFormVisibility);
        }
        if ((dirtyFlags & 0x6000000000002L) != 0) {
            // Only the state spinner's background is bound; the view model reads its selection from
            // the spinner.
            BindingAdapters.setBackgroundRes(this.spinnerBillingState, stateBackground);
        }
        if ((dirtyFlags & 0x6004000000000L) != 0) {
            // Tint ints are treated as ARGB colors and wrapped in a ColorDrawable for the label
            // background. The inputs, by contrast, receive their ints through
            // BindingAdapters.setBackgroundRes. A default of 0 gives a transparent label.
            ViewBindingAdapter.setBackground(this.textViewBillingAddress, Converters.convertColorToDrawable(addressTint));
        }
        if ((dirtyFlags & 0x6000040000000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewCardNumber, Converters.convertColorToDrawable(cardNumberTint));
        }
        if ((dirtyFlags & 0x6000000800000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewCity, Converters.convertColorToDrawable(cityTint));
        }
        if ((dirtyFlags & 0x6000000000100L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewCpf, Converters.convertColorToDrawable(documentTint));
        }
        if ((dirtyFlags & 0x6000000000001L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewExpirationDate, Converters.convertColorToDrawable(expirationTint));
        }
        if ((dirtyFlags & 0x6100000000000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewNameOnCard, Converters.convertColorToDrawable(nameTint));
        }
        if ((dirtyFlags & 0x6000000000000L) != 0) {
            // This runs only under bits 49 and 50. A null viewModelClickListener, when there is no
            // model, removes click handling from textViewPromoCode.
            this.textViewPromoCode.setOnClickListener(viewModelClickListener);
        }
        if ((dirtyFlags & 0x6000000000008L) != 0) {
            this.textViewPromoCode.setVisibility(promoVisibility);
        }
        if ((dirtyFlags & 0x6001000000000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewSecurityCode, Converters.convertColorToDrawable(securityCodeTint));
        }
        if ((dirtyFlags & 0x6400000000000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewBillingState, Converters.convertColorToDrawable(stateTint));
        }
        if ((dirtyFlags & 0x6000000001000L) != 0) {
            ViewBindingAdapter.setBackground(this.textViewZipCode, Converters.convertColorToDrawable(postalTint));
        }
        // Bit 50 = 1125899906842624 is set only by invalidateAll. setViewModel's bit 49 does not
        // reach this block, so a new model keeps the same watchers; they read mViewModel on each
        // edit and so already write into the new model.
        if ((dirtyFlags & 0x4000000000000L) != 0) {
            // first binding only: attach the two-way text watchers
            TextViewBindingAdapter.BeforeTextChanged before = null;
            // With all three callbacks null, the adapter's watcher does nothing but call the
            // inverse listener on each text change.
            TextViewBindingAdapter.OnTextChanged on = null;
            TextViewBindingAdapter.AfterTextChanged after = null;
            // The adapter tracks the watcher it attached earlier and removes it before adding this
            // one. A second invalidateAll therefore replaces watchers rather than stacking them,
            // and each edit is written back once.
            TextViewBindingAdapter.setTextWatcher(this.editTextBillingAddressLine1, before, on, after, addressLine1Watcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextBillingAddressLine2, before, on, after, addressLine2Watcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextCardNumber, before, on, after, cardNumberWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextCity, before, on, after, cityWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextCpf, before, on, after, documentIdWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextNameOnCard, before, on, after, cardholderNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextPromoCode, before, on, after, promoCodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextSecurityCode, before, on, after, securityCodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editTextZipCode, before, on, after, postalCodeWatcher);
        }
    }

    /**
     * Forwards textViewPromoCode clicks to the view model held in value.
     */
    public static class ViewModelClickListener implements View.OnClickListener {
        /**
         * The model that clicks are forwarded to. It is replaced on every withViewModel call, so
         * the one listener instance always targets the latest model.
         */
        private CreditCardViewModel value;

        /**
         * Returns null for a null model, so the view gets no click listener. Otherwise it returns
         * this instance with the new model stored.
         */
        public PaymentCardFormBinding.ViewModelClickListener withViewModel(CreditCardViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Passes the clicked view itself to the model's hideView. A click can only arrive
            // while the listener is attached, and it is attached only after withViewModel has
            // stored a non-null model.
            this.value.hideView(view);
        }
    }
}
