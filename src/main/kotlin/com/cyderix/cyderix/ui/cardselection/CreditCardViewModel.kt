/*
 * Backs a data-bound credit card payment form: observable fields hold the text, error messages,
 * tints, backgrounds and visibilities the layout reads, while getters derive cleaned values and
 * validity from them. Callers restore saved state with restoreState, load cards with
 * loadSavedCards, then call refreshCardSelection, which either clicks the first saved card row or
 * calls resetToNewCard to wire listeners and defaults. Validation runs per field on focus loss or
 * all at once in validateForm, and most validators go through applyValidation to set error text
 * and swap styles. buildPurchaseData turns the current selection into a StorePurchaseData,
 * updating an expired saved card through the session first. Expiration month and year live on the
 * bound expiration view, not in this class.
 */
package com.cyderix.cyderix.ui.cardselection

import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

import com.cyderix.cyderix.R
import com.cyderix.cyderix.data.events.PaymentCountry
import com.cyderix.cyderix.data.events.USState
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.builders.CreditCardPurchaseBuilder
import com.cyderix.cyderix.data.objects.java.StorePurchaseData
import com.cyderix.cyderix.data.objects.json.CreditCard
import com.cyderix.cyderix.databinding.CreditCardFormBaseBinding
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormFragment
import com.cyderix.cyderix.ui.fragments.store.CreditCardFormViews
import com.cyderix.cyderix.ui.util.PhoneNumberFormatter
import com.cyderix.cyderix.util.CreditCardUtils
import com.cyderix.cyderix.util.TimeUtils
import com.cyderix.cyderix.util.ext.TextFormatter

import java.util.Calendar
import java.util.GregorianCalendar
import com.cyderix.cyderix.data.payments.CardType

/**
 * Constructor arguments are stored by the init block at the end of the class, which also reads the
 * two colours and builds every tint and background observable with its normal style.
 */
class CreditCardViewModel(session: SessionManager, resources: Resources, bindingHolder: CreditCardFormViews, promoViewModel: PromoViewModel, isBillingAddressRequired: Boolean) {

    private val session: SessionManager
    private val resources: Resources

    @ColorInt private val lightGray: Int
    @ColorInt private val pink: Int
    @DrawableRes private val editTextBackgroundRes: Int
    @DrawableRes private val spinnerBackgroundRes: Int
    private val calendar: Calendar
    private val isBillingAddressRequired: Boolean
    /**
     * Set only by restoreState; resetToNewCard refills the new card form from it when it carries a
     * non-empty card hash.
     */
    private var purchaseData: StorePurchaseData? = null
    /**
     * One binding per saved card row; refreshCardSelection and deselectOtherBindings dereference
     * it with !!, so it must be assigned before either runs.
     */
    var bindingList: MutableList<CreditCardFormBaseBinding>? = null
    /**
     * The row whose radio button was chosen; its radio button tag is read as the CreditCard for
     * saved-card validation and purchase building.
     */
    private var selectedBinding: CreditCardFormBaseBinding? = null
    private val promoViewModel: PromoViewModel

    private val bindingHolder: CreditCardFormViews

    /**
     * When true, isSavedCardsHidden is true and refreshCardSelection goes to the new card form
     * even if saved cards exist.
     */
    private var forceNewCard: Boolean = false
    /**
     * When true, refreshCardSelection, hideSavedCardsForm and selectSavedCard keep the promo area
     * and new card form hidden.
     */
    private var hideSavedCards: Boolean = false
    /**
     * When restored true, resetToNewCard paints every field with the error style once the form is
     * set up.
     */
    private var shouldHighlightErrors: Boolean = false

    /**
     * The no-argument ObservableInt starts at 0, which equals View.VISIBLE, until
     * refreshCardSelection sets it.
     */
    val savedCardsListVisibility = ObservableInt()
    val savedCardsEmptyVisibility: ObservableInt

    val cpfVisibility = ObservableInt(View.GONE)
    val newCardVisibility = ObservableInt(View.GONE)
    val newCardFormVisibility = ObservableInt()
    val savedCardFormVisibility = ObservableInt(View.GONE)
    val savedCardsFormVisibility = ObservableInt()
    val promoVisibility = ObservableInt()
    val defaultVisibility = ObservableInt(View.GONE)

    /**
     * Switches isFormInvalid, validateForm, buildPurchaseData and promoCodeValue between the new
     * card fields and the selected saved card row.
     */
    var selectedCardType = PaymentSourceType.NEW_CARD

    val cardNumber = ObservableField<String>()
    val cardNumberError = ObservableField<String>()
    val securityCode = ObservableField<String>()
    val securityCodeError = ObservableField<String>()
    val cardholderName = ObservableField<String>()
    val cardholderNameError = ObservableField<String>()
    val documentId = ObservableField<String>()
    val documentIdError = ObservableField<String>()
    val addressLine1 = ObservableField<String>()
    val addressLine1Error = ObservableField<String>()
    val addressLine2 = ObservableField<String>()
    val addressLine2Error = ObservableField<String>()
    val city = ObservableField<String>()
    val cityError = ObservableField<String>()
    val postalCode = ObservableField<String>()
    val postalCodeError = ObservableField<String>()
    val promoCode = ObservableField<String>()
    val promoCodeError = ObservableField<String>()

