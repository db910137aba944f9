/*
 * Shows the account status settings screen, which offers pausing and deactivation and, when
 * deactivation follow-ups are enabled in the user config, a preview row for the first churn
 * candidate. onCreateView injects dependencies, inflates the layout, starts a churn-candidate
 * fetch and registers this fragment with the churn manager. Results arrive through onEvent: a list
 * change rebuilds the grid, while a finished or failed fetch only hides the spinner. The two click
 * handlers either open another overlay and dismiss this one or, for an active renewing
 * subscription, only show explanatory text.
 */
package com.cyderix.cyderix.ui.fragments.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.churn.CancellationType
import com.cyderix.cyderix.data.payments.PaymentType
import com.cyderix.cyderix.data.payments.SubscriptionStatus
import com.cyderix.cyderix.data.managers.ChurnManager
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager
import com.cyderix.cyderix.data.managers.UserProfileManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.json.UserConfig
import com.cyderix.cyderix.databinding.StatsGridBinding
import com.cyderix.cyderix.network.NetworkSettings
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.cancellation.AccountDeactivationFragment
import com.cyderix.cyderix.ui.fragments.cancellation.PauseAccountFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.ui.widgets.UserImageView
import com.cyderix.cyderix.util.LocalizedStrings
import com.cyderix.cyderix.util.TimeUtils
import java.util.Locale
import javax.inject.Inject

class AccountStatusFragment : BaseEditFragment(), EventListener {
    @Inject
    lateinit var session: SessionManager
    @Inject
    lateinit var churnManager: ChurnManager
    @Inject
    lateinit var subscriptionManager: SubscriptionStoreManager
    @Inject
    lateinit var userManager: UserProfileManager
    @Inject
    lateinit var userConfig: UserConfig
    @Inject
    lateinit var secondaryChurnManager: ChurnManager

