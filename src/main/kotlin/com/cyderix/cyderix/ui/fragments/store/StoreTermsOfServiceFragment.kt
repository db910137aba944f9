/*
 * Builds the store checkout's legal-terms panel from the service type, payment type and optional
 * plan or purchase confirmation stored in the fragment arguments by newInstance. onCreateView
 * reads those arguments and fills the agreement header, collapsible cancellation and auto-renew
 * clauses, a coin auto-refill toggle, a bank-transfer notice and recurring-payment text. Each
 * clause keeps an expanded flag in a field, and its click listener re-renders the text with that
 * flag inverted. The host calls validateAgreement before it proceeds, and onAllViewsCleared to
 * read the current auto-refill choice.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.notificationsettings.LegalDocument
import com.cyderix.cyderix.data.payments.PaymentType
import com.cyderix.cyderix.data.payments.ProductType as ServiceType
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan
import com.cyderix.cyderix.databinding.AbstractPaymentTermsBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.util.LegalTextHelper
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject

class StoreTermsOfServiceFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every update and build method reads views through it, so none may
     * run before the view is created.
     */
    private lateinit var binding: AbstractPaymentTermsBinding

    /**
     * Filled by the injection call at the top of onCreateView, before the recurring-payment branch
     * reads the user config.
     */
    @Inject
    lateinit var session: SessionManager

    /**
     * Chosen in onCreateView from the service and payment type; it stays null for service types
     * other than COINS and SUBSCRIPTION.
     */
    private var currentDocuments: Array<LegalDocument>? = null

    /**
     * Each flag holds the current state of one toggle and is written only by its update method, so
     * click listeners can invert it.
     */
    private var cancellationExpanded: Boolean = false
    private var autoRenewExpanded: Boolean = false
    private var incorrectPaymentExpanded: Boolean = false
    /**
     * Starts true to match the updateCoinRefillText(true) call that COINS purchases make during
     * setup.
     */
    private var autoRefillEnabled: Boolean = true

    override fun getTrackingName(): String {
        return "StoreTermsOfService"
    }

    /**
     * Returns the coin auto-refill choice; the COINS click listener also calls it to get the value
     * to invert.
     */
    fun onAllViewsCleared(): Boolean {
        return autoRefillEnabled
    }

    /**
     * Passes when the box is checked or hidden. On failure it marks the terms container with 8dp
     * padding and a red border, which the checked-change listener in onCreateView removes again.
     */
    fun validateAgreement(): Boolean {
        val checkBox = binding.agreeCheckBox

        if (!checkBox.isChecked && showAgreeCheckbox) {
            val container = binding.agreeableTermsLayout
            val padding = ViewUtils.dpToPx(8)

            container.setPadding(padding, padding, padding, padding)
            container.setBackgroundResource(R.drawable.background_pink_red_border)

            return false
        }

        return true
    }

    /**
     * These getters read the Bundle on each access, and the !! throws if the fragment was built
     * without newInstance.
     */
    private val showAgreeCheckbox: Boolean
        get() = arguments!!.getBoolean(ARG_SHOW_AGREE_CHECKBOX)

    /**
     * The safe casts give null when newInstance stored no plan or confirmation under these keys.
     */
    private val selectedPlan: SubscriptionPlan?
        get() = arguments!!.getSerializable(ARG_SELECTED_PLAN) as? SubscriptionPlan

    private val purchaseConfirmationV1: PurchaseConfirmationV1?
        get() = arguments!!.getSerializable(ARG_PURCHASE_CONFIRMATION_V1) as? PurchaseConfirmationV1

    private val purchaseConfirmation: PurchaseConfirmation?
        get() = arguments!!.getSerializable(ARG_PURCHASE_CONFIRMATION) as? PurchaseConfirmation

    /**
     * Non-null casts: newInstance always stores both enums under their class's canonical name.
     */
    private val serviceType: ServiceType
        get() = arguments!!.getSerializable(ServiceType::class.java.canonicalName) as ServiceType

    private val paymentType: PaymentType
        get() = arguments!!.getSerializable(PaymentType::class.java.canonicalName) as PaymentType

    /**
     * Each clause part falls back from the selected plan to the V1 confirmation to the other
     * confirmation, so a plan with a null header but a V1 termsHeader shows the V1 header.
     */
    private fun getTermsHeader(): String? {
        val plan = selectedPlan

        return plan?.localizedTermsHeader ?: purchaseConfirmationV1?.termsHeader ?: purchaseConfirmation?.termsHeader
    }

    private fun getTermsPartial(): String? {
        val plan = selectedPlan

        return plan?.localizedTermsOfSalePartial ?: purchaseConfirmationV1?.termsPartial ?: purchaseConfirmation?.termsPartial
    }

    private fun getTerms(): String? {
        val plan = selectedPlan

        return plan?.localizedTermsOfSale ?: purchaseConfirmationV1?.terms ?: purchaseConfirmation?.terms
    }

    /**
     * Auto-renew text comes only from the selected plan, so that clause has no text when only a
     * purchase confirmation was passed.
     */
    private fun getAutoRenewHeader(): String? {
        val plan = selectedPlan

        return plan?.localizedAutoRenewHeader
    }

    private fun getAutoRenewTextPartial(): String? {
        val plan = selectedPlan

        return plan?.localizedAutoRenewTextPartial
    }

    private fun getAutoRenewText(): String? {
        val plan = selectedPlan

        return plan?.localizedAutoRenewText
    }

    /**
     * All three parts are needed because the clause format takes the header, the body and the link
     * label together.
     */
    private fun hasCancellationClause(): Boolean {
        return getTermsHeader() != null && getTermsPartial() != null && getTerms() != null
    }

    private fun hasAutoRenewClause(): Boolean {
        return getAutoRenewHeader() != null
                && getAutoRenewTextPartial() != null
                && getAutoRenewText() != null
    }

    /**
     * Writes the flag before rendering, so the click listener's next inversion starts from the
     * state now shown.
     */
    private fun updateCancellationText(expanded: Boolean) {
        cancellationExpanded = expanded

        val cancellationText = binding.cancellationText

        if (hasCancellationClause()) {
            cancellationText.visibility = View.VISIBLE

            // Collapsed shows the partial body with a "read more" label; expanded shows the full
            // body with "read less".
            val text = if (expanded) getTerms() else getTermsPartial()
            val linkStringId = if (expanded) R.string.read_less else R.string.read_more

            // The format receives header, body and link label in that order, and the result is
            // parsed as HTML, so the plan strings may carry markup.
            val string = String.format(
                getString(R.string.store_clause_format_extra),
                getTermsHeader(),
                text,
                getString(linkStringId)
            )

            cancellationText.text = ViewUtils.fromHtmlCompat(string)
        } else {
            cancellationText.visibility = View.GONE
        }
    }

    /**
     * paymentText is shared with the coin refill toggle; setupRenewalClauses decides which of the
     * two owns it.
     */
    private fun updateAutoRenewText(expanded: Boolean) {
        autoRenewExpanded = expanded

        val paymentText = binding.paymentText

        if (hasAutoRenewClause()) {
            val text = if (expanded) getAutoRenewText() else getAutoRenewTextPartial()
            val linkStringId = if (expanded) R.string.read_less else R.string.read_more

            val string = String.format(
                getString(R.string.store_clause_format_extra),
                getAutoRenewHeader(),
                text,
                getString(linkStringId)
            )

            paymentText.text = ViewUtils.fromHtmlCompat(string)
        } else {
            paymentText.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the whole text on each call: the refill notice, a space, then a blue label that
     * reads "Turn Off" while refill is on and "Turn On" while it is off.
     */
    private fun updateCoinRefillText(enabled: Boolean) {
        autoRefillEnabled = enabled

        val paymentText = binding.paymentText

        paymentText.text = ViewUtils.fromHtmlCompat(
            LocalizedStrings.getGenderString(R.string.coin_balance_refill_male, R.string.coin_balance_refill_female))

        val enabledString = SpannableString(getString(if (autoRefillEnabled) R.string.Turn_Off else R.string.Turn_On))

        // The span covers the label from index 0 to its length, so only the appended label turns
        // blue and not the notice before it.
        enabledString.setSpan(ForegroundColorSpan(ContextCompat.getColor(paymentText.context, R.color.textBlue)), 0, enabledString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        paymentText.append(" ")
        paymentText.append(enabledString)
    }

    /**
     * Collapsed state cuts the built HTML at 100 characters; expanded passes -1 for the whole
     * text, and the toggle label changes to match.
     */
    private fun updateIncorrectPaymentText(expanded: Boolean) {
        incorrectPaymentExpanded = expanded

        if (expanded) {
            binding.incorrectPaymentText.text = buildIncorrectPaymentText(-1)
            binding.incorrectPaymentToggle.setText(R.string.Read_Less)
        } else {
            val spanned = buildIncorrectPaymentText(100)

            binding.incorrectPaymentText.text = spanned
            binding.incorrectPaymentToggle.setText(R.string.incorrect_read_more)
        }
    }

    /**
     * Only ADDONS and SUBSCRIPTION get the collapsible cancellation clause; for them it starts
     * collapsed and each tap flips it.
     */
    private fun setupCancellationClause() {
        when (serviceType) {
            ServiceType.ADDONS, ServiceType.SUBSCRIPTION -> {
                updateCancellationText(false)

                binding.cancellationText.setOnClickListener { updateCancellationText(!cancellationExpanded) }
            }

            else -> binding.cancellationText.visibility = View.GONE
        }
    }

    /**
     * The when has no else branch, so for other service types paymentText keeps its layout content
     * and gets no listener.
     */
    private fun setupRenewalClauses() {
        when (serviceType) {
            ServiceType.ADDONS, ServiceType.SUBSCRIPTION -> {
                updateAutoRenewText(false)

                binding.paymentText.setOnClickListener { updateAutoRenewText(!autoRenewExpanded) }
            }

            ServiceType.COINS -> {
                updateCoinRefillText(true)

                // Inverts the current refill flag, so taps alternate on, off, on.
                binding.paymentText.setOnClickListener { updateCoinRefillText(!onAllViewsCleared()) }
            }
        }
    }

    /**
     * Joins a bold title with the gendered body as HTML before parsing it.
     */
    private fun buildIncorrectPaymentText(endIndex: Int): Spanned {
        var textHtml = "<b>" + getString(R.string.Incorrect_Payments) + "</b>" +
                LocalizedStrings.getGenderString(R.string.incorrect_payment_body_male, R.string.incorrect_payment_body_female)

        // -1 shows the full text, any other value truncates it with an ellipsis
        if (endIndex != -1) {
            textHtml = textHtml.substring(0, endIndex) + "\u2026"
        }

        return Html.fromHtml(textHtml)
    }

    /**
     * The bold labels are injected as HTML into the format arguments before parsing; the helper
     * then adds links to the parsed text.
     */
    private fun buildSubscriptionTerms(): Spanned {
        val spanned = ViewUtils.fromHtmlCompat(getString(
            R.string.store_agree_to_all_terms_subscription,
            "<b>" + getString(R.string.cancellation) + "</b>",
            "<b>" + getString(R.string.automatic_renewal) + "</b>",
            getString(R.string.terms_of_use),
            getString(R.string.Privacy_Policy)))

        return LegalTextHelper.linkifyTermsOfUse(activity!!, spanned)
    }

    /**
     * Coin purchases use their own format with an automatic-refill label and a virtual-goods
     * document name, and a different link helper.
     */
    private fun buildCoinTerms(): Spanned {
        val spanned = ViewUtils.fromHtmlCompat(getString(
            R.string.store_agree_to_all_terms_coins,
            "<b>" + getString(R.string.automatic_refill) + "</b>",
            getString(R.string.terms_of_use_agreement),
            getString(R.string.virtual_goods_currency_tou),
            getString(R.string.Privacy_Policy)))

        return LegalTextHelper.linkifyTermsOfUseAgreement(activity!!, spanned)
    }

    /**
     * Injection runs first so session is set, and the binding is inflated before the setup calls,
     * which all read views through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (context!!.applicationContext as CyderixApplication).loginComponent.inject(this)

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_terms_of_service, container, false)

        setupCancellationClause()
        setupRenewalClauses()

        // Agreement logic
        val agreeCheckBox = binding.agreeCheckBox

        // A hidden checkbox is pre-checked, so validateAgreement passes for flows that do not ask
        // for agreement.
        if (!showAgreeCheckbox) {
            agreeCheckBox.isChecked = true
            agreeCheckBox.visibility = View.GONE
        }

        // Unchecking leaves the container unchanged; the highlight appears only from
        // validateAgreement.
        agreeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val container = binding.agreeableTermsLayout

                container.setBackgroundResource(0)
                container.setPadding(0, 0, 0, 0)
            }
        }

        // Stays null for service types other than COINS and SUBSCRIPTION, which leaves the header
        // text empty.
        var termsToDisplay: CharSequence? = null

        val isBankTransfer = paymentType == PaymentType.BANK_TRANSFER

        if (serviceType == ServiceType.COINS) {
            currentDocuments = COIN_LEGAL_DOCUMENTS

            // Credit card gets the linked coin terms; bank transfer, PayPal and PayPal Express get
            // their own gendered text; any other payment type gets the generic purchase text.
            termsToDisplay = when (paymentType) {
                PaymentType.CREDIT_CARD -> buildCoinTerms()
                PaymentType.BANK_TRANSFER -> LocalizedStrings.getGenderString(R.string.coins_terms_bank_transfer_male, R.string.coins_terms_bank_transfer_female)
                PaymentType.PAYPAL, PaymentType.PAYPAL_EXPRESS -> LocalizedStrings.getGenderString(R.string.coins_terms_paypal_male, R.string.coins_terms_paypal_female)
                else -> LocalizedStrings.getGenderString(R.string.coins_terms_purchase_male, R.string.coins_terms_purchase_female)
            }
        } else if (serviceType == ServiceType.SUBSCRIPTION) {
            // Only credit-card subscriptions add the automatic-renewal document to the list.
            currentDocuments = if (paymentType == PaymentType.CREDIT_CARD)
                CREDIT_CARD_LEGAL_DOCUMENTS
            else
                DEFAULT_LEGAL_DOCUMENTS

            termsToDisplay = when (paymentType) {
                // Credit card, direct debit and SEPA share the linked subscription terms; other
                // payment types get a plain gendered text.
                PaymentType.CREDIT_CARD, PaymentType.DIRECT_DEBIT, PaymentType.SEPA_DIRECT_DEBIT -> buildSubscriptionTerms()
                PaymentType.BANK_TRANSFER -> LocalizedStrings.getGenderString(R.string.subscription_terms_bank_transfer_male, R.string.subscription_terms_bank_transfer_female)
                PaymentType.PAYPAL, PaymentType.PAYPAL_EXPRESS -> LocalizedStrings.getGenderString(R.string.subscription_terms_paypal_male, R.string.subscription_terms_paypal_female)
                else -> LocalizedStrings.getGenderString(R.string.subscription_terms_purchase_male, R.string.subscription_terms_purchase_female)
            }
        }

        binding.termsHeaderText.text = termsToDisplay

        // The notice starts collapsed with the "read more" label, matching
        // incorrectPaymentExpanded's initial false, so the first tap expands it.
        if (isBankTransfer) {
            binding.incorrectPaymentLayout.visibility = View.VISIBLE
            binding.incorrectPaymentText.text = buildIncorrectPaymentText(100)
            binding.incorrectPaymentToggle.setText(R.string.incorrect_read_more)
            binding.incorrectPaymentToggle.setOnClickListener { updateIncorrectPaymentText(!incorrectPaymentExpanded) }
        }

        // Reads the argument once into a local that shadows the getter for the checks below.
        val paymentType = paymentType

        if (paymentType == PaymentType.CREDIT_CARD ||
            paymentType == PaymentType.DIRECT_DEBIT ||
            paymentType == PaymentType.SEPA_DIRECT_DEBIT) {
            binding.recurringText.visibility = View.VISIBLE

            // The emergent-payments flag takes priority over the payment type; otherwise credit
            // card and the two debit types get different recurring-payment strings.
            if (session.userConfig.isEmergentPaymentsEnabled) {
                LegalTextHelper.setTermsText(activity!!, binding.recurringText, resources.getString(R.string.agree_to_recurring_payments_brazil))
            } else if (paymentType == PaymentType.CREDIT_CARD) {
                binding.recurringText.text = ViewUtils.fromHtmlCompat(getString(R.string.agree_to_recurring_payments_cyderix))
            } else {
                binding.recurringText.text = ViewUtils.fromHtmlCompat(getString(R.string.agree_to_recurring_payments))
            }
        }

        return binding.root
    }

    companion object {

        /**
         * Keys are prefixed with this class's canonical name so they stay distinct from other
         * entries in the Bundle.
         */
        private val ARG_SHOW_AGREE_CHECKBOX = StoreTermsOfServiceFragment::class.java.canonicalName!! + ".ARG_SHOW_AGREE_CHECKBOX"
        private val ARG_SELECTED_PLAN = StoreTermsOfServiceFragment::class.java.canonicalName!! + ".ARG_SELECTED_PLAN"
        private val ARG_PURCHASE_CONFIRMATION = StoreTermsOfServiceFragment::class.java.canonicalName!! + ".ARG_PURCHASE_CONFIRMATION"
        private val ARG_PURCHASE_CONFIRMATION_V1 = StoreTermsOfServiceFragment::class.java.canonicalName!! + ".ARG_PURCHASE_CONFIRMATION_V1"

        private val DEFAULT_LEGAL_DOCUMENTS = arrayOf(
            LegalDocument.TERMS_OF_USE,
            LegalDocument.ELECTRONIC_RECORDS,
            LegalDocument.PRIVACY
        )

        private val CREDIT_CARD_LEGAL_DOCUMENTS = arrayOf(
            LegalDocument.TERMS_OF_USE,
            LegalDocument.ELECTRONIC_RECORDS,
            LegalDocument.AUTOMATIC_RENEWAL,
            LegalDocument.PRIVACY
        )

        private val COIN_LEGAL_DOCUMENTS = arrayOf(
            LegalDocument.TERMS_OF_USE,
            LegalDocument.VIRTUAL_GOODS_AND_CURRENCY,
            LegalDocument.PRIVACY
        )

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            serviceType: ServiceType,
            paymentType: PaymentType,
            showAgreeCheckbox: Boolean,
            selectedPlan: SubscriptionPlan? = null,
            confirmationV1: PurchaseConfirmationV1? = null,
            purchaseConfirmation: PurchaseConfirmation? = null
        ): StoreTermsOfServiceFragment {
            val result = StoreTermsOfServiceFragment()

            val arguments = Bundle()

            arguments.putSerializable(ServiceType::class.java.canonicalName, serviceType)
            arguments.putSerializable(PaymentType::class.java.canonicalName, paymentType)

            arguments.putBoolean(ARG_SHOW_AGREE_CHECKBOX, showAgreeCheckbox)

            // Optional objects are stored only when non-null, so an absent key reads back as null
            // through the getters' safe casts.
            if (selectedPlan != null) {
                arguments.putSerializable(ARG_SELECTED_PLAN, selectedPlan)
            }

            if (confirmationV1 != null) {
                arguments.putSerializable(ARG_PURCHASE_CONFIRMATION_V1, confirmationV1)
            }

            if (purchaseConfirmation != null) {
                arguments.putSerializable(ARG_PURCHASE_CONFIRMATION, purchaseConfirmation)
            }

            result.arguments = arguments

            return result
        }
    }
}