    val cardNumberTint: ObservableInt
    val cardNumberBackground: ObservableInt
    val expirationTint: ObservableInt
    val expirationBackground: ObservableInt
    val securityCodeTint: ObservableInt
    val securityCodeBackground: ObservableInt
    val nameTint: ObservableInt
    val nameBackground: ObservableInt
    val documentTint: ObservableInt
    val documentBackground: ObservableInt
    val addressTint: ObservableInt
    val addressBackground: ObservableInt
    val address2Background: ObservableInt
    val cityTint: ObservableInt
    val cityBackground: ObservableInt
    val stateTint: ObservableInt
    val stateBackground: ObservableInt
    val postalTint: ObservableInt
    val postalBackground: ObservableInt

    val cardNumberFocusListener: ObservableField<View.OnFocusChangeListener?>
    val securityCodeFocusListener: ObservableField<View.OnFocusChangeListener?>
    val nameFocusListener: ObservableField<View.OnFocusChangeListener?>
    val documentFocusListener: ObservableField<View.OnFocusChangeListener?>
    val addressFocusListener: ObservableField<View.OnFocusChangeListener?>
    val cityFocusListener: ObservableField<View.OnFocusChangeListener?>
    val postalFocusListener: ObservableField<View.OnFocusChangeListener?>

    /**
     * configureDocumentField points this at the document edit text or at the first billing address
     * line, depending on isEmergentPaymentsEnabled.
     */
    val documentIdFieldId = ObservableInt(R.id.editTextCpf)
    /**
     * Filled by loadSavedCards; whether it is empty decides if refreshCardSelection shows the
     * saved list.
     */
    val savedCards = ArrayList<CreditCard>()
    /**
     * Receives the secure-payment message and expiration-date taps; while it is null those calls
     * do nothing.
     */
    var listener: ViewModelListener? = null

    val isNewCardSelected: Boolean
        get() = PaymentSourceType.NEW_CARD == selectedCardType

    val isSavedCardsHidden: Boolean
        get() = forceNewCard || savedCards.isEmpty()

    val isExpirationInvalid: Boolean
        get() {
            // The current month from TimeUtils is compared with the one-based displayMonth. With
            // current month 5, a stored index of 3 displays as 4 and counts as expired in the
            // current year; any earlier year is always expired.
            val currentYear = TimeUtils.currentYearString().toInt()
            val currentMonth = TimeUtils.currentMonthString().toInt()
            return expirationYear < currentYear || expirationYear == currentYear && displayMonth < currentMonth
        }

    /**
     * Adds one to the view's month index: index 0 gives 1, index 11 gives 12.
     */
    val displayMonth: Int
        get() = expirationMonth + 1

    val formattedMonth: String
        get() {
            // Left-pads to two characters for the card update request: index 2 gives "03", index
            // 10 gives "11".
            return displayMonth.toString().padStart(2, '0')
        }

    val cardNumberDigits: String?
        get() {
            // A null from nullIfEmpty passes through unchanged; otherwise only spaces and hyphens
            // are removed, so "4111 1111-1111 1111" becomes 16 digits while any other character
            // stays.
            var s = TextFormatter.nullIfEmpty(cardNumber.get())
            if (s != null) {
                s = s.replace(" ".toRegex(), "")
                s = s.replace("-", "")
            }
            return s
        }

    val securityCodeValue: String?
        get() {
            val s = TextFormatter.nullIfEmpty(securityCode.get())
            return s?.toString()
        }


    val currentYear: Int
        get() {
            // Reuses the single shared calendar and resets it to TimeUtils.nowMillis() on every
            // read, so the value follows the clock.
            calendar.timeInMillis = TimeUtils.nowMillis()
            return calendar.get(Calendar.YEAR)
        }

    /**
     * Zero-based, like expirationMonth.
     */
    val currentMonth: Int
        get() {
            calendar.timeInMillis = TimeUtils.nowMillis()
            return calendar.get(Calendar.MONTH)
        }

    val cardholderNameValue: String?
        get() = TextFormatter.nullIfEmpty(cardholderName.get())

    // Strips every non-digit character from the document ID
    val documentIdValue: String?
        get() {
            var s = TextFormatter.nullIfEmpty(documentId.get())
            if (s != null) {
                // For example "123.456.789-01" becomes "12345678901"; buildPurchaseData sends this
                // digit form while isDocumentIdInvalid checks rawDocumentId.
                s = s.replace("[^\\d]".toRegex(), "")
            }
            return s
        }


    val rawDocumentId: String?
        get() {
            // Returns the text exactly as typed, punctuation included, because the document
            // pattern check needs the dots and hyphen.
            return documentId.get()
        }

    val addressLine1Value: String?
        get() = TextFormatter.nullIfEmpty(addressLine1.get());

    val addressLine2Value: String?
        get() = TextFormatter.nullIfEmpty(addressLine2.get());

    val cityValue: String?
        get() = TextFormatter.nullIfEmpty(city.get());

