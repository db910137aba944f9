/*
 * Hosts the light inbox paywall and swaps a child module fragment into its bottom container to
 * match the upsell type the view model reports. onCreateView injects dependencies and builds the
 * view model, which holds the result listener that state exposes, so setResultCallback and state
 * both need onCreateView to have run. When the fragment turns active, loading the paywall calls
 * setUpsellType with a type and a count, which replaces the current module and hands it the
 * listener.
 */
package com.cyderix.cyderix.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.databinding.CardBaseBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallViewModel
import com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallView.PaywallListener as Listener
import javax.inject.Inject

class MaterialInboxPaywallLightFragment : BaseFragment(), SelectionListener<Listener> {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var binding: CardBaseBinding
    private lateinit var viewModel: InboxPaywallViewModel
    /**
     * Last module added, kept so that the next setUpsellType call can remove it.
     */
    private var moduleFragment: MaterialInboxPaywallLightModuleFragment? = null

    val state: Listener?
        get() = viewModel.callback

    override fun setResultCallback(listener: Listener?) {
        viewModel.callback = listener
    }

    override fun getTrackingName(): String {
        return "MaterialInboxPaywallLightFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_material_inbox_paywall_light, container, false)
        viewModel = viewModelFactory.createBoostSheet(context!!)
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onFragmentActive() {
        viewModel.loadPaywall(this::setUpsellType)
    }

    /**
     * A null type removes the old module without adding another, which leaves the bottom container
     * empty.
     */
    private fun setUpsellType(type: UpsellType?, count: Int) {
        // Replace any module shown before with one for the new type, if any
        val beginTransaction = childFragmentManager.beginTransaction()
        val fragment = moduleFragment
        if (fragment != null) {
            beginTransaction.remove(fragment)
        }
        if (type != null) {
            val create = MaterialInboxPaywallLightModuleFragment.newInstance(type, count)
            beginTransaction.add(R.id.container_bottom_content, create)
            // The listener is read at this moment, so one set later through setResultCallback does
            // not reach a module that already exists.
            create.setResultCallback(state)
            moduleFragment = create
        }
        beginTransaction.commit()
    }

    companion object {
        fun newInstance(): MaterialInboxPaywallLightFragment {
            return MaterialInboxPaywallLightFragment()
        }
    }
}
