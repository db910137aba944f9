package com.cyderix.cyderix.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
 * Binds the long credit card form (card, CPF, billing address and promo fields) to a
 * CreditCardViewModel: values, errors, tints, backgrounds, visibilities and focus listeners, and
 * writes edited text back to it.
 */
public class PaymentCardFormBinding extends StoreCreditCardLongFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutNameOnCard, 25);
        sViewsWithIds.put(R.id.layoutPromoCode, 26);
    }
    private final LinearLayout mboundView0;
    // listeners
    private ViewModelHideViewAndroidViewViewOnClickListener mViewModelHideViewAndroidViewViewOnClickListener;
    private final InverseBindingListener editTextCardNumberandroidTextAttrChanged = textAttrChanged(0);
    private final InverseBindingListener editTextSecurityCodeandroidTextAttrChanged = textAttrChanged(7);
    private final InverseBindingListener editTextNameOnCardandroidTextAttrChanged = textAttrChanged(12);
    private final InverseBindingListener editTextCpfandroidTextAttrChanged = textAttrChanged(18);
    private final InverseBindingListener editTextPromoCodeandroidTextAttrChanged = textAttrChanged(23);
    private final InverseBindingListener editTextBillingAddressLine1androidTextAttrChanged = textAttrChanged(29);
    private final InverseBindingListener editTextBillingAddressLine2androidTextAttrChanged = textAttrChanged(34);
    private final InverseBindingListener editTextCityandroidTextAttrChanged = textAttrChanged(37);
    private final InverseBindingListener editTextZipCodeandroidTextAttrChanged = textAttrChanged(44);

    public PaymentCardFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private PaymentCardFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 49 observable slots, matching the flag mapping at the end of the file.
        super(bindingComponent, root, 49
            , (TextView) bindings[1]
            , (EditText) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (CreditCardExpirationDateView) bindings[5]
            , (TextView) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (TextView) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[11]
            , (EditText) bindings[12]
            , (TextView) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[15]
            , (TextView) bindings[16]
            , (android.widget.EditText) bindings[17]
            , (TextView) bindings[18]
            , (Spinner) bindings[19]
            , (TextView) bindings[20]
            , (android.widget.EditText) bindings[21]
            , (TextView) bindings[22]
            , (LinearLayout) bindings[23]
            , (android.widget.EditText) bindings[24]
            , (LinearLayout) bindings[25]
            , (RelativeLayout) bindings[26]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags used to locate views during mapping are cleared once the references are held.
        for (int i = 1; i < 25; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = ALL;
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
            mDirtyFlags |= VIEW_MODEL;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every slot holds an ObservableInt or ObservableField, which notifies with fieldId 0; the
        // slot's dirty bit is 1 << localFieldId.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 49) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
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
        CreditCardViewModel viewModel = mViewModel;
        boolean vm = viewModel != null;

        // card number
        if (dirty(dirtyFlags, 0)) TextViewBindingAdapter.setText(this.editTextCardNumber, text(0, vm ? viewModel.getCardNumber() : null));
        if (dirty(dirtyFlags, 1)) BindingAdapters.setErrorText(this.editTextCardNumber, text(1, vm ? viewModel.getCardNumberError() : null));
        if (dirty(dirtyFlags, 2)) BindingAdapters.setBackgroundRes(this.editTextCardNumber, number(2, vm ? viewModel.getCardNumberBackground() : null));
        if (dirty(dirtyFlags, 3)) this.editTextCardNumber.setOnFocusChangeListener(focus(3, vm ? viewModel.getCardNumberFocusListener() : null));
        if (dirty(dirtyFlags, 4)) ViewBindingAdapter.setBackground(this.textViewCardNumber, Converters.convertColorToDrawable(number(4, vm ? viewModel.getCardNumberTint() : null)));
        // expiration date
        if (dirty(dirtyFlags, 5)) ViewBindingAdapter.setBackground(this.textViewExpirationDate, Converters.convertColorToDrawable(number(5, vm ? viewModel.getExpirationTint() : null)));
        if (dirty(dirtyFlags, 6)) BindingAdapters.setBackgroundRes(this.editTextExpirationDate, number(6, vm ? viewModel.getExpirationBackground() : null));
        // security code
        if (dirty(dirtyFlags, 7)) TextViewBindingAdapter.setText(this.editTextSecurityCode, text(7, vm ? viewModel.getSecurityCode() : null));
        if (dirty(dirtyFlags, 8)) BindingAdapters.setErrorText(this.editTextSecurityCode, text(8, vm ? viewModel.getSecurityCodeError() : null));
        if (dirty(dirtyFlags, 9)) BindingAdapters.setBackgroundRes(this.editTextSecurityCode, number(9, vm ? viewModel.getSecurityCodeBackground() : null));
        if (dirty(dirtyFlags, 10)) this.editTextSecurityCode.setOnFocusChangeListener(focus(10, vm ? viewModel.getSecurityCodeFocusListener() : null));
        if (dirty(dirtyFlags, 11)) ViewBindingAdapter.setBackground(this.textViewSecurityCode, Converters.convertColorToDrawable(number(11, vm ? viewModel.getSecurityCodeTint() : null)));
        // name on card; its next field is the CPF field or the first address line
        if (dirty(dirtyFlags, 12)) TextViewBindingAdapter.setText(this.editTextNameOnCard, text(12, vm ? viewModel.getCardholderName() : null));
        if (dirty(dirtyFlags, 13)) BindingAdapters.setErrorText(this.editTextNameOnCard, text(13, vm ? viewModel.getCardholderNameError() : null));
        if (dirty(dirtyFlags, 14)) BindingAdapters.setBackgroundRes(this.editTextNameOnCard, number(14, vm ? viewModel.getNameBackground() : null));
        if (dirty(dirtyFlags, 15)) this.editTextNameOnCard.setOnFocusChangeListener(focus(15, vm ? viewModel.getNameFocusListener() : null));
        if (dirty(dirtyFlags, 16)) ViewBindingAdapter.setBackground(this.textViewNameOnCard, Converters.convertColorToDrawable(number(16, vm ? viewModel.getNameTint() : null)));
        if (dirty(dirtyFlags, 17)) this.editTextNameOnCard.setNextFocusDownId(number(17, vm ? viewModel.getDocumentIdFieldId() : null));
        // CPF (document id)
        if (dirty(dirtyFlags, 18)) TextViewBindingAdapter.setText(this.editTextCpf, text(18, vm ? viewModel.getDocumentId() : null));
        if (dirty(dirtyFlags, 19)) BindingAdapters.setErrorText(this.editTextCpf, text(19, vm ? viewModel.getDocumentIdError() : null));
        if (dirty(dirtyFlags, 20)) BindingAdapters.setBackgroundRes(this.editTextCpf, number(20, vm ? viewModel.getDocumentBackground() : null));
        if (dirty(dirtyFlags, 21)) this.editTextCpf.setOnFocusChangeListener(focus(21, vm ? viewModel.getDocumentFocusListener() : null));
        if (dirty(dirtyFlags, 22)) ViewBindingAdapter.setBackground(this.textViewCpf, Converters.convertColorToDrawable(number(22, vm ? viewModel.getDocumentTint() : null)));
        // promo code of a new card
        if (dirty(dirtyFlags, 23)) TextViewBindingAdapter.setText(this.editTextPromoCode, text(23, vm ? viewModel.getPromoCode() : null));
        if (dirty(dirtyFlags, 24)) BindingAdapters.setErrorText(this.editTextExpirationDate, text(24, vm ? viewModel.getPromoCodeError() : null));
        // visibilities
        if (dirty(dirtyFlags, 25)) this.layoutCpf.setVisibility(number(25, vm ? viewModel.getCpfVisibility() : null));
        if (dirty(dirtyFlags, 26)) this.layoutPromoCode.setVisibility(number(26, vm ? viewModel.getNewCardFormVisibility() : null));
        if (dirty(dirtyFlags, 27)) this.textViewPromoCode.setVisibility(number(27, vm ? viewModel.getPromoVisibility() : null));
        if (dirty(dirtyFlags, 28)) this.layoutPromoInput.setVisibility(number(28, vm ? viewModel.getSavedCardFormVisibility() : null));
        // billing address
        if (dirty(dirtyFlags, 29)) TextViewBindingAdapter.setText(this.editTextBillingAddressLine1, text(29, vm ? viewModel.getAddressLine1() : null));
        if (dirty(dirtyFlags, 30)) BindingAdapters.setErrorText(this.editTextBillingAddressLine1, text(30, vm ? viewModel.getAddressLine1Error() : null));
        if (dirty(dirtyFlags, 31)) BindingAdapters.setBackgroundRes(this.editTextBillingAddressLine1, number(31, vm ? viewModel.getAddressBackground() : null));
        if (dirty(dirtyFlags, 32)) this.editTextBillingAddressLine1.setOnFocusChangeListener(focus(32, vm ? viewModel.getAddressFocusListener() : null));
        if (dirty(dirtyFlags, 33)) ViewBindingAdapter.setBackground(this.textViewBillingAddress, Converters.convertColorToDrawable(number(33, vm ? viewModel.getAddressTint() : null)));
        if (dirty(dirtyFlags, 34)) TextViewBindingAdapter.setText(this.editTextBillingAddressLine2, text(34, vm ? viewModel.getAddressLine2() : null));
        if (dirty(dirtyFlags, 35)) BindingAdapters.setErrorText(this.editTextBillingAddressLine2, text(35, vm ? viewModel.getAddressLine2Error() : null));
        if (dirty(dirtyFlags, 36)) BindingAdapters.setBackgroundRes(this.editTextBillingAddressLine2, number(36, vm ? viewModel.getAddress2Background() : null));
        // city
        if (dirty(dirtyFlags, 37)) TextViewBindingAdapter.setText(this.editTextCity, text(37, vm ? viewModel.getCity() : null));
        if (dirty(dirtyFlags, 38)) BindingAdapters.setErrorText(this.editTextCity, text(38, vm ? viewModel.getCityError() : null));
        if (dirty(dirtyFlags, 39)) BindingAdapters.setBackgroundRes(this.editTextCity, number(39, vm ? viewModel.getCityBackground() : null));
        if (dirty(dirtyFlags, 40)) this.editTextCity.setOnFocusChangeListener(focus(40, vm ? viewModel.getCityFocusListener() : null));
        if (dirty(dirtyFlags, 41)) ViewBindingAdapter.setBackground(this.textViewCity, Converters.convertColorToDrawable(number(41, vm ? viewModel.getCityTint() : null)));
        // billing state; its selection is read from the spinner by the view model
        if (dirty(dirtyFlags, 42)) ViewBindingAdapter.setBackground(this.textViewBillingState, Converters.convertColorToDrawable(number(42, vm ? viewModel.getStateTint() : null)));
        if (dirty(dirtyFlags, 43)) BindingAdapters.setBackgroundRes(this.spinnerBillingState, number(43, vm ? viewModel.getStateBackground() : null));
        // zip code
        if (dirty(dirtyFlags, 44)) TextViewBindingAdapter.setText(this.editTextZipCode, text(44, vm ? viewModel.getPostalCode() : null));
        if (dirty(dirtyFlags, 45)) BindingAdapters.setErrorText(this.editTextZipCode, text(45, vm ? viewModel.getPostalCodeError() : null));
        if (dirty(dirtyFlags, 46)) BindingAdapters.setBackgroundRes(this.editTextZipCode, number(46, vm ? viewModel.getPostalBackground() : null));
        if (dirty(dirtyFlags, 47)) this.editTextZipCode.setOnFocusChangeListener(focus(47, vm ? viewModel.getPostalFocusListener() : null));
        if (dirty(dirtyFlags, 48)) ViewBindingAdapter.setBackground(this.textViewZipCode, Converters.convertColorToDrawable(number(48, vm ? viewModel.getPostalTint() : null)));
        if ((dirtyFlags & (VIEW_MODEL | ALL)) != 0) {
            // Tapping the promo link hides it and shows the promo input (viewModel::hideView).
            ViewModelHideViewAndroidViewViewOnClickListener hideView = null;
            if (vm) {
                if (mViewModelHideViewAndroidViewViewOnClickListener == null) {
                    mViewModelHideViewAndroidViewViewOnClickListener = new ViewModelHideViewAndroidViewViewOnClickListener();
                }
                hideView = mViewModelHideViewAndroidViewViewOnClickListener.setValue(viewModel);
            }
            this.textViewPromoCode.setOnClickListener(hideView);
        }
        if ((dirtyFlags & ALL) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.editTextCardNumber, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextCardNumberandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextSecurityCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextSecurityCodeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextNameOnCard, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextNameOnCardandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextCpf, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextCpfandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextPromoCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextPromoCodeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextBillingAddressLine1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextBillingAddressLine1androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextBillingAddressLine2, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextBillingAddressLine2androidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextCity, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextCityandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextZipCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextZipCodeandroidTextAttrChanged);
        }
    }

    private static final long VIEW_MODEL = 0x2000000000000L;
    private static final long ALL = 0x4000000000000L;

    /**
     * A slot rebinds when its own observable changed, the view model changed (VIEW_MODEL, flag 49)
     * or everything was invalidated (ALL, flag 50).
     */
    private static boolean dirty(long dirtyFlags, int slot) {
        return (dirtyFlags & (VIEW_MODEL | ALL | 1L << slot)) != 0;
    }

    // Registering a null observable drops any earlier listener in that slot.
    private String text(int slot, ObservableField<String> field) {
        updateRegistration(slot, field);
        return field != null ? field.get() : null;
    }

    private int number(int slot, ObservableInt field) {
        updateRegistration(slot, field);
        return field != null ? field.get() : 0;
    }

    private View.OnFocusChangeListener focus(int slot, ObservableField<View.OnFocusChangeListener> field) {
        updateRegistration(slot, field);
        return field != null ? field.get() : null;
    }

    /**
     * Two-way write-back of an edited text field into the view model observable of the same slot;
     * nothing is written if the view model or its observable is null.
     */
    private InverseBindingListener textAttrChanged(final int slot) {
        return new InverseBindingListener() {
            @Override
            public void onChange() {
                CreditCardViewModel viewModel = mViewModel;
                if (viewModel == null) {
                    return;
                }
                ObservableField<String> field;
                TextView view;
                switch (slot) {
                    case 0: field = viewModel.getCardNumber(); view = editTextCardNumber; break;
                    case 7: field = viewModel.getSecurityCode(); view = editTextSecurityCode; break;
                    case 12: field = viewModel.getCardholderName(); view = editTextNameOnCard; break;
                    case 18: field = viewModel.getDocumentId(); view = editTextCpf; break;
                    case 29: field = viewModel.getAddressLine1(); view = editTextBillingAddressLine1; break;
                    case 34: field = viewModel.getAddressLine2(); view = editTextBillingAddressLine2; break;
                    case 37: field = viewModel.getCity(); view = editTextCity; break;
                    case 44: field = viewModel.getPostalCode(); view = editTextZipCode; break;
                    default: field = viewModel.getPromoCode(); view = editTextPromoCode; break;
                }
                if (field != null) {
                    field.set(TextViewBindingAdapter.getTextString(view));
                }
            }
        };
    }

    public static class ViewModelHideViewAndroidViewViewOnClickListener implements View.OnClickListener {
        private CreditCardViewModel value;
        public ViewModelHideViewAndroidViewViewOnClickListener setValue(CreditCardViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.hideView(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0-4: viewModel.cardNumber, cardNumberError, cardNumberBackground, cardNumberFocusListener, cardNumberTint
        flag 5-6: viewModel.expirationTint, expirationBackground
        flag 7-11: viewModel.securityCode, securityCodeError, securityCodeBackground, securityCodeFocusListener, securityCodeTint
        flag 12-17: viewModel.cardholderName, cardholderNameError, nameBackground, nameFocusListener, nameTint, documentIdFieldId
        flag 18-22: viewModel.documentId, documentIdError, documentBackground, documentFocusListener, documentTint
        flag 23-24: viewModel.promoCode, promoCodeError (the expiration field's error: only validateExpirationField writes it)
        flag 25-28: viewModel.cpfVisibility, newCardFormVisibility, promoVisibility, savedCardFormVisibility
        flag 29-33: viewModel.addressLine1, addressLine1Error, addressBackground, addressFocusListener, addressTint
        flag 34-36: viewModel.addressLine2, addressLine2Error, address2Background
        flag 37-41: viewModel.city, cityError, cityBackground, cityFocusListener, cityTint
        flag 42-43: viewModel.stateTint, stateBackground
        flag 44-48: viewModel.postalCode, postalCodeError, postalBackground, postalFocusListener, postalTint
        flag 49 (0x2000000000000L): viewModel
        flag 50 (0x4000000000000L): null
    flag mapping end*/
}
