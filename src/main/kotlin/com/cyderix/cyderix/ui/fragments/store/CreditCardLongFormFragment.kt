/*
 * Gives the long form of the card payment screen, reusing all of the parent's card-list, expiry
 * and validation behaviour. It replaces only onCreateView: it inflates the long layout, wraps it
 * in CreditCardLongFormView, passes true to createPromoCard, and fills the billing spinner with
 * either country or US state names, chosen by the user config.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.PaymentCountry
import com.cyderix.cyderix.data.events.USState
import com.cyderix.cyderix.databinding.StoreCreditCardLongPaymentBaseBinding

class CreditCardLongFormFragment : CreditCardFormFragment() {

    override fun getTrackingName(): String {
        return "CreditCardLongForm"
    }

    /**
     * The cast makes the inject call resolve against the parent type, which declares the injected
     * fields.
     */
    override fun onCreateView(inflater: LayoutInflater, parentView: ViewGroup?, savedInstanceState: Bundle?): View {
        (context?.applicationContext as CyderixApplication).loginComponent.inject(this as CreditCardFormFragment)
        promoViewModel = viewModelFactory.createPromoViewModel()
        val binding = DataBindingUtil.inflate<StoreCreditCardLongPaymentBaseBinding>(
                inflater,
                R.layout.store_credit_card_long_form_fragment,
                null, true
        )
        bindingHolder = CreditCardLongFormView(binding)
        viewModel = viewModelFactory.createPromoCard(bindingHolder, promoViewModel, true)
        viewModel.listener = viewModelListener
        binding.setViewModel(viewModel)
        binding.setPromoViewModel(promoViewModel)
        viewModel.configureDocumentField()

        // The holder exposes this spinner as nullable; !! asserts that the long layout supplies
        // it.
        val stateSpinner = bindingHolder.billingStateSpinner!!

        val data = if (session.getUserConfig().isEmergentPaymentsEnabled()) {
            PaymentCountry.valuesAsList()
        } else {
            USState.valuesAsList()
        }

        setupStateSpinner(stateSpinner, data)

        return binding.root
    }

    private fun setupStateSpinner(stateSpinner: Spinner, states: MutableList<String>) {
        // Index 0 becomes a placeholder, so spinner position n maps to list entry n-1; the first
        // real name sits at position 1.
        states.add(0, " --")

        stateSpinner.adapter = ArrayAdapter(activity!!, R.layout.simple_list_item, states)
    }

}
