/*
 * Collects payment details for a store purchase, either from one of the user's saved credit cards
 * or from a new-card form, checks them and packs the choice into a StorePurchaseData. onCreateView
 * inflates and binds the layout; each onResume reloads the saved cards, builds one radio row per
 * card plus an "add a new card" row, then selects the first row or falls back to the new-card
 * form. The click handlers, the validators and buildPurchaseData all share paymentMode,
 * selectedGroup and the expiration month and year. isValid checks and marks the fields for the
 * current mode, while buildPurchaseData reads the same fields without checking them again. The
 * expiration picker reports its choice back through onActivityResult.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.CreditCardPurchaseBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.ui.fragments.datepicker.MonthYearPickerDialogFragment;
import com.cyderix.cyderix.ui.util.PhoneNumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Payment form fragment that switches between a saved-card list and a new-card form, keeping the
 * mode, the chosen row and the picked expiration date as instance state.
 */
public class StoreCreditCardFormFragment extends StorePaymentFragment {

    /**
     * Argument key; when true, saved cards are neither listed nor selectable and the new-card form
     * is shown straight away. The key is prefixed with the class's canonical name so it cannot
     * clash with other fragments' keys.
     */
    public final static String HIDE_SAVED_CARDS_ARG = StoreCreditCardFormFragment.class.getCanonicalName() + ".ARG_HIDE_SAVED_CARDS";
    /**
     * Argument key; when true, every promo code layout is hidden, and getPromoCode then returns
     * whatever the hidden field holds, normally null.
     */
    public final static String HIDE_PROMO_CODE_ARG = StoreCreditCardFormFragment.class.getCanonicalName() + ".ARG_HIDE_PROMO_CODE";
    /**
     * Argument key; when true, showNewCardForm marks every new-card field as an error via
     * highlightFieldErrors, whatever the fields contain.
     */
    public final static String IS_ERROR_ARG = StoreCreditCardFormFragment.class.getCanonicalName() + ".ARG_IS_ERROR";

    /**
     * Null until a mode is chosen; showSavedCards, the row click handlers and showNewCardForm set
     * it, and isNewCardMode sets it to NEW_CARD on first read.
     */
    private PaymentMode paymentMode;
    /**
     * Rebuilt on every onResume from the payment method manager, so it always mirrors the
     * manager's current list rather than accumulating cards.
     */
    private List<CreditCard> savedCards = new ArrayList<CreditCard>();
    /**
     * One group per saved card plus the "add a new card" group, which is always last;
     * refreshPaymentSection selects index 0 and clearOtherSelections walks the whole list.
     */
    private List<RadioGroup> radioGroups;
    /**
     * Row the user picked last; it stays null until a row is clicked, and the saved-card branches
     * of buildPurchaseData, isFormInvalid and showValidationErrors read it without a null check.
     */
    private RadioGroup selectedGroup;

    /**
     * Request code assigned once when the class loads; createExpirationDialog passes it to the
     * picker and onActivityResult only accepts results that carry it.
     */
    private static final int expirationRequestCode = ImprintHelper.nextId();

    /**
     * Zero-based month index as the picker reports it; getDisplayMonth adds 1, so index 0 is shown
     * and sent as month "01".
     */
    private int expirationMonth;
    /**
     * Full calendar year; it starts as the current year and changes through the picker or a
     * prefill from purchase data.
     */
    private int expirationYear;

    @BindView(R.id.editTextCpf)
    EditText cpfEditText;
    @BindView(R.id.textViewCpf)
    TextView cpfTextView;

    /**
     * Tags which branch the validators and builders take; radio groups are also tagged with these
     * values so refreshCardFields can tell a saved-card row from the new-card row.
     */
    private enum PaymentMode {
        NEW_CARD,
        SAVED_CARD
    }

    /**
     * Returns true when the current mode's input passes; on failure it also puts error marks on
     * the relevant fields, so a false result always comes with visible feedback.
     */
    public boolean isValid() {
        if (isFormInvalid()) {
            showValidationErrors();
            return false;
        }
        return true;
    }

