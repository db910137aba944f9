/*
 * Dialog that asks the user to change their hide-and-seek visibility. It injects its session and
 * analytics dependencies, then inflates the layout. If the arguments carry a roadblock item key,
 * it hides the header. Otherwise it shows a gendered header, worded differently when the user
 * holds a comped hide-and-seek add-on. A click on the change-visibility view logs an analytics
 * event and dismisses the dialog.
 */
package com.cyderix.cyderix.ui.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.events.AddOnType
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.builders.HideAndSeekChangeVisibilityEventDataBuilder
import com.cyderix.cyderix.data.objects.json.RoadblockListItem
import com.cyderix.cyderix.databinding.ChangeVisibilityBinding
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.ui.views.ChangeVisibilityView
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.LocalizedStrings
import javax.inject.Inject
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId
import com.cyderix.cyderix.data.payments.PaymentType

class HideAndSeekChangeVisibilityFragment : BaseFragment() {

    @Inject lateinit var session: SessionManager
    @Inject lateinit var analytics: AnalyticsTracker
    private lateinit var mBinding: ChangeVisibilityBinding

    /**
     * True when at least one of the user's add-ons is HIDE_AND_SEEK with COMPED payment; an empty
     * add-on list gives false.
     */
    private val isComped: Boolean
        get() {
            return session.subscriptionStoreManager.userAddOns.any {
                // Every add-on entry must carry a non-null addOn, or reading this property throws
                // NullPointerException.
                val addOn = it.addOn!!
                addOn.addOnType == AddOnType.HIDE_AND_SEEK && addOn.paymentType == PaymentType.COMPED
            }
        }

    /**
     * Injection has to run first, because the isComped check below reads the injected session and
     * the click handler uses the analytics tracker.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)

        mBinding = DataBindingUtil.inflate(inflater, R.layout.hide_and_seek_change_visibility_fragment, container, false)

        // Only the presence of the key counts, never its value. The arguments bundle must be set,
        // or this throws.
        val hasRoadblock = arguments!!.containsKey(RoadblockListItem::class.java.canonicalName)
        if (hasRoadblock) {
            mBinding.headerText.visibility = View.GONE
            mBinding.headerDivider.visibility = View.GONE
        } else {
            val text = if (isComped)
                LocalizedStrings.getGenderString(R.string.comped_hide_and_seek_change_visibility_header_male, R.string.comped_hide_and_seek_change_visibility_header_female)
            else
                LocalizedStrings.getGenderString(R.string.hide_and_seek_change_visibility_header_male, R.string.hide_and_seek_change_visibility_header_female)
            mBinding.headerText.text = text
        }

        mBinding.changeVisibilityView.setOnChangeVisibilityClickListener(object : ChangeVisibilityView.OnChangeVisibilityClickListener {
            override fun onChangeVisibilityClick() {
                val data = HideAndSeekChangeVisibilityEventDataBuilder()
                    .setType("clicked_to_change")
                // The same click is logged under a roadblock-specific event ID when the dialog
                // came from a roadblock, and as an activation otherwise.
                val eventType = if (hasRoadblock) AnalyticsEventId.RoadblockHideAndSeekChangeVisibilityClick else AnalyticsEventId.HideAndSeekActivation
                analytics.trackHiveEvent(eventType, data)
                // The event is tracked before dismissing, so the dismissal does not skip logging.
                dismissFragment()
            }
        })

        return mBinding.root
    }

    override fun getTrackingName(): String {
        return "HideAndSeekChangeVisibility"
    }
}
