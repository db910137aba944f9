/*
 * Shows one smart pick's profile over the picks page, with accept and decline buttons and a live
 * countdown to the pick's expiry. Each resume hides the content, asks the pick manager for the
 * user's profile details and starts a once-a-second timer. The fetched event leads through
 * showProfileContent to showSmartPick, which clears old views and fills the photo, details and
 * common interests before showing the response bar; a failed event shows the retry view, whose tap
 * fetches again. Accepting or declining disables the page, dismisses it and hands the pick and its
 * position to the parent SmartPickV2Fragment. When the timer ends, or the pick is already expired
 * on resume, the picks are expired and the page is dismissed.
 */
package com.cyderix.cyderix.ui.fragments.smartpick2

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.crashlytics.android.Crashlytics
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.databinding.UserProfileBinding
import com.cyderix.cyderix.data.enums.events.AnalyticsPage as InteractionPage
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.events.InterestCategory
import com.cyderix.cyderix.data.events.MatchGenerationStatus
import com.cyderix.cyderix.data.objects.json.SmartPick
import com.cyderix.cyderix.ui.fragments.smartpick.v2.SmartPickV2Fragment
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment
import com.cyderix.cyderix.ui.fragments.signup.InterestFragment
import com.cyderix.cyderix.ui.util.TextFormatter
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.views.CommonInterestView
import com.cyderix.cyderix.ui.views.profile.ExtendedProfileView
import com.cyderix.cyderix.ui.views.profile.ProfileBasicsView
import com.cyderix.cyderix.ui.widgets.UserImageView
import com.cyderix.cyderix.util.LocalizedStrings
import com.cyderix.cyderix.util.TimeUtils
import com.cyderix.cyderix.data.objects.java.HeightHelper
import java.util.Calendar
import java.util.Locale

/**
 * Receives the pick manager's fetch results through onEvent. Every helper finds its views through
 * view!!, so none of them may run before onCreateView or after the view is destroyed.
 */
class SmartPickProfileFragment : BaseFragment(), EventListener {

    /**
     * Set in onCreateView before applyTheme, which reads it.
     */
    private lateinit var binding: UserProfileBinding
    /**
     * The seven categories that may get a common-interest row; any other category in the interest
     * score is skipped. It is filled in onCreateView, before any fetch can reach
     * updateInterestsUI.
     */
    private lateinit var supportedInterestCategories: HashSet<InterestCategory>
    /**
     * The one running expiry timer, or null. cancelCountdown stops and clears it, so restarting
     * never leaves two timers ticking.
     */
    private var expirationTimer: CountDownTimer? = null
    /**
     * Theme text color, 0 until onCreateView reads it.
     */
    private var textColor: Int = 0
    /**
     * Read from the arguments on every access, and null only when the fragment has no arguments.
     */
    private val smartPick: SmartPick?
        get() = if (arguments == null) null else arguments!!.getSerializable(smartPickArgKey) as SmartPick
    /**
     * The pick's place among the picks as they stand, found by her guid (picks fetched again while
     * her page is open can move her); else the place she was opened at, or 0 without arguments.
     * It is passed back to the parent with the response.
     */
    private val itemPosition: Int
        get() = CyderixApplication.getApplication().userSession?.smartPickV2Manager?.picksStore
            ?.indexOfFirst { it.userGuidV2 == smartPick?.userGuidV2 }?.takeIf { it >= 0 }
            ?: if (arguments == null) 0 else arguments!!.getInt(itemPositionArgKey)

    override fun getPage(): InteractionPage = InteractionPage.SMART_PICK

