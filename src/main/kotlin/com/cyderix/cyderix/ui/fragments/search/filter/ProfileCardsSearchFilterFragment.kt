/*
 * Shows the search filter options in a list and, once criteria are set, opens the matching search
 * section. The session manager is injected in onCreate, so it is ready when onCreateView builds
 * the list with a SearchFiltersAdapter. The fragment also observes the session's saved criteria
 * list, and onEvent redraws the list whenever that list reports. While the view exists the
 * fragment is registered on the default EventBus, where a NoopMarker post resets the results pager
 * and launches either the Online Now or the Search section.
 */
package com.cyderix.cyderix.ui.fragments.search.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.tracking.Referrer
import com.cyderix.cyderix.data.events.NavigationSection
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.events.NoopMarker
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.adapters.SearchFiltersAdapter
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProfileCardsSearchFilterFragment : BaseFragment(), EventListener {

    /**
     * Constant name this screen reports for tracking.
     */
    override fun getTrackingName(): String = "ProfileCardsSearchFilter"

    /**
     * Returns the localized search filter title string.
     */
    override fun getResult(): String = getString(R.string.search_filter_title)

    @Inject
    lateinit var mSession: SessionManager

    /**
     * Injection runs here, before onCreateView reads mSession, and needs the fragment to be
     * attached to an activity whose application is a CyderixApplication.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as CyderixApplication).loginComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here and unregistering in onDestroyView keep one registration per view,
        // since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this)
        val fragmentView = inflater.inflate(R.layout.fragment_profile_cards_filter, container, false)

        val recyclerView = fragmentView.findViewById<RecyclerView>(R.id.recycler_filter_items)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter gets this fragment along with the session.
        recyclerView.adapter = mSession.let { SearchFiltersAdapter(this, it) }
        // The saved searches answered while the screen is open (those fetched at login) show as they come.
        registerObserver(mSession.searchCriteriaManager.savedCriteriaList)

        return fragmentView
    }

    /**
     * Every event redraws the whole list, whatever its type; after the view is gone, view is null
     * and nothing happens.
     */
    override fun onEvent(event: Event) {
        view?.findViewById<RecyclerView>(R.id.recycler_filter_items)?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it switches UI sections.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchCriteriaSet(event: NoopMarker) {
        // Resetting first means the launched section does not continue paging from earlier
        // results.
        mSession.searchResultsPager.reset()
        // Online Now chosen opens the search of who is online (the Search section searches by the criteria).
        MainActivityBase.launchSection(if (mSession.searchManager.isOnlineNowOnly()) NavigationSection.OnlineNow else NavigationSection.Search,
                Referrer.NAVIGATION_MENU)
    }
}
