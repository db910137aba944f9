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
import com.cyderix.cyderix.binding.callback.ClickListener;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;

/**
 * Binds CreditCardViewModel to the card form. Observable values flow into the views through
 * executeBindings, and edited text flows back through the InverseBindingListener fields. This
 * class is also the ClickHandler that the action icon callback reaches.
 */
public class PaymentCardFormBinding extends StoreCreditCardLongFormBinding implements ClickListener.ClickHandler {
    /**
     * The layout has no included layouts, so mapBindings gets null for the includes table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that have no binding expressions to their slot in the bindings array, so
     * mapBindings still finds them by id.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View.OnClickListener callback;
    private PaymentCardFormBinding.ViewModelClickListener clickListener;
    /**
     * Two-way binding for the card number: the edited text is written back into the view model's
     * ObservableField. If there is no view model or no field, the edit is dropped and nothing
     * throws. Setting the field marks bit 19 through onFieldChange, which schedules a rebind that
     * writes the same text back.
     */
    private InverseBindingListener cardNumberWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editCardNumber);
            // The view model is read once into a local, so one onChange works against a single
            // reference even if setViewModel runs in between.
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> cardNumber = viewModel.getCardNumber();
                if (cardNumber != null) {
                    cardNumber.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern as the card number, for the name-on-card field.
     */
    private InverseBindingListener nameOnCardWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editCardName);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> nameOnCard = viewModel.getNameOnCard();
                if (nameOnCard != null) {
                    nameOnCard.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the text of editSecurityCode. The date picker view has no
     * write-back.
     */
    private InverseBindingListener expirationWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editSecurityCode);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> expirationDate = viewModel.getExpirationDate();
                if (expirationDate != null) {
                    expirationDate.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the CVV field.
     */
    private InverseBindingListener cvvWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editPostalCode);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> cvv = viewModel.getCvv();
                if (cvv != null) {
                    cvv.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the promo code field.
     */
    private InverseBindingListener promoCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editPhone);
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
     * Same write-back pattern, for the first name field.
     */
    private InverseBindingListener firstNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editAddress);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> firstName = viewModel.getFirstName();
                if (firstName != null) {
                    firstName.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the last name field.
     */
    private InverseBindingListener lastNameWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editCity);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> lastName = viewModel.getLastName();
                if (lastName != null) {
                    lastName.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the address field.
     */
    private InverseBindingListener addressWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editRegion);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> address = viewModel.getAddress();
                if (address != null) {
                    address.set(textString);
                }
            }
        }
    };
    /**
     * Same write-back pattern, for the postal code field.
     */
    private InverseBindingListener postalCodeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(editCountry);
            CreditCardViewModel viewModel = mViewModel;

            if (viewModel != null) {
                ObservableField<String> postalCode = viewModel.getPostalCode();
                if (postalCode != null) {
                    postalCode.set(textString);
                }
            }
        }
    };
    /**
     * Dirty bits: bits 0 to 48 each stand for the observable with the same local field id, bit 49
     * means the view model reference changed, and bit 50 means a full rebind that also attaches
     * the one-time listeners. Starting at -1 sets every bit, so the first executeBindings touches
     * every view even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slots 25 and 26 sit past the bound views. The constructor hands them to the superclass
        // as the name-on-card and promo-code layouts, but never clears their tags because they
        // carry no binding tag.
        sViewsWithIds.put(R.id.layoutNameOnCard, 25);
        sViewsWithIds.put(R.id.layoutPromoCode, 26);
    }

    /**
     * The bindings array comes from mapBindings and holds 27 views, slots 0 to 26. Each cast has
     * to match the view type in the layout at that slot, or construction throws
     * ClassCastException. The 49 passed to super is the number of observable local fields, ids 0
     * to 48, that onFieldChange and updateRegistration use.
     */
    private PaymentCardFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 49
                , (android.widget.EditText) bindings[14]
                , (android.widget.EditText) bindings[15]
                , (com.cyderix.cyderix.ui.widgets.EditText) bindings[2]
                , (android.widget.EditText) bindings[17]
                , (com.cyderix.cyderix.ui.widgets.EditText) bindings[12]
                , (com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView) bindings[5]
                , (android.widget.EditText) bindings[9]
                , (android.widget.EditText) bindings[24]
                , (android.widget.EditText) bindings[7]
                , (android.widget.EditText) bindings[21]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[25]
                , (android.widget.RelativeLayout) bindings[26]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.Spinner) bindings[19]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[22]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[20]
        );
        // Bound views have their binding tags cleared once they are mapped, so the tags are not
        // read as data later.
        this.editCardNumber.setTag(null);
        this.editCardName.setTag(null);
        this.editSecurityCode.setTag(null);
        this.editPostalCode.setTag(null);
        this.editPhone.setTag(null);
        this.expirationDateView.setTag(null);
        this.editAddress.setTag(null);
        this.editCity.setTag(null);
        this.editRegion.setTag(null);
        this.editCountry.setTag(null);
        this.imageCardType.setTag(null);
        this.layoutCardNumber.setTag(null);
        this.layoutCardName.setTag(null);
        this.layoutPhone.setTag(null);
        this.spinnerCountry.setTag(null);
        this.labelCardNumber.setTag(null);
        this.labelCardName.setTag(null);
        this.labelExpiration.setTag(null);
        this.labelSecurityCode.setTag(null);
        this.labelPostalCode.setTag(null);
        this.labelPhone.setTag(null);
        this.labelAddress.setTag(null);
        this.labelCity.setTag(null);
        this.labelRegion.setTag(null);
        this.labelCountry.setTag(null);
        // Tags the root so this binding can be found again from the root view.
        setRootTag(root);
        // The id 1 passed here comes back as sourceId in onViewClicked. Only the action icon uses
        // this callback, and it is attached in the bit-50 block of executeBindings.
        this.callback = new ClickListener(this, 1);
        // Runs last, after the callback exists, because the rebind it requests installs that
        // callback on the icon.
        invalidateAll();
    }

    public PaymentCardFormBinding(DataBindingComponent bindingComponent, View root) {
        // 27 must match the number of slots the private constructor reads, indices 0 to 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is 2^50, bit 50 alone. The masks in executeBindings all include bit 50, so
            // every value is re-read and every view reset, and the text watchers and icon click
            // listener are attached again. This assignment drops any other pending bits, which is
            // harmless because bit 50 already covers them.
            this.mDirtyFlags = 1125899906842624L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The read is done under the same lock the writers use, so a flag set on another thread is
        // seen.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with no dirty flags, this binding never reports pending work from child bindings,
        // because the layout has no includes.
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
        // The reference is stored before the dirty bit is set, so a rebind that sees bit 49 reads
        // the new view model.
        this.mViewModel = ViewModel;
        synchronized (this) {
            // 0x2000000000000 is 2^49. Every per-field mask in executeBindings includes bit 49, so
            // a new view model makes every observable be fetched from it and re-registered.
            // Observables of the old model get unregistered or replaced in that pass.
            this.mDirtyFlags |= 0x2000000000000L;
        }
        // 31 is the property id the binding framework assigned to viewModel. It notifies anyone
        // observing this binding as an Observable.
        this.notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        return false;
    }

    /**
     * Each markPropertyChangedN handles only fieldId 0, the whole-value change of an ObservableInt
     * or ObservableField, and sets bit N. For example, id 5 sets 32 = 2^5. Any other fieldId
     * returns false, and then the framework does not request a rebind.
     */
    private boolean markPropertyChanged0(ObservableInt expirationDatePickerLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged1(ObservableInt countrySelection, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged2(ObservableField<String> nameOnCard, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged3(ObservableInt actionTextVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged4(ObservableInt cvvBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged5(ObservableInt firstNameBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged6(ObservableField<String> firstName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged7(ObservableField<String> addressError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged8(ObservableInt promoCodeLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged9(ObservableField<String> firstNameError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged10(ObservableField<View.OnFocusChangeListener> promoCodeFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged11(ObservableField<String> expirationDate, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged12(ObservableInt postalCodeLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged13(ObservableField<View.OnFocusChangeListener> cardNumberFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8192L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged14(ObservableInt detailsLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16384L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged15(ObservableField<View.OnFocusChangeListener> cvvFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32768L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged16(ObservableInt firstNameNextFocusId, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 65536L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged17(ObservableInt rootLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 131072L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged18(ObservableInt extraFieldsLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 262144L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 19 = 524288 = 2^19. It is also set each time cardNumberWatcher pushes text, so a text
     * edit causes a rebind of this field.
     */
    private boolean markPropertyChanged19(ObservableField<String> cardNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 524288L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged20(ObservableField<String> cvv, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1048576L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged21(ObservableInt expirationDatePickerBackground, int fieldId) {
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

    private boolean markPropertyChanged23(ObservableInt cvvLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8388608L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged24(ObservableField<String> promoCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16777216L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged25(ObservableField<String> cvvError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 33554432L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged26(ObservableField<View.OnFocusChangeListener> addressFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 67108864L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged27(ObservableField<View.OnFocusChangeListener> expirationDateFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 134217728L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged28(ObservableInt cardNumberBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 268435456L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged29(ObservableInt nameOnCardBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 536870912L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged30(ObservableInt expirationDateLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1073741824L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged31(ObservableField<String> expirationDateError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2147483648L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged32(ObservableField<String> address, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4294967296L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged33(ObservableInt postalCodeBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8589934592L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged34(ObservableField<View.OnFocusChangeListener> postalCodeFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 17179869184L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged35(ObservableInt expirationDateBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 34359738368L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged36(ObservableInt addressLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 68719476736L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged37(ObservableField<String> cardNumberError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 137438953472L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged38(ObservableInt cardNumberLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 274877906944L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged39(ObservableInt addressBackground, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 549755813888L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged40(ObservableField<String> expirationDatePickerError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1099511627776L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged41(ObservableField<String> nameOnCardError, int fieldId) {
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

    private boolean markPropertyChanged43(ObservableField<String> promoCodeError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8796093022208L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged44(ObservableInt firstNameLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 17592186044416L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged45(ObservableField<View.OnFocusChangeListener> firstNameFocusListener, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 35184372088832L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged46(ObservableInt countryLabelColor, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 70368744177664L;
            }
            return true;
        }
        return false;
    }

    private boolean markPropertyChanged47(ObservableField<String> lastName, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 140737488355328L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 48 = 281474976710656 = 2^48, the highest observable bit. Adding a field past id 48 would
     * need bit 49 or 50, which already have other meanings here.
     */
    private boolean markPropertyChanged48(ObservableInt promoCodeBackground, int fieldId) {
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
        // The flags are copied and cleared inside the lock, so a change that arrives while views
        // are being updated sets fresh bits and gets a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The view model is read once, so every value in this pass comes from the same model.
        CreditCardViewModel viewModel = mViewModel;
        // These locals are the values used when the view model or an observable is null: 0 for
        // ints, null for strings and listeners. They reach the views unchanged, so a missing model
        // resets colors and backgrounds to 0 and clears text and listeners.
        int expirationDatePickerLabelColor = 0;
        int countrySelection = 0;
        String nameOnCard = null;
        int actionTextVisibility = 0;
        int cvvBackground = 0;
        int firstNameBackground = 0;
        String firstName = null;
        String addressError = null;
        int promoCodeLabelColor = 0;
        String firstNameError = null;
        View.OnFocusChangeListener promoCodeFocusListener = null;
        String expirationDate = null;
        int postalCodeLabelColor = 0;
        View.OnFocusChangeListener cardNumberFocusListener = null;
        int detailsLayoutVisibility = 0;
        View.OnFocusChangeListener cvvFocusListener = null;
        int firstNameNextFocusId = 0;
        int rootLayoutVisibility = 0;
        int extraFieldsLayoutVisibility = 0;
        String cardNumber = null;
        String cvv = null;
        int expirationDatePickerBackground = 0;
        String postalCode = null;
        int cvvLabelColor = 0;
        String promoCode = null;
        String cvvError = null;
        View.OnFocusChangeListener addressFocusListener = null;
        View.OnFocusChangeListener expirationDateFocusListener = null;
        int cardNumberBackground = 0;
        int nameOnCardBackground = 0;
        int expirationDateLabelColor = 0;
        String expirationDateError = null;
        String address = null;
        int postalCodeBackground = 0;
        View.OnFocusChangeListener postalCodeFocusListener = null;
        int expirationDateBackground = 0;
        int addressLabelColor = 0;
        String cardNumberError = null;
        int cardNumberLabelColor = 0;
        int addressBackground = 0;
        String expirationDatePickerError = null;
        PaymentCardFormBinding.ViewModelClickListener viewModelClickListener = null;
        String nameOnCardError = null;
        String postalCodeError = null;
        String promoCodeError = null;
        int firstNameLabelColor = 0;
        View.OnFocusChangeListener firstNameFocusListener = null;
        int countryLabelColor = 0;
        String lastName = null;
        int promoCodeBackground = 0;

        // 0x7ffffffffffff covers bits 0 to 50. It is true for any non-zero set of flags this class
        // sets, so the value-reading section runs whenever there is work to do.
        if ((dirtyFlags & 0x7ffffffffffffL) != 0) {

            // Every mask has the form 0x6000000000000 | (1 << id), meaning bits 50 and 49 plus the
            // field's own bit. The observable is re-read on its own change, on a view-model
            // change, or on a full rebind.
            if ((dirtyFlags & 0x6000000000001L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDatePickerLabelColor();
                } else {
                    observable = null;
                }
                // Registering with a null observable drops any earlier listener under id 0.
                // Registering with a different instance replaces it, so only the current model's
                // field can mark bit 0.
                updateRegistration(0, observable);

                if (observable != null) {
                    expirationDatePickerLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000002L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCountrySelection();
                } else {
                    observable = null;
                }
                updateRegistration(1, observable);

                if (observable != null) {
                    countrySelection = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000004L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getNameOnCard();
                } else {
                    observable = null;
                }
                updateRegistration(2, observable);

                if (observable != null) {
                    nameOnCard = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000008L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getActionTextVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(3, observable);

                if (observable != null) {
                    actionTextVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000010L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCvvBackground();
                } else {
                    observable = null;
                }
                updateRegistration(4, observable);

                if (observable != null) {
                    cvvBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000020L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getFirstNameBackground();
                } else {
                    observable = null;
                }
                updateRegistration(5, observable);

                if (observable != null) {
                    firstNameBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000040L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getFirstName();
                } else {
                    observable = null;
                }
                updateRegistration(6, observable);

                if (observable != null) {
                    firstName = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000080L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressError();
                } else {
                    observable = null;
                }
                updateRegistration(7, observable);

                if (observable != null) {
                    addressError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000100L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoCodeLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(8, observable);

                if (observable != null) {
                    promoCodeLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000200L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getFirstNameError();
                } else {
                    observable = null;
                }
                updateRegistration(9, observable);

                if (observable != null) {
                    firstNameError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000400L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoCodeFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(10, observable);

                if (observable != null) {
                    promoCodeFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000000800L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDate();
                } else {
                    observable = null;
                }
                updateRegistration(11, observable);

                if (observable != null) {
                    expirationDate = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000001000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalCodeLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(12, observable);

                if (observable != null) {
                    postalCodeLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000002000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(13, observable);

                if (observable != null) {
                    cardNumberFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000004000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getDetailsLayoutVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(14, observable);

                if (observable != null) {
                    detailsLayoutVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000008000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getCvvFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(15, observable);

                if (observable != null) {
                    cvvFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000010000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getFirstNameNextFocusId();
                } else {
                    observable = null;
                }
                updateRegistration(16, observable);

                if (observable != null) {
                    firstNameNextFocusId = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000020000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getRootLayoutVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(17, observable);

                if (observable != null) {
                    rootLayoutVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000040000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExtraFieldsLayoutVisibility();
                } else {
                    observable = null;
                }
                updateRegistration(18, observable);

                if (observable != null) {
                    extraFieldsLayoutVisibility = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000080000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumber();
                } else {
                    observable = null;
                }
                updateRegistration(19, observable);

                if (observable != null) {
                    cardNumber = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000100000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCvv();
                } else {
                    observable = null;
                }
                updateRegistration(20, observable);

                if (observable != null) {
                    cvv = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000000200000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDatePickerBackground();
                } else {
                    observable = null;
                }
                updateRegistration(21, observable);

                if (observable != null) {
                    expirationDatePickerBackground = observable.get();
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
                    observable = viewModel.getCvvLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(23, observable);

                if (observable != null) {
                    cvvLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000001000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoCode();
                } else {
                    observable = null;
                }
                updateRegistration(24, observable);

                if (observable != null) {
                    promoCode = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000002000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCvvError();
                } else {
                    observable = null;
                }
                updateRegistration(25, observable);

                if (observable != null) {
                    cvvError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000004000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(26, observable);

                if (observable != null) {
                    addressFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000008000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDateFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(27, observable);

                if (observable != null) {
                    expirationDateFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000010000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberBackground();
                } else {
                    observable = null;
                }
                updateRegistration(28, observable);

                if (observable != null) {
                    cardNumberBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000020000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getNameOnCardBackground();
                } else {
                    observable = null;
                }
                updateRegistration(29, observable);

                if (observable != null) {
                    nameOnCardBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000040000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDateLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(30, observable);

                if (observable != null) {
                    expirationDateLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000080000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDateError();
                } else {
                    observable = null;
                }
                updateRegistration(31, observable);

                if (observable != null) {
                    expirationDateError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000100000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getAddress();
                } else {
                    observable = null;
                }
                updateRegistration(32, observable);

                if (observable != null) {
                    address = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000200000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalCodeBackground();
                } else {
                    observable = null;
                }
                updateRegistration(33, observable);

                if (observable != null) {
                    postalCodeBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000400000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getPostalCodeFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(34, observable);

                if (observable != null) {
                    postalCodeFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6000800000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDateBackground();
                } else {
                    observable = null;
                }
                updateRegistration(35, observable);

                if (observable != null) {
                    expirationDateBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6001000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(36, observable);

                if (observable != null) {
                    addressLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6002000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberError();
                } else {
                    observable = null;
                }
                updateRegistration(37, observable);

                if (observable != null) {
                    cardNumberError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6004000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCardNumberLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(38, observable);

                if (observable != null) {
                    cardNumberLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6008000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getAddressBackground();
                } else {
                    observable = null;
                }
                updateRegistration(39, observable);

                if (observable != null) {
                    addressBackground = observable.get();
                }
            }
            if ((dirtyFlags & 0x6010000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getExpirationDatePickerError();
                } else {
                    observable = null;
                }
                updateRegistration(40, observable);

                if (observable != null) {
                    expirationDatePickerError = observable.get();
                }
            }
            // Bit 49 alone has no per-field bit, so this runs only on a new view model or a full
            // rebind. When the model is null, viewModelClickListener stays null and labelAddress
            // loses its click listener below.
            if ((dirtyFlags & 0x6000000000000L) != 0 && viewModel != null) {
                // One listener instance is created lazily and reused across view models.
                // withViewModel only swaps the model it points to.
                if (clickListener == null) {
                    clickListener = new PaymentCardFormBinding.ViewModelClickListener();
                }
                viewModelClickListener = clickListener.withViewModel(viewModel);
            }
            if ((dirtyFlags & 0x6020000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getNameOnCardError();
                } else {
                    observable = null;
                }
                updateRegistration(41, observable);

                if (observable != null) {
                    nameOnCardError = observable.get();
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
                    observable = viewModel.getPromoCodeError();
                } else {
                    observable = null;
                }
                updateRegistration(43, observable);

                if (observable != null) {
                    promoCodeError = observable.get();
                }
            }
            if ((dirtyFlags & 0x6100000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getFirstNameLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(44, observable);

                if (observable != null) {
                    firstNameLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6200000000000L) != 0) {
                ObservableField<View.OnFocusChangeListener> observable;
                if (viewModel != null) {
                    observable = viewModel.getFirstNameFocusListener();
                } else {
                    observable = null;
                }
                updateRegistration(45, observable);

                if (observable != null) {
                    firstNameFocusListener = observable.get();
                }
            }
            if ((dirtyFlags & 0x6400000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getCountryLabelColor();
                } else {
                    observable = null;
                }
                updateRegistration(46, observable);

                if (observable != null) {
                    countryLabelColor = observable.get();
                }
            }
            if ((dirtyFlags & 0x6800000000000L) != 0) {
                ObservableField<String> observable;
                if (viewModel != null) {
                    observable = viewModel.getLastName();
                } else {
                    observable = null;
                }
                updateRegistration(47, observable);

                if (observable != null) {
                    lastName = observable.get();
                }
            }
            // 0x7000000000000 is bits 48, 49 and 50: the promo-code background at id 48 plus the
            // two shared bits. It is the same pattern as the other masks, just with the field bit
            // next to them.
            if ((dirtyFlags & 0x7000000000000L) != 0) {
                ObservableInt observable;
                if (viewModel != null) {
                    observable = viewModel.getPromoCodeBackground();
                } else {
                    observable = null;
                }
                updateRegistration(48, observable);

                if (observable != null) {
                    promoCodeBackground = observable.get();
                }
            }
        }
        // View updates are applied only for the bits that changed, so an unrelated field change
        // does not reset text or cursor position in the other inputs.
        if ((dirtyFlags & 0x6002000000000L) != 0) {
            BindingAdapters.setErrorText(this.editCardNumber, cardNumberError);
        }
        if ((dirtyFlags & 0x6000000080000L) != 0) {
            // TextViewBindingAdapter.setText skips the set when the text is equal to what is
            // already shown. That stops the write-back from the watcher looping into a second text
            // change.
            TextViewBindingAdapter.setText(this.editCardNumber, cardNumber);
        }
        if ((dirtyFlags & 0x6000010000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editCardNumber, cardNumberBackground);
        }
        if ((dirtyFlags & 0x6000000002000L) != 0) {
            this.editCardNumber.setOnFocusChangeListener(cardNumberFocusListener);
        }
        // Guarded by bit 50 alone. Plain view-model or field changes never re-attach watchers,
        // only the initial state and invalidateAll do. Passing null for before, on and after
        // leaves only the InverseBindingListener on each watcher.
        if ((dirtyFlags & 0x4000000000000L) != 0) {
            // first binding only: attach the two-way text watchers and the icon click callback
            TextViewBindingAdapter.BeforeTextChanged before = null;
            TextViewBindingAdapter.OnTextChanged on = null;
            TextViewBindingAdapter.AfterTextChanged after = null;
            TextViewBindingAdapter.setTextWatcher(this.editCardNumber, before, on, after, cardNumberWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editCardName, before, on, after, nameOnCardWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editSecurityCode, before, on, after, expirationWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editPostalCode, before, on, after, cvvWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editPhone, before, on, after, promoCodeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editAddress, before, on, after, firstNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editCity, before, on, after, lastNameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editRegion, before, on, after, addressWatcher);
            TextViewBindingAdapter.setTextWatcher(this.editCountry, before, on, after, postalCodeWatcher);
            // Icon clicks go through ClickListener id 1 to onViewClicked, which reads the view model
            // at click time. So this listener never needs replacing when the model changes.
            this.imageCardType.setOnClickListener(this.callback);
        }
        if ((dirtyFlags & 0x6020000000000L) != 0) {
            BindingAdapters.setErrorText(this.editCardName, nameOnCardError);
        }
        if ((dirtyFlags & 0x6000000000004L) != 0) {
            TextViewBindingAdapter.setText(this.editCardName, nameOnCard);
        }
        if ((dirtyFlags & 0x6000020000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editCardName, nameOnCardBackground);
        }
        if ((dirtyFlags & 0x6000080000000L) != 0) {
            BindingAdapters.setErrorText(this.editSecurityCode, expirationDateError);
        }
        if ((dirtyFlags & 0x6000000000800L) != 0) {
            TextViewBindingAdapter.setText(this.editSecurityCode, expirationDate);
        }
        if ((dirtyFlags & 0x6000800000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editSecurityCode, expirationDateBackground);
        }
        if ((dirtyFlags & 0x6000008000000L) != 0) {
            this.editSecurityCode.setOnFocusChangeListener(expirationDateFocusListener);
        }
        if ((dirtyFlags & 0x6000002000000L) != 0) {
            BindingAdapters.setErrorText(this.editPostalCode, cvvError);
        }
        if ((dirtyFlags & 0x6000000100000L) != 0) {
            TextViewBindingAdapter.setText(this.editPostalCode, cvv);
        }
        if ((dirtyFlags & 0x6000000000010L) != 0) {
            BindingAdapters.setBackgroundRes(this.editPostalCode, cvvBackground);
        }
        if ((dirtyFlags & 0x6000000008000L) != 0) {
            this.editPostalCode.setOnFocusChangeListener(cvvFocusListener);
        }
        if ((dirtyFlags & 0x6080000000000L) != 0) {
            BindingAdapters.setErrorText(this.editPhone, promoCodeError);
        }
        if ((dirtyFlags & 0x6000001000000L) != 0) {
            TextViewBindingAdapter.setText(this.editPhone, promoCode);
        }
        if ((dirtyFlags & 0x7000000000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editPhone, promoCodeBackground);
        }
        if ((dirtyFlags & 0x6000000000400L) != 0) {
            this.editPhone.setOnFocusChangeListener(promoCodeFocusListener);
        }
        if ((dirtyFlags & 0x6010000000000L) != 0) {
            BindingAdapters.setErrorText(this.expirationDateView, expirationDatePickerError);
        }
        if ((dirtyFlags & 0x6000000200000L) != 0) {
            BindingAdapters.setBackgroundRes(this.expirationDateView, expirationDatePickerBackground);
        }
        if ((dirtyFlags & 0x6000000000200L) != 0) {
            BindingAdapters.setErrorText(this.editAddress, firstNameError);
        }
        if ((dirtyFlags & 0x6000000010000L) != 0) {
            // A zero from a missing model or observable is passed on as the next-focus id.
            this.editAddress.setNextFocusDownId(firstNameNextFocusId);
        }
        if ((dirtyFlags & 0x6000000000040L) != 0) {
            TextViewBindingAdapter.setText(this.editAddress, firstName);
        }
        if ((dirtyFlags & 0x6000000000020L) != 0) {
            BindingAdapters.setBackgroundRes(this.editAddress, firstNameBackground);
        }
        if ((dirtyFlags & 0x6200000000000L) != 0) {
            this.editAddress.setOnFocusChangeListener(firstNameFocusListener);
        }
        if ((dirtyFlags & 0x6800000000000L) != 0) {
            TextViewBindingAdapter.setText(this.editCity, lastName);
        }
        if ((dirtyFlags & 0x6000000000080L) != 0) {
            BindingAdapters.setErrorText(this.editRegion, addressError);
        }
        if ((dirtyFlags & 0x6000100000000L) != 0) {
            TextViewBindingAdapter.setText(this.editRegion, address);
        }
        if ((dirtyFlags & 0x6008000000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editRegion, addressBackground);
        }
        if ((dirtyFlags & 0x6000004000000L) != 0) {
            this.editRegion.setOnFocusChangeListener(addressFocusListener);
        }
        if ((dirtyFlags & 0x6040000000000L) != 0) {
            BindingAdapters.setErrorText(this.editCountry, postalCodeError);
        }
        if ((dirtyFlags & 0x6000000400000L) != 0) {
            TextViewBindingAdapter.setText(this.editCountry, postalCode);
        }
        if ((dirtyFlags & 0x6000200000000L) != 0) {
            BindingAdapters.setBackgroundRes(this.editCountry, postalCodeBackground);
        }
        if ((dirtyFlags & 0x6000400000000L) != 0) {
            this.editCountry.setOnFocusChangeListener(postalCodeFocusListener);
        }
        if ((dirtyFlags & 0x6000000004000L) != 0) {
            this.layoutCardNumber.setVisibility(detailsLayoutVisibility);
        }
        if ((dirtyFlags & 0x6000000020000L) != 0) {
            this.layoutCardName.setVisibility(rootLayoutVisibility);
        }
        if ((dirtyFlags & 0x6000000040000L) != 0) {
            this.layoutPhone.setVisibility(extraFieldsLayoutVisibility);
        }
        if ((dirtyFlags & 0x6000000000002L) != 0) {
            // Country selection is pushed one way only; no inverse listener writes spinner changes
            // back to the model here.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelection(this.spinnerCountry, countrySelection);
        }
        if ((dirtyFlags & 0x6004000000000L) != 0) {
            // Label "color" values are turned into color drawables and set as backgrounds, not as
            // text colors. The int is used as a color, not as a resource id.
            ViewBindingAdapter.setBackground(this.labelCardNumber, Converters.convertColorToDrawable(cardNumberLabelColor));
        }
        if ((dirtyFlags & 0x6000040000000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelCardName, Converters.convertColorToDrawable(expirationDateLabelColor));
        }
        if ((dirtyFlags & 0x6000000800000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelExpiration, Converters.convertColorToDrawable(cvvLabelColor));
        }
        if ((dirtyFlags & 0x6000000000100L) != 0) {
            ViewBindingAdapter.setBackground(this.labelSecurityCode, Converters.convertColorToDrawable(promoCodeLabelColor));
        }
        if ((dirtyFlags & 0x6000000000001L) != 0) {
            ViewBindingAdapter.setBackground(this.labelPostalCode, Converters.convertColorToDrawable(expirationDatePickerLabelColor));
        }
        if ((dirtyFlags & 0x6100000000000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelPhone, Converters.convertColorToDrawable(firstNameLabelColor));
        }
        // Same mask as the listener creation above. It installs the current model's listener on a
        // model change, or null when there is no model.
        if ((dirtyFlags & 0x6000000000000L) != 0) {
            this.labelAddress.setOnClickListener(viewModelClickListener);
        }
        if ((dirtyFlags & 0x6000000000008L) != 0) {
            this.labelAddress.setVisibility(actionTextVisibility);
        }
        if ((dirtyFlags & 0x6001000000000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelCity, Converters.convertColorToDrawable(addressLabelColor));
        }
        if ((dirtyFlags & 0x6400000000000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelRegion, Converters.convertColorToDrawable(countryLabelColor));
        }
        if ((dirtyFlags & 0x6000000001000L) != 0) {
            ViewBindingAdapter.setBackground(this.labelCountry, Converters.convertColorToDrawable(postalCodeLabelColor));
        }
    }

    @Override
    public final void onViewClicked(int sourceId, View view) {
        CreditCardViewModel viewModel = mViewModel;
        boolean viewModelNotNull = false;

        viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {
            viewModel.onActionIconClicked();
        }
    }

    /**
     * Forwards labelAddress clicks to the view model held in value.
     */
    public static class ViewModelClickListener implements View.OnClickListener {
        private CreditCardViewModel value;

        /**
         * Returns null for a null model, so the caller sets no listener instead of one that would
         * dereference null in onClick.
         */
        public PaymentCardFormBinding.ViewModelClickListener withViewModel(CreditCardViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null whenever this instance is installed, since withViewModel returned
            // it only for a non-null model.
            this.value.onActionTextClicked(view);
        }
    }
}
