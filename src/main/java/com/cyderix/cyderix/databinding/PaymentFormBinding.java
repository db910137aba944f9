/*
 * Binds a payment form layout to a StorePurchaseData object and a PaymentViewModel. Values flow
 * out into the views, and user edits flow back. The setters and the observable-change callbacks
 * only set bits in dirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock and writes only the views whose inputs changed. Text edits come back through
 * the InverseBindingListener fields into the current purchase data. Focus and spinner events reach
 * the view model through onViewFocusChanged and onSelection, keyed by the integer source ids given
 * to the callback objects in the constructor.
 */
package com.cyderix.cyderix.databinding;

import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.binding.callback.FocusChangeAction;
import com.cyderix.cyderix.binding.callback.ViewAction;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.bindings.BindingAdapters;
import com.cyderix.cyderix.ui.store.addon.PaymentViewModel;
import com.cyderix.cyderix.ui.widgets.FormCreditCardExpirationDateView;
import com.cyderix.cyderix.ui.widgets.FormEditText;
import com.cyderix.cyderix.ui.widgets.FormSpinner;

/**
 * Implements both callback interfaces so that the ViewAction and FocusChangeAction objects built
 * in the constructor can hand their events back to this binding, tagged with a source id.
 */
public class PaymentFormBinding extends CreditCardFormBinding implements ViewAction.SelectionCallback, FocusChangeAction.FocusCallback {

    //region Views

    private final LinearLayout rootContainer;
    /**
     * Shows the view model's cardNotChargedText with clickable links enabled in the setup pass;
     * its visibility follows the view model's formVisibility.
     */
    @NonNull
    private final TextView linkText;
    /**
     * Hidden or shown together with cardNumberField, securityCodeField and cityField, according to
     * the view model's validationEnabled flag.
     */
    @NonNull
    private final LinearLayout billingLayout;
    /**
     * Displays the view model's paymentMessageText, refreshed only when the view model is replaced
     * or on a full pass.
     */
    @NonNull
    private final TextView labelText;
    /**
     * Visibility comes from the view model's newCardVisibility value.
     */
    @NonNull
    private final LinearLayout detailsLayout;
    /**
     * Two-way bound to the credit card number. Its leading icon comes from cardBrandIcon, and its
     * error state comes from cardNumberError. It gets cardNumberWatcher rather than the shared
     * fieldWatcher.
     */
    @NonNull
    private final FormEditText numberField;
    /**
     * Visibility comes from the view model's cardBrandVisibility value.
     */
    @NonNull
    private final LinearLayout contentLayout;

    //endregion

