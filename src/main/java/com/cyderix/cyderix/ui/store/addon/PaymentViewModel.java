/*
 * Drives a credit card payment form. The constructor builds a StorePurchaseData prefilled from the
 * session user and pushes it to a PaymentView, which reports expiration picks back through
 * setPopoverStyle. Each validate method reads one field of purchaseData, stores a state in its
 * ObservableInt (-1 not yet checked, 0 invalid, 1 valid) and returns true on error. Focus-loss
 * handlers run a single check, while isFormValid runs all of them. populateCards lists saved cards
 * in the view, setPurchaseData switches between a saved card and a fresh new card form, and text
 * watchers and the expiration check signal edits through notifyFormChanged.
 */
package com.cyderix.cyderix.ui.store.addon;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.events.PaymentCountry;
import com.cyderix.cyderix.data.payments.CardType;
import com.cyderix.cyderix.data.events.USState;
import com.cyderix.cyderix.data.managers.ActionDispatcher;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.ReactivePaymentManager;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.pojos.api.CreditCard;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.CreditCardUtils;
import com.cyderix.cyderix.util.MonthYearPicker.OnDateChangedListener;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.List;

public class PaymentViewModel extends BaseViewModel {

    public ObservableInt cardNumberError;
    public ObservableInt addressError;
    public ObservableInt cityError;
    public ObservableInt stateError;
    public ObservableInt documentIdError;
    public ObservableInt expirationError;
    public ObservableInt nameError;
    public ObservableInt postalCodeError;
    public ObservableInt cvvError;
    /**
     * Gates the document id check inside isFormValid.
     */
    public ObservableBoolean showErrors;
    public ObservableInt formVisibility;
    public ObservableInt cardBrandVisibility;
    public ObservableInt cardBrandIcon;
    /**
     * Initialized from CreditCardUtils.canUseEmergentPayments(). When false, the address, city,
     * state and postal code checks report no error without touching their state.
     */
    public ObservableBoolean validationEnabled;

    private StorePurchaseData purchaseData;
    /**
     * True while the form is for a card being entered, false after setPurchaseData picks a saved
     * card.
     */
    private boolean newCard = true;
    public ObservableInt newCardVisibility;
    public ObservableInt savedCardsVisibility;

    public Spanned cardNotChargedText;
    public Spanned paymentMessageText;

