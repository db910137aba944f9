/*
 * Inflates the premium messaging add-on layout into this frame, attached as a child, and binds it
 * to a view model. Kotlin runs property initializers and init in declaration order, so the binding
 * exists before init runs. Init then injects the factory through the login component and creates
 * the view model. Callers push an add-on in through setPremiumMessagingAddon and read it back
 * through selectedAddons.
 */
package com.cyderix.cyderix.ui.views.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.objects.json.AddOn
import com.cyderix.cyderix.databinding.SubscriptionAddOnBaseBinding
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.ui.cardselection.SubscriptionAddOnViewModel

class PremiumMessagingAddonView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * Filled by inject in init; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelFactory
    private val binding: SubscriptionAddOnBaseBinding = DataBindingUtil.inflate<SubscriptionAddOnBaseBinding>(
        LayoutInflater.from(context),
        R.layout.premium_messaging_addon,
        this,
        true
    )
    private val viewModel: SubscriptionAddOnViewModel

    // The add-on's text views as PremiumMessagingAddonView_ViewBinding binds them.
    @JvmField var headerTV: TextView? = null
    @JvmField var addOnPrice: TextView? = null
    @JvmField var addOnEasyPayment: TextView? = null
    @JvmField var upsellPrompt: TextView? = null

    /**
     * Reads from the view model, so it returns whatever add-on was last bound.
     */
    val selectedAddons: AddOn
        get() = viewModel.addOn


    init {
        val applicationContext = context.applicationContext as CyderixApplication
        applicationContext.getLoginComponent().inject(this)
        // Must follow the inject call above, since it reads the lateinit factory.
        this.viewModel = viewModelFactory.createPromoBanner()
        binding.viewModel = this.viewModel
    }


    fun setPremiumMessagingAddon(addOn: AddOn) {
        val resources = getResources()
        // Hands this view's resources to the view model along with the add-on.
        viewModel.bindAddOn(addOn, resources)
    }
}
