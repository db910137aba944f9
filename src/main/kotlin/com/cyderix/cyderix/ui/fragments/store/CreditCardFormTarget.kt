/*
 * Runs a credit card entry form inside a fragment. It injects its session and view-model factory,
 * inflates the bound layout, builds the payment view model, fills the region spinner and asks the
 * view model to populate cards. The view model answers through the PaymentView callbacks: one
 * radio button per card, binding of the chosen purchase data, a date listener for the expiration
 * field and info popovers. Tapping the expiration field opens a month-year picker targeted at this
 * fragment, and its result returns through onActivityResult under the shared request code.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.PaymentCountry
import com.cyderix.cyderix.data.events.USState
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.java.StorePurchaseData
import com.cyderix.cyderix.databinding.CreditCardFormBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.datepicker.MonthYearPickerDialogFragment
import com.cyderix.cyderix.ui.store.addon.PaymentViewModel
import com.cyderix.cyderix.ui.util.PhoneNumberFormatter
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.util.ImprintHelper
import com.cyderix.cyderix.util.MonthYearPicker
import com.cyderix.cyderix.util.TimeUtils
import javax.inject.Inject

class CreditCardFormTarget : BaseFragment(), PaymentViewModel.PaymentView {

    @Inject
    lateinit var mSession: SessionManager

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var mBinding: CreditCardFormBinding
    private lateinit var mViewModel: PaymentViewModel
    /**
     * Saved in onCreateView so showInfoPopup can inflate its popover; it stays null until then,
     * and showInfoPopup would throw if called earlier.
     */
    private var layoutInflater: LayoutInflater? = null

    fun getCreditCardModel(): StorePurchaseData = mViewModel.purchaseData

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {

        ((activity!!.application) as CyderixApplication).loginComponent.inject(this)

        layoutInflater = inflater
        mBinding = DataBindingUtil.inflate(inflater, R.layout.material_store_credit_card_form, parent, false)

        // setupViewModel must run before setupStateSpinner, which writes showErrors on mViewModel,
        // and before populateCards, which calls back into addCard and showPurchaseData.
        setupViewModel()
        setupStateSpinner()
        mViewModel.populateCards()
        return mBinding.root
    }

    private fun setupStateSpinner() {
        // The "--" entry is always first. With emergent payments on, the list holds payment
        // countries, errors are shown and both fields get formatters; otherwise it holds US
        // states, errors are hidden and the postal code is limited to five characters.
        val states = arrayListOf<Any>().apply {
            add("--")
            if (mSession.userConfig.isEmergentPaymentsEnabled()) {
                addAll(PaymentCountry.valuesAsList())
                mViewModel.showErrors.set(true)
                mBinding.nameField.addTextChangedListener(PhoneNumberFormatter.createWithDefaultPattern(mBinding.nameField))
                mBinding.postalCodeField.addTextChangedListener(PhoneNumberFormatter.createWithAlternatePattern(mBinding.postalCodeField))
            } else {
                addAll(USState.valuesAsList())
                mViewModel.showErrors.set(false)
                mBinding.postalCodeField.filters = arrayOf(InputFilter.LengthFilter(5))
            }
        }

        ArrayAdapter<Any>(context!!, R.layout.spinner_with_arrow, states)
            .apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
            .let { mBinding.countrySpinner.adapter = it }
    }

    private fun setupViewModel() {
        mViewModel = viewModelFactory.createStoreDialog(this, context!!)
        mBinding.setPurchaseListener(mViewModel)
        mBinding.expirationField.setOnClickListener {
            // Does nothing while no purchase data is bound; otherwise the picker opens on the
            // bound card's month index and year.
            mBinding.purchaseData?.let { model ->
                MonthYearPickerDialogFragment.newInstance(getString(R.string.Expiration_Date), model.creditCardExpirationMonthIndex, model.creditCardExpirationYearInteger)
                    .apply { setTargetFragment(this@CreditCardFormTarget, requestCode) }
                    .run { showDialogFragment(this) }
            }
        }
    }

    fun resetErrors() = mViewModel.resetErrors()

    fun isNewCard() = mViewModel.isNewCard

    /**
     * An existing card counts as valid without checking the form; only a new card depends on
     * isFormValid.
     */
    fun isValid() = !isNewCard() || mViewModel.isFormValid

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent or another request code is ignored. A missing month falls back to 0 and a
        // missing year to the current year.
        if (data != null && requestCode == CreditCardFormTarget.requestCode && resultCode == Activity.RESULT_OK) {
            mBinding.expirationField.formatter.setYearMonth(
                data.getIntExtra(MonthYearPickerDialogFragment.ARG_YEAR, TimeUtils.currentYear()),
                data.getIntExtra(MonthYearPickerDialogFragment.ARG_MONTH, 0)
            )
        }
    }

    override fun getTrackingName(): String? {
        return null
    }

    /**
     * The tag becomes the button id and chargeData the view tag; when a button is checked, its tag
     * goes to the view model, or null if it is not StorePurchaseData.
     */
    override fun addCard(tag: Int, text: String, chargeData: Any?, selected: Boolean) {
        val group = mBinding.paymentTypeGroup
        val radioButton = RadioButton(context).apply {
            this.text = text
            this.tag = chargeData
            id = tag
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) mViewModel.setPurchaseData((buttonView.tag as? StorePurchaseData))
            }
        }

        // The listener is already attached, so checking a selected card here immediately passes
        // its data to setPurchaseData.
        radioButton.isChecked = selected
        group.addView(radioButton)
    }

    override fun showPurchaseData(dataModel: StorePurchaseData, refresh: Boolean) {
        mBinding.setPurchaseData(dataModel)
        // Only a refresh makes the expiration formatter redraw from the newly bound data.
        if (refresh) {
            mBinding.expirationField.formatter.notifyDateChanged()
        }
    }

    override fun setPopoverStyle(listener: MonthYearPicker.OnDateChangedListener) {
        mBinding.expirationField.setListener(listener)
    }

    override fun showInfoPopup(view: View, spannedText: Spanned) {
        val inflater = layoutInflater!!
        val contentView = inflater.inflate(R.layout.material_store_message_popover_layout, null)
        contentView.findViewById<TextView>(R.id.textView_message).text = spannedText

        // Spans the full width at content height; the transparent background is set along with
        // outside touchability.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Show as dropdown
        popupWindow.showAsDropDown(view)
    }

    companion object {
        /**
         * Taken once from ImprintHelper.nextId, so every instance shares it and onActivityResult
         * matches picker results against it.
         */
        private val requestCode = ImprintHelper.nextId()

        fun newInstance() = CreditCardFormTarget()
    }
}
