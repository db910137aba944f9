/*
 * Backs the inbox paywall screen through data binding. loadPaywall shows the progress state and
 * fetches the paywall response from InboxManager. On the main thread, bindResponse turns that
 * response into observable counts, texts and visibility flags, and then loadCrushGuids fills up to
 * five crush sender slots and logs an analytics event. The counts are written first because every
 * later text and flag is derived from them. Click handlers log analytics events and forward to the
 * optional Listener, which the host sets with setListener and may leave null.
 */
package com.cyderix.cyderix.ui.inbox.paywall;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.reactive.InboxManager;
import com.cyderix.cyderix.data.objects.builders.CarouselPlusPaywallInboxViewEventBuilder;
import com.cyderix.cyderix.data.objects.builders.HiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.InboxPaywallEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.pojos.api.InboxPaywallResponse;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Provides data binding to the properties specific for the inbox paywall.
 *
 * A client provides a listener to receive events from the paywall.
 */

public final class MaterialInboxPaywallViewModel extends BaseViewModel {

    /**
     * Optional receiver for button events; it may stay null, so every click handler checks it
     * before calling.
     */
    private Listener listener;

    private final AnalyticsTracker analytics;
    private final SessionManager session;
    private final BoostManager boostManager;
    private final InboxManager inboxManager;

    /**
     * Sum of greetings, messages, premium messages and super likes from the last bound response;
     * zero until bindResponse runs.
     */
    @NonNull
    private final ObservableInt totalCount;

    @NonNull
    private final ObservableInt premiumMessageCount;

    @NonNull
    private final ObservableInt superLikeCount;

    /**
     * GONE when a boost campaign exists or any inbox count is nonzero, VISIBLE otherwise;
     * showFreeReply reads it back after it is set.
     */
    @NonNull
    private final ObservableInt containerVisibility;

    /**
     * Starts GONE and only loadCrushGuids turns it VISIBLE; nothing in this class sets it back.
     */
    @NonNull
    private final ObservableInt crushSenderVisibility;

    @NonNull
    private final ObservableField<String> personCountText;

    @NonNull
    private final ObservableField<String> subscribeText;

    @NonNull
    private final ObservableField<String> premiumMessagesText;

    @NonNull
    private final ObservableField<String> intoYouText;

    @NonNull
    private final ObservableField<String> hasCrushText;

    @NonNull
    private final ObservableBoolean showFreeReply;

    /**
     * Progress and content visibility flip together: loading shows the spinner and hides the
     * content with INVISIBLE, and binding does the reverse.
     */
    @NonNull
    private final ObservableInt progressVisibility;

    @NonNull
    private final ObservableInt contentVisibility;

    /**
     * crushGuid1 through crushGuid5 hold crush sender ids copied by loadCrushGuids from the
     * response list; slots it does not reach keep their earlier value, which is null at first.
     */
    @NonNull
    private final ObservableField<String> crushGuid1;

    @NonNull
    private final ObservableField<String> crushGuid2;

    @NonNull
    private final ObservableField<String> crushGuid3;

    @NonNull
    private final ObservableField<String> crushGuid4;

    @NonNull
    private final ObservableField<String> crushGuid5;

    public MaterialInboxPaywallViewModel(
            @NonNull final AnalyticsTracker analytics,
            @NonNull final SessionManager session,
            @NonNull final BoostManager boostManager,
            @NonNull final InboxManager inboxManager,
            @NonNull final Context context) {

        super(context);

        this.analytics = analytics;
        this.session = session;
        this.boostManager = boostManager;
        this.inboxManager = inboxManager;

        totalCount = new ObservableInt();
        premiumMessageCount = new ObservableInt();
        superLikeCount = new ObservableInt();

        containerVisibility = new ObservableInt();
        crushSenderVisibility = new ObservableInt(View.GONE);
        personCountText = new ObservableField<>();
        subscribeText = new ObservableField<>();
        premiumMessagesText = new ObservableField<>();
        intoYouText = new ObservableField<>();
        hasCrushText = new ObservableField<>();
        showFreeReply = new ObservableBoolean();
        progressVisibility = new ObservableInt(View.VISIBLE);
        contentVisibility = new ObservableInt(View.INVISIBLE);

        crushGuid1 = new ObservableField<>();
        crushGuid2 = new ObservableField<>();
        crushGuid3 = new ObservableField<>();
        crushGuid4 = new ObservableField<>();
        crushGuid5 = new ObservableField<>();
    }

