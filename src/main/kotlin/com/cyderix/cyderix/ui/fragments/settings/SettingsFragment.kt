/*
 * Shows the settings screen as two lists of rows, a main list whose rows depend on the session's
 * user config and add-ons, and a fixed footer list. It also shows the app version and, depending
 * on the imprint helper, a settings title. The fragment inflates its binding, injects its
 * dependencies, and then builds one SettingsAdapter per list from the SettingsItem enum. Each
 * row's label, "new" tag, accessibility description and click target come from its SettingsItem.
 * The log-out row opens a confirmation dialog whose positive button records an analytics event and
 * logs the user out.
 */
package com.cyderix.cyderix.ui.fragments.settings

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.AddOnType
import com.cyderix.cyderix.data.notificationsettings.LegalDocument
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent
import com.cyderix.cyderix.data.enums.events.AnalyticsPage as InteractionPage
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.databinding.SettingsBinding2
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.fragments.BoostFragment
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment
import com.cyderix.cyderix.ui.util.ViewUtils
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.ImprintHelper
import com.cyderix.cyderix.util.LocalizedStrings
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Settings screen fragment; the injected application and session must be set before either adapter
 * is built, since both adapters read them.
 */
class SettingsFragment : BaseFragment() {

    @Inject
    lateinit var application: CyderixApplication

    @Inject
    lateinit var session: SessionManager

    /**
     * Assigned in onCreateView, so reading it before the view exists throws.
     */
    lateinit var binding: SettingsBinding2

    override fun getResult() = resources.getString(R.string.Settings)

    override fun getTrackingName() = "settings"