    /**
     * Builds the purchase payload for the current mode. A new card sends the full number, a
     * two-digit month, the year, CVV, name and the CPF digits; a saved card sends only its account
     * hash and last four digits. Returns null if there is no app session or the selected saved row
     * holds no card. For an expired saved card it first pushes the picked date and the re-entered
     * CVV to the payment method manager, so this call has a side effect each time it runs.
     */
    public StorePurchaseData buildPurchaseData() {

        StorePurchaseData purchaseData = new StorePurchaseData();

        CyderixSession appSession = CyderixApplication.getApplication().getSession();
        if (appSession == null) {
            return null;
        }

        switch (paymentMode) {
        case NEW_CARD:
            purchaseData.setCreditCardNumber(getCardNumber());
            purchaseData.setCreditCardExpirationMonth(getExpirationMonthText());
            purchaseData.setCreditCardExpirationYear(String.valueOf(expirationYear));
            purchaseData.setCreditCardCVV(getSecurityCode());
            purchaseData.setCreditCardName(getNameOnCard());
            purchaseData.setDocumentId(getDocumentDigits());
            break;
        case SAVED_CARD:
            // The card object was attached to the radio button as its tag in showSavedCards.
            RadioButton radioButton = (RadioButton) selectedGroup.findViewById(R.id.radioButton);
            CreditCard creditCard = (CreditCard) radioButton.getTag();
            if (creditCard == null) {
                return null;
            }
            // An expired saved card is renewed with the date from the shared expiration fields,
            // since the inline expired form writes into expirationMonth and expirationYear as
            // well.
            if (creditCard.isExpired()) {
                String securityCode = readText((EditText) selectedGroup.findViewById(R.id.editTextExpiredSecurityCode));
                CreditCardPurchaseBuilder creditCardBuilder = new CreditCardPurchaseBuilder();
                creditCardBuilder.setAccountHash(creditCard.getAccountHash());
                creditCardBuilder.setCardMonth(getExpirationMonthText());
                creditCardBuilder.setCardYear(String.valueOf(expirationYear));
                creditCardBuilder.setCardCVV(securityCode);
                CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().updateCreditCard(creditCardBuilder);
            }
            purchaseData.setCardHash(creditCard.getAccountHash());
            purchaseData.setCreditCardNumber(creditCard.getCardNumberLastFour());
            break;
        }

        // The promo field read depends on the mode: the saved-card form and the new-card form each
        // have their own promo input.
        purchaseData.setPromoCode(getPromoCode());

        return purchaseData;
    }

    /**
     * Reads the mode but also fixes it to NEW_CARD when none was chosen yet, so the first call can
     * change state.
     */
    protected boolean isNewCardMode() {
        if (paymentMode == null) {
            paymentMode = PaymentMode.NEW_CARD;
            return true;
        } else {
            return (paymentMode == PaymentMode.NEW_CARD);
        }
    }

    /**
     * False when the fragment has no arguments, so by default the saved cards are shown.
     */
    private boolean shouldHideSavedCards() {
        return (getArguments() != null && getArguments().getBoolean(HIDE_SAVED_CARDS_ARG, false));
    }

    private boolean shouldHidePromoCode() {
        return (getArguments() != null && getArguments().getBoolean(HIDE_PROMO_CODE_ARG, false));
    }

    /**
     * With no mode chosen nothing is checked and the form counts as valid. In saved-card mode only
     * an expired card needs input: a CVV must be present and the picked date must not be in the
     * past. A card of unknown type accepts a CVV of any length because isSecurityCodeLengthWrong
     * returns false when the type is null.
     */
    private boolean isFormInvalid() {

        if (paymentMode == null) {
            return false;
        }

        switch (paymentMode) {
        case NEW_CARD: {
            // getCardNumber has already removed spaces and dashes, so the length compared is the
            // count of digits typed.
            String cardNumber = getCardNumber();
            if (cardNumber == null) {
                return true;
            }
            CardType cardType = CreditCardUtils.detectCardType(cardNumber);
            // Only a short number fails here; a number longer than the detected type's length is
            // not rejected by this check.
            boolean cardLengthWrong = (cardNumber.length() < CreditCardUtils.getCardNumberLength(cardType));
            boolean nameMissing = (getNameOnCard() == null);
            return (cardLengthWrong || (getSecurityCode() == null) || isExpirationInPast() || nameMissing || isSecurityCodeInvalid() || isCpfInvalid());
        }
        default: {
            RadioButton selectedButton = (RadioButton) selectedGroup.findViewById(R.id.radioButton);
            CreditCard creditCard = (CreditCard) selectedButton.getTag();
            if (creditCard != null && creditCard.isExpired()) {
                String securityCode = readText((EditText) selectedGroup.findViewById(R.id.editTextExpiredSecurityCode));
                if ((securityCode == null) || isExpirationInPast() || isSecurityCodeLengthWrong(creditCard.getCardType(), securityCode)) {
                    return true;
                }
            }
            return false;
        }
        }
    }

