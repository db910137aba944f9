/*
 * Drives a RecyclerView feed of events held in an EventStore, with at most one extra row at
 * position 0 showing either a retry prompt or a progress spinner. getItemCount, getItemViewType
 * and getEventAt all apply the same one-row offset, so their rules must change together.
 * EventViewHolder binds each event through data binding, choosing an icon or the actor's image and
 * a description by event type. A tap routes to chat, a profile, smart pick or a photo screen by
 * type, and marks the event read 100 ms later. Tapping the retry row calls the EventRetryListener
 * given to setRetryListener.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType2;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.interfaces.Event;
import com.cyderix.cyderix.data.objects.json.PersistentEvent;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.lists.EventStore;
import com.cyderix.cyderix.databinding.AbstractEventItemBinding;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.profile.material.ProfilePhotoOrganizerFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;
import com.cyderix.cyderix.util.TimeUtils;

public class EventAdapter extends RecyclerView.Adapter {

    /**
     * Set through setRetryListener; onRetryClick calls it directly, so it must be set before a
     * retry row can be tapped.
     */
    private EventRetryListener listener;

    public interface EventRetryListener {
        void onRetry();
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Not static, so its click handler can reach the adapter's listener.
     */
    class RetryViewHolder extends RecyclerView.ViewHolder {

        RetryViewHolder(View v) {
            super(v);
            v.setOnClickListener(this::onRetryClick);
        }

        private void onRetryClick(View view) {
            listener.onRetry();
        }
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {

        /**
         * Taken once from the row's root view, for the read and unread background colors in bind.
         */
        private final Resources resources;
        private final AbstractEventItemBinding binding;
        Event event;
        // Set by the ButterKnife binder of the row layout (EventAdapter$EventViewHolder_ViewBinding).
        MaterialUserImageView userImageView;
        ImageView imageViewEventIcon;
        TextView descriptionTextView;
        TextView textViewDate;
        ImageView mReadIndicatorImageView;
        int eventReadColor;
        int eventUnreadColor;

        public EventViewHolder(AbstractEventItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            resources = binding.getRoot().getResources();
        }

        /**
         * Photo-import events show a fixed icon and word themselves with the current user's gender
         * and name, or with MALE and the male member string when there is no user. A
         * PersistentEvent carries its actor's gender, name and photo URL. Any other event looks up
         * its actor by guid in the profile manager's user map, falling back to FEMALE and the
         * female member string.
         */
        void bind(final int position) {
            // Hands this holder to the layout's event item variable so bound expressions can reach
            // it.
            binding.setEventItem(this);
            final SessionManager session = CyderixApplication.getInstance().getUserSession();
            // getEventAt removes the header row offset, so position 1 under a progress row reads
            // the store's first event.
            event = getEventAt(position);
            Gender gender;
            String name;
            if (this.event.getEventType() == EventType2.FB_PHOTO_IMPORT_FAILED || this.event.getEventType() == EventType2.FB_PHOTO_NOT_MEET_GUIDELINES) {
                binding.eventUserImage.setVisibility(View.GONE);
                binding.eventIconImage.setVisibility(View.VISIBLE);
                binding.eventIconImage.setImageResource(2131231528);
                User user = session.getCurrentUser();
                gender = user != null ? user.getGender() : Gender.MALE;
                name = user != null ? user.getDisplayName() : itemView.getContext().getString(R.string.A_Cyderix_Member_male);
            } else if (this.event.getEventType() == EventType2.FB_PHOTO_IMPORT_SUCCEDED) {
                binding.eventUserImage.setVisibility(View.GONE);
                binding.eventIconImage.setVisibility(View.VISIBLE);
                binding.eventIconImage.setImageResource(2131231398);
                User user = session.getCurrentUser();
                gender = user != null ? user.getGender() : Gender.MALE;
                name = user != null ? user.getDisplayName() : itemView.getContext().getString(R.string.A_Cyderix_Member_male);
            } else if (this.event instanceof PersistentEvent) {
                binding.eventUserImage.setVisibility(View.VISIBLE);
                binding.eventIconImage.setVisibility(View.GONE);
                PersistentEvent persistentEvent = (PersistentEvent) event;
                binding.eventUserImage.setGender(persistentEvent.getActorGender());
                binding.eventUserImage.setImageUrl(persistentEvent.getPhotoUrl());
                gender = persistentEvent.getActorGender();
                name = persistentEvent.getActorName();
            } else {
                binding.eventUserImage.setVisibility(View.VISIBLE);
                binding.eventIconImage.setVisibility(View.GONE);
                User actor = session.getUserProfileManager().getUsers().get(this.event.getActorGuid());
                gender = actor != null ? actor.getGender() : Gender.FEMALE;
                name = actor != null ? actor.getDisplayName() : itemView.getContext().getString(R.string.A_Cyderix_Member_female);
                if (actor != null) {
                    // The image is pointed at a user only when the actor is found in the map.
                    binding.eventUserImage.setUserGuid(actor.getGuid());
                }
            }
            // A null gender from any branch is replaced by the current user's gender preference,
            // when there is a current user.
            if (gender == null && session.getCurrentUser() != null) {
                gender = session.getCurrentUser().getGenderPreference();
            }
            // For the three photo-import types, a non-null actor guid is shown as the text itself
            // instead of a description built by the event.
            if (this.event.getActorGuid() != null && (this.event.getEventType() == EventType2.FB_PHOTO_IMPORT_FAILED || this.event.getEventType() == EventType2.FB_PHOTO_IMPORT_SUCCEDED || this.event.getEventType() == EventType2.FB_PHOTO_NOT_MEET_GUIDELINES)) {
                binding.eventDescriptionText.setText(this.event.getActorGuid());
            } else {
                // The event words itself, so a greeting reads as one whatever its type.
                String eventDescription = this.event.getDescription(gender, name).toString();
                binding.eventDescriptionText.setText(eventDescription);
            }
            binding.eventDateText.setText(TimeUtils.timeAgo(this.event.getTimestamp()));
            // Both branches set the indicator and the background, so a recycled row never keeps
            // the previous event's read state; INVISIBLE keeps the indicator's space in the
            // layout.
            if (!this.event.isUnread()) {
                binding.readIndicatorImage.setVisibility(View.INVISIBLE);
                itemView.setBackgroundColor(resources.getColor(R.color.white));
            } else {
                binding.readIndicatorImage.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(resources.getColor(R.color.veryLightYellow));
            }
        }

        public void handleClick() {
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            // Analytics source for the launch; event types the first switch does not list keep the
            // plain TOAST value.
            AnalyticsSource toastDestination = AnalyticsSource.TOAST;

            switch (event.getEventType()) {
                case CHAT_INTENT:
                    toastDestination = AnalyticsSource.TOAST_CHAT_INTENTION;
                    break;
                case CONNECTION_REQUEST:
                    toastDestination = AnalyticsSource.TOAST_CONNECTION_REQUEST;
                    break;
                case CONNECTION_ACCEPTED:
                    toastDestination = AnalyticsSource.TOAST_CONNECTION_ACCEPT;
                    break;
                case VIEW:
                    toastDestination = AnalyticsSource.TOAST_PROFILE_VIEW;
                    break;
            }
            // Event types not listed here open nothing, yet still get marked read below.
            switch (event.getEventType()) {
                case CHAT_MESSAGE:
                case CAROUSEL_SUPERLIKE:
                case FLIRT:
                    MainActivityBase.launchChatDefault(event.getActorGuid(), toastDestination);
                    break;
                case WINK:
                case CHAT_INTENT:
                case CONNECTION_ACCEPTED:
                case CONNECTION_REQUEST:
                case CONNECTION_ONLINE:
                case DELIVERY_CONFIRMATION:
                    MainActivityBase.launchUserProfileDefault(event.getActorGuid(), toastDestination);
                    break;
                case VIEW:
                    MainActivityBase.launchUserProfileDefault(event.getActorGuid(), toastDestination);
                    break;
                case CAROUSEL_INTERESTED:
                    MainActivityBase.launchUserProfileDefault(event.getActorGuid(), toastDestination);
                    break;
                case CAROUSEL_MUTUAL:
                    MainActivityBase.launchUserProfileDefault(event.getActorGuid(), toastDestination);
                    break;
                case SMARTPICK:
                    MainActivityBase.launchSmartPick(toastDestination);
                    break;
                case SMARTPICK_MUTUAL_MATCHES:
                    MainActivityBase.launchSmartPick(toastDestination);
                    break;
                case FB_PHOTO_IMPORT_FAILED:
                case FB_PHOTO_IMPORT_SUCCEDED:
                case FB_PHOTO_NOT_MEET_GUIDELINES:
                    // With the photo organizer enabled, the break ends the case there; otherwise
                    // control reaches the edit-gallery overlay.
                    if (session != null && session.getUserConfig().isPhotoOrganizerEnabled()) {
                        MainActivityBase.launchOverlayWithArgs(ProfilePhotoOrganizerFragment.class, MainActivityBase.createDataBundle(AnalyticsSource.TOAST));
                        break;
                    }
                    MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
                    break;
            }
            // marks the event read after a short delay
            // the tapped event, not the one the row shows once the delay ends (a refresh may have bound another)
            final Event tapped = event;
            // A Handler built with no arguments posts to the looper of the thread calling
            // handleClick.
            new Handler().postDelayed(() -> markEventRead(session, tapped), 100);
        }

        private void markEventRead(SessionManager session, Event tapped) {
            session.getEventManager().markRead(tapped);
        }
    }

    /**
     * Null until setEvents is called; getItemCount treats that as zero events.
     */
    private EventStore events = null;

    /**
     * Either flag adds the single row at position 0. When both are set there is still one row, and
     * getItemViewType makes it the retry row.
     */
    private boolean showProgress = false;
    private boolean showRetry = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View types match getItemViewType: 0 is an event row, 1 the retry row, 2 the progress
        // row.
        switch (viewType) {
            case 0:
                return new EventViewHolder((AbstractEventItemBinding) DataBindingUtil.inflate(inflater, R.layout.event_row_v2, parent, false));
            case 1:
                View retryView = inflater.inflate(R.layout.simple_retry_row_material, parent, false);
                return new RetryViewHolder(retryView);
            case 2:
                View progressView = inflater.inflate(R.layout.simple_indeterminate_progress_row_material, parent, false);
                return new ProgressViewHolder(progressView);
            default:
                throw new RuntimeException("Unexpected view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only event rows hold data to bind; retry and progress rows are fixed layouts.
        switch (holder.getItemViewType()) {
            case 0:
                ((EventViewHolder) holder).bind(position);
                return;
            default:
                return;
        }
    }

    @Override
    public int getItemCount() {
        int extraItems = 0;
        // E.g. 5 events with showProgress set give 6 rows: position 0 is the spinner and positions
        // 1 to 5 show events 0 to 4.
        if (showProgress || showRetry) {
            extraItems = 1;
        }
        if (events == null) {
            return extraItems;
        }
        return extraItems + events.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showRetry && position == 0) {
            return 1;
        }
        if (showProgress && position == 0) {
            return 2;
        }
        return 0;
    }

    /**
     * The store is kept as given, not copied, and the whole list is redrawn.
     */
    public void setEvents(EventStore events) {
        this.events = events;
        notifyDataSetChanged();
    }

    /**
     * A full redraw, since adding or removing the top row moves every event's position by one.
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        notifyDataSetChanged();
    }

    /**
     * Calls notifyDataSetChanged, so the retry row appears at once.
     */
    public void setShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
        notifyDataSetChanged();
    }

    public void setRetryListener(EventRetryListener retryListener) {
        listener = retryListener;
    }

    /**
     * Maps an adapter position to a store index. It returns null for an empty store and throws
     * when the shifted index runs past the end; with showRetry set, position 3 reads
     * events.get(2).
     */
    private Event getEventAt(final int position) {
        if (events.size() == 0) {
            return null;
        }
        int pos = position;
        if (showProgress || showRetry) {
            pos -= 1;
        }
        if (pos >= events.size()) {
            throw new RuntimeException("Event object should not be null in an event item");
        }
        return events.get(pos);
    }
}