    @NonNull
    public ObservableInt getTotalCount() {
        return totalCount;
    }

    @NonNull
    public ObservableInt getPremiumMessageCount() {
        return premiumMessageCount;
    }

    @NonNull
    public ObservableInt getSuperLikeCount() {
        return superLikeCount;
    }

    @NonNull
    public ObservableInt getContainerVisibility() {
        return containerVisibility;
    }

    @NonNull
    public ObservableInt getCrushSenderVisibility() {
        return crushSenderVisibility;
    }

    @NonNull
    public ObservableField<String> getPersonCountText() {
        return personCountText;
    }

    @NonNull
    public ObservableField<String> getSubscribeText() {
        return subscribeText;
    }

    @NonNull
    public ObservableField<String> getPremiumMessagesText() {
        return premiumMessagesText;
    }

    @NonNull
    public ObservableField<String> getIntoYouText() {
        return intoYouText;
    }

    @NonNull
    public ObservableField<String> getHasCrushText() {
        return hasCrushText;
    }

    @NonNull
    public ObservableBoolean getShowFreeReply() {
        return showFreeReply;
    }

    @NonNull
    public ObservableInt getProgressVisibility() {
        return progressVisibility;
    }

    @NonNull
    public ObservableInt getContentVisibility() {
        return contentVisibility;
    }

    @NonNull
    public ObservableField<String> getCrushGuid1() {
        return crushGuid1;
    }

    @NonNull
    public ObservableField<String> getCrushGuid2() {
        return crushGuid2;
    }

    @NonNull
    public ObservableField<String> getCrushGuid3() {
        return crushGuid3;
    }

    @NonNull
    public ObservableField<String> getCrushGuid4() {
        return crushGuid4;
    }

    @NonNull
    public ObservableField<String> getCrushGuid5() {
        return crushGuid5;
    }

    /**
     * These three checks read the observables, so they reflect the last bound response and only
     * mean something after bindResponse has set the counts.
     */
    private boolean hasTotalCount() {
        return totalCount.get() != 0;
    }

    private boolean hasPremiumMessages() {
        return premiumMessageCount.get() != 0;
    }

    private boolean hasSuperLikes() {
        return superLikeCount.get() != 0;
    }

    public void setListener(final Listener listener) {
        this.listener = listener;
    }

    /**
     * Calls getBoostInfo twice, first to guard against null and then to read the flag; the result
     * is false when no boost info is present.
     */
    public boolean hasBoostCampaign() {
        return
                boostManager.getBoostInfo() != null &&
                        boostManager.getBoostInfo().getHasBoostCampaign();
    }

    /**
     * Resets the view to its loading state, then subscribes to the paywall fetch. The callback
     * receives TRUE only after a successful bind, and this method calls it on no other outcome.
     */
    public void loadPaywall(@NonNull final Function1<? super Boolean, Unit> callback) {
        progressVisibility.set(View.VISIBLE);
        contentVisibility.set(View.INVISIBLE);

        // Results are observed on the Android main thread so bindResponse can update bound
        // observables. subscribeWith returns the observer it was given, which is cast to
        // Disposable and handed to addDisposable.
        final SingleObserver<InboxPaywallResponse> response =
                inboxManager
                        .fetchInboxPaywall()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseDisposableSingle<InboxPaywallResponse>() {
                            @Override
                            public void onSuccess(
                                    @NonNull final InboxPaywallResponse response) {

                                bindResponse(response);
                                callback.invoke(Boolean.TRUE);
                            }
                        });