    /**
     * Compares year first and then month, so a card that expires in the current month still counts
     * as valid. For example, with the current month 5, display month 3 in the current year is in
     * the past, while month 3 of any later year is not.
     */
    protected boolean isExpirationInPast() {
        // check the current date against the expiration input values
        String currentYear = TimeUtils.currentYearString();
        String currentMonth = TimeUtils.currentMonthString();

        // Integer.valueOf throws if TimeUtils returns a non-numeric year or month string.
        boolean hasYearPassed = (expirationYear < Integer.valueOf(currentYear));
        boolean hasMonthPassed = ((expirationYear == Integer.valueOf(currentYear)) && (getDisplayMonth() < Integer.valueOf(currentMonth)));

        return (hasYearPassed || hasMonthPassed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_credit_card_form_fragment, container, false);
        ButterKnife.bind(this, view);
        // The CPF field and its input formatter only appear when emergent payments are on;
        // isCpfInvalid applies the same switch, so a hidden field is never checked.
        if (CyderixApplication.getApplication().getSession().getConfig().isEmergentPaymentsEnabled()) {
            view.findViewById(R.id.layoutCpf).setVisibility(View.VISIBLE);
            cpfEditText.addTextChangedListener(PhoneNumberFormatter.createWithDefaultPattern(cpfEditText));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without an app session the saved cards are not loaded and the payment section is left as
        // inflated, with its progress view still showing.
        CyderixSession appSession = CyderixApplication.getApplication().getSession();
        if (appSession == null) {
            return;
        }

        // Clearing first keeps repeated resumes from listing each card twice.
        savedCards.clear();
        for (CreditCard creditCard : CyderixApplication.getInstance().getUserSession().getPaymentMethodManager().getCreditCards()) {
            savedCards.add(creditCard);
        }

        // Must run before refreshPaymentSection, which reads radioGroups.get(0) and expects the
        // rows to exist already.
        showSavedCards();

        refreshPaymentSection();
    }

    /**
     * Builds the saved-card selector and switches to saved-card mode; it does nothing when saved
     * cards are hidden or the list is empty, so the mode is left as it was. The view is cleared
     * and radioGroups replaced on each call, so rows are not duplicated across resumes.
     */
    private void showSavedCards() {
        if (shouldHideSavedCards() || savedCards.isEmpty()) {
            return;
        }

        paymentMode = PaymentMode.SAVED_CARD;

        LinearLayout selectorLayout = (LinearLayout) getView().findViewById(R.id.layoutCardSelector);
        selectorLayout.removeAllViews();
        radioGroups = new ArrayList<RadioGroup>();

        for (final CreditCard creditCard : savedCards) {

            final RadioGroup group = (RadioGroup) getActivity().getLayoutInflater().inflate(R.layout.store_radio_button, null);
            // Expired cards get an inline date picker and CVV field in their row; clicking the row
            // shows that form.
            if (creditCard.isExpired()) {
                setupExpiredSavedCard(creditCard, group);
            }

            radioGroups.add(group);
            // The group tag lets refreshCardFields send the expiration text to this row's
            // expired-date field instead of the new-card one.
            group.setTag(PaymentMode.SAVED_CARD);

            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton);
            radioButton.setTag(creditCard);

            // Cards with no type stay in radioGroups but get no label or click listener and are
            // not added to the selector.
            if (creditCard.getCardType() == null) {
                continue;
            }

            radioButton.setText(String.format(getString(R.string.account_ending_in_digits), creditCard.getCardType().toLocalizedString(),
                    creditCard.getCardNumberLastFour()));
            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicking a saved row switches the mode, shows or hides its expired form,
                    // shows the saved-card promo entry and records the row as selectedGroup before
                    // unchecking every other row.
                    paymentMode = PaymentMode.SAVED_CARD;

                    if (creditCard.isExpired()) {
                        group.findViewById(R.id.layoutExpiredForm).setVisibility(View.VISIBLE);
                    } else {
                        group.findViewById(R.id.layoutExpiredForm).setVisibility(View.GONE);
                    }

                    if (!shouldHidePromoCode()) {
                        getView().findViewById(R.id.layoutPromoForm).setVisibility(View.VISIBLE);
                        // Tapping the promo area swaps the saved-card promo prompt text for its
                        // input layout.
                        getView().findViewById(R.id.layoutPromoForm).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getView().findViewById(R.id.textViewPromoCodeSaved).setVisibility(View.GONE);
                                getView().findViewById(R.id.layoutPromoSavedForm).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    showPromoCodeEntry();

                    selectedGroup = group;

                    clearOtherSelections(group);
                }
            });

