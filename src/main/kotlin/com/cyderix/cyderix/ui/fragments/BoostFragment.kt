/*
 * Drives a boost screen that shows the user's boost level, price and remaining views, plus either
 * a running campaign card or, when opened with the settings argument, a paged boost history.
 * onCreateView injects the managers and styles the header. onResume binds the history adapter in
 * settings mode, subscribes to the BoostManager's events and starts any fetch that is still
 * missing. Those events arrive in onEvent, which hides spinners and re-binds through refreshViews,
 * so the binders read their data from the shared BoostManager rather than from the event. A tap on
 * the boost button goes through HideModeClickHandler to purchaseBoost, which holds the panel in a
 * boosting state until BOOST_PURCHASE_FINISHED.
 */
package com.cyderix.cyderix.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.AddOnMode
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId as HiveEventType
import com.cyderix.cyderix.data.payments.UpsellPlacement as PayWallSource
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.managers.ActionGate
import com.cyderix.cyderix.data.managers.BoostManager
import com.cyderix.cyderix.data.managers.HideAndSeekManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.databinding.BoostPanelBinding
import com.cyderix.cyderix.network.rpc.RPCResponse
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.adapters.BoostAdapter
import com.cyderix.cyderix.ui.fragments.popover.HideModeWarningFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.widgets.SquareLight
import com.cyderix.cyderix.ui.widgets.TextViewHelper
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.LocalizedStrings
import java.util.Locale
import javax.inject.Inject

class BoostFragment : BaseFragment(), EventListener {
    override fun getTrackingName(): String? = null

    /**
     * Read from the arguments on every access. A fragment created without arguments, or without
     * the flag, counts as opened outside settings and gets the campaign card instead of the
     * history.
     */
    private val isFromSettings: Boolean
        get() {
            val arguments = getArguments()
            if (arguments != null && arguments.getBoolean(ARG_IS_FROM_SETTINGS)) {
                return true
            }
            return false
        }

    /**
     * The localized Boost string, the same in both modes.
     */
    override fun getResult(): String {
        return getResources().getString(R.string.Boost)
    }

    /**
     * Filled by the login component in onCreateView, so none of the injected fields may be read
     * before that call.
     */
    @Inject
    lateinit var session: SessionManager

    @Inject
    lateinit var boostManager: BoostManager

    @Inject
    lateinit var hideAndSeekManager: HideAndSeekManager

    /**
     * Assigned only in onCreateView. Every binder and onEvent read it, so they rely on the view
     * having been created first.
     */
    lateinit var binding: BoostPanelBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // activity!! throws if the fragment is not attached. Injection has to happen here, before
        // session is read a few lines below.
        val app = activity!!.getApplication() as CyderixApplication
        app.getLoginComponent().inject(this)
        binding = DataBindingUtil.inflate<BoostPanelBinding>(inflater, R.layout.boost_fragment, container, false) as BoostPanelBinding

        // With no signed-in user, the bare layout is returned with no presenter set and the header
        // left unstyled.
        if (session.currentUser == null) {
            return binding.getRoot()
        }

        binding.setPresenter(HideModeClickHandler())

        val currentUser = session.currentUser

        // Female users get the orange background, everyone else the purple one.
        val backgroundImage = getResources().getDrawable(
            if (currentUser!!.gender === Gender.FEMALE) R.drawable.boost_bg_liquid_orange else R.drawable.boost_bg_liquid_purple
        )
        binding.imageViewBackground.setImageDrawable(backgroundImage)
        val profilePictureImage = binding.userImageView
        profilePictureImage.setBorderColor(getResources().getColor(R.color.darkGold))
        profilePictureImage.setBorderWidth(2)
        profilePictureImage.setUserGuid(currentUser.guid)
        val textViewGetNoticed = binding.textViewGetNoticed
        textViewGetNoticed.setText(
            LocalizedStrings.getPreferenceString(R.string.boost_for_get_noticed_male, R.string.boost_for_get_noticed_female)
        )

        // The button shows its spinner at once. bindBoostHistory turns it off again when onEvent
        // receives a stats event for the new page.
        binding.progressButtonSeeMoreBoostHistory.setOnClickListener(View.OnClickListener {
            binding.progressButtonSeeMoreBoostHistory.setShowProgressIndicator(true)
            val boostStats = boostManager.boostUserStatsStore
            if (boostStats != null) {
                boostStats.fetchNext()
            }
        })