    override fun getPage() = InteractionPage.SETTINGS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.settings_fragment, container, false)

        // Injection runs after inflation but before the binding setup below, which reads session
        // and application for the adapters and version text.
        requireActivity().application.let {
            (it as CyderixApplication).loginComponent.inject(this)
        }

        with(binding) {
            setViewModel(this@SettingsFragment)
            with(layoutMainSettings) {
                setDividerHeight(ViewUtils.dpToPx(1))
                setDividerResId(R.color.lightGray)
                // Main rows come from the session, so they reflect the user config and add-ons at
                // the moment the view is created, not later changes.
                adapter = SettingsAdapter(application, SettingsItem.getVisibleItems(session))
            }
            with(layoutSubSettings) {
                setDividerHeight(ViewUtils.dpToPx(1))
                setDividerResId(R.color.lightGray)
                adapter = SettingsAdapter(application, SettingsItem.getFooterItems())
            }
            textViewVersion.text = String.format(
                getString(R.string.Version),
                application.versionName
            )
            // The title row is hidden unless the imprint helper reports that an impressum is
            // required.
            textViewSettingsTitle.visibility = if (!ImprintHelper.isImpressumRequired()) View.GONE else View.VISIBLE
        }

        return binding.root
    }

    /**
     * Starts the activity from the imprint helper's intent using the fragment's context;
     * requireContext throws if the fragment is detached.
     */
    fun startConfiguredActivity() {
        requireContext().startActivity(ImprintHelper.createImprintIntent())
    }

    private fun showLogoutDialog() {
        showDialogFragment(createLogoutDialog(application))
    }

    /**
     * Opens the safety tips document inside this fragment's own container instead of launching an
     * overlay like the other rows.
     */
    private fun showSafetyTips() {
        val safetyTipsFragment: LegalDocumentFragment = LegalDocumentFragment()
        val bundle = Bundle()
        // The document is passed under the LegalDocument class's canonical name as the key, so the
        // receiving fragment must read the same key.
        bundle.putSerializable(LegalDocument::class.java.canonicalName, LegalDocument.ONLINE_DATING_SAFETY_TIPS)
        safetyTipsFragment.arguments = bundle

        setChildFragment(R.id.fragmentContainer, safetyTipsFragment)
    }

    /**
     * Each setting row; the enum maps an entry to its label, its automation content description
     * and the screen it opens.
     */
    private enum class SettingsItem {
        ACCOUNT,
        NOTIFICATIONS,
        PAYMENTS,
        SUBSCRIPTION,
        HIDE_AND_SEEK,
        COINS,
        BOOST_HISTORY,
        WINK_REPLY,
        BLOCKED_MEMBERS,
        SMARTPICK,
        CONTACT,
        SAFETY_TIPS,
        LEGAL,
        PRIVACY,
        LOG_OUT;

        @StringRes
        fun getAutomationHookResId(): Int {
            return when (this) {
                ACCOUNT -> R.string._SETTINGS_LIST_ITEM_account
                NOTIFICATIONS -> R.string._SETTINGS_LIST_ITEM_notifications
                PAYMENTS -> R.string._SETTINGS_LIST_ITEM_payments
                SUBSCRIPTION, HIDE_AND_SEEK -> R.string._SETTINGS_LIST_ITEM_subscription
                COINS -> R.string._SETTINGS_LIST_ITEM_coins
                BOOST_HISTORY -> R.string._SETTINGS_LIST_ITEM_boost_history
                WINK_REPLY -> R.string._SETTINGS_LIST_ITEM_wink_reply
                BLOCKED_MEMBERS -> R.string._SETTINGS_LIST_ITEM_blocked_members
                SMARTPICK -> R.string._SETTINGS_LIST_ITEM_smartpick
                CONTACT -> R.string._SETTINGS_LIST_ITEM_contact
                LEGAL -> R.string._SETTINGS_LIST_ITEM_terms
                LOG_OUT -> R.string._SETTINGS_LIST_ITEM_logout
                else -> -1
            }
        }

        /**
         * LOG_OUT has no destination because its click is handled separately as a dialog; every
         * other entry names the screen class that the click listener dispatches on.
         */
        fun getDestinationClass(): Class<*>? {
            return when (this) {
                LOG_OUT -> null
                SUBSCRIPTION -> SubscriptionSettingsFragment::class.java
                COINS -> CoinSettingsFragment::class.java
                HIDE_AND_SEEK -> HideAndSeekFragment::class.java
                ACCOUNT -> AccountSettingsFragment::class.java
                SMARTPICK -> SmartPickSettingsFragment::class.java
                BOOST_HISTORY -> BoostFragment::class.java
                PAYMENTS -> PaymentsSettingsFragment::class.java
                CONTACT -> ContactFragment::class.java
                LEGAL -> LegalDocumentsFragment::class.java
                BLOCKED_MEMBERS -> BlockedUsersFragment::class.java
                WINK_REPLY -> AutoReplyBaseFragment::class.java
                NOTIFICATIONS -> NotificationSettingsFragment::class.java
                SAFETY_TIPS -> LegalDocumentFragment::class.java
                PRIVACY -> PrivacyDocumentsFragment::class.java
            }
        }

        /**
         * SAFETY_TIPS takes its label from the legal document itself; every other entry maps to a
         * string resource, and a -1 result yields null.
         */
        fun toLocalizedString(application: CyderixApplication): String? {
            if (this == SAFETY_TIPS) {
                return LegalDocument.ONLINE_DATING_SAFETY_TIPS.getLocalizedName()
            }
            @StringRes val resId = when (this) {
                ACCOUNT -> R.string.Account
                NOTIFICATIONS -> R.string.Notifications
                PAYMENTS -> R.string.Payments
                SUBSCRIPTION -> R.string.Subscription
                HIDE_AND_SEEK -> R.string.hide_and_seek_setting
                COINS -> R.string.Coins
                BOOST_HISTORY -> R.string.Boost
                WINK_REPLY -> R.string.Auto_reply
                // Chooses between the male and female string variants through LocalizedStrings.
                BLOCKED_MEMBERS -> LocalizedStrings.getPreferenceResId(
                    R.string.Blocked_Members_male,
                    R.string.Blocked_Members_female
                )
                SMARTPICK -> R.string.SmartPick
                CONTACT -> R.string.Contact
                LEGAL -> R.string.Legal
                PRIVACY -> R.string.privacy
                LOG_OUT -> R.string.Log_Out
                else -> -1
            }
            return if (resId == -1) null else application.getString(resId)
        }

        companion object {
            private val footerItems: Array<SettingsItem> = arrayOf(
                CONTACT,
                SAFETY_TIPS,
                LEGAL,
                PRIVACY,
                LOG_OUT
            )

            /**
             * Returns the same shared array each time, so callers must not modify it.
             */
            fun getFooterItems(): Array<SettingsItem> {
                return footerItems
            }

            private val mainItems: List<SettingsItem> = listOf(
                ACCOUNT,
                NOTIFICATIONS,
                PAYMENTS,
                SUBSCRIPTION,
                COINS,
                BOOST_HISTORY,
                BLOCKED_MEMBERS,
                SMARTPICK
            )

            /**
             * Builds a fresh list for each call, so the shared mainItems list stays untouched.
             */
            fun getVisibleItems(session: SessionManager): Array<SettingsItem> {
                val items = mainItems.toMutableList()
                // WINK_REPLY is appended at the end, after SMARTPICK, only when the config does
                // not hide it.
                if (!session.getUserConfig().isAutoWinkReplyHidden) {
                    items.add(WINK_REPLY)
                }
                // mainItems holds SUBSCRIPTION at index 3, so inserting at index 4 puts
                // HIDE_AND_SEEK before COINS; adding WINK_REPLY at the end first does not shift
                // that index.
                if (session.getSubscriptionStoreManager().hasHideAndSeek()) {
                    // placed right after SUBSCRIPTION
                    items.add(4, HIDE_AND_SEEK)
                }
                return items.toTypedArray()
            }
        }
    }

    /**
     * List adapter over a fixed array of items; it is an inner class so it can use the fragment's
     * activity, session and dialog and navigation methods.
     */
    private inner class SettingsAdapter(
        private val mApplication: CyderixApplication,
        private val settings: Array<SettingsItem>
    ) : BaseAdapter() {

        override fun getItem(position: Int): Any = getItemAt(position)

        /**
         * Every row reports id 0, as the lists here use only positions.
         */
        override fun getItemId(position: Int): Long = 0

        override fun getCount(): Int = settings.size

        fun getItemAt(position: Int): SettingsItem = settings[position]

        /**
         * Reuses convertView and its tagged holder when given; otherwise it inflates a row and
         * tags it with a new holder, so the !! reads below rely on that setup.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = getItemAt(position)
            val viewHolder: SettingsViewHolder
            val rowView: View
            if (convertView == null) {
                val inflater = requireActivity().layoutInflater
                rowView = inflater.inflate(R.layout.settings_list_item, parent, false)
                viewHolder = SettingsViewHolder().apply {
                    textView = rowView.findViewById(R.id.textView)
                    newTag = rowView.findViewById(R.id.newTag)
                    this.rowView = rowView
                }
                rowView.tag = viewHolder
            } else {
                rowView = convertView
                viewHolder = rowView.tag as SettingsViewHolder
            }

            // mark Hide and Seek as new while its add-on is recent
            if (item == SettingsItem.HIDE_AND_SEEK && System.currentTimeMillis() < getHideAndSeekElapsedMillis() + HIDE_AND_SEEK_DURATION_MILLIS) {
                // The tag is set visible here and hidden otherwise, so a recycled row that once
                // held HIDE_AND_SEEK does not keep it.
                viewHolder.newTag!!.setVisibility(View.VISIBLE)
            } else {
                viewHolder.newTag!!.setVisibility(View.GONE)
            }

            // Only the LEGAL row, and only while the config flag is set, gets a styled label;
            // every other case uses the plain localized name.
            if (item == SettingsItem.LEGAL && mApplication.config.termsRecentlyUpdatedFlag) {
                val prefix = rowView.resources.getString(R.string.Legal)
                // The suffix starts with "* *" before the "recently updated" text, and only that
                // suffix is coloured dark red.
                val legalPostfix = "* *" + rowView.resources.getString(R.string.recently_updated)
                val text = prefix + legalPostfix
                val spannableString = SpannableString(text)
                // The span covers from the suffix's first occurrence to its end; for example, a
                // prefix of length 5 and a suffix of length 12 give a span from 5 to 17.
                val startIdx = text.indexOf(legalPostfix)
                val endIdx = startIdx + legalPostfix.length
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.darkRed)),
                    startIdx,
                    endIdx,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                viewHolder.textView!!.text = spannableString
            } else {
                viewHolder.textView!!.text = item.toLocalizedString(mApplication)
            }

            // The listener is set again on each bind, so a recycled row always acts for its
            // current item.
            viewHolder.rowView!!.setOnClickListener {
                if (item == SettingsItem.LOG_OUT) {
                    showLogoutDialog()
                } else {
                    // Contact, safety tips and boost each take their own launch path; all other
                    // destinations go through the generic overlay launch as Fragment classes.
                    item.getDestinationClass()?.let {
                        when (it) {
                            ContactFragment::class.java -> MainActivityBase.launchOverlayClass(it)
                            LegalDocumentFragment::class.java -> showSafetyTips()
                            BoostFragment::class.java -> MainActivityBase.launchBoostFragment(true)
                            else -> MainActivityBase.launchOverlayClass(it as Class<out Fragment>)
                        }
                    }
                }
            }

            // The content description is written only for items that have an automation hook.
            if (item.getAutomationHookResId() != -1) {
                viewHolder.rowView!!.contentDescription = mApplication.getString(item.getAutomationHookResId())
            }

            return rowView
        }

        /**
         * Returns the start of the first HIDE_AND_SEEK add-on in milliseconds, converted from
         * seconds, so a start of 1000 gives 1,000,000; it returns 0 if there is none.
         */
        private fun getHideAndSeekElapsedMillis(): Long {
            for (addOn in session.getSubscriptionStoreManager().userAddOns) {
                if (addOn.addOn!!.addOnType == AddOnType.HIDE_AND_SEEK) {
                    return TimeUnit.SECONDS.toMillis(addOn.startDate!!.toLong())
                }
            }
            return 0
        }
    }

    /**
     * Caches a row's views so a recycled row skips the findViewById lookups; its fields stay null
     * until getView fills them.
     */
    private class SettingsViewHolder {
        var rowView: View? = null
        var textView: TextView? = null
        var newTag: View? = null
    }

    companion object {
        /**
         * Fourteen days, which is 1,209,600,000 ms; this is the window during which the Hide and
         * Seek row shows its "new" tag.
         */
        private val HIDE_AND_SEEK_DURATION_MILLIS: Long = TimeUnit.DAYS.toMillis(14)

        /**
         * Builds a confirmation dialog with a gendered message; only the positive button acts, and
         * any other button does nothing.
         */
        fun createLogoutDialog(application: CyderixApplication): MessageDialogFragment {
            val messageId = LocalizedStrings.getGenderResId(
                R.string.logout_confirmation_male,
                R.string.logout_confirmation_female
            )
            return MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(application.getString(messageId))
                .setClickListener { _, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The event is tracked before logout, so it is recorded while the session
                        // still exists.
                        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SettingsInAppLogout)
                        application.logout()
                    }
                }
                .build()
        }
    }
}