    /**
     * Runs on every edit of the card number, refreshing the brand icon first and then signalling
     * the form change.
     */
    public TextWatcher cardNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCardBrand();
            notifyFormChanged();
        }
    };

    /**
     * Shared by the other text fields; it signals the change without the card brand update.
     */
    public TextWatcher fieldWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            notifyFormChanged();
        }
    };

    private Context context;
    private SessionManager session;
    private PaymentView view;
    private ReactivePaymentManager cardManager;

    /**
     * Order matters here. session must be assigned before buildPurchaseData reads the current
     * user, and initFields must run before any observable is touched. purchaseData must also exist
     * before setPopoverStyle, because the expiration callback writes into it.
     */
    public PaymentViewModel(PaymentView paymentView, Context context, SessionManager session, ReactivePaymentManager cardManager) {
        this.context = context;
        this.session = session;
        this.view = paymentView;
        this.cardManager = cardManager;

        initFields();

        this.purchaseData = buildPurchaseData();

        // show clickable link
        SpannableString notCharged = new SpannableString(getString(R.string.card_not_charged) + " " + getString(R.string.card_declined_prompt));
        // The declined prompt is both appended to the text and passed on its own as the span
        // target; a tap calls showWhyDeclined with the tapped view.
        cardNotChargedText = ViewUtils.addClickableSpan(context, ignored -> showWhyDeclined(ignored), notCharged, getString(R.string.card_declined_prompt));

        // show bolded header
        paymentMessageText = ViewUtils.fromHtmlCompat("<b>" + getString(R.string.payment) + "</b> " + getString(R.string.store_card_payment_message));

        // hook up event handlers to update the view model
        this.view.setPopoverStyle((dateText, dateMonth, dateYear) -> { setExpiration(dateText, dateMonth, dateYear); });

        // bind initial data
        this.view.showPurchaseData(purchaseData, true);
    }

    /**
     * Stores the picked month and year and revalidates at once; dateText is not used here.
     */
    private void setExpiration(String dateText, int dateMonth, int dateYear) {
        purchaseData.setCreditCardExpiration(dateMonth, dateYear);
        validateExpiration();
    }

    private void initFields() {
        // field states: -1 = not yet validated, 0 = invalid, 1 = valid
        cardNumberError = new ObservableInt(-1);
        addressError = new ObservableInt(-1);
        cityError = new ObservableInt(-1);
        stateError = new ObservableInt(-1);
        documentIdError = new ObservableInt(-1);
        expirationError = new ObservableInt(-1);
        nameError = new ObservableInt(-1);
        postalCodeError = new ObservableInt(-1);
        cvvError = new ObservableInt(-1);
        // The form and the saved cards section start hidden; resetErrors and populateCards change
        // them.
        formVisibility = new ObservableInt(View.GONE);
        cardBrandVisibility = new ObservableInt(View.VISIBLE);
        savedCardsVisibility = new ObservableInt(View.GONE);
        showErrors = new ObservableBoolean();
        newCardVisibility = new ObservableInt(View.VISIBLE);
        cardBrandIcon = new ObservableInt(0);
        validationEnabled = new ObservableBoolean(CreditCardUtils.canUseEmergentPayments());
    }

    private void showWhyDeclined(View view) {
        SpannableString popupText = ViewUtils.createBoldHeader(getString(R.string.card_declined_prompt), getString(R.string.why_declined_body));
        this.view.showInfoPopup(view, popupText);
    }

    /**
     * Adds each saved card at positions 0 to n-1, labelled with its localized type and number,
     * then an add-new entry at position n. That entry is checked only when no saved card is
     * preferred. Example: two saved cards, neither preferred, fill positions 0 and 1, and the
     * add-new entry at 2 is checked. With a null or empty list nothing is added and the saved
     * cards section is hidden.
     */
    public void populateCards() {
        List<CreditCard> savedCards = cardManager.getSavedCreditCards();
        if (savedCards != null && savedCards.size() > 0) {
            int count = 0;
            boolean foundPreferred = false;

            for ( ; count < savedCards.size(); count++) {
                CreditCard card = savedCards.get(count);

                String cardText = String.format(getString(R.string.account_ending_in_digits), card.getCardType().toLocalizedString(), card.getCardNumber());
                view.addCard(count, cardText, StorePurchaseData.fromCreditCard(card), card.isPreferredCard());

                // Once any card is preferred, the flag stays true for the rest of the loop.
                if (foundPreferred || card.isPreferredCard()) {
                    foundPreferred = true;
                }
            }

            view.addCard(count, getString(R.string.Add_A_New_Card), null, !foundPreferred);

            savedCardsVisibility.set(View.VISIBLE);
        } else {
            savedCardsVisibility.set(View.GONE);
        }
    }

    /**
     * A null value, like the tag populateCards gives the add-new entry, replaces the data with a
     * fresh prefilled purchaseData and shows the new card fields. A saved card's data is used as
     * given, and those fields hide.
     */
    public void setPurchaseData(StorePurchaseData value) {
        if (value == null) {
            newCard = true;
            newCardVisibility.set(View.VISIBLE);
            purchaseData = buildPurchaseData();
        } else {
            newCard = false;
            newCardVisibility.set(View.GONE);
            purchaseData = value;
        }

        view.showPurchaseData(purchaseData, newCard);
    }

    /**
     * Prefills the expiration month with the current month shifted down by one, matching the shift
     * validateExpiration applies, so month 3 becomes index 2. City and state are copied only when
     * a session user exists. The state abbreviation maps to a PaymentCountry when emergent
     * payments are on and to a USState otherwise; an unmatched abbreviation leaves the state
     * unset.
     */
    private StorePurchaseData buildPurchaseData() {
        StorePurchaseData purchaseData = new StorePurchaseData();

        //prepopulate the control fields
        int monthIndex = TimeUtils.currentMonth() - 1;
        purchaseData.setCreditCardExpirationMonthIndex(monthIndex);
        if (session != null && session.getCurrentUser() != null) {
            if (!TextUtils.isEmpty(session.getCurrentUser().getCity())) {
                purchaseData.setCity(session.getCurrentUser().getCity());
            }

            if (session.getUserConfig().isEmergentPaymentsEnabled()) {
                PaymentCountry paymentCountry = PaymentCountry.enumOf(session.getCurrentUser().getStateAbbreviation());
                if (paymentCountry != null) {
                    purchaseData.setCreditCardState(paymentCountry.name());
                }
            } else {
                USState usState = USState.enumOf(session.getCurrentUser().getStateAbbreviation());
                if (usState != null) {
                    purchaseData.setCreditCardState(usState.name());
                }
            }
        }

        return purchaseData;
    }

    /**
     * Each validator returns true on error, so OR-ing them gives true if any field fails. The
     * document id counts only while showErrors is set.
     */
    public boolean isFormValid() {
        // don't shortcut evaluation here so we update all of the error states
        boolean hasErrors = false;
        hasErrors |= validateCardNumber();
        hasErrors |= validateAddress();
        hasErrors |= validateCity();
        hasErrors |= validateName();
        hasErrors |= validateState();
        hasErrors |= validatePostalCode();
        hasErrors |= validateCvv();
        hasErrors |= validateExpiration();

        if (showErrors.get()) {
            hasErrors |= validateDocumentId();
        }

        return !hasErrors;
    }

    /**
     * Fails when the number is empty or shorter than the length CreditCardUtils gives for its
     * detected type; longer input passes this check.
     */
    boolean validateCardNumber() {
        String cardNumber = purchaseData.getCreditCardNumber();
        CardType cardType = CreditCardUtils.detectCardType(cardNumber);

        // validate card number has a proper length
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < CreditCardUtils.getCardNumberLength(cardType)) {
            cardNumberError.set(0);
            return true;
        }

        cardNumberError.set(1);
        return false;
    }

    public void onCardNumberFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateCardNumber();
    }

    /**
     * Address, city, state and postal checks share one pattern: with validation disabled they
     * report no error and leave the state at its earlier value.
     */
    boolean validateAddress() {
        if (!validationEnabled.get()) {
            return false;
        }

        if (TextUtils.isEmpty(purchaseData.getCreditCardAddressLine1())) {
            addressError.set(0);
            return true;
        }

        addressError.set(1);
        return false;
    }

    public void onAddressFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateAddress();
    }

    public void onInputChanged() {
        notifyFormChanged();
    }

    /**
     * Every form change ends up here, including each expiration check, and goes out through
     * ActionDispatcher's shared instance.
     */
    private void notifyFormChanged() {
        ActionDispatcher.getSharedInstance().sendVEvent();
    }

    boolean validateCity() {
        if (!validationEnabled.get()) {
            return false;
        }

        if (TextUtils.isEmpty(purchaseData.getCity())) {
            cityError.set(0);
            return true;
        }

        cityError.set(1);
        return false;
    }

    public void onCityFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateCity();
    }

    public void onStateFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateState();
    }

    boolean validateState() {
        if (!validationEnabled.get()) {
            return false;
        }

        // The state counts as missing when it equals "--".
        if (purchaseData.getCreditCardState().equals("--")) {
            stateError.set(0);
            return true;
        }

        stateError.set(1);
        return false;
    }

    boolean validateName() {
        if (TextUtils.isEmpty(purchaseData.getCreditCardName())) {
            nameError.set(0);
            return true;
        }

        nameError.set(1);
        return false;
    }

    public void onNameFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateName();
    }

    /**
     * Signals a form change before checking. A missing month or year reports no error and leaves
     * the state unchanged. Otherwise a year before the current one fails, a later year passes, and
     * in the current year the month index must not be below the current month's zero-based index.
     * With the current index at 4, index 4 passes and index 3 fails.
     */
    public boolean validateExpiration() {
        notifyFormChanged();

        if (purchaseData.getCreditCardExpirationMonthIndex() == null || purchaseData.getCreditCardExpirationYearInteger() == null) {
            return false;
        }

        int monthIdx = purchaseData.getCreditCardExpirationMonthIndex();
        int yearVal = purchaseData.getCreditCardExpirationYearInteger();

        int currentYear = Integer.valueOf(TimeUtils.currentYearString());
        int currentMonth0BasedIndex = Integer.valueOf(TimeUtils.currentMonthString()) - 1;

        boolean hasError = false;
        if (yearVal < currentYear) {
            hasError = true;

        } else if (yearVal == currentYear) {
            hasError = (monthIdx < currentMonth0BasedIndex);
        }

        expirationError.set(hasError ? 0 : 1);

        return hasError;
    }

    /**
     * An empty code is invalid; otherwise isCvvInvalid compares its length with the security code
     * length for the detected card type.
     */
    boolean validateCvv() {
        boolean valid = false;
        String securityCode = purchaseData.getCreditCardCVV();
        String cardNumber = purchaseData.getCreditCardNumber();
        if (!TextUtils.isEmpty(securityCode)) {
            valid = !isCvvInvalid(securityCode, cardNumber);
        }

        cvvError.set(valid ? 1 : 0);
        return !valid;
    }

    public void onCvvFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateCvv();
    }

    /**
     * Without emergent payments the code must be exactly five digits, such as 12345. With them it
     * must be five digits, a hyphen and three digits, such as 12345-678. matches requires the
     * whole string to fit the pattern.
     */
    boolean validatePostalCode() {
        if (!validationEnabled.get()) {
            return false;
        }

        String postalCode = purchaseData.getPostalCode();

        boolean valid = false;
        if (TextUtils.isEmpty(postalCode)) {
            valid = false;
        } else if (session.getUserConfig().isEmergentPaymentsEnabled()) {
            // postal code format used with emergent payments
            valid = postalCode.matches("^[0-9]{5}([\\-][0-9]{3})");
        } else {
            // five-digit zip code format
            valid = postalCode.matches("^[0-9]{5}$");
        }

        postalCodeError.set(valid ? 1 : 0);
        return !valid;
    }

    public void onPostalFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validatePostalCode();
    }

    /**
     * An empty id fails. A non-empty id passes outright without emergent payments. With them it
     * must be three digits, dot, three digits, dot, three digits, hyphen, two digits, as in
     * 123.456.789-01.
     */
    boolean validateDocumentId() {
        boolean valid = false;
        String documentId = purchaseData.getDocumentId();
        if (!TextUtils.isEmpty(documentId)) {
            valid = !session.getUserConfig().isEmergentPaymentsEnabled()
                    || documentId != null && documentId.matches("[0-9]{3}[\\.][0-9]{3}[\\.][0-9]{3}[-][0-9]{2}");
        }

        documentIdError.set(valid ? 1 : 0);
        return !valid;
    }

    public void onDocumentFocusChanged(boolean hasFocus) {
        if (hasFocus == false)
            validateDocumentId();
    }

    /**
     * Also returns true when the code length differs from the length the detected card type
     * requires.
     */
    public boolean isCvvInvalid(String securityCode, String cardNumber) {
        if (securityCode != null && cardNumber != null) // a missing value counts as invalid
        {
            CardType cardType = CreditCardUtils.detectCardType(cardNumber);
            return (securityCode.length() != CreditCardUtils.getSecurityCodeLength(cardType));
        } else {
            return true;
        }
    }

    /**
     * Shows the new card section and the form, and sets every field state to 0, the invalid value.
     */
    public void resetErrors() {
        newCardVisibility.set(View.VISIBLE);
        formVisibility.set(View.VISIBLE);
        cardNumberError.set(0);
        addressError.set(0);
        cityError.set(0);
        stateError.set(0);
        documentIdError.set(0);
        expirationError.set(0);
        nameError.set(0);
        postalCodeError.set(0);
        cvvError.set(0);
    }

    /**
     * An icon resource of 0 means no brand matched.
     */
    public void updateCardBrand() {
        // the visibility flag is shown only when no icon resource matches the number
        int cardBrandResId = CreditCardUtils.getCardIconResId(purchaseData.getCreditCardNumber());
        cardBrandIcon.set(cardBrandResId);
        cardBrandVisibility.set(cardBrandResId == 0 ? View.VISIBLE : View.GONE);
    }

    public boolean isNewCard() {
        return newCard;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }

    /**
     * Resolves strings through the context passed to the constructor.
     */
    @Override
    public String getString(int stringId) {
        return context.getString(stringId);
    }

    /**
     * Interface for handling changes to new card data
     */
    public interface PaymentView {
        /**
         * Implemented by the screen; the view model calls these methods to show data and popups,
         * wire the expiration picker and add saved card rows.
         */
        void showPurchaseData(StorePurchaseData data, boolean isNewCard);
        void showInfoPopup(View parent, Spanned body);
        void setPopoverStyle(final OnDateChangedListener listener);
        void addCard(int position, String name, Object tag, boolean checked);
    }
}
