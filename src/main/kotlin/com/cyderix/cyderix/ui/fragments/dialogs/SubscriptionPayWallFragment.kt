/*
 * Shows a subscription pay wall inside a popover and sends the user to the subscription store. The
 * factories store an optional user id, the pay wall type and an optional message in the arguments,
 * attach a listener, and wrap the fragment in a popover. onCreateView injects dependencies and
 * binds the view model, and onViewCreated then reads the user, picks images and upsell content by
 * type, and registers for EventBus events. For the VIEW type, a sticky flag event records whether
 * an interstitial ad loaded. That flag is passed to the listener when the view is destroyed.
 */
package com.cyderix.cyderix.ui.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId as HiveEventType
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.json.User
import com.cyderix.cyderix.databinding.AbstractUserDetailsBinding
import com.cyderix.cyderix.util.ext.ButtonHelper
import com.cyderix.cyderix.events.FlagEvent
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory
import com.cyderix.cyderix.util.AnalyticsTracker
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId
import com.cyderix.cyderix.data.enums.user.Gender
import com.cyderix.cyderix.data.payments.UpsellPlacement

class SubscriptionPayWallFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var session: SessionManager

    @Inject
    lateinit var analytics: AnalyticsTracker

    private lateinit var mViewModel: UpsellViewModel
    private lateinit var mBinding: AbstractUserDetailsBinding
    private var adLoaded = false

    private var payWallListener: PayWallListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        (context!!.applicationContext as CyderixApplication).loginComponent.inject(this)

        // Inflates through DataBinding so the layout can call the view model, which is set as its
        // presenter just below.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscription_paywall, container, false)

        mViewModel = viewModelFactory.createSnackbarView()

        mBinding.setPresenter(mViewModel)

        ButtonHelper.adjustPaddingForScreenSize(mBinding.secondaryButton)

        // The view model's click action cancels the pay wall: the listener gets onCancel before
        // the fragment is dismissed.
        mViewModel.setOnClickAction { dismissPayWall() }

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null when no guid was passed or the profile manager has no entry for it; later steps
        // accept a null user.
        val user = session.userProfileManager.users[userGuid] as User?
        val currentUser = session.currentUser

        // The mosaic picture (bound through setImageResourceOrTint) shows the gender the user looks for.
        val isMale = currentUser!!.genderPreference == Gender.MALE
        // For example, a preference of MALE picks blue_mosaic_popover_male, and any other value
        // picks the female drawable.
        val mosaic = if (isMale) R.drawable.blue_mosaic_popover_male else R.drawable.blue_mosaic_popover_female
        mViewModel.setBottomVisibility(mosaic)


        // Binding runs before tracking, and both run before EventBus registration, so a sticky
        // event delivered on register finds the view model already bound.
        bindPayWall(payWallType, view, user)
        trackPayWallView(payWallType, user)

        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every teardown, including after a cancel or a subscribe click, so the listener
        // may get onCancel and then onDismissed.
        payWallListener?.onDismissed(adLoaded)
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onViewsInterstitialAdLoadEvent(event: FlagEvent) {
        // Other pay wall types ignore the flag and leave the sticky event in place.
        if (payWallType == Type.VIEW) {
            adLoaded = event.isFlag
            // Whether the pay wall can be unlocked follows the ad flag: true only once an ad has
            // loaded.
            mViewModel.setUnlockable(event.isFlag)
            // The sticky event has been handled, so it is not delivered again
            EventBus.getDefault().removeStickyEvent(event)
        }
    }

    private fun bindPayWall(type: Type, view: View, user: User?) {
        mViewModel.bindUpsell(user, userGuid, type)

        // UPSELL replaces the bound user image with a fixed drawable.
        if(type == Type.UPSELL) {
            mBinding.userImage.setImageResource(R.drawable.ic_z_plus)
        }

        view.findViewById<Button>(R.id.button_subscribe).setOnClickListener {
            AnalyticsTracker.getInstance()
                    .trackHiveEvent(AnalyticsEventId.ViewsAdSubscribeClicked)

            openSubscriptionScreen()
        }
    }

    private fun trackPayWallView(type: Type, user: User?) {
        // The extra views section is visible, and the three view events are sent, only for VIEW
        // with a known user; every other case hides the section.
        if (type == Type.VIEW && user != null) {
            mViewModel.setVisibilityState(View.VISIBLE)

            analytics.trackEvent(AnalyticsEvent.PaywallWithVideoSeen)
            analytics.trackHiveEvent(HiveEventType.ViewsAdRequested)
            analytics.trackHiveEvent(HiveEventType.ViewsAdPaywallShown)
        } else {
            mViewModel.setVisibilityState(View.GONE)
        }
    }

    /**
     * Null for instances built by newInstance(type), which stores no guid.
     */
    private val userGuid: String?
        get() = arguments!!.getString(userGuidArgKey)

    /**
     * Every companion factory stores the type under this key, so instances built through them
     * always have it.
     */
    private val payWallType: Type
        get() = arguments!!.getSerializable(Type::class.java.canonicalName) as Type

    override fun getTrackingName(): String {
        return "SubscriptionSplash"
    }

    fun setListener(listener: PayWallListener?) {
        payWallListener = listener
    }

    private fun openSubscriptionScreen() {
        MainActivityBase.launchSubscriptionStore(
            when (payWallType) {
                Type.CAROUSEL -> UpsellPlacement.PAY_WALL_CAROUSEL_LOCKED
                Type.MESSAGE -> if (session.chatManager.isChatLocked(userGuid)) {
                    UpsellPlacement.PAY_WALL_CHAT_LOCKED
                } else {
                    UpsellPlacement.PAY_WALL_FLIRT_LOCKED
                }
                Type.VIEW -> UpsellPlacement.PAY_WALL_VIEWS
                Type.SMARTPICK -> UpsellPlacement.PAY_WALL_SMARTPICK
                else -> UpsellPlacement.TOP_NAVIGATION
            },
            true,
            arguments!!.getString(messageTypeArgKey)
        )
        // Dismisses without onCancel, so on this path the listener only sees onDismissed.
        dismissFragment()
    }

    private fun dismissPayWall() {
        payWallListener?.onCancel()
        dismissFragment()
    }

    /**
     * onCancel fires only when the view model's click action dismisses the pay wall. onDismissed
     * fires on every view teardown with the last ad flag.
     */
    interface PayWallListener {
        fun onCancel()

        fun onDismissed(adLoaded: Boolean)
    }


    enum class Type {
        CAROUSEL,
        MESSAGE,
        VIEW,
        SMARTPICK,
        UPSELL
    }

    companion object {
        /**
         * The keys are prefixed with the class name, so they cannot clash with other argument keys
         * in the bundle.
         */
        private val userGuidArgKey = SubscriptionPayWallFragment::class.java.canonicalName + ".ARGUMENT_USER_GUID"
        private val messageTypeArgKey = SubscriptionPayWallFragment::class.java.canonicalName + ".ARGUMENT_MESSAGE_TYPE"

        @JvmStatic
        fun newInstance(type: Type): PopoverFragment{
            return newInstance(null, type, null)
        }

        @JvmStatic
        fun newInstanceWithGuid(guid: String?, type: Type): PopoverFragment{
            return newInstance(guid, type, null)
        }

        @JvmStatic
        fun newMessageInstance(guid: String, message: String?): PopoverFragment {
            // Message instances always use the MESSAGE type and carry no listener.
            return createInstance(guid, Type.MESSAGE, message, null)
        }

        @JvmStatic
        fun newInstance(guid: String?, type: Type, listener: PayWallListener?): PopoverFragment {
            return createInstance(guid, type, null, listener)
        }

        // Wraps the pay wall in a popover; the popover variant depends on whether a user is given
        private fun createInstance(guid: String?, type: Type, message: String?, listener: PayWallListener?): PopoverFragment {
            val fragment = SubscriptionPayWallFragment()
            val bundle = Bundle()

            // The guid is left out when null, so the userGuid getter then returns null.
            if (guid != null)
                bundle.putString(userGuidArgKey, guid)

            bundle.putSerializable(Type::class.java.canonicalName, type)

            if(message != null)
                bundle.putSerializable(messageTypeArgKey, message)

            // The listener is kept in a fragment field, not in the argument bundle.
            fragment.setListener(listener)

            fragment.arguments = bundle
            val popover = MaterialPopoverFragment.FACTORY.create(guid == null)
            popover.setContentFragment(fragment)

            return popover
        }
    }
}
