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
 * Binds the short credit card form's fields, errors, tints, backgrounds, visibilities and focus
 * listeners to a CreditCardViewModel, and writes edited text back to it.
 */
public class CreditCardFormBindingImpl extends StoreCreditCardFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layoutNameOnCard, 17);
    }
    private final LinearLayout mboundView0;
    // listeners
    private ViewModelHideViewAndroidViewViewOnClickListener mViewModelHideViewAndroidViewViewOnClickListener;
    private final InverseBindingListener editTextCardNumberandroidTextAttrChanged = textAttrChanged(0);
    private final InverseBindingListener editTextSecurityCodeandroidTextAttrChanged = textAttrChanged(7);
    private final InverseBindingListener editTextNameOnCardandroidTextAttrChanged = textAttrChanged(12);
    private final InverseBindingListener editTextCpfandroidTextAttrChanged = textAttrChanged(18);
    private final InverseBindingListener editTextPromoCodeandroidTextAttrChanged = textAttrChanged(23);

    public CreditCardFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private CreditCardFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 29 observable slots, matching the flag mapping at the end of the file.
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
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags used to locate views during mapping are cleared once the references are held.
        for (int i = 1; i < 17; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000000L;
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
            mDirtyFlags |= 0x20000000L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every slot holds an ObservableInt or ObservableField, which notifies with fieldId 0; the
        // slot's dirty bit is 1 << localFieldId.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 29) {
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
        if ((dirtyFlags & 0x60000000L) != 0) {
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
        if ((dirtyFlags & 0x40000000L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.editTextCardNumber, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextCardNumberandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextSecurityCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextSecurityCodeandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextNameOnCard, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextNameOnCardandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextCpf, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextCpfandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.editTextPromoCode, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, editTextPromoCodeandroidTextAttrChanged);
        }
    }

    /**
     * A slot rebinds when its own observable changed, the view model changed (0x20000000) or
     * everything was invalidated (0x40000000).
     */
    private static boolean dirty(long dirtyFlags, int slot) {
        return (dirtyFlags & (0x60000000L | 1L << slot)) != 0;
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
        flag 29 (0x20000000L): viewModel
        flag 30 (0x40000000L): null
    flag mapping end*/
}