        addDisposable((Disposable) response);
    }

    /**
     * Counts are written before anything derived from them. Example: 2 greetings, 3 messages, 1
     * premium message and 0 super likes give a totalCount of 6. The container is then GONE,
     * subscribeText uses subscribe_to_reply, and showFreeReply is false because a premium message
     * exists; with 0 premium messages the same totals would show the free reply.
     */
    private void bindResponse(@NonNull final InboxPaywallResponse response) {
        progressVisibility.set(View.GONE);
        contentVisibility.set(View.VISIBLE);

        totalCount.set(
                response.getGreetingCount() +
                response.getMessageCount() +
                response.getPremiumMessageCount() +
                response.getSuperLikeCount());

        premiumMessageCount.set(response.getPremiumMessageCount());
        superLikeCount.set(response.getSuperLikeCount());

        // Must follow the count updates, because hasTotalCount and hasPremiumMessages read the
        // observables just set.
        containerVisibility.set(
                hasBoostCampaign() || hasTotalCount() || hasPremiumMessages() ?
                        View.GONE : View.VISIBLE);

        personCountText.set(LocalizedStrings.getPluralString(R.array.person, totalCount.get()));
        // A nonzero total picks the reply-oriented subscribe string; an empty inbox gets the
        // generic one.
        subscribeText.set(getString(hasTotalCount() ? R.string.subscribe_to_reply : R.string.Subscribe_Now));
        premiumMessagesText.set(
                String.format(
                        getString(R.string.x_premium_messages),
                        premiumMessageCount.get()));

        intoYouText.set(LocalizedStrings.getPluralString(R.array.is_into_you, totalCount.get()));
        // Uses the response's super like count directly, the same value just stored in
        // superLikeCount.
        hasCrushText.set(LocalizedStrings.getPluralString(R.array.has_crush, response.getSuperLikeCount()));

        // Depends on containerVisibility having been set earlier in this method.
        showFreeReply.set(
                containerVisibility.get() == View.GONE &&
                        !hasPremiumMessages() &&
                        !hasSuperLikes());

        loadCrushGuids(response);
    }

    /**
     * Runs only when the user config enables crush senders and the response has at least one super
     * like. The section becomes visible before the list is checked, so super likes with an empty
     * list show the section with no ids and send no analytics event. Slots fill by list size: 1 or
     * 2 ids set slot 1 only, 3 or 4 set slots 1 to 3, and 5 or more set all five, ignoring any
     * extra ids. The event records the full list size.
     */
    public void loadCrushGuids(InboxPaywallResponse response) {
        if (!session.getUserConfig().isInboxPaywallCrushSenderEnabled() || response.getSuperLikeCount() <= 0) {
            return;
        }

        crushSenderVisibility.set(View.VISIBLE);

        final List<String> crushes = response.getCrushGuidList();

        if (crushes.isEmpty()) {
            return;
        }

        final AnalyticsEventId event = AnalyticsEventId.CarouselPlusPaywallInboxView;
        final CarouselPlusPaywallInboxViewEventBuilder builder = new CarouselPlusPaywallInboxViewEventBuilder()
                .setCrushSenderCount(crushes.size());

        analytics.trackHiveEvent(event, builder);

        crushGuid1.set(crushes.get(0));

        if (crushes.size() >= 3) {
            crushGuid2.set(crushes.get(1));
            crushGuid3.set(crushes.get(2));
        }

        if (crushes.size() >= 5) {
            crushGuid4.set(crushes.get(3));
            crushGuid5.set(crushes.get(4));
        }
    }

    /**
     * Logs the subscription click with the current total as the incoming initiation count, then
     * notifies the listener if one is set.
     */
    public void onSubscriptionClick(final View view) {
        final HiveEventDataBuilder dataBuilder = new InboxPaywallEventDataBuilder()
                .setIncomingInitiations(totalCount.get());

        analytics.trackHiveEvent(AnalyticsEventId.InboxPaywallSubscriptionClick, dataBuilder);

        if (listener != null) {
            listener.onSubscribe();
        }
    }

    /**
     * The free reply click is logged before the listener is told.
     */
    public void onReplyClick(final View view) {
        analytics.trackHiveEvent(AnalyticsEventId.InboxPaywallReplyForFreeClick);

        if (listener != null) {
            listener.onReply();
        }
    }

    /**
     * Dismissal sends no analytics event, only the listener call.
     */
    public void onDismissClick(final View view) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Callbacks for the three paywall buttons, each fired from the matching click handler.
     */
    public interface Listener {
        void onSubscribe();
        void onReply();
        void onDismiss();
    }
}
