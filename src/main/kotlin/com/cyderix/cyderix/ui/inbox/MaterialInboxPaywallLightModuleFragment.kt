/*
 * Shows one paywall upsell card for a given type and count inside the light paywall's container.
 * newInstance stores the type's ordinal and the count in the arguments, and onCreateView reads
 * them back so the factory can build the card's view model. The listener is passed on to that view
 * model only in onCreateView, and the view model is destroyed when the view goes away.
 */
package com.cyderix.cyderix.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.databinding.BaseCardBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.inbox.paywall.InboxPaywallView.PaywallListener as Listener
import com.cyderix.cyderix.ui.inbox.paywall.PaywallCardViewModel
import javax.inject.Inject

open class MaterialInboxPaywallLightModuleFragment : BaseFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var listener: Listener? = null
    private lateinit var binding: BaseCardBinding
    private lateinit var viewModel: PaywallCardViewModel

    /**
     * This takes effect only if called before onCreateView, because that is the only point where
     * the listener reaches the view model.
     */
    fun setResultCallback(listener: Listener?) {
        this.listener = listener
    }

    override fun getTrackingName(): String {
        return "MaterialInboxPaywallLightModuleFragment"
    }

    /**
     * Turns the stored ordinal back into a constant; it throws when arguments are absent, and an
     * out-of-range index throws from the array lookup.
     */
    private val upsellType: UpsellType
        get() {
            val arguments = arguments
            if (arguments != null) {
                val type = arguments.getInt("ARG_UPSELL_TYPE")
                val upsellType = UpsellType.values()[type]
                if (upsellType != null) {
                    return upsellType
                }
            }
            throw IllegalArgumentException("Paywall module must have a type")
        }

    private val upsellCount: Int
        get() {
            val arguments = arguments
            // Falls back to 0 when there are no arguments, and Bundle.getInt also returns 0 when
            // the key is missing.
            return arguments?.getInt("ARG_UPSELL_COUNT") ?: 0
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_material_inbox_paywall_module, container, false)
        viewModel = viewModelFactory.createUpsellView(context!!, upsellType, upsellCount)
        binding.setViewModel(viewModel)
        viewModel.setListener(listener)
        return binding.root
    }

    override fun onDestroyView() {
        viewModel.destroy()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(upsellType: UpsellType, upsellCount: Int): MaterialInboxPaywallLightModuleFragment {
            val fragment = MaterialInboxPaywallLightModuleFragment()
            val bundle = Bundle()
            // The type travels as its ordinal, so its index in UpsellType.values() must be the
            // same when written and when read back.
            bundle.putInt("ARG_UPSELL_TYPE", upsellType.ordinal)
            bundle.putInt("ARG_UPSELL_COUNT", upsellCount)
            fragment.arguments = bundle
            return fragment
        }
    }
}