            selectorLayout.addView(group);
        }

        // The "add a new card" row uses the same layout, but its radio group is found inside the
        // inflated root and the whole root is added to the selector.
        View layout = getActivity().getLayoutInflater().inflate(R.layout.store_radio_button, null);
        final RadioGroup group = (RadioGroup) layout.findViewById(R.id.radioGroup);
        group.setTag(PaymentMode.NEW_CARD);

        radioGroups.add(group);
        RadioButton radioButton = (RadioButton) layout.findViewById(R.id.radioButton);
        radioButton.setText(getString(R.string.Add_A_New_Card));

        radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedGroup = group;
                clearOtherSelections(group);
                // Switching to a new card resets the expiration to the first month of the current
                // year, because showNewCardForm reinitialises it.
                showNewCardForm();
            }
        });

        selectorLayout.addView(layout);
    }

    /**
     * Puts error marks on fields for the current mode. Any mode other than NEW_CARD, including
     * null, goes to the saved-card branch and so needs selectedGroup to be set. Only an expired
     * saved card has fields to mark.
     */
    private void showValidationErrors() {
        if (paymentMode == PaymentMode.NEW_CARD) {
            showCardNumberError();
            showExpirationError();
            showSecurityCodeError();
            showNameError();
        } else {
            RadioButton selectedRadioButton = (RadioButton) selectedGroup.findViewById(R.id.radioButton);
            CreditCard creditCard = (CreditCard) selectedRadioButton.getTag();
            if (creditCard != null && creditCard.isExpired()) {
                EditText expirationView = (EditText) selectedGroup.findViewById(R.id.editTextExpiredExpirationDate);
                showExpiredDateError(expirationView);

                EditText securityCodeText = (EditText) selectedGroup.findViewById(R.id.editTextExpiredSecurityCode);
                validateExpiredSecurityCode(securityCodeText, creditCard);
            }
        }
    }

    /**
     * Chooses which payment UI is visible once the saved cards are loaded. With no cards to show,
     * it hides the selector and opens the new-card form; otherwise it clicks the first row, which
     * runs that row's listener and so sets the mode and selectedGroup. The promo layouts are
     * hidden last, so this override wins over anything the click handlers made visible.
     */
    private void refreshPaymentSection() {
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);

        if (shouldHideSavedCards() || savedCards.isEmpty()) {
            getView().findViewById(R.id.textViewPaymentInfo).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutCardSelector).setVisibility(View.GONE);
            showNewCardForm();
        } else {
            getView().findViewById(R.id.textViewPaymentInfo).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutCardSelector).setVisibility(View.VISIBLE);
            RadioGroup radioGroup = radioGroups.get(0);
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(R.id.radioButton);
            if (radioButton != null) {
                // performClick runs the listener set in showSavedCards; clearOtherSelections is
                // then run again to make sure only this row stays checked.
                radioButton.performClick();
                clearOtherSelections(radioGroup);
            }
            showPromoCodeEntry();
        }

        if (shouldHidePromoCode()) {
            getView().findViewById(R.id.layoutPromoForm).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutPromoCode).setVisibility(View.GONE);
        }
    }

    /**
     * Makes the expired-card date field open the month/year picker instead of the keyboard, and
     * sizes the CVV field for the card's type. The initial text comes from the current expiration
     * state with the current year.
     */
    private void setupExpiredSavedCard(final CreditCard creditCard, View layout) {
        EditText expirationText = (EditText) layout.findViewById(R.id.editTextExpiredExpirationDate);
        setExpirationText(expirationText, getDisplayMonth(), getCurrentYear());
        // TYPE_NULL and no focus stop the soft keyboard, so the date can only be changed through
        // the picker dialog.
        expirationText.setInputType(InputType.TYPE_NULL);
        expirationText.setFocusable(false);
        expirationText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogFragment(createExpirationDialog());
            }
        });

        EditText securityCode = (EditText) layout.findViewById(R.id.editTextExpiredSecurityCode);
        updateSecurityCodeField(securityCode, creditCard.getCardType());
    }

    /**
     * Compares with equals, so the group passed in keeps its check while every other group is
     * unchecked and has its expired-card form hidden.
     */
    private void clearOtherSelections(RadioGroup selectedGroup) {
        for (RadioGroup radioGroup : radioGroups) {
            if (!radioGroup.equals(selectedGroup)) {
                radioGroup.clearCheck();
                radioGroup.findViewById(R.id.layoutExpiredForm).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the new-card form even when the promo code is hidden, so choosing a saved card always
     * removes the card fields.
     */
    private void showPromoCodeEntry() {
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);

        if (shouldHidePromoCode()) {
            return;
        }
        getView().findViewById(R.id.layoutPromoCode).setVisibility(View.VISIBLE);
    }

    /**
     * New Card Form
     */

    protected void showNewCardForm() {
        // Each call resets the expiration to month index 0 of the current year and sets up the
        // listeners again, then prefills from arguments if they hold data.
        paymentMode = PaymentMode.NEW_CARD;
        getView().findViewById(R.id.layoutPromoForm).setVisibility(View.GONE);
        View layout = getView().findViewById(R.id.layoutForm);
        layout.setVisibility(View.VISIBLE);

        // setup expiration date
        expirationMonth = 0;
        expirationYear = getCurrentYear();
        EditText expirationText = (EditText) layout.findViewById(R.id.editTextExpirationDate);
        expirationText.setInputType(InputType.TYPE_NULL);
        expirationText.setFocusable(false);
        expirationText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment expirationDatePickerFragment = createExpirationDialog();
                showDialogFragment(expirationDatePickerFragment);
            }
        });

        // setup card number
        EditText cardNumberText = (EditText) layout.findViewById(R.id.editTextCardNumber);
        // Every edit to the card number recomputes the type, which updates the card icon and the
        // CVV length limit.
        cardNumberText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshCardFields();
            }
        });
        // Errors appear only when the field loses focus, so the user is not flagged while still
        // typing.
        cardNumberText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    showCardNumberError();
                }
            }
        });

        // security code
        EditText securityCodeText = (EditText) layout.findViewById(R.id.editTextSecurityCode);
        securityCodeText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    showSecurityCodeError();
                }
            }
        });

        // name on card
        EditText nameText = (EditText) layout.findViewById(R.id.editTextNameOnCard);
        nameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    showNameError();
                }
            }
        });

        // Secured payment info
        layout.findViewById(R.id.imageViewLock).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMessageDialog(getString(R.string.Cyderix_Secure_Payment), getString(R.string.to_safeguard));
            }
        });

        // Enter promo code
        layout.findViewById(R.id.textViewPromoCode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                StoreCreditCardFormFragment.this.getView().findViewById(R.id.layoutForm).findViewById(R.id.layoutPromoInput).setVisibility(View.VISIBLE);
            }
        });

        // cpfEditText is bound in onCreateView, so this method has to run after the view is
        // created.
        cpfEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    showCpfError();
                }
            }
        });

        // Prefill happens only when the stored purchase data carries a card hash; without one the
        // form stays empty.
        if (this.getArguments() != null) {
            StorePurchaseData storePurchaseData = (StorePurchaseData) getArguments().get(StorePurchaseData.class.getCanonicalName());
            if (storePurchaseData != null && !TextUtils.isEmpty(storePurchaseData.getCardHash())) {
                fillFromPurchaseData(storePurchaseData);
            }
            // getBoolean defaults to false, so the error highlight appears only when the argument
            // is set to true.
            if (getArguments().getBoolean(IS_ERROR_ARG)) {
                highlightFieldErrors();
            }
        }

        // Writes the reset or prefilled expiration into the date field and syncs the icon and CVV
        // limit with whatever card number is present.
        refreshCardFields();
    }

    /**
     * Marks every new-card field and the CPF field as errored without looking at their contents,
     * for forms reopened after a failed purchase.
     */
    protected void highlightFieldErrors() {
        View layout = getView().findViewById(R.id.layoutForm);

        layout.findViewById(R.id.textViewCardNumber).setBackgroundColor(getResources().getColor(R.color.pink));
        layout.findViewById(R.id.editTextCardNumber).setBackgroundResource(R.drawable.textfield_background_error);
        layout.findViewById(R.id.textViewExpirationDate).setBackgroundColor(getResources().getColor(R.color.pink));
        layout.findViewById(R.id.editTextExpirationDate).setBackgroundResource(R.drawable.spinner_background_error_default);
        layout.findViewById(R.id.textViewSecurityCode).setBackgroundColor(getResources().getColor(R.color.pink));
        layout.findViewById(R.id.editTextSecurityCode).setBackgroundResource(R.drawable.textfield_background_error);
        layout.findViewById(R.id.textViewNameOnCard).setBackgroundColor(getResources().getColor(R.color.pink));
        layout.findViewById(R.id.editTextNameOnCard).setBackgroundResource(R.drawable.textfield_background_error);

        cpfTextView.setBackgroundColor(getResources().getColor(R.color.pink));
        cpfEditText.setBackgroundResource(R.drawable.textfield_background_error);
    }

    /**
     * Reads the year from TimeUtils.nowMillis in the device's default time zone, so it follows
     * whatever clock TimeUtils supplies.
     */
    private int getCurrentYear() {
        GregorianCalendar calendar = new GregorianCalendar();
        long time = TimeUtils.nowMillis();
        calendar.setTimeInMillis(time);
        return calendar.get(java.util.Calendar.YEAR);
    }

    protected int getExpirationYear() {
        return expirationYear;
    }

    /**
     * Opens the picker on the current expiration state and sets this fragment as the target with
     * expirationRequestCode, so the result arrives in onActivityResult.
     */
    private DialogFragment createExpirationDialog() {
        DialogFragment expirationDatePickerFragment = MonthYearPickerDialogFragment.newInstance(getString(R.string.Expiration_Date), expirationMonth, expirationYear);

        expirationDatePickerFragment.setTargetFragment(this, expirationRequestCode);

        return expirationDatePickerFragment;
    }

    /**
     * Three states: empty gives "required", shorter than the detected type's length gives
     * "invalid", anything else clears the error and restores the normal styling.
     */
    protected void showCardNumberError() {
        String cardNumber = getCardNumber();
        CardType cardType = CreditCardUtils.detectCardType(cardNumber);

        TextView textView = (TextView) getView().findViewById(R.id.textViewCardNumber);
        EditText cardNumberText = (EditText) getView().findViewById(R.id.editTextCardNumber);

        if (TextUtils.isEmpty(cardNumber)) {
            textView.setBackgroundColor(getResources().getColor(R.color.pink));
            cardNumberText.setBackgroundResource(R.drawable.textfield_background_error);
            cardNumberText.setError(getString(R.string.Credit_Card_Number_Is_Required));
        } else if (cardNumber.length() < CreditCardUtils.getCardNumberLength(cardType)) {
            textView.setBackgroundColor(getResources().getColor(R.color.pink));
            cardNumberText.setBackgroundResource(R.drawable.textfield_background_error);
            cardNumberText.setError(getString(R.string.Invalid_Credit_Card_Number));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.lightGray));
            cardNumberText.setBackgroundResource(R.drawable.edit_text_holo_light);
            cardNumberText.setError(null);
        }
    }

    /**
     * Returns the number with spaces and dashes removed, or null when the field is empty or holds
     * only spaces. For example, "1234-5678 9012" becomes "123456789012". A field holding only
     * dashes gives an empty string rather than null.
     */
    protected String getCardNumber() {
        String cardNumber = readRawCardNumber();
        if (!TextUtils.isEmpty(cardNumber)) {
            cardNumber = cardNumber.replace("-", "");
        }
        return cardNumber;
    }

    private String readRawCardNumber() {
        EditText cardNumberText = (EditText) getView().findViewById(R.id.editTextCardNumber);
        String cardNumber = cardNumberText.getText().toString().replaceAll(" ", "");
        return (TextUtils.isEmpty(cardNumber)) ? null : cardNumber;
    }

    /**
     * Updates the expiration text in the selected saved row if it is an expired-card row,
     * otherwise in the new-card form. The card icon and CVV field always follow the new-card
     * number field, even in saved-card mode.
     */
    private void refreshCardFields() {
        if (selectedGroup != null && selectedGroup.getTag() == PaymentMode.SAVED_CARD) {
            EditText expirationText = (EditText) selectedGroup.findViewById(R.id.editTextExpiredExpirationDate);
            setExpirationText(expirationText, getDisplayMonth(), expirationYear);
        } else {
            EditText expirationText = (EditText) getView().findViewById(R.id.editTextExpirationDate);
            setExpirationText(expirationText, getDisplayMonth(), expirationYear);
        }

        String cardNumber = getCardNumber();
        CardType cardType = CreditCardUtils.detectCardType(cardNumber);
        updateCardIcon(cardType);

        EditText securityCodeText = (EditText) getView().findViewById(R.id.editTextSecurityCode);
        updateSecurityCodeField(securityCodeText, cardType);
    }

    /**
     * Builds a "year-month" string such as "2030-3" for TimeUtils.parseDate, then shows it as the
     * two-digit month, the short month name and the four-digit year, using the device locale.
     */
    private void setExpirationText(EditText expirationText, int month, int year) {
        Date date = TimeUtils.parseDate(String.format("%s-%s", String.valueOf(year), String.valueOf(month)), "yy-M", Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("MM MMM - yyyy", Locale.getDefault());
        String expiration = format.format(date);
        expirationText.setText(expiration);
    }

    /**
     * Unknown or null card types keep the generic card icon; only the five listed types get their
     * own.
     */
    private void updateCardIcon(CardType cardType) {
        EditText cardNumberText = (EditText) getView().findViewById(R.id.editTextCardNumber);
        if (cardNumberText == null) {
            return;
        }
        int resource = R.drawable.icon_creditcard;
        if (cardType != null) {
            switch (cardType) {
            case AMERICAN_EXPRESS:
                resource = R.drawable.icon_amex;
                break;
            case DISCOVER:
                resource = R.drawable.icon_discover;
                break;
            case MASTER_CARD:
                resource = R.drawable.icon_master_card;
                break;
            case VISA:
                resource = R.drawable.icon_visa;
                break;
            case CARTE_BLEUE:
                resource = R.drawable.icon_carte_bleue;
                break;
            }
        }
        cardNumberText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resource), null, null, null);
    }

    /**
     * Sizes the CVV field for the card type. The hint is one dash per allowed digit, for example
     * "----" for a length of 4. An InputFilter only limits later edits, so text that is already
     * longer is cut here: switching from a 4-digit type to a 3-digit type turns "1234" into "123".
     */
    private void updateSecurityCodeField(EditText securityCodeText, CardType cardType) {
        int maxLength = CreditCardUtils.getSecurityCodeLength(cardType);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLength; i++) {
            sb.append('-');
        }
        securityCodeText.setHint(sb.toString());

        securityCodeText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
        });

        String cvvText = securityCodeText.getText().toString();
        if (!TextUtils.isEmpty(cvvText) && cvvText.length() > maxLength) {
            securityCodeText.setText(cvvText.substring(0, maxLength));
        }

        // American Express gets its own CVV icon; every other type, including null, uses the
        // generic one.
        int resource = (CardType.AMERICAN_EXPRESS == cardType) ? R.drawable.icon_amex_cvv : R.drawable.icon_cvv;
        securityCodeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resource), null, null, null);
    }

    /**
     * Converts the zero-based index to a calendar month, for example 0 to 1 and 11 to 12.
     */
    public int getDisplayMonth() {
        return expirationMonth + 1;
    }

    /**
     * Applies only to the new-card date field; onActivityResult calls it even in saved-card mode,
     * which then styles the hidden new-card field.
     */
    protected void showExpirationError() {
        TextView textView = (TextView) getView().findViewById(R.id.textViewExpirationDate);
        EditText expirationText = (EditText) getView().findViewById(R.id.editTextExpirationDate);

        if (isExpirationInPast()) {
            textView.setBackgroundColor(getResources().getColor(R.color.pink));
            expirationText.setBackgroundResource(R.drawable.spinner_background_error);
            expirationText.setError(getString(R.string.Invalid_Expiration_Date));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.lightGray));
            expirationText.setBackgroundResource(R.drawable.spinner_background_holo_light);
            expirationText.setError(null);
        }
    }

    /**
     * Same check as showExpirationError, for the date field inside an expired saved card's row,
     * which has no separate label to colour.
     */
    private void showExpiredDateError(EditText expirationText) {
        if (isExpirationInPast()) {
            expirationText.setBackgroundResource(R.drawable.spinner_background_error);
            expirationText.setError(getString(R.string.Invalid_Expiration_Date));
        } else {
            expirationText.setBackgroundResource(R.drawable.spinner_background_holo_light);
            expirationText.setError(null);
        }
    }

    /**
     * Empty and wrong-length codes both get the "required" message.
     */
    protected void showSecurityCodeError() {
        TextView textView = (TextView) getView().findViewById(R.id.textViewSecurityCode);
        EditText securityCodeText = (EditText) getView().findViewById(R.id.editTextSecurityCode);

        if (TextUtils.isEmpty(getSecurityCode()) || isSecurityCodeInvalid()) {
            // error
            textView.setBackgroundColor(getResources().getColor(R.color.pink));
            securityCodeText.setBackgroundResource(R.drawable.textfield_background_error);
            securityCodeText.setError(getString(R.string.Security_Code_Is_Required));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.lightGray));
            securityCodeText.setBackgroundResource(R.drawable.edit_text_holo_light);
            securityCodeText.setError(null);
        }
    }

    /**
     * A code is accepted when present and of the right length for the card's type; with an unknown
     * type any non-empty code passes.
     */
    private void validateExpiredSecurityCode(EditText securityCodeText, CreditCard creditCard) {
        String securityCode = readText(securityCodeText);
        boolean securityCodeValid = !TextUtils.isEmpty(securityCode) && !isSecurityCodeLengthWrong(creditCard.getCardType(), securityCode);
        if (securityCodeValid) {
            securityCodeText.setBackgroundResource(R.drawable.edit_text_holo_light);
            securityCodeText.setError(null);
        } else {
            securityCodeText.setBackgroundResource(R.drawable.textfield_background_error);
            securityCodeText.setError(getString(R.string.Security_Code_Is_Required));
        }
    }

    protected void showNameError() {
        TextView textView = (TextView) getView().findViewById(R.id.textViewNameOnCard);
        EditText nameText = (EditText) getView().findViewById(R.id.editTextNameOnCard);

        if (TextUtils.isEmpty(getNameOnCard())) {
            textView.setBackgroundColor(getResources().getColor(R.color.pink));
            nameText.setBackgroundResource(R.drawable.textfield_background_error);
            nameText.setError(getString(R.string.Name_On_Card_Is_Required));
        } else {
            textView.setBackgroundColor(getResources().getColor(R.color.lightGray));
            nameText.setBackgroundResource(R.drawable.edit_text_holo_light);
            nameText.setError(null);
        }
    }

    protected String getSecurityCode() {
        EditText securityCodeText = (EditText) getView().findViewById(R.id.editTextSecurityCode);
        return readText(securityCodeText);
    }

    /**
     * Turns an empty field into null so callers can test for missing input with a single null
     * check.
     */
    private String readText(EditText editText) {
        String securityCodeText = editText.getText().toString();
        return (TextUtils.isEmpty(securityCodeText)) ? null : securityCodeText;
    }

    /**
     * Fills the new-card fields from an earlier purchase attempt and leaves a field unchanged when
     * its value is empty. Integer.valueOf throws on a non-numeric month or year.
     */
    protected void fillFromPurchaseData(StorePurchaseData storePurchaseData) {
        if (!TextUtils.isEmpty(storePurchaseData.getCreditCardNumber())) {
            ((EditText) getView().findViewById(R.id.editTextCardNumber)).setText(storePurchaseData.getCreditCardNumber());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getCreditCardExpirationMonth()) && !TextUtils.isEmpty(storePurchaseData.getCreditCardExpirationYear())) {
            // Converts the stored 1-based month to the zero-based index and clamps at 0, so "03"
            // becomes 2 and "0" becomes 0.
            expirationMonth = Math.max(Integer.valueOf(storePurchaseData.getCreditCardExpirationMonth()) - 1, 0);
            expirationYear = Integer.valueOf(storePurchaseData.getCreditCardExpirationYear());
        }
        if (!TextUtils.isEmpty(storePurchaseData.getCreditCardName())) {
            ((EditText) getView().findViewById(R.id.editTextNameOnCard)).setText(storePurchaseData.getCreditCardName());
        }
        // The promo code goes into both promo inputs so it survives a switch between saved-card
        // and new-card mode, and the input is expanded in place of its prompt.
        if (!TextUtils.isEmpty(storePurchaseData.getPromoCode())) {
            ((EditText) getView().findViewById(R.id.editTextPromoCode)).setText(storePurchaseData.getPromoCode());
            ((EditText) getView().findViewById(R.id.editTextPromoCodeSaved)).setText(storePurchaseData.getPromoCode());
            getView().findViewById(R.id.textViewPromoCode).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutPromoInput).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(storePurchaseData.getDocumentId())) {
            cpfEditText.setText(storePurchaseData.getDocumentId());
        }

        // Needed because the expiration fields were changed directly and the card number may have
        // changed the detected type.
        refreshCardFields();
    }

    protected String getNameOnCard() {
        EditText nameText = (EditText) getView().findViewById(R.id.editTextNameOnCard);
        String nameOnCard = nameText.getText().toString();
        return (TextUtils.isEmpty(nameOnCard)) ? null : nameOnCard;
    }

    /**
     * Keeps only the digits, so "123.456.789-01" becomes "12345678901"; an empty field gives "".
     */
    protected String getDocumentDigits() {
        String cpftext = getDocumentId().replaceAll("[^\\d]", "");
        return TextUtils.isEmpty(cpftext) ? "" : cpftext;
    }

    protected String getDocumentId() {
        return cpfEditText.getText().toString();
    }

    /**
     * Zero-pads to two digits: index 2 gives "03", index 10 gives "11".
     */
    public String getExpirationMonthText() {
        int expirationMonth = getDisplayMonth();
        String month = String.valueOf(expirationMonth);
        if (expirationMonth < 10) {
            month = String.format("0%s", month);
        }
        return month;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Saved-card mode reads the saved-card promo field; any other mode reads the new-card one. An
     * empty field gives null.
     */
    public String getPromoCode() {
        EditText promoCodeText;
        switch (paymentMode) {
        case SAVED_CARD:
            promoCodeText = (EditText) getView().findViewById(R.id.editTextPromoCodeSaved);
            break;
        default:
            promoCodeText = (EditText) getView().findViewById(R.id.editTextPromoCode);
        }

        String promoCode = promoCodeText.getText().toString();
        return (TextUtils.isEmpty(promoCode)) ? null : promoCode;
    }

    /**
     * Needs both a CVV and a card number; the CVV must have exactly the length set by the type
     * detected from the number.
     */
    protected boolean isSecurityCodeInvalid() {
        String securityCode = getSecurityCode();

        if (securityCode == null || getCardNumber() == null) {
            return true;
        }

        CardType cardType = CreditCardUtils.detectCardType(getCardNumber());
        return (getSecurityCode().length() != CreditCardUtils.getSecurityCodeLength(cardType));
    }

    /**
     * Returns false when either value is null, so it only flags a code that exists and whose
     * length is known to be wrong.
     */
    private boolean isSecurityCodeLengthWrong(CardType cardType, String securityCode) {
        return securityCode != null && cardType != null && securityCode.length() != CreditCardUtils.getSecurityCodeLength(cardType);
    }

    /**
     * Flagged only when emergent payments are on; the text must match the formatted pattern of
     * three digits, dot, three digits, dot, three digits, dash, two digits. For example
     * "123.456.789-01" passes and "12345678901" fails.
     */
    protected boolean isCpfInvalid() {
        String cpfText = getDocumentId();
        return CyderixApplication.getApplication().getSession().getConfig().isEmergentPaymentsEnabled() &&
                (cpfText == null || !cpfText.matches("[0-9]{3}[\\.][0-9]{3}[\\.][0-9]{3}[-][0-9]{2}"));
    }

    /**
     * An empty field is checked first so it gets the "required" message instead of "invalid"; with
     * emergent payments off, any non-empty text is accepted.
     */
    protected void showCpfError() {
        if (TextUtils.isEmpty(cpfEditText.getText())) {
            cpfTextView.setBackgroundColor(getResources().getColor(R.color.pink));
            cpfEditText.setBackgroundResource(R.drawable.textfield_background_error);
            cpfEditText.setError(getString(R.string.cpf_required));
        } else if (isCpfInvalid()) {
            cpfTextView.setBackgroundColor(getResources().getColor(R.color.pink));
            cpfEditText.setBackgroundResource(R.drawable.textfield_background_error);
            cpfEditText.setError(getString(R.string.cpf_invalid));
        } else {
            cpfTextView.setBackgroundColor(getResources().getColor(R.color.lightGray));
            cpfEditText.setBackgroundResource(R.drawable.edit_text_holo_light);
            cpfEditText.setError(null);
        }
    }

    /**
     * Receives the month/year picker result sent back through the target fragment; other request
     * codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == expirationRequestCode && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to month index 0 and the current year.
            expirationMonth = data.getIntExtra(MonthYearPickerDialogFragment.ARG_MONTH, 0);
            expirationYear = data.getIntExtra(MonthYearPickerDialogFragment.ARG_YEAR, getCurrentYear());

            // Refreshes the date text before showing the error, so the new value and its check
            // appear together.
            refreshCardFields();
            showExpirationError();
        }
    }

}