        return binding.getRoot()
    }

    override fun onResume() {
        super.onResume()

        // The adapter has to exist before any event reaches bindBoostHistory, which casts it to
        // BoostAdapter. The observer is registered only later, in refreshBoostInfo.
        if (isFromSettings) {
            bindHistoryAdapter()
        }

        refreshBoostInfo()

        bindBoostButton()
        // A loaded history fetches nothing, so no event would draw a running boost's card.
        if (!isFromSettings) bindActiveCampaign()
    }

    private fun refreshBoostInfo() {
        val app = CyderixApplication.getApplication()

        if (app.getUserSession() == null) {
            return
        }

        // Subscribes this fragment to the manager's events. onEvent is the path by which fetched
        // data reaches the views.
        registerObserver(boostManager)

        // The shared progressView also acts as a busy flag. When an info fetch is started here it
        // is already visible, so the stats refresh below is skipped on this call. Example: a first
        // open with no info and an empty store starts only fetchBoostInfo.
        if (boostManager.boostInfo == null) {
            boostManager.fetchBoostInfo()
            binding.progressView.setVisibility(View.VISIBLE)
        } else {
            binding.progressView.setVisibility(View.GONE)
        }

        if (boostManager.boostUserStatsStore.isEmpty()) {
            if (binding.progressView.getVisibility() != View.VISIBLE) {
                boostManager.boostUserStatsStore.refresh()
                binding.progressView.setVisibility(View.VISIBLE)
            }
        }
    }

    private fun bindHistoryAdapter() {
        val app = CyderixApplication.getApplication()

        if (app.getUserSession() == null) {
            return
        }
        // A fresh adapter is built on every resume in settings mode. It is seeded with the current
        // store and, if one is running, the active campaign.
        val linearLayoutHistory = binding.adapterLinearLayoutHistory
        val boostAdapter = BoostAdapter(activity!!)
        linearLayoutHistory.setAdapter(boostAdapter)
        boostAdapter.setBoostStats(boostManager.boostUserStatsStore)

        val boostInfo = boostManager.boostInfo ?: return
        if (boostInfo.hasBoostCampaign!!) {
            boostAdapter.addBoost(boostInfo)
        }

        val progressBarBoostHistory = binding.progressBarBoostHistory
        // An empty store means the first page is still expected, so the history spinner stays up
        // until a stats event arrives.
        if (boostManager.boostUserStatsStore.isEmpty()) {
            progressBarBoostHistory.setVisibility(View.VISIBLE)
        } else {
            progressBarBoostHistory.setVisibility(View.GONE)
        }

        val layoutNoBoostHistory = binding.layoutNoBoostHistory
        layoutNoBoostHistory.setVisibility(View.GONE)

        val boostActiveCampaignPhone = binding.boostActiveCampaignPhone.root
        boostActiveCampaignPhone.setVisibility(View.GONE)
    }

    /**
     * Toggles the boosting state: the button is disabled and the info block is swapped for the
     * boosting layout. INVISIBLE keeps the space of both layouts reserved, so the panel keeps its
     * size.
     */
    private fun setPurchasing(purchasing: Boolean) {
        binding.boostButton.setEnabled(!purchasing)
        binding.layoutBoostInfo.setVisibility(if (purchasing) View.INVISIBLE else View.VISIBLE)
        binding.layoutBoostingUp.setVisibility(if (purchasing) View.VISIBLE else View.INVISIBLE)
    }

    private fun bindActiveCampaign() {
        val app = CyderixApplication.getApplication()

        if (app.getUserSession() == null) {
            return
        }

        val boostInfo = boostManager.boostInfo ?: return

        if (boostInfo.hasBoostCampaign && !isFromSettings) {
            val frameView = binding.boostActiveCampaignPhone.frameView
            val viewsView = binding.boostActiveCampaignPhone.viewsView
            val messagesView = binding.boostActiveCampaignPhone.messagesView
            val interestsView = binding.boostActiveCampaignPhone.interestsView
            val chatsView = binding.boostActiveCampaignPhone.chatsView
            val titleView = binding.boostActiveCampaignPhone.activeBoostView

            viewsView.setText(boostInfo.boostCampaignStatsNumViews!!.toString())
            messagesView.setText(boostInfo.boostCampaignStatsNumMessages!!.toString())
            interestsView.setText(boostInfo.boostCampaignStatsNumInterests!!.toString())
            chatsView.setText(boostInfo.boostCampaignStatsNumChatRequests!!.toString())

            TextViewHelper.setLabel(
                interestsView,
                LocalizedStrings.getPreferenceString(
                    R.string.New_Carousel_Admirers_male,
                    R.string.New_Carousel_Admirers_female
                )
            )

            TextViewHelper.setLabel(chatsView, getResources().getString(R.string.New_Chat_Requests))
            TextViewHelper.setLabel(viewsView, getResources().getString(R.string.New_Views))
            TextViewHelper.setLabel(messagesView, getResources().getString(R.string.New_Messages))


            // The in-progress banner appears only while views remain. Locale.US fixes the number
            // formatting whatever the device locale. Example: 30 remaining of 100 fills the
            // template with 30 and 100.
            val boostCampaignViewsRemaining = boostInfo.boostCampaignViewsRemaining!!
            if (boostCampaignViewsRemaining > 0) {
                frameView.setVisibility(View.VISIBLE)
                val template = getResources().getString(R.string.boost_in_progress_template)
                titleView.setText(
                    String.format(
                        Locale.US,
                        template,
                        boostManager.boostInfo!!.boostCampaignViewsRemaining,
                        boostManager.boostInfo!!.boostCampaignViewsTotal
                    )
                )
            } else {
                frameView.setVisibility(View.GONE)
            }


            // Slides the card up from one parent height below its place to its final position over
            // 300 ms, eased at both ends.
            val anim = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f
            )
            anim.interpolator = AccelerateDecelerateInterpolator()
            anim.duration = 300
            binding.boostActiveCampaignPhone.root.startAnimation(anim)

            val boostActiveCampaignPhone = binding.boostActiveCampaignPhone.root
            boostActiveCampaignPhone.setVisibility(View.VISIBLE)

            // With the card up, both history layouts are hidden, so only the campaign shows in
            // this mode.
            val layoutNoBoostHistory = binding.layoutNoBoostHistory
            layoutNoBoostHistory.setVisibility(View.GONE)

            val layoutBoostHistory = binding.layoutBoostHistory
            layoutBoostHistory.setVisibility(View.GONE)

            val padding = getResources().getDimensionPixelOffset(R.dimen.dialog_content_padding_low)
            binding.boostActiveCampaignPhone.root.setPadding(padding, 0, padding, padding)
        } else {
            // With no running campaign, or in settings mode, the card and both history layouts are
            // hidden.
            val boostActiveCampaignPhone = binding.boostActiveCampaignPhone.root
            boostActiveCampaignPhone.setVisibility(View.GONE)

            val layoutNoBoostHistory = binding.layoutNoBoostHistory
            layoutNoBoostHistory.setVisibility(View.GONE)

            val layoutBoostHistory = binding.layoutBoostHistory
            layoutBoostHistory.setVisibility(View.GONE)
        }
    }

    private fun bindBoostButton() {
        val app = CyderixApplication.getApplication()

        if (app.getUserSession() == null) {
            return
        }

        val boostInfo = boostManager.boostInfo ?: return

        val textViewPriceTitle = binding.textViewBoostButtonTitle
        val textViewBoosts = binding.textViewBoostsLeft
        val textViewPrice = binding.textViewCoinCount
        val layoutCoinCount = binding.layoutCoinCount
        val layoutSquareLights = binding.layoutSquareLights
        val lastLight = binding.lastLight


        // boostLevel decides how many square lights are lit, counted from the first child.
        val level = boostInfo.boostLevel
        val coinCountString = LocalizedStrings.formatPluralString(R.array.coin_count, boostInfo.nextPackageCoinCost)

        // A next package of more than one boost switches the title to the add-more wording. One or
        // fewer keeps Boost Up.
        if (boostInfo.nextPackageCount > 1) {
            textViewPriceTitle.setText(R.string.Add_More_Boost)
        } else {
            textViewPriceTitle.setText(R.string.Boost_Up)
        }

        val boostCampaignViewsRemaining = boostInfo.boostCampaignViewsRemaining
        val formatString = LocalizedStrings.formatPluralString(R.array.boost_left_template, boostCampaignViewsRemaining!!)
        textViewBoosts.setText(formatString)

        textViewPrice.setText(coinCountString)
        textViewBoosts.setVisibility(View.VISIBLE)
        layoutCoinCount.setVisibility(View.VISIBLE)
        lastLight.setVisibility(View.VISIBLE)

        // Every child of layoutSquareLights must be a SquareLight or the cast throws. Example:
        // level 2 with five lights animates lights 0 and 1 and resets lights 2 to 4. A level at or
        // above the child count lights them all.
        val count = layoutSquareLights.getChildCount()
        for (i in 0 until count) {
            val light = layoutSquareLights.getChildAt(i) as SquareLight

            if (i < level) {
                light.animateToColor()
            } else {
                light.setDefaultBackground()
            }
        }
    }

    private fun bindBoostHistory() {
        val app = CyderixApplication.getApplication()

        if (app.getUserSession() == null) {
            return
        }
        // History binding runs only in settings mode. Outside it, the campaign card takes the
        // space.
        if (!isFromSettings) {
            return
        }
        val progressBarBoostHistory = binding.progressBarBoostHistory
        progressBarBoostHistory.setVisibility(View.GONE)

        val layoutNoBoostHistory = binding.layoutNoBoostHistory
        val layoutBoostHistory = binding.layoutBoostHistory

        // An empty store with a running campaign still shows the history layout, because the
        // adapter lists the active boost below.
        if (boostManager.boostUserStatsStore.isEmpty()) {
            if (!boostManager.boostInfo!!.hasBoostCampaign) {
                // show no boost history
                layoutNoBoostHistory.setVisibility(View.VISIBLE)
                layoutBoostHistory.setVisibility(View.GONE)
            } else {
                // we have an active boost, only show the current status view
                layoutBoostHistory.setVisibility(View.VISIBLE)
                layoutNoBoostHistory.setVisibility(View.GONE)
            }
        } else {
            layoutBoostHistory.setVisibility(View.VISIBLE)
            layoutNoBoostHistory.setVisibility(View.GONE)
        }

        val boostHistory = binding.adapterLinearLayoutHistory
        // The cast relies on bindHistoryAdapter having set a BoostAdapter on resume.
        val boostAdapter = boostHistory.getAdapter() as BoostAdapter
        boostAdapter.setBoostStats(boostManager.boostUserStatsStore)

        val boostInfo = boostManager.boostInfo ?: return
        if (boostInfo.hasBoostCampaign!!) {
            boostAdapter.addBoost(boostInfo)
        }

        val seeMore = binding.progressButtonSeeMoreBoostHistory

        // See more is shown only while the store can load another page. In both branches it is
        // re-enabled and its spinner is stopped, ending the state set by its click.
        if (boostManager.boostUserStatsStore.canLoadMore()) {
            seeMore.setEnabled(true)
            seeMore.setVisibility(View.VISIBLE)
            seeMore.setShowProgressIndicator(false)
        } else {
            seeMore.setEnabled(true)
            seeMore.setVisibility(View.GONE)
            seeMore.setShowProgressIndicator(false)
        }
    }

    private fun purchaseBoost() {
        // The checks run in order: ActionGate, session, loaded info, then coins. Any failure
        // returns without touching the views.
        if (!ActionGate.canPurchaseBoost()) {
            return
        }
        val app = CyderixApplication.getApplication()

        val userSession = app.getUserSession() ?: return


        val boostInfo = boostManager.boostInfo ?: return


        // Example: 40 coins against a cost of 50 opens the coin store, while 50 or more goes on to
        // buy.
        if (userSession.ping.coinCount < boostInfo.nextPackageCoinCost) {
            // show coin pay wall
            MainActivityBase.launchActivationFeeStore(PayWallSource.COINS_BOOST)
            return
        }

        // The result arrives later in onEvent as BOOST_PURCHASE_FINISHED or BOOST_PURCHASE_FAILED.
        boostManager.purchaseBoost()

        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.BoostPurchaseAttempt)

        setPurchasing(true)
    }

    /**
     * Shared re-bind after data changes. The button is always re-bound, then either the history or
     * the campaign card, depending on mode.
     */
    private fun refreshViews() {
        bindBoostButton()

        if (isFromSettings) {
            bindBoostHistory()
        } else {
            bindActiveCampaign()
        }
    }

    override fun onEvent(anUpdate: Event) {
        val app = CyderixApplication.getApplication()

        if (app.getUserSession() == null) {
            return
        }
        // Types are compared by identity, so an event matches only when its type is the same
        // shared EventType constant.
        if (anUpdate.type === EventType.BOOST_INFO_MODIFIED) {
            refreshViews()
        } else if (anUpdate.type === EventType.BOOST_INFO_FETCH_COMPLETED) {
            // The answer is not yet the manager's info: BOOST_INFO_MODIFIED, right after, refreshes the views.
            binding.progressView.setVisibility(View.GONE)
        } else if (anUpdate.type === EventType.BOOST_INFO_FETCH_FAILED) {
            // A failed info fetch ends the history's spinner; the server message, if any, is shown.
            binding.progressBarBoostHistory.setVisibility(View.GONE)
            if (anUpdate.data != null) {
                showAlert((anUpdate.data as RPCResponse).message)
            }
        } else if (anUpdate.type === EventType.BOOST_PURCHASE_FAILED) {
            // view is the fragment's root. All of its children are re-enabled so the user can try
            // again.
            ViewUtils.setViewEnabledRecursive(view, true)
            // A purchase failure is expected to carry an RPCResponse. ActionGate gets the first
            // chance to handle it, and only unhandled responses reach the alert.
            val response = anUpdate.data as RPCResponse

            if (!ActionGate.handleRpcResponse(response)) {
                showAlert(response.message)
            }
        } else if (anUpdate.type === EventType.BOOST_PURCHASE_FINISHED) {
            // Leaves the boosting state that purchaseBoost set and records the completed purchase.
            setPurchasing(false)
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.BoostPurchaseComplete)
        } else if (anUpdate.type === EventType.BOOST_USER_STATS_FETCH_COMPLETED || anUpdate.type === EventType.BOOST_USER_STATS_LIST_MODIFIED) {
            // Either a new page or a changed list clears the main spinner and re-binds everything
            // from the store.
            binding.progressView.setVisibility(View.GONE)
            refreshViews()
        } else if (anUpdate.type === EventType.BOOST_USER_STATS_FETCH_FAILED && !boostManager.boostUserStatsStore.isEmpty()) {
            // A refused next page: the boosts listed stay, and See more is given back.
            bindBoostHistory()
        } else if (anUpdate.type === EventType.BOOST_USER_STATS_FETCH_FAILED) {
            // The first page failed, so nothing can be listed. The spinners and the history list
            // are hidden, and settings mode shows the no-history layout instead.
            binding.progressView.setVisibility(View.GONE)
            binding.progressBarBoostHistory.setVisibility(View.GONE)
            binding.layoutBoostHistory.setVisibility(View.GONE)
            binding.layoutNoBoostHistory.setVisibility(if (isFromSettings) View.VISIBLE else View.GONE)
        }
    }

    inner class HideModeClickHandler {

        /**
         * In hide mode a tap records an analytics event and shows the hide-mode warning instead of
         * buying. Without a session the tap falls through to purchaseBoost, which returns early
         * when there is no session.
         */
        fun onClick() {
            val app = CyderixApplication.getApplication()

            if (app.getUserSession() != null && hideAndSeekManager.currentMode === AddOnMode.HIDE) {
                AnalyticsTracker.getInstance().trackHiveEvent(HiveEventType.AddOnHideModeBoost)
                MainActivityBase.showPopover(HideModeWarningFragment::class.java)
            } else {
                purchaseBoost()
            }
        }
    }

    companion object {

        /**
         * Bundle key read by isFromSettings. A true value puts the fragment into history mode.
         */
        const val ARG_IS_FROM_SETTINGS = "BoostFragment.ARG_IS_FROM_SETTINGS"
    }

}
