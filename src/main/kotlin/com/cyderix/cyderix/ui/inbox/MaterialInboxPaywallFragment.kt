/*
 * Shows the inbox paywall: onCreateView injects the fragment, inflates the layout with data
 * binding and binds it to a view model built by the injected factory. The view model is assigned
 * only there, so setResultCallback and onFragmentActive both rely on onCreateView having run
 * first. When the fragment turns active, the view model loads the paywall and, once it reports
 * back, the keyboard is dismissed.
 */
package com.cyderix.cyderix.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.databinding.MaterialInboxPaywallBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.inbox.paywall.MaterialInboxPaywallViewModel
import com.cyderix.cyderix.ui.inbox.paywall.MaterialInboxPaywallViewModel.Listener
import javax.inject.Inject

class MaterialInboxPaywallFragment : BaseFragment(), SelectionListener<Listener> {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var binding: MaterialInboxPaywallBinding
    private lateinit var viewModel: MaterialInboxPaywallViewModel

    /**
     * Passes the listener straight to the view model, so this must come after onCreateView; before
     * then the lateinit view model throws.
     */
    override fun setResultCallback(listener: Listener?) {
        viewModel.setListener(listener)
    }

    override fun getTrackingName(): String {
        return "MaterialInboxPaywallFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_material_inbox_paywall, container, false)
        viewModel = viewModelFactory.createBoostView(context!!)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onFragmentActive() {
        // Each call reloads the paywall, and whatever flag the load reports, the response is the
        // same keyboard dismissal.
        viewModel.loadPaywall { showView: Boolean -> updateViewVisibility() }
    }

    private fun updateViewVisibility() {
        ViewUtils.hideKeyboard(binding.headerView)
        ViewUtils.hideKeyboard(binding.footerView)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MaterialInboxPaywallFragment {
            return MaterialInboxPaywallFragment()
        }
    }
}
