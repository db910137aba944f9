/*
 * Lets the user choose add-ons to attach to a subscription purchase. When a user session exists,
 * onCreateView reveals the subheader and footer, calls registerObserver with the session's store
 * manager, asks that manager for the available add-ons and logs an analytics event. setupViews
 * later picks one of two layouts for the relevant term: a single premium-messaging view, or a list
 * of all add-ons. In both layouts the buttons pass the chosen add-ons to submitAddOns, which hands
 * them to the owning SubscriptionActivity. showProgress and hideProgress work by disabling and
 * re-enabling the whole view tree.
 */
package com.cyderix.cyderix.ui.fragments.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.AddOnType
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.objects.json.AddOn
import com.cyderix.cyderix.databinding.SubscriptionAddOnsBaseBinding
import com.cyderix.cyderix.ui.activities.SubscriptionActivity
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView
import com.cyderix.cyderix.util.AddOnUtils
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent

/**
 * Builds the add-on views only after onEvent receives STORE_ADDON_AVAILABLE_GET_COMPLETED; a
 * failed load shows the default alert instead.
 */
class AddOnsStoreFragment : ActivityBoundFragment<SubscriptionActivity>(), EventListener {

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SubscriptionAddOnsBaseBinding

    /**
     * Disables every view under the root recursively instead of showing a spinner.
     */
    override fun showProgress() {
        ViewUtils.setViewEnabledRecursive(view, false)
    }