    val stateValue: String?
        get() = if (bindingHolder.billingStateSpinner != null && bindingHolder.billingStateSpinner!!.selectedItemPosition != 0) {
            bindingHolder.billingStateSpinner!!.selectedItem as String
        } else null

    val postalCodeValue: String?
        get() = TextFormatter.nullIfEmpty(postalCode.get())

    val promoCodeValue: String?
        get() {
            // A saved card takes the promo code from promoViewModel, a new card from this form's
            // promoCode field; either passes through nullIfEmpty.
            val code: String? = if (selectedCardType == PaymentSourceType.SAVED_CARD) {
                promoViewModel.promoCode
            } else {
                promoCode.get()
            }
            return TextFormatter.nullIfEmpty(code)
        }

    val isPostalCodeInvalid: Boolean
        get() {
            // A missing postal code is invalid. With emergent payments the whole value must be
            // five digits, a hyphen and three digits, as in "12345-678"; otherwise exactly five
            // digits, as in "12345". matches needs the whole string to fit, so "12345-6789" fails
            // both.
            val value: String = postalCodeValue ?: return true
            return !(if (isEmergentPaymentsEnabled) "^[0-9]{5}([\\-][0-9]{3})" else "^[0-9]{5}$").toRegex()
                    .matches(value)
        }

    val isDocumentIdInvalid: Boolean
        get() {
            // Enforced only with emergent payments: the raw text must be three digits, dot, three
            // digits, dot, three digits, hyphen, two digits, as in "123.456.789-01"; a null value
            // counts as invalid.
            return if (isEmergentPaymentsEnabled) {
                val documentId: String? = rawDocumentId
                !(documentId?.matches("[0-9]{3}[\\.][0-9]{3}[\\.][0-9]{3}[-][0-9]{2}".toRegex()) ?: false)
            } else {
                false
            }
        }

    val isSecurityCodeMismatch: Boolean
        get() {
            // True whenever the code or the number is missing; otherwise the code length must
            // equal the length CreditCardUtils gives for the detected type, so a 3-character code
            // against a type needing 4 is a mismatch.
            val securityCode = securityCodeValue
            val cardNumber = cardNumberDigits
            if (securityCode != null && cardNumber != null) {
                return securityCode.length != CreditCardUtils.getSecurityCodeLength(CreditCardUtils.detectCardType(cardNumber))
            }
            return true
        }

    val isFormInvalid: Boolean
        get() {
            // No digits makes a new card invalid at once. Address, city, state and postal code
            // count only when isBillingAddressRequired; number length, security code, expiry,
            // name, code length and document ID always count.
            if (isNewCardSelected) {
                val cardNumber = cardNumberDigits ?: return true
                val cardType = CreditCardUtils.detectCardType(cardNumber)
                val securityCode = securityCodeValue
                return (isBillingAddressRequired && (addressLine1Value == null || cityValue == null || stateValue == null ||
                        isPostalCodeInvalid) || cardNumber.length < CreditCardUtils.getCardNumberLength(cardType) ||
                        securityCode == null || isExpirationInvalid || cardholderNameValue == null
                        || isSecurityCodeMismatch || isDocumentIdInvalid)
            } else {
                // A saved card is invalid only when it is expired and its row's security code is
                // missing or the wrong length, or the expiry held by the shared expiration view is
                // past; a non-expired card or no tag passes.
                val creditCard = selectedBinding?.radioButton?.tag as CreditCard?
                var isInvalid = false
                if (creditCard != null && creditCard.isExpired) {
                    val securityCode = selectedBinding!!.securityCodeView.text?.toString()
                    isInvalid = isInvalid or (securityCode == null || isExpirationInvalid || isSecurityCodeLengthInvalid(creditCard.cardType,
                            securityCode))
                }
                return isInvalid
            }
        }

    val isEmergentPaymentsEnabled: Boolean
        get() = session.userConfig.isEmergentPaymentsEnabled

    var expirationMonth: Int
        get() = bindingHolder.expirationDateView.month
        set(value) {
            // Reads and writes go straight to the bound expiration date view; this class keeps no
            // copy.
            bindingHolder.expirationDateView.month = value
        }

    var expirationYear: Int
        get() = bindingHolder.expirationDateView.year
        set(value) {
            bindingHolder.expirationDateView.year = value
        }

    fun isSecurityCodeLengthInvalid(cardType: CardType?, securityCode: String?): Boolean {
        // A null code or a null card type both count as invalid; otherwise the length must equal
        // the type's security code length.
        return (securityCode == null
                || cardType == null
                || securityCode.length != CreditCardUtils.getSecurityCodeLength(cardType))
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // Must run before refreshCardSelection, which reads these flags; a null bundle leaves
        // purchaseData null and every flag false.
        purchaseData = savedInstanceState?.get(StorePurchaseData::class.java.canonicalName) as StorePurchaseData?
        shouldHighlightErrors = savedInstanceState?.getBoolean(CreditCardFormFragment.ARG_IS_ERROR) ?: false
        forceNewCard = savedInstanceState?.getBoolean(CreditCardFormFragment.ARG_HIDE_SAVED_CARDS, false) ?: false
        hideSavedCards = savedInstanceState?.getBoolean(CreditCardFormFragment.ARG_HIDE_PROMO_CODE, false) ?: false
    }

