/*
 * Shows a card payment form that lets the user pick a saved card or enter a new one. onCreateView
 * inflates the short layout, wraps it in CreditCardShortFormView and gets a card view model and a
 * promo view model from the injected factory; the card view model then handles validation, state
 * and the purchase result. On the first resume the saved cards are loaded and one radio option per
 * usable card is built, plus a final new-card option, and their bindings are kept in
 * viewModel.bindingList. Expiry picking goes out to MonthYearPickerDialogFragment, targeted at
 * this fragment with REQUEST_CODE, and comes back through onActivityResult into
 * viewModel.setExpiration.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.java.StorePurchaseData
import com.cyderix.cyderix.data.objects.json.CreditCard
import com.cyderix.cyderix.databinding.CreditCardFormBaseBinding
import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding
import com.cyderix.cyderix.ui.fragments.datepicker.MonthYearPickerDialogFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel as CreditCardBaseViewModel
import com.cyderix.cyderix.ui.cardselection.PaymentSourceType
import com.cyderix.cyderix.ui.cardselection.PromoViewModel
import com.cyderix.cyderix.ui.cardselection.ViewModelListener
import com.cyderix.cyderix.util.ImprintHelper
import javax.inject.Inject

/**
 * Open so that a subclass can replace onCreateView; a replacement must set bindingHolder,
 * promoViewModel and viewModel, since onResume and every public member read them.
 */
open class CreditCardFormFragment : BaseFragment() {
    /**
     * Set in onCreateView; populateCardList rebuilds the radio options inside its
     * cardSelectorLayout.
     */
    protected lateinit var bindingHolder: CreditCardFormViews
    /**
     * True when a new card is entered: its hosts send it to the card tokenisation first (the
     * confirmation and purchase name the card only by the hash that gives), while a saved card
     * already has its hash; see [CreditCardBaseViewModel.isNewCardSelected]
     */
    val isPromoApplied: Boolean
        get() = viewModel.isNewCardSelected

    /**
     * Filled by loginComponent.inject at the start of onCreateView, so it is not usable before the
     * view is created.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var session: SessionManager

    /**
     * Created in onCreateView, so isPromoApplied, handleBackPress and purchaseData throw
     * UninitializedPropertyAccessException if read before then.
     */
    protected lateinit var viewModel: CreditCardBaseViewModel
    protected lateinit var promoViewModel: PromoViewModel

    /**
     * Attached to the view model in onCreateView; bindExpirationField also calls
     * onExpirationDateClicked directly from the expired-card field.
     */
    protected val viewModelListener = object : ViewModelListener {
        override fun onMessage(title: String, message: String) {
            showMessageDialog(title, message)
        }

        override fun onExpirationDateClicked() {
            val dialogFragment = createExpirationDateDialog()
            showDialogFragment(dialogFragment)
        }

    }

    /**
     * Keeps loadSavedCards and the list build to one run per fragment instance, while restoreState
     * runs on every resume.
     */
    private var firstResume = true

    /**
     * @see CreditCardBaseViewModel.validateForm
     */
    open fun handleBackPress(): Boolean {
        // An invalid form shows its errors and false is returned so the host does not go on to
        // payment; autofill is committed only when the form is accepted.
        if (viewModel.isFormInvalid) {
            viewModel.validateForm()
            return false
        }
        commitAutofill()
        return true
    }

    /**
     * @see CreditCardBaseViewModel.buildPurchaseData
     */
    open val purchaseData: StorePurchaseData?
        get() = viewModel.buildPurchaseData()

    /**
     * The picker opens on the view model's current expiry month and year, and the target fragment
     * plus REQUEST_CODE route its result back to onActivityResult.
     */
    private fun createExpirationDateDialog(): DialogFragment {
        val monthOfYear = getString(R.string.Expiration_Date)
        val expirationMonth = viewModel.expirationMonth
        val expirationYear = viewModel.expirationYear
        return MonthYearPickerDialogFragment.newInstance(monthOfYear, expirationMonth, expirationYear).also { dialog ->
            dialog.setTargetFragment(this, REQUEST_CODE)
        }
    }

    /**
     * Injection must come first because the factory is used on the next line, and promoViewModel
     * is created before viewModel because createPromoCard takes it.
     */
    override fun onCreateView(inflater: LayoutInflater, parentView: ViewGroup?, savedInstanceState: Bundle?): View {
        (context?.applicationContext as CyderixApplication).loginComponent.inject(this)
        promoViewModel = viewModelFactory.createPromoViewModel()
        // Inflated without attaching; the returned root is attached by the container.
        val binding = DataBindingUtil.inflate<StoreCreditCardPaymentBaseBinding>(
                inflater,
                R.layout.store_credit_card_form_fragment,
                parentView, false
        )
        bindingHolder = CreditCardShortFormView(binding)
        viewModel = viewModelFactory.createPromoCard(bindingHolder, promoViewModel, false)
        viewModel.listener = viewModelListener
        binding.setViewModel(viewModel)
        binding.setPromoViewModel(promoViewModel)
        viewModel.configureDocumentField()
        // An expiry picker restored with the screen picks for this form, the one shown (the plan page replaces the restored one)
        fragmentManager?.fragments?.filterIsInstance<MonthYearPickerDialogFragment>()?.forEach { it.setTargetFragment(this, REQUEST_CODE) }
        return binding.root
    }