    override fun hideProgress() {
        // Re-enabling recursively also turns the continue button back on, and the progress
        // indicator set by the continue click handlers is cleared here.
        ViewUtils.setViewEnabledRecursive(view, true)
        binding.continueButton.setShowProgressIndicator(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.subscription_add_ons_store, container, false)
        val view = binding.root

        // Without a session nothing is fetched, so no event arrives and the containers stay in
        // their inflated state.
        CyderixApplication.getApplication().userSession?.apply {
            val textViewSubscriptionAddOnSubheader = view.findViewById<View>(R.id.textViewSubscriptionAddOnSubHeader)
            textViewSubscriptionAddOnSubheader.visibility = View.VISIBLE
            val textViewSubscriptionAddOnFooter = view.findViewById<View>(R.id.textViewSubscriptionAddOnFooter)
            textViewSubscriptionAddOnFooter.visibility = View.VISIBLE
            registerObserver(storeManager)
            storeManager.fetchAvailableAddOns()
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionAddOnUpsell)
        }
        return view
    }

    private fun setupViews(rootView: View?) {
        if (rootView == null) {
            showDefaultAlert()
            return
        }
        // If the session has gone by the time the event arrives, the method leaves the layout
        // untouched.
        val userSession = CyderixApplication.getApplication().userSession
        if (userSession != null) {
            val isSubscriber = userSession.ping.isSubscriber
            // Subscribers use the term of their current subscription; everyone else uses the term
            // of the plan chosen in the activity.
            val termLength = if (isSubscriber)
                userSession.storeManager.userSubscription.termLength
            else
                (activity as SubscriptionActivity).plan.termLength
            val premiumAddon = AddOnUtils.getAddOnsForTerm(AddOnType.PREMIUM_MESSAGING, termLength)

            // Setup custom continue button click logic
            val allowedLayoutToMaxWidthLayout: ConstrainedFrameLayout
            // The `!!` is reached only when the single-view flag is on, and it requires
            // getAddOnsForTerm to return a non-null list in that case.
            if (userSession.userConfig.isPremiumMessagingSingleViewOn && !premiumAddon!!.isEmpty()) {
                // control submits only premium messaging add ons
                allowedLayoutToMaxWidthLayout = binding.premiumMessageContainer
                binding.allAddOnContainer.visibility = View.GONE

                // Only the first premium add-on for the term is shown.
                binding.premiumMessagingView.setPremiumMessagingAddon(premiumAddon[0])
                binding.continueButton.isEnabled = true
                binding.continueButton.setText(R.string.add_to_purchase)
                binding.continueButton.setOnClickListener {
                    binding.continueButton.setShowProgressIndicator(true)
                    submitAddOns(binding.premiumMessagingView.selectedAddons!!)
                }

                // Skip submits with no add-ons, so the purchase goes ahead with the activity's
                // plan alone.
                binding.skipButton.visibility = View.VISIBLE
                binding.skipButton.isEnabled = false
                binding.skipButton.setOnClickListener {
                    binding.continueButton.isEnabled = false
                    binding.skipButton.visibility = View.GONE
                    binding.skipProgressBar.visibility = View.VISIBLE
                    submitAddOns()
                }


            } else {
                // default: control submits all add ons
                val purchasableAddOns = AddOnUtils.getAddOnsForTerm(AddOnType.ALL, termLength)
                binding.premiumMessagingView.visibility = View.GONE
                // This branch shows every purchasable add-on for the term in the upsell list.
                binding.addOnsUpsellView.setAddOns(purchasableAddOns)
                if (userSession.ping.isSubscriber!!) {
                    binding.addOnsUpsellView.setAddOnSelectionChangeListener(object : AddOnsUpsellView.AddOnSelectionListener {
                        override fun onSelectionMade() {
                            binding.continueButton.isEnabled = false
                        }

                        override fun onSelectionCleared() {
                            binding.continueButton.isEnabled = true
                        }
                    })
                }
                val divider = rootView.findViewById<View>(R.id.dividerAboveContinueButton)
                binding.continueButton.text = getString(R.string.add_ons_store_continue_button_text)
                binding.continueButton.setOnClickListener {
                    binding.continueButton.setShowProgressIndicator(true)
                    // Spreads the selected list into the vararg parameter, so an empty selection
                    // calls submitAddOns with no arguments.
                    submitAddOns(*binding.addOnsUpsellView.selectedAddons!!.toTypedArray())
                }
                binding.continueButton.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                allowedLayoutToMaxWidthLayout = binding.allAddOnContainer
            }

            // The max width is applied to whichever container the branch above chose, and only
            // that container is made visible.
            allowedLayoutToMaxWidthLayout.setMaxWidth(resources.getDimensionPixelSize(R.dimen.constrainedWidthInsideExperience))
            allowedLayoutToMaxWidthLayout.visibility = View.VISIBLE
            binding.continueButtonContainer.visibility = View.VISIBLE

            // Once the chosen container is populated, the loading spinner is hidden.
            val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBarSubscriptionAddOns)
            progressBar.visibility = View.GONE
        }

    }

    /**
     * Proceeds only when the activity has a plan or at least one add-on is given. For example,
     * Skip with a plan set calls startSubscriptionWithAddOns with an empty list, while no plan and
     * no add-ons does nothing. The activity cast is forced, so a detached fragment throws here.
     */
    private fun submitAddOns(vararg addOns: AddOn) {
        val activity = (getActivity() as SubscriptionActivity?)!!

        if (activity.plan != null || !addOns.isNullOrEmpty()) {
            // Skip is disabled before the session check, so a second tap cannot submit twice.
            binding.skipButton.isEnabled = false
            CyderixApplication.getApplication().userSession ?: return

            if (activity.plan == null && addOns == null) {
                goBack()
            } else {
                activity.startSubscriptionWithAddOns(addOns.toList())
            }
        }

    }

    override fun onEvent(anUpdate: Event) {
        if (anUpdate.type === EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED) {
            setupViews(view)
            // Called after setupViews so the tree is re-enabled first; the check below must follow
            // it to turn Continue off again.
            hideProgress()
            // A subscriber's Continue follows the pick (the selection listener set up above), and nothing is picked yet.
            if (binding.addOnsUpsellView.addOnSelectionChangeListener != null) {
                binding.continueButton.isEnabled = false
            }
        } else if (anUpdate.type === EventType.STORE_ADDON_AVAILABLE_GET_FAILED) {
            // On failure no layout is built, and the spinner is hidden directly because setupViews
            // never ran.
            showDefaultAlert()
            hideProgress()
            binding.root.findViewById<ProgressBar>(R.id.progressBarSubscriptionAddOns).visibility = View.GONE
        }

    }

    override fun getTrackingName(): String {
        // This constant name is what getTrackingName reports for this screen.
        return "StoreAddOns"
    }

    companion object {

        const val ENTRY_POINT_KEY = "KEY_STORE_ENTRY_POINT"
    }
}
