/*
 * Shows the user's notification events in a RecyclerView, with native ads mixed in by a
 * MoPubRecyclerAdapter that wraps an EventAdapter. onCreateView injects dependencies, starts the
 * first fetch and wires the list. Fetch results arrive through onEvent from the session's event
 * manager, which sets the adapter's progress and retry rows and switches between the list and the
 * empty-state container. EventBus drawer events, handled only between onStart and onStop, mark
 * events seen and load ads when the end drawer opens, and clear ads when it closes.
 */
package com.cyderix.cyderix.ui.fragments.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.mopub.nativeads.MoPubNativeAdLoadedListener
import com.mopub.nativeads.MoPubNativeAdPositioning
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.mopub.nativeads.RequestParameters
import com.cyderix.zaframework.core.events.Event
import com.cyderix.zaframework.core.events.EventListener
import com.cyderix.cyderix.R
import com.cyderix.cyderix.CyderixApplication
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId as HiveEventType
import com.cyderix.cyderix.data.events.BadgeType
import com.cyderix.cyderix.data.events.EventType
import com.cyderix.cyderix.data.lists.EventStore
import com.cyderix.cyderix.data.managers.RequestParameterManager
import com.cyderix.cyderix.data.managers.SessionManager
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle
import com.cyderix.cyderix.databinding.EventsScreenBinding
import com.cyderix.cyderix.events.DrawerEvent
import com.cyderix.cyderix.ui.activities.MainActivityBase
import com.cyderix.cyderix.ui.adapters.EventAdapter
import com.cyderix.cyderix.ui.fragments.BaseFragment
import com.cyderix.cyderix.util.AdKeywordManager
import com.cyderix.cyderix.util.AdKeywordManager.AdType
import com.cyderix.cyderix.util.AnalyticsTracker
import com.cyderix.cyderix.util.ImprintHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the event manager's listener for fetch results and as the adapter's listener for taps on
 * the retry row.
 */
class NotificationsFragment : BaseFragment(), EventListener, EventAdapter.EventRetryListener {

    /**
     * Set by the inject call at the top of onCreateView, so it must not be read before that call
     * runs.
     */
    @Inject
    internal lateinit var session: SessionManager
    @Inject
    lateinit var analytics: AnalyticsTracker
    private lateinit var binding: EventsScreenBinding
    /**
     * Created in onCreateView and reached with !! from then on, so onEvent and onRetry depend on
     * that having run.
     */
    private var presenter: EventAdapter? = null
    /**
     * Taken from the manager's events right after the first fetch starts; refreshEvents hands this
     * same reference back to the presenter instead of reading it again.
     */
    private var eventList: EventStore? = null