    fun showSecurePaymentMessage(): Unit? {
        // Returns null when no listener is set, otherwise whatever onMessage returns.
        return listener?.onMessage(resources.getString(R.string.Cyderix_Secure_Payment),
                resources.getString(R.string.to_safeguard))
    }

    /**
     * Hides the given view and shows the saved card form section in its place.
     */
    fun hideView(view: View) {
        view.visibility = View.GONE
        savedCardFormVisibility.set(View.VISIBLE)
    }

    private fun restoreFromPurchase(purchaseData: StorePurchaseData) {
        // A null or negative month index becomes 0, and a null year becomes currentYear.
        expirationMonth = Math.max(purchaseData.creditCardExpirationMonthIndex ?: 0, 0)
        expirationYear = purchaseData.creditCardExpirationYearInteger ?: currentYear

        cardNumber.set(purchaseData.creditCardNumber)
        cardholderName.set(purchaseData.creditCardName)
        addressLine1.set(purchaseData.creditCardAddressLine1)
        addressLine2.set(purchaseData.creditCardAddressLine2)
        city.set(purchaseData.city)
        postalCode.set(purchaseData.postalCode)
        promoCode.set(purchaseData.promoCode)
        // Both this form's promo field and promoViewModel get the code; a non-empty code then
        // collapses the promo entry and shows the saved card form section.
        promoViewModel.setPromoCode(purchaseData.promoCode)

        if (!TextUtils.isEmpty(purchaseData.promoCode)) {
            promoVisibility.set(View.GONE)
            savedCardFormVisibility.set(View.VISIBLE)
        }

        // Runs after the number is set so the icon and security code length match the restored
        // card.
        refreshCardIcon()

        // A state is selected only when stored; otherwise the profile default chosen earlier by
        // resetToNewCard stays.
        if (purchaseData.creditCardState != null) {
            selectState(purchaseData.creditCardState)
        }
    }

    fun configureDocumentField() {
        // Each call adds another text watcher to the same views. With emergent payments the
        // document field is shown and formatted while typing; without them a required postal code
        // is capped at five characters, matching the five-digit postal pattern.
        documentIdFieldId.set(if (isEmergentPaymentsEnabled)
            R.id.editTextCpf
        else
            R.id.editTextBillingAddressLine1)

        if (isEmergentPaymentsEnabled) {
            cpfVisibility.set(View.VISIBLE)
            bindingHolder.cpfEditText.addTextChangedListener(
                    PhoneNumberFormatter.createWithDefaultPattern(bindingHolder.cpfEditText))
            if (isBillingAddressRequired) {
                // zipCodeEditText is dereferenced with !! only when a billing address is required,
                // so it may be absent otherwise.
                bindingHolder.zipCodeEditText!!.addTextChangedListener(
                        PhoneNumberFormatter.createWithAlternatePattern(bindingHolder.zipCodeEditText!!))
            }
        } else {
            if (isBillingAddressRequired) {
                bindingHolder.zipCodeEditText!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
            }
        }
    }

    // Marks every field with the error style
    private fun resetFieldStyles() {
        val observableList: List<ObservableInt> = listOf(cardNumberTint, expirationTint, securityCodeTint, nameTint, documentTint,
                addressTint, cityTint, stateTint, postalTint)
        for (obs in observableList) {
            obs.set(pink)
        }
        val observableBgList: List<ObservableInt> = listOf(cardNumberBackground, expirationBackground, securityCodeBackground, nameBackground,
                documentBackground, addressBackground, address2Background, cityBackground, stateBackground,
                postalBackground)
        for (obs in observableBgList) {
            obs.set(2131231730)
        }
        // Set after the loop so expiration and state end with their own backgrounds instead of the
        // one the loop gave every field.
        expirationBackground.set(2131231668)
        stateBackground.set(R.drawable.spinner_background_error)
    }