    override fun getTrackingName(): String {
        return "CreditCardForm"
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the saved cards are loaded before restoreState, and populateCardList
        // then reads them; refreshCardSelection runs last, once the options exist.
        if (firstResume) viewModel.loadSavedCards()
        viewModel.restoreState(arguments)
        if (firstResume) {
            firstResume = false
            populateCardList()
            viewModel.refreshCardSelection()
        }
    }

    /**
     * Clearing the layout and starting a new bindingList keep a rebuild from duplicating options.
     * The type defaults to SAVED_CARD, and the new-card option is always added last. For example,
     * with three saved cards of which one has no cardType, bindingList ends with two saved-card
     * bindings, then the new-card binding.
     */
    private fun populateCardList() {
        if (viewModel.isSavedCardsHidden) {
            return
        }
        viewModel.selectedCardType = PaymentSourceType.SAVED_CARD
        bindingHolder.cardSelectorLayout.removeAllViews()
        viewModel.bindingList = ArrayList()
        for (card in viewModel.savedCards) {
            addRadioOption(createSavedCardOption(card))
        }
        addRadioOption(createNewCardOption())
    }

    /**
     * Null bindings from cards without a type are dropped; bindingList!! relies on
     * populateCardList having just assigned the list.
     */
    private fun addRadioOption(binding: CreditCardFormBaseBinding?) {
        if (binding != null) {
            viewModel.bindingList!!.add(binding)
            bindingHolder.cardSelectorLayout.addView(binding.radioGroup)
        }
    }

    private fun createNewCardOption(): CreditCardFormBaseBinding {
        val binding = DataBindingUtil.inflate<CreditCardFormBaseBinding>(
                activity!!.layoutInflater,
                R.layout.store_radio_button,
                null, false
        )
        // The tag on the radio group marks which kind of option this row is.
        binding.radioGroup.tag = PaymentSourceType.NEW_CARD
        binding.radioButton.text = getString(R.string.Add_A_New_Card)
        binding.radioButton.setOnClickListener { viewModel.setSelectedBinding(binding) }
        return binding
    }

    /**
     * Returns null for a card with no cardType, and addRadioOption then skips it.
     */
    private fun createSavedCardOption(card: CreditCard): CreditCardFormBaseBinding? {
        if (card.cardType == null) {
            return null
        }
        val binding = DataBindingUtil.inflate<CreditCardFormBaseBinding>(
                activity!!.layoutInflater,
                R.layout.store_radio_button,
                null, false
        )
        // A null isExpired counts as not expired; only cards known to be expired get the expiry
        // and security-code fields bound.
        if (card.isExpired == true) {
            bindExpirationField(card, binding)
        }
        binding.radioGroup.tag = PaymentSourceType.SAVED_CARD
        val radioButton = binding.radioButton
        radioButton.text = String.format(
                getString(R.string.account_ending_in_digits),
                card.cardType.toLocalizedString(), card.cardNumberLastFour
        )
        // The card itself rides on the button's tag.
        radioButton.tag = card
        radioButton.setOnClickListener { viewModel.selectSavedCard(card, binding) }
        return binding
    }

    private fun bindExpirationField(card: CreditCard, binding: CreditCardFormBaseBinding) {
        val expirationView = binding.expirationDateView
        // The field starts on the current month and year; TYPE_NULL and no focus keep the keyboard
        // away, so the date can only be changed through the picker.
        expirationView.setMonthAndYear(viewModel.currentMonth, viewModel.currentYear)
        expirationView.inputType = InputType.TYPE_NULL
        expirationView.isFocusable = false
        expirationView.setOnClickListener { viewModelListener.onExpirationDateClicked() }
        viewModel.applyCardTypeToField(card.cardType, binding.securityCodeView)
    }

    /**
     * Commits the current autofill session on devices that support autofill.
     */
    private fun commitAutofill() {
        // AutofillManager exists only from API 26, so this does nothing on older devices, and the
        // safe call covers a null service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context!!.getSystemService(AutofillManager::class.java)?.commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this fragment's picker results with RESULT_OK are handled. A missing month becomes
        // 0 and a missing year becomes the current year; data!! throws if an OK result has no
        // intent.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val month = data!!.getIntExtra(MonthYearPickerDialogFragment.ARG_MONTH, 0)
            val year = data.getIntExtra(
                    MonthYearPickerDialogFragment.ARG_YEAR, viewModel.currentYear
            )
            viewModel.setExpiration(month, year)
        }
    }


    companion object {
        /**
         * The argument keys are prefixed with the class's canonical name; they name entries in the
         * arguments bundle that onResume passes to restoreState.
         */
        @JvmField
        val ARG_HIDE_SAVED_CARDS = CreditCardFormFragment::class.java.canonicalName + ".ARG_HIDE_SAVED_CARDS"
        @JvmField
        val ARG_HIDE_PROMO_CODE = CreditCardFormFragment::class.java.canonicalName + ".ARG_HIDE_PROMO_CODE"
        @JvmField
        val ARG_IS_ERROR = CreditCardFormFragment::class.java.canonicalName + ".ARG_IS_ERROR"

        /**
         * A single code is shared by all instances and fixed when the companion loads;
         * onActivityResult and the picker targets both use it.
         */
        private val REQUEST_CODE = ImprintHelper.nextId()
    }
}