    private lateinit var binding: StatsGridBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity!!.application as CyderixApplication)
                .loginComponent
                .inject(this)

        // attachToRoot is false because the returned root view is attached by the fragment system,
        // not here.
        binding = DataBindingUtil.inflate(inflater, R.layout.account_status_settings_fragment, container, false)

        binding.valueTwo.setOnClickListener { openAccountStatusScreen() }
        binding.labelThree.setOnClickListener { startDeactivation() }

        if (userConfig.isAccountDeactivationFollowupsEnabled) {
            // isSubscriber!! throws if the ping carries no subscriber flag; subscribers and
            // non-subscribers get different pausing copy.
            if (session.ping.isSubscriber!!) {
                binding.valueThree.text = ViewUtils.fromHtmlCompat(resources.getString(R.string.pausing_description_sub))
            } else {
                binding.valueThree.text = ViewUtils.fromHtmlCompat(resources.getString(R.string.pausing_description_non_sub))
            }
            binding.valueThree.visibility = View.VISIBLE
            // The spinner stays up until onEvent reports a list change, a completed fetch or a
            // failed fetch.
            setLoading(true)

            churnManager.churnCandidatesStore.fetch()
            // Events from the churn manager reach onEvent only after this registration.
            registerObserver(churnManager)
        }

        if (userConfig.isAccountDeactivationFollowupsEnabled) {
            if (session.ping.isSubscriber!!) {
                binding.labelOne.text = ViewUtils.fromHtmlCompat(resources.getString(R.string.deactivate_description_sub))
            } else {
                binding.labelOne.text = ViewUtils.fromHtmlCompat(resources.getString(R.string.deactivate_description_non_sub))
            }
            binding.labelOne.visibility = View.VISIBLE
        }

        return binding.root
    }

    private fun updateChurnCandidates() {
        // Refresh the grid
        val numCandidates = churnManager.churnCandidatesStore.size
        // With no candidates the grid is only emptied; the spinner is cleared by the
        // fetch-completed event instead.
        if (numCandidates <= 0) {
            binding.gridStats.removeAllViews()
            return
        }

        // Setup grid
        var numMissingUsers = 0
        val gridLayout = binding.gridStats
        gridLayout.removeAllViews()
        gridLayout.columnCount = 1

        // Populate grid
        for (i in 0..0) {
            // The range 0..0 runs exactly once, so only the candidate at index 0 is shown even
            // when the store holds more.
            val context = this.context!!
            val inflater = LayoutInflater.from(context.applicationContext)
            val contentView = inflater.inflate(R.layout.view_profile_row, binding.gridStats, false)
            val userGuid = churnManager.churnCandidatesStore[i]
            val user = userManager.users[userGuid]
            if (user == null) {
                // The candidate's profile is not loaded; count it as missing and skip the row
                numMissingUsers++
                continue
            }

            var leftColumnText = user.displayName
            if (TextUtils.isEmpty(leftColumnText)) {
                // Falls back to a gender-specific generic member label when the profile has no
                // display name.
                leftColumnText = LocalizedStrings.stringForGender(R.string.A_Cyderix_Member_male, R.string.A_Cyderix_Member_female, user.gender)
            }

            // The template receives the name and the age as a string, and its result is rendered
            // as HTML below.
            leftColumnText = String.format(Locale.US, context.getString(R.string.name_bold_age_template), leftColumnText, user.age.toString())

            // Set left column name/age
            val leftTextView = contentView.findViewById<View>(R.id.text_name_age) as TextView
            leftTextView.text = ViewUtils.fromHtmlCompat(leftColumnText)


            // Set left column photo
            val leftUserImageView: UserImageView = contentView.findViewById(R.id.image_user)
            leftUserImageView.setUserGuid(user.guid)

            // Set distance
            if (user.userRelationship != null) {
                // A relationship supplies a distance message; without one the row shows the user's
                // city instead.
                val distanceText = user.userRelationship.distanceMessage
                val distanceTextView = contentView.findViewById<View>(R.id.text_distance) as TextView
                distanceTextView.text = distanceText
            }
            else {
                val distanceTextView = contentView.findViewById<View>(R.id.text_distance) as TextView
                distanceTextView.text = user.city
            }

            // Set handler
            val viewProfileButton = contentView.findViewById<View>(R.id.button_view_profile)
            viewProfileButton.setOnClickListener {
                // The lambda captures this row's userGuid, so the button opens that candidate's
                // profile.
                MainActivityBase.launchUserProfileDefault(userGuid, this@AccountStatusFragment.page)
            }

            binding.gridStats.addView(contentView)
        }
        // The singular wording matches the single row this loop can produce.
        binding.labelTwo.text = context!!.resources.getString(R.string.pausing_precheck_singular)
        setLoading(false)
        // Since at most one candidate is read, numMissingUsers is 0 or 1: a loaded profile gives 0
        // and shows the grid, a missing one gives 1 and hides it. Loading is cleared in both
        // cases, because continue only skips the rest of the row.
        setGridVisible(numMissingUsers != 1)
    }

    private fun openAccountStatusScreen() {
        val args = Bundle()
        // The entry point is keyed by the canonical name of the EntryPoint class so the pause
        // screen knows it was opened from account status.
        args.putSerializable(
                PauseAccountFragment.EntryPoint::class.java.canonicalName,
                PauseAccountFragment.EntryPoint.ACCOUNT_STATUS
        )
        MainActivityBase.launchOverlayWithArgs(PauseAccountFragment::class.java, args)
        dismissFragment()
    }

    private fun startDeactivation() {
        val subscription = subscriptionManager.userSubscription
        // An active subscription with auto-renew on blocks deactivation here; isRenewEnabled!!
        // throws if the flag is null.
        if (subscription != null &&
                subscription.status == SubscriptionStatus.ACTIVE &&
                subscription.isRenewEnabled!!) {
            if (subscription.paymentType === PaymentType.ITUNES_INSTANT) {
                // untilDate is converted to Long for TimeUtils and inserted into the message as
                // the end of the paid period.
                val formattedTime = TimeUtils.formatTime(subscription.untilDate!!.toLong())
                val text = String.format(getString(R.string.deactivate_account_itunes), formattedTime)
                binding.valueOne.text = text
                return
            }
            // paymentType is apple and not instant or is any other payment type
            binding.valueOne.text = getText(R.string.deactivate_account_explanation)
            // Returns without dismissing, so the user stays on this screen to read the
            // explanation.
            return
        }

        if (userConfig.isDeactivationRedirectEnabled) {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            // Builds the web deactivation URL from the configured wwwUrl, adding the native-origin
            // query flag and the hash route.
            val url = String.format(Locale.US, "%s/?deactivate_from_native=true#/deactivate/successStory", NetworkSettings.getInstance().wwwUrl)
            browserIntent.data = Uri.parse(url)
            startActivity(browserIntent)
        } else {
            val intentData = Bundle()
            intentData.putSerializable(CancellationType::class.java.canonicalName, CancellationType.DEACTIVATE)
            // The cancellation type is keyed by the canonical name of CancellationType, telling
            // the overlay to run a deactivation.
            MainActivityBase.launchOverlayWithArgs(AccountDeactivationFragment::class.java, intentData)
        }
        // Reached only after navigating away, either to the browser or to the deactivation
        // overlay.
        dismissFragment()
    }

    override fun getSectionTitle(): String {
        return getString(R.string.Account_Status)
    }

    /**
     * containerRight and labelFour are always shown or hidden together.
     */
    private fun setGridVisible(visible: Boolean) {
        if (visible) {
            binding.containerRight.visibility = View.VISIBLE
            binding.labelFour.visibility = View.VISIBLE
        } else {
            binding.containerRight.visibility = View.GONE
            binding.labelFour.visibility = View.GONE
        }
    }

    override fun getTrackingName(): String {
        return "settings - account status"
    }

    /**
     * The progress bar and containerTop are mutually exclusive: exactly one of them is visible
     * after each call.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.progressBar.visibility = View.VISIBLE
            binding.containerTop.visibility = View.GONE
        } else {
            binding.progressBar.visibility = View.GONE
            binding.containerTop.visibility = View.VISIBLE
        }
    }

    override fun onEvent(anUpdate: Event) {
        if (anUpdate.type == EventType.CHURN_CANDIDATES_LIST_MODIFIED) {
            updateChurnCandidates()
        } else if (anUpdate.type == EventType.CHURN_CANDIDATES_FETCH_COMPLETED || anUpdate.type == EventType.CHURN_CANDIDATES_FETCH_FAILED) {
            setLoading(false)
        }
    }

    companion object

}
