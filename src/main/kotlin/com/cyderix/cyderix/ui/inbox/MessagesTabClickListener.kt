package com.cyderix.cyderix.ui.inbox

import android.view.View
import com.cyderix.cyderix.data.events.AnalyticsEvents
import com.cyderix.cyderix.ui.activities.MainActivityBase

/**
 * Stateless singleton; opens search with the messages page as source.
 */
object MessagesTabClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        MainActivityBase.launchSearch(AnalyticsEvents.AnalyticsPage.MESSAGES)
    }
}
