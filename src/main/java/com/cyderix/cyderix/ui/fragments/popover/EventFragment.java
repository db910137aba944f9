/*
 * Shows the user's notification events in a list, mixed with native ads. On creation it picks a
 * full fetch or a fetch of new events only, subscribes to the event manager, clears the event
 * badge and marks everything seen, then wraps the event adapter in an ad adapter; ads are
 * requested on resume. The fetching and fetchFailed flags, set by fetch calls and by completed or
 * failed fetch events, decide whether a progress, retry or empty row comes first. Tapping an event
 * opens the screen for its type, marks it read and closes the dialog.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AdKeywordBuilder;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.tracking.Referrer;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.lists.EventStore;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class EventFragment extends BaseFragment implements EventListener {

    @SuppressLint("UseSparseArrays")
    private RecyclerView recyclerView;
    /**
     * Ad-placing wrapper around EventListAdapter; it is the adapter set on the list, so change
     * notifications go through it.
     */
    private MoPubRecyclerAdapter adRecyclerAdapter;
    /**
     * True from the start of a full fetch until a completed or failed fetch event; while true the
     * list gets a leading progress row and event positions shift by one.
     */
    private boolean fetching;
    /**
     * Set when the last fetch failed; puts a retry row at position 0, which takes precedence over
     * the progress row.
     */
    private boolean fetchFailed;
    /**
     * Decided once in onCreateView and read only in onResume to gate the ad request; the ad
     * adapter is installed either way.
     */
    private boolean adsEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.event_fragment, null, false);
        AppSession session = CyderixApplication.getInstance().getSession();
        
        // Without a session nothing is fetched, observed or wired up, and the bare layout is
        // returned with no adapter.
        if (session == null) {
            return view;
        }

        // A full reload runs when there are badged or new events, the cached list is empty or it
        // is stale; otherwise only new events are fetched and no progress row is shown. This check
        // has to come before clearCount below, which resets the badge count it reads.
        if (session.getBadgeManager().getCount(BadgeType.EVENTS) > 0 || CyderixApplication.getInstance().getUserSession().getEventManager().getNewEventCount() > 0 || CyderixApplication.getInstance().getUserSession().getEventManager().getEvents().size() == 0 || CyderixApplication.getInstance().getUserSession().getEventManager().getEvents().isStale()) {
            CyderixApplication.getInstance().getUserSession().getEventManager().getEvents().fetch();
            fetching = true;
        } else {
            CyderixApplication.getInstance().getUserSession().getEventManager().fetchNewEvents();
        }

        // Subscribes this fragment to the event manager so fetch results reach onEvent.
        registerObserver(CyderixApplication.getInstance().getUserSession().getEventManager());

        session.getBadgeManager().clearCount(BadgeType.EVENTS);
        CyderixApplication.getInstance().getUserSession().getEventManager().markAllSeen();

        EventStore eventList = CyderixApplication.getInstance().getUserSession().getEventManager().getEvents();

        // Ads are wanted only if the config enables them, the account is not a subscriber, ads are
        // not switched off app-wide and the list size read now is at least 2; a fetch started
        // above may still change that size later.
        adsEnabled = session.getConfig().getIsNativeAdsInNotificationsEnabled() == true
                && !session.getAccount().getIsSubscriber() && !AppConfig.adsDisabled
                && eventList.size() >= 2;

        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the store returned by the manager and reads its size and items on
        // every call, so a refetch shows after notifyDataSetChanged without a new adapter.
        EventListAdapter originalAdapter = new EventListAdapter(CyderixApplication.getInstance().getUserSession().getEventManager().getEvents());
        ViewBinder viewBinder = RequestParameterManager.getInstance().getNotificationViewBinder();
        // Ads go at positions 2 and 6, then repeat every 9 positions; the ad adapter shifts the
        // positions it hands to EventListAdapter to skip them.
        MoPubNativeAdPositioning.MoPubClientPositioning adPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning()
                .addFixedPosition(2)
                .addFixedPosition(6)
                .enableRepeatingPositions(9);

        adRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), originalAdapter, adPositioning);

        // Each renderer built from the notification view binder is registered so the ad adapter
        // can draw each kind of ad it receives.
        for (MoPubAdRenderer adRenderer : RequestParameterManager.createAdRenderers(viewBinder)) {
            adRecyclerAdapter.registerAdRenderer(adRenderer);
        }

        adRecyclerAdapter.setAdLoadedListener(new MoPubNativeAdLoadedListener() {

            @Override
            public void onAdLoaded(int i) {
                // Counts each loaded ad in analytics; removals are not tracked.
                AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInNotificationsLoaded);
            }

            @Override
            public void onAdRemoved(int i) {

            }
        });

        this.recyclerView.setAdapter(adRecyclerAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        // Ads are requested on every resume, but only when enabled at creation and the ad adapter
        // exists, which it does not after an early return from onCreateView.
        if (adsEnabled && adRecyclerAdapter != null) {
            // To get keywords for MoPub.
            String keywords = AdKeywordBuilder.build(session.getUser());

            // Request ads matching the user's keywords.
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .keywords(keywords)
                    .desiredAssets(RequestParameterManager.getInstance().getRequestedAssets())
                    .build();

            adRecyclerAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID", requestParameters);

            AnalyticsTracker.getInstance().track(AnalyticsEventId.AdInNotificationsRequested);
        }
    }

    @Override
    public void onDestroy() {
        // Null when the view was built without a session; otherwise the ad adapter is destroyed
        // before the fragment to release its ads.
        if (adRecyclerAdapter != null) {
            adRecyclerAdapter.destroy();
        }
        super.onDestroy();
    }

    private void notifyAdapterChanged() {
        // Events can arrive after the view is gone; then there is nothing to redraw.
        if (getView() == null) {
            return;
        }

        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        // A full refresh is used because the leading row may appear, vanish or change type along
        // with the events.
        adapter.notifyDataSetChanged();
    }

    private void refreshEvents() {
        AppSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        // Starts a full fetch; resetting the flags turns the retry row into a progress row at
        // once.
        CyderixApplication.getInstance().getUserSession().getEventManager().getEvents().fetch();

        fetchFailed = false;
        fetching = true;
        notifyAdapterChanged();
    }

    @Override
    public void onEvent(com.cyderix.zaframework.core.events.Event event) {

        // Completion clears both flags, dropping the leading row unless the list is empty.
        if (event.getType() == EventType.EVENT_FETCH_COMPLETED) {

            fetchFailed = false;
            fetching = false;
            notifyAdapterChanged();

        } else if (event.getType() == EventType.EVENT_FETCH_FAILED) {

            // Failure swaps the progress row for a retry row.
            fetchFailed = true;
            fetching = false;
            notifyAdapterChanged();

        } else if (event.getType() == EventType.EVENT_LIST_MODIFIED) {

            // Edits to the list need only a redraw; the fetch flags stay as they are.
            notifyAdapterChanged();
        }
    }

    @Override
    public String getTrackingName() {
        return "Notifications";
    }

    /**
     * Event rows plus an optional first row, retry, progress or a no-events message, chosen from
     * the fragment's fetch flags and the store size.
     */
    class EventListAdapter extends RecyclerView.Adapter {

        /**
         * View type ids; onCreateViewHolder rejects any other value.
         */
        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_RETRY = 1;
        private static final int VIEW_TYPE_PROGRESS = 2;
        private static final int VIEW_TYPE_NO_EVENTS = 3;

        private EventStore events;

        private EventListAdapter(EventStore events) {
            this.events = events;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (viewType) {

            case VIEW_TYPE_ITEM: {
                View eventItemView = inflater.inflate(R.layout.event_row, parent, false);
                return new EventViewHolder(eventItemView);
            }

            case VIEW_TYPE_RETRY: {
                View retryItemView = inflater.inflate(R.layout.simple_retry_row, parent, false);
                return new RetryViewHolder(retryItemView);
            }

            case VIEW_TYPE_PROGRESS: {
                View progressItemView = inflater.inflate(R.layout.simple_indeterminate_progress_row, parent, false);
                return new ProgressViewHolder(progressItemView);
            }

            case VIEW_TYPE_NO_EVENTS: {
                View noEventsItemView = inflater.inflate(R.layout.no_notifications_text_view, parent, false);
                return new NoNotificationsViewHolder(noEventsItemView);
            }

            default: {
                // getItemViewType returns only the four known types, so reaching here means the
                // two disagree.
                throw new RuntimeException("Unexpected view type");
            }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            // Only event rows carry data; the retry, progress and empty rows are static.
            if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) {
                ((EventViewHolder) viewHolder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row while fetching, after a failed fetch or when empty. Example: 5 events
            // while fetching gives 6 rows, row 0 progress and rows 1 to 5 showing events 0 to 4; 0
            // events and idle gives 1 row, the no-events message.
            return fetching || fetchFailed || events.size() == 0 ? events.size() + 1 : events.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Checked in order, so after a failure the retry row wins even if fetching is also
            // set.
            if (fetchFailed && position == 0) {
                return VIEW_TYPE_RETRY;
            }

            if (fetching && position == 0) {
                return VIEW_TYPE_PROGRESS;
            }

            if (events.size() == 0 && position == 0) {
                return VIEW_TYPE_NO_EVENTS;
            }

            return VIEW_TYPE_ITEM;
        }

        /**
         * Maps an adapter position to a store index by undoing the leading-row offset; returns
         * null when the store is empty.
         */
        private Event getEvent(int position) {

            // Not shifted for the empty-list row, but that row is never bound as an event.
            if (fetching || fetchFailed) {
                position--;
            }

            if (events.size() == 0) {
                return null;

            } else if (position < events.size()) {
                return events.get(position);

            } else {
                // A position past the store's end means the row count disagrees with the data, so
                // it throws.
                throw new RuntimeException("Event object should not be null in an event item");
            }
        }

        /**
         * Holder for one event row; ButterKnife binds its views in the constructor and bind fills
         * them.
         */
        class EventViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.userImageView)
            UserImageView userImageView;

            @BindView(R.id.imageViewEventIcon)
            ImageView imageView;

            @BindView(R.id.layoutEventIcon)
            View layoutEventIcon;

            @BindView(R.id.layoutAdContainer)
            View layoutAdContainer;

            @BindView(R.id.imageViewArrow)
            View imageViewArrow;

            @BindView(R.id.layoutContent)
            View layoutContent;

            @BindView(R.id.textViewDescription)
            TextView descriptionTextView;

            @BindView(R.id.textViewDate)
            TextView timeTextView;

            public EventViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Fills a recycled row for the event at an adapter position: resets shared views,
             * picks icon or avatar and the actor's gender and name by event kind, sets text, time
             * and unread background, and installs a click handler.
             */
            void bind(int position) {

                final AppSession session = CyderixApplication.getInstance().getSession();
                final Event event = getEvent(position);
                Gender actorGender = null;
                String actorName = null;

                // Holders are reused, so visibilities and the old image are reset before each
                // branch sets its own.
                layoutAdContainer.setVisibility(View.GONE);
                imageViewArrow.setVisibility(View.VISIBLE);
                layoutContent.setVisibility(View.VISIBLE);

                userImageView.clearImage();

                // Photo import problems show a red X icon instead of an avatar and name the
                // current user as actor, falling back to male and a generic male member label
                // without a user.
                if (event.getEventType() == EventType2.FB_PHOTO_IMPORT_FAILED
                        || event.getEventType() == EventType2.FB_PHOTO_NOT_MEET_GUIDELINES) {
                    userImageView.setVisibility(View.GONE);
                    layoutEventIcon.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.icon_x_red);
                    User user = session.getUser();
                    actorGender = user != null ? user.getGender() : Gender.MALE;
                    actorName = user != null ? user.getDisplayName() : getString(R.string.A_Cyderix_Member_male);

                } else if (event.getEventType() == EventType2.FB_PHOTO_IMPORT_SUCCEDED) {

                    // Successful import: same, with a green check icon.
                    userImageView.setVisibility(View.GONE);
                    layoutEventIcon.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.icon_check_mark_green);
                    User user = session.getUser();
                    actorGender = user != null ? user.getGender() : Gender.MALE;
                    actorName = user != null ? user.getDisplayName() : getString(R.string.A_Cyderix_Member_male);

                } else if (event instanceof PersistentEvent) {

                    // Persistent events carry the actor's photo URL, gender and name themselves.
                    userImageView.setVisibility(View.VISIBLE);
                    layoutEventIcon.setVisibility(View.GONE);
                    PersistentEvent persistentEvent = (PersistentEvent) event;
                    userImageView.setGender(persistentEvent.getActorGender());
                    userImageView.setImageUrl(persistentEvent.getPhotoUrl());
                    actorGender = persistentEvent.getActorGender();
                    actorName = persistentEvent.getActorName();

                } else {

                    // Other events load the avatar by actor GUID and read the actor from the user
                    // cache, falling back to female and a generic female member label on a cache
                    // miss.
                    userImageView.setVisibility(View.VISIBLE);
                    layoutEventIcon.setVisibility(View.GONE);
                    userImageView.setUserGuid(event.getActorGuid());
                    User actor = session.getUserManager().getUserCache().get(event.getActorGuid());
                    actorGender = actor != null ? actor.getGender() : Gender.FEMALE;
                    actorName = actor != null ? actor.getDisplayName() : getString(R.string.A_Cyderix_Member_female);
                }

                // make sure we have a valid gender
                if (actorGender == null && session.getUser() != null) {
                    // If no branch produced a gender, the current user's gender preference is
                    // used; with no user it stays null.
                    actorGender = session.getUser().getGenderPreference();
                }

                // For the three photo-import kinds a non-null actor GUID value is shown as the
                // text itself; every other case renders the type's description from the gender and
                // name found above.
                if (event.getActorGuid() != null
                        && (event.getEventType() == EventType2.FB_PHOTO_IMPORT_FAILED || event.getEventType() == EventType2.FB_PHOTO_IMPORT_SUCCEDED || event
                                .getEventType() == EventType2.FB_PHOTO_NOT_MEET_GUIDELINES)) {
                    descriptionTextView.setText(event.getActorGuid());
                } else {
                    SpannableString description = event.getEventType().getDescription(actorGender, actorName);
                    descriptionTextView.setText(description);
                }

                // Relative time from the event timestamp; unread rows get a light yellow
                // background, read or null ones white.
                timeTextView.setText(TimeUtils.timeAgo(event.getTimestamp()));
                itemView.setBackgroundResource(event.isUnread() == Boolean.TRUE ? R.color.veryLightYellow : R.color.white);
                // A new listener on each bind captures this event and replaces the one from the
                // holder's previous use.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (event == null) {
                            return;
                        }

                        // Referrer passed to the opened screen: four types get their own value,
                        // the rest the plain toast referrer.
                        Referrer toastType = Referrer.TOAST;
                        switch (event.getEventType()) {
                        case CHAT_INTENT: toastType = Referrer.TOAST_CHAT_INTENTION; break;
                        case CONNECTION_REQUEST: toastType = Referrer.TOAST_CONNECTION_REQUEST; break;
                        case CONNECTION_ACCEPTED: toastType = Referrer.TOAST_CONNECTION_ACCEPT; break;
                        case VIEW: toastType = Referrer.TOAST_PROFILE_VIEW; break;
                        default: break;
                        }

                        // Chat opens for messaging and connection kinds, the profile for views,
                        // the carousel or smart pick screens for their kinds, and the gallery
                        // editor for photo imports; other types open nothing.
                        switch (event.getEventType()) {
                        case FLIRT:
                            MainActivityBase.launchChatDefault(event.getActorGuid(), toastType);
                            break;

                        case CHAT_INTENT:
                        case CONNECTION_REQUEST:
                        case CONNECTION_ACCEPTED:
                        case CONNECTION_ONLINE:
                        case CAROUSEL_SUPERLIKE:
                        case CHAT_MESSAGE:
                        case DELIVERY_CONFIRMATION:
                        case WINK:
                            MainActivityBase.launchChatDefault(event.getActorGuid(), toastType);
                            break;

                        case VIEW:
                            MainActivityBase.launchUserProfileDefault(event.getActorGuid(), toastType);
                            break;

                        case CAROUSEL_INTERESTED:
                            MainActivityBase.launchCarouselDefault(toastType);
                            break;
                        
                        case CAROUSEL_MUTUAL:  
                            MainActivityBase.launchChatDefault(event.getActorGuid(), toastType);
                            break;
                            
                        case SMARTPICK:
                            MainActivityBase.launchSmartPick(toastType);
                            break;

                        case SMARTPICK_MUTUAL_MATCHES:
                            MainActivityBase.launchSmartPick(toastType);
                            break;

                        case FB_PHOTO_IMPORT_SUCCEDED:
                        case FB_PHOTO_IMPORT_FAILED:
                        case FB_PHOTO_NOT_MEET_GUIDELINES:
                            MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
                            break;

                        default:
                            break;
                        }

                        // Runs for every type, even ones that opened nothing: the event is marked
                        // read and the dialog closed.
                        CyderixApplication.getInstance().getUserSession().getEventManager().markRead(event);
                        MainActivityBase.dismissDialog();
                    }
                });
            }
        }

        /**
         * Shown after a failed fetch; tapping it restarts the full fetch.
         */
        class RetryViewHolder extends RecyclerView.ViewHolder {
            RetryViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        refreshEvents();
                    }
                });
            }
        }

        class ProgressViewHolder extends RecyclerView.ViewHolder {
            ProgressViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * Static row shown when the store is empty and no fetch is running or has failed.
         */
        class NoNotificationsViewHolder extends RecyclerView.ViewHolder {
            NoNotificationsViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