    /**
     * Sets up the new card form; both refreshCardSelection and setSelectedBinding call it. Each
     * call adds one more card-number text watcher and replaces the focus listeners.
     */
    private fun resetToNewCard() {
        selectedCardType = PaymentSourceType.NEW_CARD

        // Hide promo field
        promoViewModel.setRootVisibility(View.GONE)

        // Show or hide card form
        savedCardsFormVisibility.set(View.VISIBLE)
        savedCardFormVisibility.set(View.GONE)
        promoVisibility.set(if (!hideSavedCards) View.VISIBLE else View.GONE)

        // Reset expiration date
        expirationMonth = 0
        // Expiry defaults to month index 0 of the current year from the shared calendar.
        expirationYear = currentYear

        // Requires a signed-in user, since currentUser!! throws when the session has none; the
        // city is prefilled from the profile.
        val user = session.currentUser!!
        city.set(user.city)

        // Expiration Date
        val expirationDateView = bindingHolder.expirationDateView
        // TYPE_NULL plus non-focusable keeps the keyboard closed; a tap calls listener.onExpirationDateClicked
        // instead.
        expirationDateView.inputType = InputType.TYPE_NULL
        expirationDateView.isFocusable = false
        expirationDateView.setOnClickListener { _ ->
            listener?.onExpirationDateClicked()
        }

        // Every edit refreshes the card icon and the security code length, because the detected
        // card type can change with each digit.
        bindingHolder.cardNumberEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                refreshCardIcon()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })

        bindFocusListeners()

        // Default the state from the user's profile
        selectState(null)

        // Restore previous state
        if (purchaseData != null && !TextUtils.isEmpty(purchaseData!!.cardHash)) {
            restoreFromPurchase(purchaseData!!)
        }

        if (shouldHighlightErrors) {
            resetFieldStyles()
        }

        // Runs again so the icon and code length match the field even when nothing was restored.
        refreshCardIcon()
    }

    /**
     * Each listener validates only when its field loses focus, so errors do not appear while
     * typing; the listeners are published through ObservableFields for the layout to attach.
     */
    private fun bindFocusListeners() {
        cardNumberFocusListener.set(Focus { hasFocus ->
            if (!hasFocus) {
                validateCardNumberField()
                // revalidate security code when card type is known
                if (!securityCodeValue.isNullOrEmpty()) validateSecurityCodeField()
            }
        })
        securityCodeFocusListener.set(Focus { hasFocus -> if (!hasFocus) validateSecurityCodeField() })
        nameFocusListener.set(Focus { hasFocus -> if (!hasFocus) validateNameField() })
        documentFocusListener.set(Focus { hasFocus -> if (!hasFocus) validateDocumentIdField() })
        addressFocusListener.set(Focus { hasFocus -> if (!hasFocus) validateAddressField() })
        cityFocusListener.set(Focus { hasFocus -> if (!hasFocus) validateCityField() })
        postalFocusListener.set(Focus { hasFocus -> if (!hasFocus) validatePostalCodeField() })
    }

    /**
     * Unlike isFormInvalid, this validates every new card field, including address, state and
     * postal code, even when isBillingAddressRequired is false, and it sets error text and styles
     * rather than returning a result.
     */
    fun validateForm() {
        if (isNewCardSelected) {
            validateCardNumberField()
            validateExpirationField()
            validateSecurityCodeField()
            validateNameField()
            validateAddressField()
            validateCityField()
            validateStateField()
            validatePostalCodeField()
            validateDocumentIdField()
        } else {
            // For a saved card only an expired selection is checked, and its row's views are
            // styled directly instead of through the observable fields.
            val creditCard = selectedBinding?.radioButton?.tag as CreditCard?
            if (creditCard != null && creditCard.isExpired) {
                // Expiration
                val expirationDateView = selectedBinding!!.expirationDateView
                // isExpirationInvalid reads the shared expiration view, which selectSavedCard
                // filled from this row's view.
                if (isExpirationInvalid) {
                    expirationDateView.setBackgroundResource(R.drawable.spinner_background_error)
                    expirationDateView.error = resources.getString(R.string.Invalid_Expiration_Date)
                } else {
                    expirationDateView.setBackgroundResource(R.drawable.edit_text_holo_light)
                    expirationDateView.error = null
                }

                // Security Code
                val securityCodeView = selectedBinding!!.securityCodeView
                val securityCode = securityCodeView.text.toString()
                if (TextUtils.isEmpty(securityCode) || isSecurityCodeLengthInvalid(creditCard.cardType, securityCode)) {
                    securityCodeView.setBackgroundResource(2131231730)
                    securityCodeView.error = resources.getString(R.string.Security_Code_Is_Required)
                } else {
                    securityCodeView.setBackgroundResource(R.drawable.edit_text_holo_light)
                    securityCodeView.error = null
                }
            }
        }
    }

    /**
     * Returns null only for a saved-card selection without a card tag; any other source type
     * leaves the card fields unset and carries just the promo code.
     */
    fun buildPurchaseData(): StorePurchaseData? {
        val purchaseData = StorePurchaseData()

        when (selectedCardType) {
            PaymentSourceType.NEW_CARD -> {
                // Values are the cleaned forms: digits without spaces or hyphens, blanks as null,
                // a document ID with only digits, and a null state for spinner position 0.
                purchaseData.creditCardNumber = cardNumberDigits
                purchaseData.creditCardExpirationMonthIndex = expirationMonth
                purchaseData.creditCardExpirationYearInteger = expirationYear
                purchaseData.creditCardCVV = securityCodeValue
                purchaseData.creditCardName = cardholderNameValue
                purchaseData.documentId = documentIdValue
                purchaseData.creditCardAddressLine1 = addressLine1Value
                purchaseData.creditCardAddressLine2 = addressLine2Value
                purchaseData.city = cityValue
                purchaseData.creditCardState = stateValue
                purchaseData.postalCode = postalCodeValue
            }

            PaymentSourceType.SAVED_CARD -> {
                val creditCard = selectedBinding?.radioButton?.tag as CreditCard? ?: return null

                // An expired saved card is updated through the payment method manager before the
                // purchase data is built, using formattedMonth, the year and this row's security
                // code, with blank becoming null.
                if (creditCard.isExpired) {
                    session.paymentMethodManager.updateCreditCard(
                            CreditCardPurchaseBuilder()
                                    .setAccountHash(creditCard.accountHash)
                                    .setCardMonth(formattedMonth)
                                    .setCardYear(expirationYear.toString())
                                    .setCardCVV(
                                            selectedBinding!!.securityCodeView.text?.toString()?.let {
                                                TextFormatter.nullIfEmpty(it)
                                            })
                    )
                }
                // A saved card purchase carries only the account hash and last four digits, with
                // no CVV.
                purchaseData.cardHash = creditCard.accountHash
                purchaseData.creditCardNumber = creditCard.cardNumberLastFour
            }

            else -> { }
        }
        // Set for every source type, from the source promoCodeValue chooses.
        purchaseData.promoCode = promoCodeValue
        return purchaseData
    }

    fun refreshCardIcon() {
        selectedBinding?.radioGroup?.tag
        // Detects the type from the cleaned digits and updates both the number field icon and the
        // security code field for it.
        val cardType = CreditCardUtils.detectCardType(cardNumberDigits);
        showCardIcon(cardType)
        applyCardTypeToField(cardType)
    }

    private fun showCardIcon(cardType: CardType?) {
        // An unknown type falls back to a fixed drawable.
        val cardRes = cardType?.cardGraphicRes() ?: 2131231412
        bindingHolder.cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(cardRes), null, null, null)
    }

    /**
     * Builds a hint of one hyphen per required digit, so length 4 gives "----", and caps input
     * with a length filter; by default it acts on the new card form's security code edit text.
     */
    fun applyCardTypeToField(cardType: CardType?, field: EditText = bindingHolder.securityCodeEditText) {
        val securityCodeLength = CreditCardUtils.getSecurityCodeLength(cardType)
        val filterSecurityHint = StringBuilder()
        for (i in 0 until securityCodeLength) {
            filterSecurityHint.append('-')
        }
        field.hint = filterSecurityHint.toString()
        field.filters = arrayOf(InputFilter.LengthFilter(securityCodeLength))

        // When they change the card type we need to correct the security code value to match the new
        // length requirement
        val secVal = field.text.toString()
        val secLen = secVal.length
        // Existing text longer than the new length is cut, e.g. "1234" becomes "123" when the type
        // needs 3, so a code typed under the old type still fits.
        if (secLen > 0 && secLen > securityCodeLength) {
            val newCVV = secVal.substring(0, securityCodeLength)
            field.setText(newCVV)
        }
        // American Express gets its own security code icon; every other type shares one.
        val cvvIcon = if (cardType === CardType.AMERICAN_EXPRESS)
            2131231373
        else
            2131231413
        field.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(cvvIcon), null, null, null)
    }

    /**
     * Hides the saved cards section and shows the new card form unless hideSavedCards is set.
     */
    fun hideSavedCardsForm() {
        savedCardsFormVisibility.set(View.GONE)
        if (!hideSavedCards) {
            newCardFormVisibility.set(View.VISIBLE)
        }
    }

    /**
     * With saved cards, performClick runs the first row's own click handling and then every other
     * row is cleared, so bindingList must hold at least one binding; otherwise the list hides and
     * the form resets to a new card.
     */
    fun refreshCardSelection() {
        newCardVisibility.set(View.GONE)
        if (!forceNewCard && !savedCards.isEmpty()) {
            savedCardsEmptyVisibility.set(View.VISIBLE)
            savedCardsListVisibility.set(View.VISIBLE)

            val firstBinding = bindingList!![0]
            firstBinding.radioButton.performClick()
            deselectOtherBindings(firstBinding)

            hideSavedCardsForm()
        } else {
            savedCardsEmptyVisibility.set(View.GONE)
            savedCardsListVisibility.set(View.GONE)
            resetToNewCard()
        }

        // Runs last so hideSavedCards overrides the visibilities set above.
        if (hideSavedCards) {
            promoViewModel.setRootVisibility(View.GONE)
            newCardFormVisibility.set(View.GONE)
        }
    }

    /**
     * A blank value falls back to the user's profile abbreviation. It is looked up in
     * PaymentCountry with emergent payments, otherwise in USState; an unmatched value leaves the
     * spinner unchanged.
     */
    private fun selectState(value: String?) {
        var value = value
        if (session.currentUser != null && value.isNullOrBlank()) {
            value = session.currentUser!!.stateAbbreviation
        }

        if (isEmergentPaymentsEnabled) {
            val country = PaymentCountry.enumOf(value)
            if (country != null) {
                selectEnumItem(bindingHolder.billingStateSpinner, country)
            }
        } else {
            val state = USState.enumOf(value)
            if (state != null) {
                selectEnumItem(bindingHolder.billingStateSpinner, state)
            }
        }
    }

    /**
     * Compares by identity, clearing the radio group and hiding the expired-card layout on every
     * row but the chosen one.
     */
    fun deselectOtherBindings(selectedGroup: CreditCardFormBaseBinding) {
        for (group in bindingList!!) {
            if (group !== selectedGroup) {
                group.radioGroup.clearCheck()
                group.expiredFormLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the contents in place, so the same list instance stays shared with readers.
     */
    fun loadSavedCards() {
        savedCards.clear()
        savedCards.addAll(session.paymentMethodManager.creditCards)
    }

    /**
     * Takes a zero-based month index and a year, writes both to the shared view and to the
     * selected row's view, then refreshes and revalidates.
     */
    fun setExpiration(month: Int, year: Int) {
        expirationMonth = month
        expirationYear = year
        selectedBinding?.expirationDateView?.setMonthAndYear(month, year)

        refreshCardIcon()
        validateExpirationField()
    }

    /**
     * Keeps the row but switches back to new-card mode through resetToNewCard.
     */
    fun setSelectedBinding(binding: CreditCardFormBaseBinding) {
        selectedBinding = binding
        deselectOtherBindings(binding)
        resetToNewCard()
    }

    /**
     * Switches to saved-card mode, shows the expired-card layout only for expired cards, and
     * unless hideSavedCards is set reveals the promo area.
     */
    fun selectSavedCard(creditCard: CreditCard, binding: CreditCardFormBaseBinding) {
        selectedCardType = PaymentSourceType.SAVED_CARD
        binding.expiredFormLayout.visibility = if (creditCard.isExpired) View.VISIBLE else View.GONE
        if (creditCard.isExpired) {
            // the expiry checked, offered to the picker and sent is the one this card's field shows
            expirationMonth = binding.expirationDateView.month
            expirationYear = binding.expirationDateView.year
        }
        if (!hideSavedCards) {
            savedCardFormVisibility.set(View.VISIBLE)
            promoViewModel.setRootVisibility(View.VISIBLE)
            // A tap on the promo root hides the default section and shows the promo entry.
            promoViewModel.setRootClickListener(View.OnClickListener {
                defaultVisibility.set(View.GONE)
                promoViewModel.setPromoEntryVisibility(View.VISIBLE)
            })
        }
        hideSavedCardsForm()
        selectedBinding = binding
        deselectOtherBindings(binding)
    }

    /**
     * Position 0 is the no-selection entry, so ordinal 0 maps to position 1; an absent spinner is
     * ignored.
     */
    private fun selectEnumItem(spinner: Spinner?, item: Enum<*>) {
        spinner?.setSelection(item.ordinal + 1)
    }

    /**
     * Null or empty text gives the required error; anything else is checked against the pattern
     * only with emergent payments.
     */
    private fun validateDocumentIdField() {
        val documentId = documentId.get()
        @StringRes val errRes: Int? =
                when (documentId) {
                    null, "" -> R.string.cpf_required
                    else -> {
                        if (isDocumentIdInvalid) {
                            R.string.cpf_invalid
                        } else {
                            null
                        }
                    }
                }

        applyValidation(documentTint, documentBackground, documentIdError, false, errRes)
    }

    private fun validateNameField() {
        val cardholderName = cardholderNameValue
        applyValidation(nameTint, nameBackground, cardholderNameError, false,
                if (cardholderName.isNullOrEmpty()) R.string.Name_On_Card_Is_Required else null)
    }

    /**
     * A wrong-length code reports the same required message as a missing one.
     */
    private fun validateSecurityCodeField() {
        val securityCode = securityCodeValue
        val resource =
                if (securityCode.isNullOrEmpty() || isSecurityCodeMismatch) R.string.Security_Code_Is_Required else null
        applyValidation(securityCodeTint, securityCodeBackground, securityCodeError,
                false, resource)
    }

    /**
     * If the detected type needs 16 digits, 15 digits give the invalid-number error and none give
     * the required error.
     */
    private fun validateCardNumberField() {
        val cardNumber = cardNumberDigits
        val cardType = CreditCardUtils.detectCardType(cardNumber)
        val minCardNumberLength = CreditCardUtils.getCardNumberLength(cardType)

        @StringRes val errRes: Int? =
                if (cardNumber.isNullOrEmpty()) {
                    R.string.Credit_Card_Number_Is_Required
                } else if (cardNumber.length < minCardNumberLength) {
                    R.string.Invalid_Credit_Card_Number
                } else {
                    null
                }

        applyValidation(cardNumberTint, cardNumberBackground, cardNumberError, false, errRes)
    }

    /**
     * The only validator passing true for isSpinner, so the expiration field gets spinner
     * backgrounds.
     */
    private fun validateExpirationField() {
        val isExpirationIncorrect = isExpirationInvalid
        applyValidation(expirationTint, expirationBackground, promoCodeError, true,
                if (isExpirationIncorrect) R.string.Invalid_Expiration_Date else null)
    }

    private fun validateAddressField() {
        val addressIsValid = addressLine1Value != null
        applyValidation(addressTint, addressBackground, addressLine1Error, false,
                if (!addressIsValid) R.string.Billing_Address_Is_Required else null)
    }

    private fun validateCityField() {
        val cityIsValid = cityValue != null
        applyValidation(cityTint, cityBackground, cityError, false,
                if (!cityIsValid) R.string.City_Is_Required else null)
    }

    /**
     * Styles the state field directly and sets the error on the spinner's selected TextView; when
     * there is no selected view or it is not a TextView, nothing changes.
     */
    private fun validateStateField() {
        val spinner = bindingHolder.billingStateSpinner
        val spinnerSelectedView = spinner?.selectedView
        val errorLabel = spinnerSelectedView as? TextView
        if (errorLabel != null) {
            val stateIsValid = stateValue != null
            if (!stateIsValid) {
                stateTint.set(resources.getColor(R.color.pink))
                stateBackground.set(R.drawable.spinner_background_error)

                errorLabel.error = resources.getString(R.string.State_Is_Required)

            } else {
                stateTint.set(resources.getColor(R.color.lightGray))
                stateBackground.set(spinnerBackgroundRes)
                errorLabel.error = null
            }
        }
    }


    /**
     * A blank postal code gives the required message, while a present value that fails the pattern
     * gives the format message.
     */
    private fun validatePostalCodeField() {
       @StringRes val errRes: Int? =
                if (isPostalCodeInvalid) {
                    val postalCode = postalCode.get()
                    if (postalCode == null || postalCode.isEmpty()) {
                        R.string.Postal_Code_Is_Required
                    } else {
                        R.string.postal_code_invalid
                    }
                } else {
                    null
                }
        applyValidation(postalTint, postalBackground, postalCodeError, false, errRes)
    }

    /**
     * Sets style and error text together so they never disagree; returns true when an error was
     * set, and a null tint observable is skipped.
     */
    private fun applyValidation(field: ObservableInt?, fieldBg: ObservableInt, error: ObservableField<String>,
                                isSpinner: Boolean, @StringRes errRes: Int?): Boolean {
        setFieldStyle(field, fieldBg, errRes != null, isSpinner)
        val errStr = if (errRes != null) resources.getString(errRes) else null
        error.set(errStr)
        return errRes != null
    }

    /**
     * Pink tint with an error background when invalid, light gray with the normal edit text or
     * spinner background otherwise.
     */
    private fun setFieldStyle(field: ObservableInt?, fieldBg: ObservableInt, isInvalid: Boolean, isSpinner: Boolean) {
        if (isInvalid) {
            field?.set(pink)
            if (isSpinner) {
                fieldBg.set(R.drawable.spinner_background_error)
            } else {
                fieldBg.set(2131231730)
            }

        } else {
            field?.set(lightGray)
            if (isSpinner) {
                fieldBg.set(spinnerBackgroundRes)
            } else {
                fieldBg.set(editTextBackgroundRes)
            }
        }
    }

    companion object {

        /**
         * Wraps a lambda as a focus listener that ignores the view and passes only the focus flag.
         */
        private fun Focus(block: (Boolean) -> Unit) : View.OnFocusChangeListener {
            return View.OnFocusChangeListener { _ , focus ->
                block.invoke(focus)
            }
        }
    }

    /**
     * Placed last, so it assigns every val declared above without an initializer; colours are read
     * once here and reused by setFieldStyle and resetFieldStyles.
     */
    init {
        this.session = session
        this.resources = resources
        this.bindingHolder = bindingHolder
        this.promoViewModel = promoViewModel
        this.isBillingAddressRequired = isBillingAddressRequired

        lightGray = this.resources.getColor(R.color.lightGray)
        pink = this.resources.getColor(R.color.pink)
        editTextBackgroundRes = R.drawable.edit_text_holo_light
        spinnerBackgroundRes = R.drawable.spinner_background_holo_light

        calendar = GregorianCalendar()
        cardNumberTint = ObservableInt(lightGray)
        cardNumberBackground = ObservableInt(editTextBackgroundRes)
        expirationTint = ObservableInt(lightGray)
        expirationBackground = ObservableInt(spinnerBackgroundRes)
        securityCodeTint = ObservableInt(lightGray)
        securityCodeBackground = ObservableInt(editTextBackgroundRes)
        nameTint = ObservableInt(lightGray)
        nameBackground = ObservableInt(editTextBackgroundRes)
        documentTint = ObservableInt(lightGray)
        documentBackground = ObservableInt(editTextBackgroundRes)
        addressTint = ObservableInt(lightGray)
        addressBackground = ObservableInt(editTextBackgroundRes)
        address2Background = ObservableInt(editTextBackgroundRes)
        cityTint = ObservableInt(lightGray)
        cityBackground = ObservableInt(editTextBackgroundRes)
        stateTint = ObservableInt(lightGray)
        stateBackground = ObservableInt(spinnerBackgroundRes)
        postalTint = ObservableInt(lightGray)
        postalBackground = ObservableInt(editTextBackgroundRes)

        cardNumberFocusListener = ObservableField()
        securityCodeFocusListener = ObservableField()
        nameFocusListener = ObservableField()
        documentFocusListener = ObservableField()
        addressFocusListener = ObservableField()
        cityFocusListener = ObservableField()
        postalFocusListener = ObservableField()

        // Starts at 0, which equals View.VISIBLE, until refreshCardSelection sets it.
        savedCardsEmptyVisibility = ObservableInt()
    }
}
