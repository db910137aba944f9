/*
 * Shows a spinner of pause durations and, when the pause button is tapped, asks the API to pause
 * the account and passes the result to the application. onCreateView must run first: it injects
 * the managers, reads the entry point from the arguments and builds the binding, all of which
 * submitPause relies on. submitPause sends the selected Duration's server string and the entry
 * point's name. On success it hands the user, subscription, add-on count and reactivation
 * timestamp to the application. On failure it logs the error, shows an alert and clears the
 * button's progress state.
 */
package com.cyderix.cyderix.ui.fragments.cancellation

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.databinding.DataBindingUtil
import com.crashlytics.android.Crashlytics
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver
import com.cyderix.cyderix.data.objects.json.PauseObject
import com.cyderix.cyderix.databinding.PauseSettingsBinding
import com.cyderix.cyderix.network.ReactiveAPIManager
import com.cyderix.cyderix.ui.fragments.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class PauseAccountFragment : BaseFragment() {

    @Inject
    lateinit var session: SessionManager
    @Inject
    lateinit var reactiveApiManager: ReactiveAPIManager
    @Inject
    lateinit var subscriptionManager: SubscriptionStoreManager

    /**
     * Set in onCreateView and read by submitPause, so submitPause cannot run before the view is
     * created.
     */
    private lateinit var entryPoint: EntryPoint
    private lateinit var binding: PauseSettingsBinding

    override fun getTrackingName(): Nothing? = null

    /**
     * Injection has to come first because subscriptionManager is read while the layout is
     * configured below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (context!!.applicationContext as CyderixApplication).loginComponent.inject(this)
        // 1) Get entryPoint, defaulting to ACCOUNT_STATUS
        entryPoint = arguments!!.getSerializable(EntryPoint::class.java.canonicalName) as? EntryPoint
                ?: EntryPoint.ACCOUNT_STATUS

        // 2) Set and render layout
        binding =
            DataBindingUtil.inflate<PauseSettingsBinding>(inflater, R.layout.pause_account_fragment, container, false).let {
                // The adapter shows each Duration through its toString, so the spinner lists
                // localized labels rather than constant names.
                val adapter = ArrayAdapter(
                    activity!!,
                    R.layout.spinner_style, Duration.values()
                ).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
                it.durationSpinner.adapter = adapter
                // getPosition looks up ONE_MONTH in the order of values(), which gives index 8, so
                // one month is the default selection.
                it.durationSpinner.setSelection(adapter.getPosition(Duration.ONE_MONTH))

                it.durationSpinner.background.setColorFilter(resources.getColor(R.color.text), PorterDuff.Mode.SRC_ATOP)
                // The keep-subscription note is hidden when the user has no subscription.
                it.keepSubText.visibility = if (subscriptionManager.getUserSubscription() == null) View.GONE else View.VISIBLE

                it.pauseButton.setOnClickListener { _ ->
                    submitPause()
                }
                return@let it
            }
        return binding.root
    }

    /**
     * Returns the string of pause_account.
     */
    override fun getResult(): String {
        return resources.getString(R.string.pause_account)
    }

    /**
     * resId supplies the label shown in the spinner, and serverString is the value the API
     * receives. For example, TWO_WEEKS sends "2_WEEKS".
     */
    private enum class Duration(val resId: Int, val serverString: String) {
        ONE_DAY(R.string.one_day, "1_DAY"),
        TWO_DAYS(R.string.two_day, "2_DAYS"),
        THREE_DAYS(R.string.three_day, "3_DAYS"),
        FOUR_DAYS(R.string.four_day, "4_DAYS"),
        FIVE_DAYS(R.string.five_day, "5_DAYS"),
        SIX_DAYS(R.string.six_day, "6_DAYS"),
        ONE_WEEK(R.string.one_week, "1_WEEK"),
        TWO_WEEKS(R.string.two_weeks, "2_WEEKS"),
        ONE_MONTH(R.string.one_month, "1_MONTH"),
        TWO_MONTHS(R.string.two_months, "2_MONTHS"),
        SIX_MONTHS(R.string.six_months, "6_MONTHS"),
        ONE_YEAR(R.string.one_year, "1_YEAR"),
        INDEFINITE(R.string.indefinitely, "INDEFINITE");

        override fun toString(): String {
            return CyderixApplication.getApplication().resources.getString(resId)
        }

        companion object
    }

    /**
     * Sends the selected pause duration to the API and will output an error if the pause not went through.
     */
    fun submitPause() {
        // The progress indicator is cleared only in onError, so after a successful request it
        // stays on.
        binding.pauseButton.showProgressIndicator = true
        // The user, subscription and add-ons are read before the request is sent, so the
        // confirmation reflects the account as it was when Save was tapped.
        val user = session.currentUser
        val sub = subscriptionManager.getUserSubscription()
        val addOns = subscriptionManager.getUserAddOns()

        // The adapter is built only from Duration.values(), so the selected item is always a
        // Duration.
        val duration = binding.durationSpinner.selectedItem as Duration

        // The entry point is sent as its enum name, such as "ACCOUNT_DEACTIVATION".
        disposables.add(
            reactiveApiManager.pauseAccount(duration.serverString, entryPoint.name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseDisposableObserver<PauseObject>() {
                    override fun onNext(o: PauseObject) {
                        handlePauseResponse(o)
                    }

                    override fun onError(e: Throwable) {
                        Crashlytics.logException(e)
                        showAlert(getString(R.string.pause_account_error))
                        binding.pauseButton.showProgressIndicator = false
                    }

                    // When there are no add-ons (null), the count passed to the application is 0.
                    fun handlePauseResponse(data: PauseObject) {
                        CyderixApplication.getApplication().onAccountPaused(
                            AccountPausingConfirmation(
                                user, sub, addOns?.size ?: 0,
                                data.reactivationTimestamp
                            )
                        )
                    }
                })
        )
    }

    /**
     * Read from the fragment arguments under this enum's canonical class name. If the argument is
     * missing or has another type, ACCOUNT_STATUS is used.
     */
    enum class EntryPoint {
        ACCOUNT_STATUS,
        ACCOUNT_DEACTIVATION,
        SUBSCRIPTION,
        CANCELLATION
    }
}
