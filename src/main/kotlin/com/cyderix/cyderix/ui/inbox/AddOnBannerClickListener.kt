/*
 * Handles a tap on the inbox add-on banner by logging an analytics event tagged with the premium
 * messaging add-on type and then opening the premium messaging upsell.
 */
package com.cyderix.cyderix.ui.inbox

import android.view.View
import com.cyderix.cyderix.data.events.AddOnType
import com.cyderix.cyderix.data.objects.builders.AddOnsHiveEventDataBuilder
import com.cyderix.cyderix.ui.fragments.dialogs.PremiumMessagingUpsellFragment
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId

object AddOnBannerClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        val builder = AddOnsHiveEventDataBuilder()
        builder.setTypeOfAddOn(AddOnType.PREMIUM_MESSAGING.toString())
        // The event is logged before the upsell opens, so the tap is recorded even if showing the
        // upsell fails.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnInboxBannerClicked, builder)
        PremiumMessagingUpsellFragment.showPremiumMessagingUpsell()
    }
}
