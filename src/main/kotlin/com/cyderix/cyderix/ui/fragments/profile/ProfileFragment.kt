/*
 * Shows a user's profile in a ProfileView. The profile counts as the user's own when the guid
 * argument is missing, empty or equal to the session's guid, and in that case the profile wizard
 * may also be started. When the fragment's view is destroyed, views of other users' profiles are
 * reset, detached and kept in a static pool. The next fragment whose inflater has the same context
 * reuses a pooled view. An activity lifecycle callback drops pooled views when their activity is
 * destroyed, so the pool never holds views of a dead activity.
 */
package com.cyderix.cyderix.ui.fragments.profile

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.NavigationSection
import com.cyderix.cyderix.data.enums.events.AnalyticsAction
import com.cyderix.cyderix.data.enums.events.AnalyticsPage
import com.cyderix.cyderix.data.logging.LogLevel
import com.cyderix.cyderix.data.managers.ActionDispatcher
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.managers.UserProfileManager
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.views.profile.ProfileView
import com.cyderix.cyderix.util.LocalizedStrings
import com.cyderix.cyderix.util.Logger
import javax.inject.Inject

class ProfileFragment : BaseFragment() {
    @Inject
    lateinit var mUserManager: UserProfileManager

    @Inject
    lateinit var mSession: SessionManager

    private var isSelf: Boolean = false
    private var profileView: ProfileView? = null
    /**
     * Read from the arguments on every access; null when the fragment has no arguments.
     */
    private val userGuidFromArgs: String?
        get() = if (arguments != null) arguments!!.getString(userGuidArg) else null

    override fun getTrackingName(): String = if (isSelf) "MyProfile" else "OtherProfile"

    override fun getPage(): AnalyticsPage? = if (isSelf) AnalyticsPage.SELF_PROFILE else AnalyticsPage.PROFILE

    /**
     * Own profile: the profile section label. Another user: their display name if it is non-empty,
     * otherwise a gender-specific generic title. An uncached user is logged as an error and yields
     * an empty title.
     */
    override fun getResult(): String? {
        if (isSelf) {
            return resources.getString(NavigationSection.Profile.labelResId)
        }
        val user = mUserManager.users[userGuidFromArgs]
        if (user == null) {
            Logger.log(LogLevel.ERROR, this, "User should not be null in Profile Fragment")
            return ""
        }

        val titleWithoutName = LocalizedStrings.stringForGender(R.string.screen_other_profile_male, R.string.screen_other_profile_female, user.gender)
        return if (user.displayName?.isNotEmpty() == true) user.displayName else titleWithoutName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)
        // The shared callback object is unregistered before it is registered, so repeated fragment
        // creations leave it registered at most once.
        activity!!.application.unregisterActivityLifecycleCallbacks(poolCleaner)
        activity!!.application.registerActivityLifecycleCallbacks(poolCleaner)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // isSelf is only ever set to true here and keeps its default false for other users'
        // profiles.
        if (userGuidFromArgs.isNullOrEmpty() || mSession.userGuid == userGuidFromArgs) {
            isSelf = true
        }
        // When the own profile still has wizard pages, a sync is sent and the wizard is started
        // over this fragment. The wizard message depends on whether a flirt restriction applies.
        if (isSelf && mSession.ping.hasProfileWizardPages()) {
            val message = if (mSession.ping.hasEligibleFlirtRestriction()) R.string.complete_profile_to_communicate else R.string.improve_profile_better_matches
            ActionDispatcher.getInstance().sendSync()
            startActivity(ProfileWizardActivity.createIntent(activity, message, AnalyticsAction.MyProfile))
        }
        // A pooled view is reused only when its context is the very same object as this
        // inflater's, so a view never moves into another activity; own-profile views are always
        // inflated fresh.
        val recycled = recycledViews.firstOrNull { it.context === inflater.context }
        profileView = if (recycled != null && !isSelf) {
            recycledViews.remove(recycled)
            recycled
        } else {
            inflater.inflate(R.layout.profile_view, container, false) as ProfileView
        }
        // Reused and newly inflated views both get the fragment, referrer and guid set again here.
        profileView!!.setParentFragment(this)
        profileView?.referrer = referrer
        profileView?.setUserGuid(userGuidFromArgs)
        return profileView
    }

    /**
     * Own-profile views are simply dropped. Another user's view is detached from its parent so it
     * can be attached again later, then pooled for reuse.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        profileView?.let { profileView ->
            if (!isSelf) {
                // Reset while still attached: detaching drops the view's scroll view.
                profileView.reset()
                val unsafeParent = profileView.parent
                if (unsafeParent != null && unsafeParent is ViewGroup) {
                    unsafeParent.removeView(profileView)
                }
                recycledViews.add(profileView)
            }
        }
        profileView = null
    }

    companion object {
        @JvmField
        val userGuidArg = ProfileFragment::class.java.canonicalName + ".ARG_USER_GUID"
        @JvmField
        val isBoostedUserArg = ProfileFragment::class.java.canonicalName + ".ARG_IS_BOOSTED_USER"

        /**
         * Static, so pooled views outlive the fragment that made them until poolCleaner removes
         * them.
         */
        private val recycledViews = ArrayList<ProfileView>(1)

        private val poolCleaner = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            // Removes every pooled view whose context is the destroyed activity, so no view holds
            // on to it after destruction.
            override fun onActivityDestroyed(activity: Activity) {
                recycledViews.removeAll { it.context === activity }
            }
        }
    }
}
