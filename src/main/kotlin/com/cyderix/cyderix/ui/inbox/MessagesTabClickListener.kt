/*
 * Any click, whatever view it comes from, launches search with the messages analytics page.
 */
package com.cyderix.cyderix.ui.inbox

import android.view.View
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.data.enums.events.AnalyticsPage

object MessagesTabClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        MainActivityBase.launchSearch(AnalyticsPage.MESSAGES)
    }
}