    //region Fields

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Views without a binding tag are located by resource id; mapBindings places the saved-cards
     * radio group in slot 16 of its array, which the constructor passes to the superclass.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.radioGroup_savedCreditCards, 16);
    }

    //endregion

    //region Listeners

    @NonNull
    private InverseBindingListener addressLine1Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String addressLine1 = TextViewBindingAdapter.getTextString(cardNumberField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCreditCardAddressLine1(addressLine1);
            }
        }
    };
    @NonNull
    private InverseBindingListener addressLine2Listener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String addressLine2 = TextViewBindingAdapter.getTextString(securityCodeField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCreditCardAddressLine2(addressLine2);
            }
        }
    };
    @NonNull
    private InverseBindingListener documentIdListener = new InverseBindingListener() {
        // Copies nameField's text into the document id of the current purchase data; ignored while
        // purchase data is null.
        @Override
        public void onChange() {
            String documentId = TextViewBindingAdapter.getTextString(nameField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setDocumentId(documentId);
            }
        }
    };
    @NonNull
    private InverseBindingListener creditCardNameListener = new InverseBindingListener() {
        // Copies addressField's text into the credit card name of the current purchase data;
        // ignored while purchase data is null.
        @Override
        public void onChange() {
            String creditCardName = TextViewBindingAdapter.getTextString(addressField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCreditCardName(creditCardName);
            }
        }
    };
    @NonNull
    private InverseBindingListener postalCodeListener = new InverseBindingListener() {
        // Copies cityField's text into the postal code of the current purchase data; ignored while
        // purchase data is null.
        @Override
        public void onChange() {
            String postalCode = TextViewBindingAdapter.getTextString(cityField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setPostalCode(postalCode);
            }
        }
    };
    @NonNull
    private InverseBindingListener cvvListener = new InverseBindingListener() {
        // Copies stateField's text into the CVV of the current purchase data; ignored while
        // purchase data is null.
        @Override
        public void onChange() {
            String cvv = TextViewBindingAdapter.getTextString(stateField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCreditCardCVV(cvv);
            }
        }
    };
    @NonNull
    private InverseBindingListener cityListener = new InverseBindingListener() {
        // Copies postalCodeField's text into the city of the current purchase data; ignored while
        // purchase data is null.
        @Override
        public void onChange() {
            String city = TextViewBindingAdapter.getTextString(postalCodeField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCity(city);
            }
        }
    };
    @NonNull
    private InverseBindingListener numberListener = new InverseBindingListener() {
        // Copies numberField's text into the credit card number of the current purchase data;
        // ignored while purchase data is null.
        @Override
        public void onChange() {
            String creditCardNumber = TextViewBindingAdapter.getTextString(numberField);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCreditCardNumber(creditCardNumber);
            }
        }
    };
    @NonNull
    private InverseBindingListener stateListener = new InverseBindingListener() {
        // Reads the spinner's selected item and stores it as the credit card state. The item must
        // be a String or null, because it is cast before storing; any other type throws
        // ClassCastException.
        @Override
        public void onChange() {
            Object state = BindingAdapters.getSelectedItem(countrySpinner);
            StorePurchaseData purchaseData = PaymentFormBinding.this.mPurchaseData;

            if (purchaseData != null) {
                purchaseData.setCreditCardState((String) state);
            }
        }
    };
    // Each bit marks a group of binding expressions that has to be re-evaluated.
    private long dirtyFlags = -1L;
    /**
     * Source id 9, attached to cityField; onViewFocusChanged routes this id to
     * onPostalFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener cityFocusListener;
    /**
     * Source id 8; handed to bindSpinnerSelection and ends in onSelection, which does not look at
     * the id.
     */
    @NonNull
    private final BindingAdapters.SpinnerSelectionListener spinnerListener;
    /**
     * Source id 6, attached to postalCodeField; routed to onCityFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener postalCodeFocusListener;
    /**
     * Source id 7, attached to countrySpinner; routed to onStateFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener countryFocusListener;
    /**
     * Source id 4, attached to nameField; routed to onDocumentFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener nameFocusListener;
    /**
     * Source id 3, attached to addressField; routed to onNameFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener addressFocusListener;
    /**
     * Source id 5, attached to cardNumberField; routed to onAddressFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener cardNumberFocusListener;
    /**
     * Source id 2, attached to stateField; routed to onCvvFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener stateFocusListener;
    /**
     * Source id 1, attached to numberField; routed to onCardNumberFocusChanged.
     */
    @NonNull
    private final View.OnFocusChangeListener numberFocusListener;

    //endregion

    public PaymentFormBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills a 17-slot array with the tagged views plus
        // those listed in VIEW_IDS; the private constructor then unpacks that array by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, INCLUDES, VIEW_IDS));
    }

    private PaymentFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 15 is the number of observable local fields this binding can register,
        // matching ids 0 to 14 in onFieldChange. The views cast here become the inherited fields
        // used throughout, so the indices must agree with the slots mapBindings filled.
        super(bindingComponent, root, 15
                , (FormEditText) bindings[9]
                , (EditText) bindings[10]
                , (FormEditText) bindings[8]
                , (FormCreditCardExpirationDateView) bindings[5]
                , (FormEditText) bindings[7]
                , (FormEditText) bindings[14]
                , (FormEditText) bindings[6]
                , (FormEditText) bindings[12]
                , (RadioGroup) bindings[16]
                , (FormSpinner) bindings[13]
        );
        // Clears the tags that carried the layout's binding markers from each bound view;
        // setRootTag afterwards stores this binding on the root view so it can be found from it.
        this.cardNumberField.setTag(null);
        this.securityCodeField.setTag(null);
        this.nameField.setTag(null);
        this.expirationField.setTag(null);
        this.addressField.setTag(null);
        this.cityField.setTag(null);
        this.stateField.setTag(null);
        this.postalCodeField.setTag(null);
        this.rootContainer = (LinearLayout) bindings[0];
        this.rootContainer.setTag(null);
        this.linkText = (TextView) bindings[1];
        this.linkText.setTag(null);
        this.billingLayout = (LinearLayout) bindings[11];
        this.billingLayout.setTag(null);
        this.labelText = (TextView) bindings[15];
        this.labelText.setTag(null);
        this.detailsLayout = (LinearLayout) bindings[2];
        this.detailsLayout.setTag(null);
        this.numberField = (FormEditText) bindings[3];
        this.numberField.setTag(null);
        this.contentLayout = (LinearLayout) bindings[4];
        this.contentLayout.setTag(null);
        this.countrySpinner.setTag(null);
        this.setRootTag(root);

        // Each callback object carries the source id that onViewFocusChanged switches on. Changing
        // an id here without changing that switch sends the event to a different view-model
        // method.
        this.spinnerListener = new ViewAction(this, 8);
        this.cityFocusListener = new FocusChangeAction(this, 9);
        this.postalCodeFocusListener = new FocusChangeAction(this, 6);
        this.countryFocusListener = new FocusChangeAction(this, 7);
        this.nameFocusListener = new FocusChangeAction(this, 4);
        this.addressFocusListener = new FocusChangeAction(this, 3);
        this.cardNumberFocusListener = new FocusChangeAction(this, 5);
        this.stateFocusListener = new FocusChangeAction(this, 2);
        this.numberFocusListener = new FocusChangeAction(this, 1);

        // Defers all view writes to the first executeBindings pass; no view is touched in the
        // constructor itself.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs the setup bit 0x20000, discarding any pending bits. Every mask
        // tested in executeBindings includes 0x20000, so the next pass refreshes every view. It
        // also attaches the listeners that only this bit triggers.
        synchronized (this) {
            dirtyFlags = 0x20000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending; the field starts at -1, so a binding reports pending even
        // before invalidateAll replaces that value.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts the two variable ids this layout declares: 20 for the purchase data and 31 for
        // the view model. A value of the wrong type throws ClassCastException, and any other id
        // returns false without changing anything.
        boolean variableSet = true;
        if (20 == variableId) {
            setPurchaseData((StorePurchaseData) variable);
        }
        else if (31 == variableId) {
            setPurchaseListener((PaymentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }


    @Override
    public void setPurchaseData(@Nullable StorePurchaseData purchaseData) {
        // The field is assigned before the bit is set, so a pass triggered by the bit always sees
        // the new object.
        this.mPurchaseData = purchaseData;
        synchronized (this) {
            // Bit 0x8000 is tested only through the 0x28000 mask. The nine text values and the
            // spinner selection are pushed again from the new object, while the view-model block
            // is skipped.
            dirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setPurchaseListener(@Nullable PaymentViewModel purchaseListener) {
        // The field is assigned before the bit is set, so the rebind reads observables from the
        // new view model.
        this.mPurchaseListener = purchaseListener;
        synchronized (this) {
            // Bit 0x10000 is part of every view-model mask. Switching view models therefore
            // re-reads each observable and moves the registrations from the old observables to the
            // new ones through updateRegistration.
            dirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a registered observable notifies. The local id is the one passed to
        // updateRegistration in executeBindings, and each case casts to the type registered under
        // that id. Returning true lets the base class schedule a rebind; unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onChangeCreditCardNameError((ObservableInt) object, fieldId);
            case 1:
                return onChangeCityError((ObservableInt) object, fieldId);
            case 2:
                return onChangeCvvError((ObservableInt) object, fieldId);
            case 3:
                return onChangeContentVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeLinkTextVisibility((ObservableInt) object, fieldId);
            case 5:
                return onChangeDetailsVisibility((ObservableInt) object, fieldId);
            case 6:
                return onChangeCreditCardNumberIcon((ObservableInt) object, fieldId);
            case 7:
                return onChangeDocumentIdVisible((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeDocumentIdError((ObservableInt) object, fieldId);
            case 9:
                return onChangeAddressLine1Error((ObservableInt) object, fieldId);
            case 10:
                return onChangeBillingAddressVisible((ObservableBoolean) object, fieldId);
            case 11:
                return onChangePostalCodeError((ObservableInt) object, fieldId);
            case 12:
                return onChangeExpirationDateError((ObservableInt) object, fieldId);
            case 13:
                return onChangeCreditCardNumberError((ObservableInt) object, fieldId);
            case 14:
                return onChangeStateError((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCreditCardNameError(ObservableInt object, int fieldId) {
        // Only whole-value notifications, field id 0 as sent by the set methods of ObservableInt
        // and ObservableBoolean, mark the bit. Other ids return false, so no rebind follows. Bit
        // 0x1 drives addressField's error state from the view model's nameError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCityError(ObservableInt object, int fieldId) {
        // Bit 0x2 drives postalCodeField's error state from the view model's cityError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCvvError(ObservableInt object, int fieldId) {
        // Bit 0x4 drives stateField's error state from the view model's cvvError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeContentVisibility(ObservableInt object, int fieldId) {
        // Bit 0x8 drives contentLayout's visibility from cardBrandVisibility.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLinkTextVisibility(ObservableInt object, int fieldId) {
        // Bit 0x10 drives linkText's visibility from formVisibility.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDetailsVisibility(ObservableInt object, int fieldId) {
        // Bit 0x20 drives detailsLayout's visibility from newCardVisibility.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCreditCardNumberIcon(ObservableInt object, int fieldId) {
        // Bit 0x40 drives numberField's leading icon from cardBrandIcon.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDocumentIdVisible(ObservableBoolean object, int fieldId) {
        // Bit 0x80 drives nameField's visibility and addressField's next-focus target from the
        // view model's showErrors flag.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDocumentIdError(ObservableInt object, int fieldId) {
        // Bit 0x100 drives nameField's error state from documentIdError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeAddressLine1Error(ObservableInt object, int fieldId) {
        // Bit 0x200 drives cardNumberField's error state from addressError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBillingAddressVisible(ObservableBoolean object, int fieldId) {
        // Bit 0x400 drives the visibility of three fields and billingLayout from
        // validationEnabled.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePostalCodeError(ObservableInt object, int fieldId) {
        // Bit 0x800 drives cityField's error state from postalCodeError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpirationDateError(ObservableInt object, int fieldId) {
        // Bit 0x1000 drives expirationField's error state from expirationError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCreditCardNumberError(ObservableInt object, int fieldId) {
        // Bit 0x2000 drives numberField's error state from cardNumberError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStateError(ObservableInt object, int fieldId) {
        // Bit 0x4000 drives countrySpinner's error state from stateError.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bit layout: 0x1 to 0x4000 are the fifteen observables registered under local ids 0 to
        // 14, 0x8000 is the purchase data, 0x10000 is the view model, and 0x20000 is the full
        // setup pass from invalidateAll. A view is written only when the mask for its inputs
        // overlaps the flags taken here.
        long dirtyFlags;
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits and causes another pass, instead of being wiped out.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        StorePurchaseData purchaseData = this.mPurchaseData;
        PaymentViewModel purchaseListener = this.mPurchaseListener;
        String city = null;
        String creditCardName = null;
        String creditCardState = null;
        String documentId = null;
        String postalCode = null;
        String creditCardAddressLine2 = null;
        String creditCardNumber = null;
        String creditCardCVV = null;
        String creditCardAddressLine1 = null;
        // Mask 0x28000 means new purchase data or a full pass. With purchaseData null, the strings
        // stay null and the fields below receive null text.
        if ((dirtyFlags & 0x28000L) != 0L && purchaseData != null) {
            city = purchaseData.getCity();
            creditCardName = purchaseData.getCreditCardName();
            creditCardState = purchaseData.getCreditCardState();
            documentId = purchaseData.getDocumentId();
            postalCode = purchaseData.getPostalCode();
            creditCardAddressLine2 = purchaseData.getCreditCardAddressLine2();
            creditCardCVV = purchaseData.getCreditCardCVV();
            creditCardAddressLine1 = purchaseData.getCreditCardAddressLine1();
            creditCardNumber = purchaseData.getCreditCardNumber();
        }
        int creditCardNumberErrorState = 0;
        int stateErrorState = 0;
        int creditCardNameErrorState = 0;
        int cityErrorState = 0;
        int cvvErrorState = 0;
        int contentVisibility = 0;
        int linkTextVisibility = 0;
        int detailsVisibility = 0;
        int nameNextFocusId = 0;
        int documentIdVisibility = 0;
        int creditCardNumberIcon = 0;
        int documentIdErrorState = 0;
        Spanned labelSpanned = null;
        Spanned linkSpanned = null;
        TextWatcher fieldWatcher = null;
        TextWatcher creditCardNumberWatcher = null;
        int postalCodeErrorState = 0;
        int expirationDateErrorState = 0;
        int addressLine1ErrorState = 0;
        int billingVisibility = 0;
        // 0x37fff covers every observable bit, the view model and setup, but not 0x8000, so a
        // purchase-data-only change skips this block. Example: cityError changing alone gives
        // flags 0x2. Only the 0x30002 block runs, and only postalCodeField's error state is
        // written.
        if ((dirtyFlags & 0x37fffL) != 0L) {
            // Each block reads one observable from the view model, registers it under its local id
            // so later changes reach onFieldChange, and takes its current value. Without a view
            // model the registration is removed and the value stays 0.
            if ((dirtyFlags & 0x30001L) != 0L) {
                ObservableInt creditCardNameError = null;
                if (purchaseListener != null) {
                    creditCardNameError = purchaseListener.nameError;
                }
                updateRegistration(0, creditCardNameError);
                if (creditCardNameError != null) {
                    creditCardNameErrorState = creditCardNameError.get();
                }
            }
            if ((dirtyFlags & 0x30002L) != 0L) {
                ObservableInt cityError = null;
                if (purchaseListener != null) {
                    cityError = purchaseListener.cityError;
                }
                updateRegistration(1, cityError);
                if (cityError != null) {
                    cityErrorState = cityError.get();
                }
            }
            if ((dirtyFlags & 0x30004L) != 0L) {
                ObservableInt cvvError = null;
                if (purchaseListener != null) {
                    cvvError = purchaseListener.cvvError;
                }
                updateRegistration(2, cvvError);
                if (cvvError != null) {
                    cvvErrorState = cvvError.get();
                }
            }
            if ((dirtyFlags & 0x30008L) != 0L) {
                ObservableInt contentVisibilityValue = null;
                if (purchaseListener != null) {
                    contentVisibilityValue = purchaseListener.cardBrandVisibility;
                }
                updateRegistration(3, contentVisibilityValue);
                if (contentVisibilityValue != null) {
                    contentVisibility = contentVisibilityValue.get();
                }
            }
            if ((dirtyFlags & 0x30010L) != 0L) {
                ObservableInt linkTextVisibilityValue = null;
                if (purchaseListener != null) {
                    linkTextVisibilityValue = purchaseListener.formVisibility;
                }
                updateRegistration(4, linkTextVisibilityValue);
                if (linkTextVisibilityValue != null) {
                    linkTextVisibility = linkTextVisibilityValue.get();
                }
            }
            if ((dirtyFlags & 0x30020L) != 0L) {
                ObservableInt detailsVisibilityValue = null;
                if (purchaseListener != null) {
                    detailsVisibilityValue = purchaseListener.newCardVisibility;
                }
                updateRegistration(5, detailsVisibilityValue);
                if (detailsVisibilityValue != null) {
                    detailsVisibility = detailsVisibilityValue.get();
                }
            }
            if ((dirtyFlags & 0x30040L) != 0L) {
                ObservableInt creditCardNumberIconValue = null;
                if (purchaseListener != null) {
                    creditCardNumberIconValue = purchaseListener.cardBrandIcon;
                }
                updateRegistration(6, creditCardNumberIconValue);
                if (creditCardNumberIconValue != null) {
                    creditCardNumberIcon = creditCardNumberIconValue.get();
                }
            }
            if ((dirtyFlags & 0x30080L) != 0L) {
                ObservableBoolean documentIdVisible = null;
                if (purchaseListener != null) {
                    documentIdVisible = purchaseListener.showErrors;
                }
                updateRegistration(7, documentIdVisible);
                boolean showDocumentId = false;
                if (documentIdVisible != null) {
                    showDocumentId = documentIdVisible.get();
                }


                if ((dirtyFlags & 0x30080L) != 0L) {
                    if (showDocumentId) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                    }
                }
                // Example: showErrors true gives nameField VISIBLE and moves focus down from
                // addressField to R.id.editText_documentId. False gives GONE and
                // R.id.editText_billingAddress.
                documentIdVisibility = showDocumentId ? View.VISIBLE : View.GONE;
                nameNextFocusId = showDocumentId ? R.id.editText_documentId : R.id.editText_billingAddress;
            }
            if ((dirtyFlags & 0x30100L) != 0L) {
                ObservableInt documentIdError = null;
                if (purchaseListener != null) {
                    documentIdError = purchaseListener.documentIdError;
                }
                updateRegistration(8, documentIdError);
                if (documentIdError != null) {
                    documentIdErrorState = documentIdError.get();
                }
            }
            // These view-model fields are plain references, not observables. They are read only
            // when the view model is set or on a full pass, so reassigning one on the same view
            // model is not picked up.
            if ((dirtyFlags & 0x30000L) != 0L) {
                if (purchaseListener != null) {
                    creditCardNumberWatcher = purchaseListener.cardNumberWatcher;
                    labelSpanned = purchaseListener.paymentMessageText;
                    linkSpanned = purchaseListener.cardNotChargedText;
                    fieldWatcher = purchaseListener.fieldWatcher;
                }
            }
            if ((dirtyFlags & 0x30200L) != 0L) {
                ObservableInt addressLine1Error = null;
                if (purchaseListener != null) {
                    addressLine1Error = purchaseListener.addressError;
                }
                updateRegistration(9, addressLine1Error);
                if (addressLine1Error != null) {
                    addressLine1ErrorState = addressLine1Error.get();
                }
            }
            if ((dirtyFlags & 0x30400L) != 0L) {
                ObservableBoolean billingAddressVisible = null;
                if (purchaseListener != null) {
                    billingAddressVisible = purchaseListener.validationEnabled;
                }
                updateRegistration(10, billingAddressVisible);
                boolean showBillingAddress = false;
                if (billingAddressVisible != null) {
                    showBillingAddress = billingAddressVisible.get();
                }


                if ((dirtyFlags & 0x30400L) != 0L) {
                    if (showBillingAddress) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                // validationEnabled true makes the billing views VISIBLE; false or a missing value
                // makes them GONE.
                billingVisibility = showBillingAddress ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x30800L) != 0L) {
                ObservableInt postalCodeError = null;
                if (purchaseListener != null) {
                    postalCodeError = purchaseListener.postalCodeError;
                }
                updateRegistration(11, postalCodeError);
                if (postalCodeError != null) {
                    postalCodeErrorState = postalCodeError.get();
                }
            }
            if ((dirtyFlags & 0x31000L) != 0L) {
                ObservableInt expirationDateError = null;
                if (purchaseListener != null) {
                    expirationDateError = purchaseListener.expirationError;
                }
                updateRegistration(12, expirationDateError);
                if (expirationDateError != null) {
                    expirationDateErrorState = expirationDateError.get();
                }
            }
            if ((dirtyFlags & 0x32000L) != 0L) {
                ObservableInt creditCardNumberError = null;
                if (purchaseListener != null) {
                    creditCardNumberError = purchaseListener.cardNumberError;
                }
                updateRegistration(13, creditCardNumberError);
                if (creditCardNumberError != null) {
                    creditCardNumberErrorState = creditCardNumberError.get();
                }
            }
            if ((dirtyFlags & 0x34000L) != 0L) {
                ObservableInt stateError = null;
                if (purchaseListener != null) {
                    stateError = purchaseListener.stateError;
                }
                updateRegistration(14, stateError);
                if (stateError != null) {
                    stateErrorState = stateError.get();
                }
            }
        }
        // Under 0x30000, fieldWatcher is added to the seven text fields and numberField gets
        // cardNumberWatcher; the two Spanned messages are set at the same time.
        if ((dirtyFlags & 0x30000L) != 0L) {
            this.cardNumberField.addTextChangedListener(fieldWatcher);
            this.securityCodeField.addTextChangedListener(fieldWatcher);
            this.nameField.addTextChangedListener(fieldWatcher);
            this.addressField.addTextChangedListener(fieldWatcher);
            this.cityField.addTextChangedListener(fieldWatcher);
            this.stateField.addTextChangedListener(fieldWatcher);
            this.postalCodeField.addTextChangedListener(fieldWatcher);
            TextViewBindingAdapter.setText(this.linkText, linkSpanned);
            TextViewBindingAdapter.setText(this.labelText, labelSpanned);
            this.numberField.addTextChangedListener(creditCardNumberWatcher);
        }
        // Each field receives the same property its inverse listener writes back. For example,
        // postalCodeField shows city, and cityListener on postalCodeField stores edits into city.
        // This keeps a round trip from moving text between properties.
        if ((dirtyFlags & 0x28000L) != 0L) {
            TextViewBindingAdapter.setText(this.cardNumberField, creditCardAddressLine1);
            TextViewBindingAdapter.setText(this.securityCodeField, creditCardAddressLine2);
            TextViewBindingAdapter.setText(this.nameField, documentId);
            TextViewBindingAdapter.setText(this.addressField, creditCardName);
            TextViewBindingAdapter.setText(this.cityField, postalCode);
            TextViewBindingAdapter.setText(this.stateField, creditCardCVV);
            TextViewBindingAdapter.setText(this.postalCodeField, city);
            TextViewBindingAdapter.setText(this.numberField, creditCardNumber);
            // Pushes the stored state into the spinner along with spinnerListener for selection
            // callbacks and stateListener for writing selections back to purchaseData.
            BindingAdapters.bindSpinnerSelection(this.countrySpinner, creditCardState, 0, this.spinnerListener,
                    stateListener);
        }
        if ((dirtyFlags & 0x30400L) != 0L) {
            this.cardNumberField.setVisibility(billingVisibility);
            this.securityCodeField.setVisibility(billingVisibility);
            this.cityField.setVisibility(billingVisibility);
            this.billingLayout.setVisibility(billingVisibility);
        }
        // Full-pass setup. Marks each field valid, attaches its focus listener and inverse text
        // listener, and enables link clicks in linkText. Because the before, on and after
        // callbacks are null, only the inverse listener runs on text changes.
        if ((dirtyFlags & 0x20000L) != 0L) {
            BindingAdapters.setValid(this.cardNumberField, true);
            this.cardNumberField.setOnFocusChangeListener(this.cardNumberFocusListener);
            TextViewBindingAdapter.BeforeTextChanged beforeTextChanged = null;
            TextViewBindingAdapter.OnTextChanged onTextChanged = null;
            TextViewBindingAdapter.AfterTextChanged afterTextChanged = null;
            TextViewBindingAdapter.setTextWatcher(this.cardNumberField, beforeTextChanged, onTextChanged, afterTextChanged, this.addressLine1Listener);
            TextViewBindingAdapter.setTextWatcher(this.securityCodeField, beforeTextChanged, onTextChanged, afterTextChanged, this.addressLine2Listener);
            BindingAdapters.setValid(this.nameField, true);
            this.nameField.setOnFocusChangeListener(this.nameFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.nameField, beforeTextChanged, onTextChanged, afterTextChanged, this.documentIdListener);
            BindingAdapters.setValid(this.addressField, true);
            this.addressField.setOnFocusChangeListener(this.addressFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.addressField, beforeTextChanged, onTextChanged, afterTextChanged, this.creditCardNameListener);
            BindingAdapters.setValid(this.cityField, true);
            this.cityField.setOnFocusChangeListener(this.cityFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.cityField, beforeTextChanged, onTextChanged, afterTextChanged, this.postalCodeListener);
            BindingAdapters.setValid(this.stateField, true);
            this.stateField.setOnFocusChangeListener(this.stateFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.stateField, beforeTextChanged, onTextChanged, afterTextChanged, this.cvvListener);
            BindingAdapters.setValid(this.postalCodeField, true);
            this.postalCodeField.setOnFocusChangeListener(this.postalCodeFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.postalCodeField, beforeTextChanged, onTextChanged, afterTextChanged, this.cityListener);
            this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
            BindingAdapters.setValid(this.numberField, true);
            this.numberField.setOnFocusChangeListener(this.numberFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.numberField, beforeTextChanged, onTextChanged, afterTextChanged, this.numberListener);
            this.countrySpinner.setOnFocusChangeListener(this.countryFocusListener);
        }
        // Each remaining write uses the same mask as the block that computed its value, so a value
        // is applied only in a pass that also read it.
        if ((dirtyFlags & 0x30200L) != 0L) {
            BindingAdapters.setErrorState(this.cardNumberField, addressLine1ErrorState);
        }
        // Both writes come from the single showErrors value, so the hidden nameField is skipped by
        // downward focus from addressField.
        if ((dirtyFlags & 0x30080L) != 0L) {
            this.nameField.setVisibility(documentIdVisibility);
            this.addressField.setNextFocusDownId(nameNextFocusId);
        }
        if ((dirtyFlags & 0x30100L) != 0L) {
            BindingAdapters.setErrorState(this.nameField, documentIdErrorState);
        }
        if ((dirtyFlags & 0x31000L) != 0L) {
            BindingAdapters.setErrorState(this.expirationField, expirationDateErrorState);
        }
        if ((dirtyFlags & 0x30001L) != 0L) {
            BindingAdapters.setErrorState(this.addressField, creditCardNameErrorState);
        }
        if ((dirtyFlags & 0x30800L) != 0L) {
            BindingAdapters.setErrorState(this.cityField, postalCodeErrorState);
        }
        if ((dirtyFlags & 0x30004L) != 0L) {
            BindingAdapters.setErrorState(this.stateField, cvvErrorState);
        }
        if ((dirtyFlags & 0x30002L) != 0L) {
            BindingAdapters.setErrorState(this.postalCodeField, cityErrorState);
        }
        if ((dirtyFlags & 0x30010L) != 0L) {
            this.linkText.setVisibility(linkTextVisibility);
        }
        if ((dirtyFlags & 0x30020L) != 0L) {
            this.detailsLayout.setVisibility(detailsVisibility);
        }
        if ((dirtyFlags & 0x30040L) != 0L) {
            // The icon value is passed through as read from cardBrandIcon; with no view model it
            // is 0.
            BindingAdapters.setLeadingIcon(this.numberField, creditCardNumberIcon);
        }
        if ((dirtyFlags & 0x32000L) != 0L) {
            BindingAdapters.setErrorState(this.numberField, creditCardNumberErrorState);
        }
        if ((dirtyFlags & 0x30008L) != 0L) {
            this.contentLayout.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0x34000L) != 0L) {
            // Uses the spinner-specific error setter, since countrySpinner is a FormSpinner rather
            // than a text field.
            BindingAdapters.setSpinnerError(this.countrySpinner, stateErrorState);
        }
    }

    @Override
    public final void onSelection(int sourceId, @NonNull FormSpinner view, int position) {
        // Any selection, whatever its source id or position, only tells the view model that input
        // changed; the selected value itself reaches purchaseData through stateListener.
        PaymentViewModel purchaseListener = this.mPurchaseListener;
        if (purchaseListener != null) {
            purchaseListener.onInputChanged();
        }
    }

    @Override
    public final void onViewFocusChanged(int sourceId, @Nullable View view, boolean hasFocus) {
        // Routes by the id given to each FocusChangeAction in the constructor. For example, id 9
        // from cityField calls onPostalFocusChanged, and id 5 from cardNumberField calls
        // onAddressFocusChanged. Id 8 belongs to the spinner's selection action and falls to
        // default, and without a view model every event is dropped.
        PaymentViewModel purchaseListener = this.mPurchaseListener;
        switch (sourceId) {
            case 1:
                if (purchaseListener != null) {
                    purchaseListener.onCardNumberFocusChanged(hasFocus);
                }
                break;
            case 2:
                if (purchaseListener != null) {
                    purchaseListener.onCvvFocusChanged(hasFocus);
                }
                break;
            case 3:
                if (purchaseListener != null) {
                    purchaseListener.onNameFocusChanged(hasFocus);
                }
                break;
            case 4:
                if (purchaseListener != null) {
                    purchaseListener.onDocumentFocusChanged(hasFocus);
                }
                break;
            case 5:
                if (purchaseListener != null) {
                    purchaseListener.onAddressFocusChanged(hasFocus);
                }
                break;
            case 6:
                if (purchaseListener != null) {
                    purchaseListener.onCityFocusChanged(hasFocus);
                }
                break;
            case 7:
                if (purchaseListener != null) {
                    purchaseListener.onStateFocusChanged(hasFocus);
                }
                break;
            case 9:
                if (purchaseListener != null) {
                    purchaseListener.onPostalFocusChanged(hasFocus);
                }
                break;
            default:
                break;
        }
    }
}
