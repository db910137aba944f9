/*
 * Shows the signed-in user's notification list in the end-side drawer, with native ads mixed into
 * it. onCreateView connects an EventAdapter to the session's event store and wraps it in a
 * MoPubRecyclerAdapter; it then registers for the store's events and starts a fetch. onEvent
 * switches the adapter between progress, retry and list states, and refreshView redraws either the
 * list or the empty container. Drawer open and close notices arrive over EventBus while the
 * fragment is started. Opening marks notifications seen, picks either a full reload or a fetch of
 * only new events, and requests ads; closing clears ads and scrolls back to the top.
 */
package com.cyderix.cyderix.ui.fragments.events;

import android.os.Bundle;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AdKeywordBuilder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.lists.EventStore;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.events.DrawerEvent;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.EventAdapter;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventFragmentV2 extends BaseFragment implements EventListener, EventAdapter.EventRetryListener
{
    @BindView(R.id.recyclerView_events)
    RecyclerView mRecyclerViewEvents;
    @BindView(R.id.text_tabTitle)
    TextView mEventsTitleTextView;

    /**
     * Null when no user is signed in, and onCreateView then stops early; onRetry, startLoading,
     * markNotificationsSeen and the ad methods check it before use.
     */
    private SessionManager session;
    private View noAlertsContainer;
    @BindView(R.id.textView_imprint)
    TextView textViewImprint;

    private EventAdapter eventAdapter;
    /**
     * The same store object the event manager returns. refreshView hands it to the adapter again
     * after each change, and updateEmptyState and canShowAds read its size.
     */
    private EventStore eventList;
    /**
     * Wraps eventAdapter and is the adapter the RecyclerView actually shows, so list positions
     * include ad slots.
     */
    private MoPubRecyclerAdapter adRecyclerAdapter;

    @Override
    public String getResult()
    {
        return "Notifications";
    }

    @Override
    public String getTrackingName()
    {
        return "Notifications";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_event_v2, container, false);
        ButterKnife.bind(this, view);

        // Without a session the bare layout is returned and no adapter is set; refreshView detects
        // this through getAdapter() returning null.
        session = CyderixApplication.getInstance().getUserSession();
        if (session == null)
        {
            return view;
        }

        noAlertsContainer = view.findViewById(R.id.container_noAlerts);

        eventAdapter = new EventAdapter();
        eventAdapter.setRetryListener(this);

        // Registering before the fetch starts means the completion or failure of that fetch
        // reaches onEvent.
        registerObserver(session.getEventManager());
        startLoading();
        eventList = session.getEventManager().getEvents();
        eventAdapter.setEvents(eventList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewEvents.setLayoutManager(layoutManager);
        mRecyclerViewEvents.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        ViewBinder viewBinder = RequestParameterManager.getInstance().getNotificationViewBinder();
        // Ads sit at positions 2 and 6 of the combined list, then repeat every 9 positions after
        // the last fixed one, at 15, 24 and so on.
        MoPubNativeAdPositioning.MoPubClientPositioning adPositioning =
                new MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(2)
                .addFixedPosition(6)
                .enableRepeatingPositions(9);

        adRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), eventAdapter, adPositioning);

        // Renderers built from the notification ViewBinder are registered before any loadAds call,
        // so loaded ads have a renderer to draw them.
        for (MoPubAdRenderer adRenderer : RequestParameterManager.createAdRenderers(viewBinder))
        {
            adRecyclerAdapter.registerAdRenderer(adRenderer);
        }

        adRecyclerAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener()
        {
            @Override
            public void onAdLoaded(final int position)
            {
                AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInNotificationsLoaded);
            }

            @Override
            public void onAdRemoved(final int position)
            {
                // No Op
            }
        });

        mRecyclerViewEvents.setAdapter(adRecyclerAdapter);
        // Runs at once so that the list or the no-alerts container matches what the store already
        // holds before the fetch returns.
        updateEmptyState();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Drawer events reach onDrawerEvent only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy()
    {
        // Null when onCreateView returned early without a session.
        if (adRecyclerAdapter != null)
        {
            adRecyclerAdapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRetry()
    {
        if (session == null)
        {
            return;
        }

        session.getEventManager().getEvents().fetch();
        eventAdapter.setShowRetry(false);
        eventAdapter.setShowProgress(true);
        refreshView();
    }

    @Override
    public void onEvent(final Event event)
    {
        if (event.getType() == EventType.EVENT_FETCH_COMPLETED)
        {
            eventAdapter.setShowRetry(false);
            eventAdapter.setShowProgress(false);
            refreshView();
        }
        else if (event.getType() == EventType.EVENT_FETCH_FAILED)
        {
            eventAdapter.setShowRetry(true);
            eventAdapter.setShowProgress(false);
            refreshView();
        }
        else if (event.getType() == EventType.EVENT_LIST_MODIFIED)
        {
            refreshView();
        }
    }

    @OnClick(R.id.button_eventExit)
    public void onButtonEventExitClick()
    {
        MainActivityBase.closeDrawer(null);
    }

    /**
     * Delivered on the main thread, so the views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawerEvent(final DrawerEvent event)
    {
        // marks notif seen
        if (event.isGravityEnd())
        {
            // Opening tracks the open, updates seen state and requests ads; closing drops loaded
            // ads and resets the scroll so the next open starts at the top.
            if (event.isOpened())
            {
                AnalyticsTracker.getInstance().track(AnalyticsEventId.RightNavOpened);
                markNotificationsSeen();
                loadAds();
            }
            else
            {
                // adRecyclerAdapter is null when onCreateView returned before the session check
                // passed.
                if (adRecyclerAdapter != null)
                {
                    adRecyclerAdapter.clearAds();
                }
                mRecyclerViewEvents.scrollToPosition(0);
            }
        }
    }

    private void refreshView()
    {
        // Skipped when the view is gone or no adapter was ever set, since updateEmptyState touches
        // the bound views and noAlertsContainer.
        if (getView() == null || mRecyclerViewEvents.getAdapter() == null)
        {
            return;
        }

        eventAdapter.setEvents(eventList);
        updateEmptyState();
    }

    private void updateEmptyState()
    {
        // An empty store hides the list and shows the no-alerts container. The imprint link is
        // shown only when ImprintHelper requires it.
        if (eventList.isEmpty())
        {
            showEmptyState();
        }
        else
        {
            showEventList();
        }
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.textView_imprint)
    void onImprintClick(final View view)
    {
        startActivity(ImprintHelper.createImprintIntent());
    }

    private void showEmptyState()
    {
        mRecyclerViewEvents.setVisibility(View.GONE);
        noAlertsContainer.setVisibility(View.VISIBLE);
    }

    private void showEventList()
    {
        mRecyclerViewEvents.setVisibility(View.VISIBLE);
        noAlertsContainer.setVisibility(View.GONE);
    }

    private void startLoading()
    {
        // Starts a full fetch of the store and shows the adapter's progress row; onEvent hides
        // that row when the fetch completes or fails.
        if (session == null)
        {
            return;
        }

        session.getEventManager().getEvents().fetch();
        eventAdapter.setShowProgress(true);
    }

    private void markNotificationsSeen()
    {
        if (session == null)
        {
            return;
        }

        // Read here, before clearCount resets it at the end of this method, because the fetch
        // choice below depends on it.
        int notificationBadgeCount = session.getCountManager().getCount(BadgeType.EVENTS);

        // Reload unless nothing new arrived and the cached list is still usable
        if (notificationBadgeCount > 0 || session.getEventManager().getNewEventCount() > 0
                || session.getEventManager().getEvents().size() == 0 || session.getEventManager().getEvents().isStale())
        {
            startLoading();
        }
        else
        {
            // For example, with a badge of 0, no new events and 5 fresh cached events, only new
            // events are fetched; a badge of 3 forces a full reload.
            session.getEventManager().fetchNewEvents();
        }

        // Badge and seen flags are reset only after the fetch decision, which relies on their
        // earlier values.
        session.getCountManager().clearCount(BadgeType.EVENTS);
        session.getEventManager().markAllSeen();
    }

    private void loadAds()
    {
        // Requests ads only when canShowAds passes, with keywords built from the user. Otherwise
        // any ads already placed are cleared; for example, a list that drops to one event loses
        // its ads on the next drawer open.
        if (session != null && canShowAds() && adRecyclerAdapter != null)
        {
            String keywords = AdKeywordBuilder.build(session.getUser());
            RequestParameters adRequestParams = new RequestParameters.Builder()
                    .keywords(keywords)
                    .desiredAssets(RequestParameterManager.getInstance().getRequestedAssets())
                    .build();
            adRecyclerAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID", adRequestParams);

            AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInNotificationsRequested);
        }
        else if (!canShowAds() && adRecyclerAdapter != null)
        {
            adRecyclerAdapter.clearAds();
        }
    }

    private boolean canShowAds()
    {
        // Every condition must hold: ads enabled for notifications in the user config, user not a
        // subscriber, ads not disabled app-wide, and at least 2 events. A list of 1 event
        // therefore never gets an ad.
        return session != null
                && session.getUserConfig().getIsNativeAdsInNotificationsEnabled()
                && !session.getUserInfo().getIsSubscriber()
                && !AppConfig.adsDisabled
                && eventList != null
                && eventList.size() >= 2;
    }
}