    /**
     * The adapter the RecyclerView actually holds; it is destroyed in onDestroy, not
     * onDestroyView, so it outlives the view.
     */
    private var adapter: MoPubRecyclerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity!!.application as CyderixApplication).loginComponent.inject(this)

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_v2, container, false)
        // Moves the title below the status bar by the top system inset, then consumes the insets
        // so child views do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, object : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                (binding.textTabTitle.layoutParams as Toolbar.LayoutParams).topMargin = insets.systemWindowInsetTop
                return insets.consumeSystemWindowInsets()
            }
        })
        binding.textViewImprint.setOnClickListener { openSettings() }
        binding.emptyEventsBinding.actionButton.setOnClickListener { openUpgrade() }
        binding.emptyEventsBinding.titleText.setText(R.string.no_notifications)

        presenter = EventAdapter()
        presenter!!.setRetryListener(this)
        // The listener is registered before the first fetch so that its completion or failure
        // reaches onEvent.
        session.eventManager.addListener(this)

        // The fetch starts and the progress row is switched on before the first setEvents, so the
        // first bind already shows progress.
        loadEvents()
        eventList = session.eventManager.events
        presenter!!.setEvents(eventList)

        val manager = LinearLayoutManager(activity)
        binding.recyclerViewEvents.layoutManager = manager

        binding.recyclerViewEvents.addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))

        val nativeAdManager = RequestParameterManager.getInstance()
        val adapterBinder = nativeAdManager.notificationViewBinder

        // Ads at positions 2 and 6, then repeating every 9 items
        val positioning = MoPubNativeAdPositioning.MoPubClientPositioning()
            .addFixedPosition(2)
            .addFixedPosition(6)
            .enableRepeatingPositions(9)

        // Positions are counted in the wrapped list; with 6 as the last fixed slot, repeating
        // slots follow every 9 positions after it.
        adapter = MoPubRecyclerAdapter(activity!!, presenter!!, positioning)

        val renderers = RequestParameterManager.createAdRenderers(adapterBinder)
        // Every renderer is registered before loadAds is ever called, so each loaded ad has a
        // layout to bind to.
        for (component in renderers) {
            adapter!!.registerAdRenderer(component)
        }

        adapter!!.setAdLoadedListener(object : MoPubNativeAdLoadedListener {
            override fun onAdLoaded(i: Int) {
                analytics.trackHiveEvent(HiveEventType.AdInNotificationsLoaded)
            }

            override fun onAdRemoved(i: Int) {

            }
        })

        binding.recyclerViewEvents.setAdapter(adapter)

        // The store may still be empty here, in which case the empty container shows until onEvent
        // reports the fetch result.
        updateEmptyState()

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Drawer events are received only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Stops onEvent from touching this view's binding once the view is gone.
        session.eventManager.removeListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        adapter?.destroy()
        super.onDestroy()
    }

    override fun onRetry() {
        session.eventManager.events.fetch()
        presenter!!.setShowRetry(false)
        presenter!!.setShowProgress(true)
        refreshEvents()
        // The progress row stands in the list, as the retry row did.
        showEventList()
    }

    override fun getTrackingName(): String {
        return "Notifications"
    }

    override fun onEvent(anUpdate: Event) {
        // Types are compared by reference, so only the EventType constants themselves match.
        if (anUpdate.type === EventType.EVENT_FETCH_COMPLETED) {
            presenter!!.setShowRetry(false)
            presenter!!.setShowProgress(false)
            refreshEvents()
        } else if (anUpdate.type === EventType.EVENT_FETCH_FAILED) {
            presenter!!.setShowRetry(true)
            presenter!!.setShowProgress(false)
            refreshEvents()
            // The retry row stands in the list: it shows even with no events.
            showEventList()
        } else if (anUpdate.type === EventType.EVENT_LIST_MODIFIED) {
            // Only rebinds; the progress and retry flags stay as they were.
            refreshEvents()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDrawerEvent(event: DrawerEvent) {
        // Only the end-side drawer is handled; events from the other side are ignored.
        if (event.isGravityEnd) {
            if (event.isOpened) {
                analytics.trackHiveEvent(HiveEventType.RightNavOpened)
                markEventsSeenIfNeeded()
                loadNativeAds()
            } else {
                // Clearing ads and scrolling to the top means the next opening starts at the first
                // item, with fresh ad requests.
                adapter!!.clearAds()
                binding.recyclerViewEvents.scrollToPosition(0)
            }
        }
    }

    private fun refreshEvents() {
        // Skips the rebind when the RecyclerView has no adapter yet, which is the case if a fetch
        // result arrives before setAdapter in onCreateView; setEvents there covers that first
        // bind.
        if (binding.recyclerViewEvents.adapter == null) {
            return
        }
        presenter!!.setEvents(eventList)
        updateEmptyState()
    }

    private fun updateEmptyState() {
        if (eventList!!.isEmpty()) {
            showEmptyState()
        } else {
            showEventList()
        }
        // The imprint link is checked again on every refresh, not just once.
        binding.textViewImprint.visibility = if (ImprintHelper.isImpressumRequired()) View.VISIBLE else View.GONE
    }

    private fun openSettings() {
        startActivity(ImprintHelper.createImprintIntent())
    }

    private fun openUpgrade() {
        // The empty-state action button starts a search with no query.
        MainActivityBase.launchSearch(null)
    }

    private fun showEmptyState() {
        binding.recyclerViewEvents.visibility = View.GONE
        binding.containerNoAlerts.visibility = View.VISIBLE
    }

    private fun showEventList() {
        binding.recyclerViewEvents.visibility = View.VISIBLE
        binding.containerNoAlerts.visibility = View.GONE
    }

    private fun loadEvents() {
        session.eventManager.events.fetch()
        // Only full fetches switch on the progress row; fetchNewEvents in markEventsSeenIfNeeded
        // does not.
        presenter!!.setShowProgress(true)
    }

    private fun markEventsSeenIfNeeded() {
        // Every path ends in a full reload except one. For example, with a badge count of 0, no
        // new events, 5 stored events and a store that is not stale, only fetchNewEvents runs. A
        // positive badge count, any new events, an empty store or a stale store all lead to
        // loadEvents.
        if (session.countManager.getCount(BadgeType.EVENTS) <= 0) {
            if (session.eventManager.newEventCount > 0) {
                loadEvents()
            } else if (session.eventManager.events.size == 0) {
                loadEvents()
            } else if (!session.eventManager.events.isStale()) {
                session.eventManager.fetchNewEvents()
            } else {
                loadEvents()
            }
        } else {
            loadEvents()
        }
        // The badge is cleared and all events marked seen after whichever fetch was started,
        // without waiting for its result.
        session.countManager.clearCount(BadgeType.EVENTS)
        session.eventManager.markAllSeen()
    }

    private fun loadNativeAds() {
        // If ads are allowed but the adapter is null, nothing happens; clearing happens only when
        // ads are not allowed.
        if (shouldShowAds() && adapter != null) {
            // Keywords arrive asynchronously and are observed on the main thread, and the
            // subscription is added to disposables.
            disposables.add(AdKeywordManager.getAdKeywords(session.currentUser, AdType.NATIVE_AD)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseDisposableSingle<String>() {
                    override fun onSuccess(adKeywords: String) {
                        val builder = RequestParameters.Builder().keywords(adKeywords)
                        val parameters = builder.desiredAssets(RequestParameterManager.getInstance().requestedAssets).build()
                        adapter!!.loadAds("YOUR_NATIVE_AD_UNIT_ID", parameters)
                        analytics.trackHiveEvent(HiveEventType.AdInNotificationsRequested)
                    }
                }))
        } else if (!shouldShowAds()) {
            adapter?.clearAds()
        }
    }

    private fun shouldShowAds(): Boolean {
        val user = session.userInfo
        // Requires a non-subscriber and at least two events. For example, with one event this
        // returns false, so loadNativeAds clears the ads.
        return !user.isSubscriber && eventList != null && eventList!!.size >= 2
    }
}