    override fun getTrackingName(): String = "SmartPick_ViewProfile"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.smartpick_v2_view_profile_fragment, container, false)
        // Must come before applyTheme, which paints every text and spacer with this color.
        textColor = ContextCompat.getColor(context!!, R.color.material_theme_text)
        val view = binding.root
        applyTheme(view)
        // Capacity matches the seven categories added below.
        val set = HashSet<InterestCategory>(7)
        set.add(InterestCategory.MUSIC)
        set.add(InterestCategory.MOVIE)
        set.add(InterestCategory.TV)
        set.add(InterestCategory.BOOK)
        set.add(InterestCategory.SPORT)
        set.add(InterestCategory.GAME)
        set.add(InterestCategory.PEOPLE)
        supportedInterestCategories = set
        val userSession = CyderixApplication.getApplication().userSession
        // Without a session no listeners are attached, so close, accept, decline and retry do
        // nothing.
        if (userSession != null) {
            binding.avatarImage.setOnClickListener { dismissFragment() }
            // The other user's photo is drawn square with a one-unit gray border and corner radius
            // 2.
            view.findViewById<View>(R.id.userImageViewOther).let {
                (it as UserImageView).setForceSquare(true)
                it.setBorderWidth(1)
                it.setBorderColor(resources.getColor(R.color.gray))
                it.setCornerRadius(2)
            }
            // The response bar swallows touches so they don't reach the content below it
            view.findViewById<View>(R.id.linearLayoutResponse).setOnTouchListener { _, _ -> true }
            // A parentFragment that is not a SmartPickV2Fragment makes this cast throw; only a
            // missing parent makes the tap do nothing.
            view.findViewById<View>(R.id.buttonAccept).setOnClickListener {
                val parentFragment = parentFragment as SmartPickV2Fragment? ?: return@setOnClickListener
                // Touches on the whole page are turned off before responding, so a second tap
                // cannot send another response for the same pick. showSmartPick turns them back
                // on.
                ViewUtils.setViewEnabledRecursive(this.view, false)
                dismissFragment()
                // itemPosition is evaluated here, so it is looked up in the picks store at the
                // moment of the tap, after the page was dismissed.
                parentFragment.respondToPick(smartPick, true, itemPosition)
            }
            // Same steps as accept, but sends false as the response.
            view.findViewById<View>(R.id.buttonDecline).setOnClickListener {
                val parentFragment: SmartPickV2Fragment = parentFragment as SmartPickV2Fragment? ?: return@setOnClickListener
                ViewUtils.setViewEnabledRecursive(this.view, false)
                dismissFragment()
                parentFragment.respondToPick(smartPick, false, itemPosition)
            }
            // Retrying runs the whole fetch again: progress shown, content hidden, observer
            // registered.
            view.findViewById<View>(R.id.retryView).setOnClickListener { showProgress() }
        }
        return view
    }

    /**
     * Paints the background white and the close icon, text and spacers with textColor; views not
     * listed keep their layout colors.
     */
    private fun applyTheme(view: View) {
        view.setBackgroundColor(resources.getColor(R.color.white))
        binding.avatarImage.setImageResource(R.drawable.icon_x_white)
        binding.nameText.setTextColor(textColor)
        binding.aboutText.setTextColor(textColor)
        binding.bottomSpacer.setBackgroundColor(textColor)
        binding.locationText.setTextColor(textColor)
        binding.taglineText.setTextColor(textColor)
        binding.topSpacer.setBackgroundColor(textColor)
        binding.ageText.setTextColor(textColor)
        binding.headlineText.setTextColor(textColor)
    }

    /**
     * Every resume refetches the profile and restarts the countdown, even if the content was
     * already shown before the pause.
     */
    override fun onResume() {
        super.onResume()
        showProgress()
        startCountdown()
    }

    /**
     * The timer is stopped while paused so its ticks and finish never touch the page then;
     * onResume starts a fresh one.
     */
    override fun onPause() {
        cancelCountdown()
        super.onPause()
    }

    /**
     * Does nothing without a session, so such a page never expires on its own.
     */
    private fun startCountdown() {
        val userSession = CyderixApplication.getApplication().userSession
        if (userSession == null) {
            return
        }
        // Clears any earlier timer first so two timers never run together.
        cancelCountdown()
        // An already expired pick gets no timer: the manager expires its picks and the page closes
        // at once.
        if (userSession.smartPickV2Manager.isPickExpired(smartPick)) {
            userSession.smartPickV2Manager.expirePicks()
            dismissFragment()
            return
        }
        // The timer runs from now until the pick's expiry. The timestamp is in seconds, so it is
        // multiplied by 1000 to compare with the server's now in milliseconds, as the countdown
        // shows it. For example, an expiry 90 seconds away gives a 90000 ms timer that ticks once a second.
        expirationTimer = object : CountDownTimer(smartPick!!.expirationTimestamp!! * 1000 - TimeUtils.nowMillis(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateResponseExpiration()
            }

            // The timer ran out: expire the picks in the manager and close the page, unless the
            // session is gone.
            override fun onFinish() {
                val userSession = CyderixApplication.getApplication().userSession ?: return
                userSession.smartPickV2Manager.expirePicks()
                dismissFragment()
            }
        }
        expirationTimer!!.start()
    }

    /**
     * Safe to call when no timer exists; it then does nothing.
     */
    private fun cancelCountdown() {
        if (expirationTimer != null) {
            expirationTimer!!.cancel()
            expirationTimer = null
        }
    }

    /**
     * Needs both a session and a pick; without either the page stays as it was and no fetch
     * starts.
     */
    private fun showProgress() {
        val userSession = CyderixApplication.getApplication().userSession ?: return
        if (smartPick == null) {
            return
        }
        val view = view
        // Progress shows while retry, content and response bar hide.
        view!!.findViewById<View>(R.id.progressView).visibility = View.VISIBLE
        view.findViewById<View>(R.id.retryView).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.layoutSmartPick).visibility = View.INVISIBLE
        // While layoutSmartPick is invisible, timer ticks cannot bring the response bar back,
        // since updateResponseExpiration checks it first.
        view.findViewById<View>(R.id.linearLayoutResponse).visibility = View.GONE
        // The cached user stays until this fetch replaces it (resetUsers keeps the users the
        // SmartPick cards behind this page read).
        userSession.userManager.resetUsers()
        val smartPickManager = userSession.smartPickV2Manager
        // Registered so onEvent hears whether this fetch succeeded or failed.
        registerObserver(smartPickManager)
        smartPickManager.fetchProfileDetails(smartPick!!.userGuidV2)
    }

    /**
     * Returns every profile section to its empty, hidden state so a second fetch starts from a
     * blank page rather than stacking onto the last one.
     */
    private fun resetProfileViews() {
        val view = view
        // A refill always starts at the top of the scroll content.
        view!!.findViewById<ScrollView>(R.id.scrollViewSmartPickProfileContent).scrollTo(0, 0)
        view.findViewById<View>(R.id.textViewDescription).visibility = View.GONE
        view.findViewById<View>(R.id.divider).visibility = View.GONE
        view.findViewById<View>(R.id.layoutOtherUserImageView).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.userImageViewOther).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.imageViewHeart).visibility = View.GONE
        view.findViewById<View>(R.id.linearLayoutUserInfo).visibility = View.GONE
        (view.findViewById<View>(R.id.profileBasicsView) as ProfileBasicsView).clear()
        (view.findViewById<View>(R.id.extendedProfileView) as ExtendedProfileView).resetItems()
        // Also removes the inflated common-interest rows, so they are not duplicated when filled
        // again.
        hideInterests()
        view.findViewById<View>(R.id.linearLayoutResponse).visibility = View.GONE
    }

    /**
     * Hides the no-interests prompt and both interest sections, and removes all common-interest
     * rows.
     */
    private fun hideInterests() {
        val view = view
        view!!.findViewById<View>(R.id.linearLayoutNoInterests).visibility = View.GONE
        val linearLayoutCommonInterests = view.findViewById<View>(R.id.linearLayoutCommonInterests) as LinearLayout
        linearLayoutCommonInterests.removeAllViews()
        linearLayoutCommonInterests.visibility = View.GONE
        view.findViewById<View>(R.id.linearLayoutInterests).visibility = View.GONE
    }

    /**
     * layoutSmartPick is made visible before showSmartPick, which updateResponseExpiration needs
     * in order to show the response bar.
     */
    private fun showProfileContent() {
        val userSession = CyderixApplication.getApplication().userSession
        userSession ?: return
        val view = view
        view!!.findViewById<View>(R.id.progressView).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.retryView).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.layoutSmartPick).visibility = View.VISIBLE
        // With no pick the content area is visible but stays empty.
        smartPick ?: return
        showSmartPick()
    }

    /**
     * Called on each timer tick and once from showSmartPick; it shows the response bar and writes
     * the time left.
     */
    private fun updateResponseExpiration() {
        if (smartPick == null) {
            return
        }
        val view = view
        // The response bar appears only once the profile content is shown.
        if (view!!.findViewById<View>(R.id.layoutSmartPick).visibility != View.VISIBLE) {
            return
        }
        view.findViewById<View>(R.id.linearLayoutResponse).visibility = View.VISIBLE
        // countdownParts is indexed by Calendar field keys; the HOUR slot fills the first
        // placeholder as is, and the MINUTE and SECOND slots are padded to two digits, so 5
        // becomes "05".
        val timeParts = TimeUtils.countdownParts(smartPick!!.expirationTimestamp!!)
        val minutesText = timeParts[Calendar.HOUR].toString()
        val secondsText = String.format(Locale.US, "%02d", timeParts[Calendar.MINUTE])
        val milliSecondsText = String.format(Locale.US, "%02d", timeParts[Calendar.SECOND])
        val textViewResponseExpiration = view.findViewById<View>(R.id.textViewResponseExpiration) as TextView
        // The text is only written while its view is visible.
        if (textViewResponseExpiration.visibility == View.VISIBLE) {
            val string = getString(R.string.Respond_Before_Time_Runs_Out)
            val expirationString = String.format(string, minutesText, secondsText, milliSecondsText)
            // Skipped when the text is unchanged, so the span is not rebuilt on each identical
            // tick.
            if (textViewResponseExpiration.text.toString() != expirationString) {
                val stringShare = TextFormatter.applySpan(expirationString, ForegroundColorSpan(Color.RED))
                textViewResponseExpiration.text = stringShare
            }
        }
    }

    /**
     * Fills the interests section from the user's interest score; each early return leaves the
     * sections hidden as resetProfileViews set them.
     */
    private fun updateInterestsUI() {
        val userSession = CyderixApplication.getApplication().userSession ?: return
        if (smartPick == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing SmartPick on updateInterestsUI()")
            return
        }
        val user = userSession.userProfileManager.users.get(smartPick!!.userGuidV2)
        if (user == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing User on updateInterestsUI()")
            return
        }
        // No score yet means no interests section at all.
        val interestScore = userSession.interestManager.getInterestScore(smartPick!!.userGuidV2)
        if (interestScore == null) {
            return
        }
        // Compared with false, so a null flag falls through to the common-interests path.
        if (interestScore.currentUserHasInterests == false) {
            val view = view
            val textViewNoInterestsTitle = view!!.findViewById<View>(R.id.textViewNoInterestsTitle) as TextView
            textViewNoInterestsTitle.text = LocalizedStrings.getGenderString(R.string.no_interests_yet_male, R.string.no_interests_yet_female)
            val textViewNoInterestsDescription = view.findViewById<View>(R.id.textViewNoInterestsDescription) as TextView
            val description = LocalizedStrings.getPreferenceString(R.string.add_interests_now_male, R.string.add_interests_now_female)
            textViewNoInterestsDescription.text = String.format(description, user.displayName)
            // Opens the current user's profile and then the interest picker as an overlay above
            // it.
            view.findViewById<View>(R.id.buttonAddInterests).setOnClickListener {
                MainActivityBase.launchProfile(page)
                MainActivityBase.launchOverlayWithArgs(InterestFragment::class.java, FunnelBaseFragment.newArguments(false, false, true))
            }
            view.findViewById<View>(R.id.linearLayoutNoInterests).visibility = View.VISIBLE
            view.findViewById<View>(R.id.linearLayoutInterests).visibility = View.VISIBLE
            return
        }
        val categories = interestScore.categories
        // No categories leaves the section hidden.
        if (categories.size == 0) {
            return
        }
        val view = view
        val linearLayout = view!!.findViewById<View>(R.id.linearLayoutCommonInterests) as LinearLayout
        var didAddCommonInterests = false
        // For example, MUSIC with two subcategories, SPORT with none and an unsupported category
        // give a single MUSIC row.
        for (interest in categories) {
            if (supportedInterestCategories.contains(interest.category)) {
                if (interest.subcategories.size == 0) {
                    continue
                }
                val commonInterest = activity!!.layoutInflater.inflate(R.layout.common_interest_view, null) as CommonInterestView
                val interestStrings = interest.subcategories
                commonInterest.bind(activity!!.layoutInflater, interest.category, interestStrings)
                linearLayout.addView(commonInterest)
                didAddCommonInterests = true
            }
        }
        // Nothing added: the layout is emptied and both sections stay hidden.
        if (!didAddCommonInterests) {
            linearLayout.removeAllViews()
            return
        }
        view.findViewById<View>(R.id.linearLayoutCommonInterests).visibility = View.VISIBLE
        view.findViewById<View>(R.id.linearLayoutInterests).visibility = View.VISIBLE
    }

    /**
     * Shows the other user's photo by guid, plus the heart only while match generation is pending.
     */
    private fun showOtherUserImage() {
        if (smartPick == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing SmartPick on showSmartPick()")
            return
        }
        val view = view
        val layoutOtherUserImageView = view!!.findViewById<View>(R.id.layoutOtherUserImageView)
        layoutOtherUserImageView.visibility = View.VISIBLE
        val userImageViewOther = layoutOtherUserImageView.findViewById<View>(R.id.userImageViewOther) as UserImageView
        userImageViewOther.setUserGuid(smartPick!!.userGuidV2)
        userImageViewOther.visibility = View.VISIBLE
        val heartImageView = view.findViewById<View>(R.id.imageViewHeart) as ImageView
        heartImageView.visibility = View.VISIBLE
        // With no duration set, the rotation goes straight to -15 degrees about the heart's
        // top-left corner, and fillAfter holds it there.
        if (smartPick!!.matchGenerationStatusV2 == MatchGenerationStatus.PENDING) {
            val animation = RotateAnimation(0.0f, -15.0f)
            animation.interpolator = AccelerateDecelerateInterpolator()
            animation.fillAfter = true
            heartImageView.startAnimation(animation)
        } else {
            heartImageView.visibility = View.GONE
        }
    }

    /**
     * Shows age, height and distance, fills both profile views from the cached user, then the
     * interests.
     */
    private fun showProfileDetails() {
        val userSession = CyderixApplication.getApplication().userSession ?: return
        if (smartPick == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing SmartPick on showSmartPickProfile()")
            return
        }
        val user = userSession.userProfileManager.users.get(smartPick!!.userGuidV2)
        if (user == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing User on showSmartPickProfile()")
            return
        }
        val view = view
        view!!.findViewById<View>(R.id.linearLayoutUserInfo).visibility = View.VISIBLE
        val textViewAge = view.findViewById<View>(R.id.textViewAge) as TextView
        val age = user.age
        // No age leaves the age text empty.
        textViewAge.text = if (age != null) String.format(getString(R.string.age_template), user.age!!.toString()) else null
        val textViewHeight = view.findViewById<View>(R.id.textViewHeight) as TextView
        // Height is shown in the form HeightHelper.localizedValue gives it; no height leaves the
        // text empty.
        textViewHeight.text = user.height?.let { HeightHelper.localizedValue(it) }
        val textViewDistance = view.findViewById<View>(R.id.textViewDistance) as TextView
        textViewDistance.text = user.userRelationship?.distanceMessage
        (view.findViewById<View>(R.id.profileBasicsView) as ProfileBasicsView).populate(user, true)
        (view.findViewById<View>(R.id.extendedProfileView) as ExtendedProfileView).populate(user, true)
        updateInterestsUI()
    }

    /**
     * Needs the fetched user in the user profile cache; without it the content area stays as
     * showProfileContent left it.
     */
    private fun showSmartPick() {
        val userSession = CyderixApplication.getApplication().userSession ?: return
        if (smartPick == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing SmartPick on showSmartPick()")
            return
        }
        val user = userSession.userProfileManager.users.get(smartPick!!.userGuidV2)
        if (user == null) {
            Crashlytics.log(Log.ERROR, trackingName, "Missing User on showSmartPick()")
            return
        }
        // Clears the previous fill first, since the sections below only add to them.
        resetProfileViews()
        // Turns touches back on after accept or decline turned them off.
        ViewUtils.setViewEnabledRecursive(view, true)
        // Pad the scrolling content so the response bar doesn't cover its end
        postRunnable({
            val view = view
            val layoutResponse = view!!.findViewById<View>(R.id.linearLayoutResponse)
            val scrollView = view.findViewById<View>(R.id.scrollViewSmartPickProfileContent)
            // Runs as a posted runnable so the response bar has been measured; its measuredHeight
            // becomes the scroll content's bottom padding.
            scrollView.setPadding(0, 0, 0, layoutResponse.measuredHeight)
        })
        showOtherUserImage()
        showProfileDetails()
        // Shows the countdown now instead of waiting up to a second for the next tick.
        updateResponseExpiration()
    }

    /**
     * The content and response bar stay hidden, as showProgress left them.
     */
    private fun showRetryState() {
        val view = view
        view!!.findViewById<View>(R.id.retryView).visibility = View.VISIBLE
        view.findViewById<View>(R.id.progressView).visibility = View.INVISIBLE
    }

    /**
     * Only the profile-details fetched and failed events are handled; all other events are
     * ignored.
     */
    override fun onEvent(anUpdate: Event) {
        if (anUpdate.type == EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCHED) {
            showProfileContent()
        } else if (anUpdate.type == EventType.SMARTPICK_V2_PROFILE_DETAILS_FETCH_FAILED) {
            showRetryState()
        }
    }

    companion object {

        /**
         * Keys are prefixed with this class's canonical name so they are distinct from other
         * entries in the arguments.
         */
        private val smartPickArgKey = SmartPickProfileFragment::class.java.canonicalName + ".ARG_SMARTPICK"
        private val itemPositionArgKey = SmartPickProfileFragment::class.java.canonicalName + ".ARG_ITEM_POSITION"

        /**
         * The position given here is only the fallback itemPosition uses when the pick's guid is
         * not found in the picks store.
         */
        fun newInstance(smartPick: SmartPick, itemPosition: Int): SmartPickProfileFragment {
            val arguments = Bundle()
            arguments.putSerializable(smartPickArgKey, smartPick)
            arguments.putInt(itemPositionArgKey, itemPosition)
            val fragment = SmartPickProfileFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
