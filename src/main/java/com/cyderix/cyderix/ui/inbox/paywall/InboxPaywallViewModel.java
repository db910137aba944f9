/*
 * Fetches inbox paywall data and turns it into the headline, description and visibility values
 * that a bound paywall banner reads. loadPaywall subscribes on the main thread and stores the
 * response. It fills the texts through updateFromResponse, shows the CTA only when an upsell type
 * applies, and then passes that type and a count to the caller. onCtaClick uses the stored
 * response for analytics and forwards the click to the listener set through setCallback. destroy
 * drops that listener before the base cleanup.
 */
package com.cyderix.cyderix.ui.inbox.paywall;

import android.content.Context;
import android.graphics.Typeface;
import android.text.ParcelableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.reactive.InboxManager;
import com.cyderix.cyderix.data.objects.builders.InboxPaywallEventDataBuilder;
import com.cyderix.cyderix.data.objects.java.BaseDisposableSingle;
import com.cyderix.cyderix.data.objects.pojos.api.InboxPaywallResponse;
import com.cyderix.cyderix.ui.inbox.UpsellType;
import com.cyderix.cyderix.ui.util.SpannableUtils;
import com.cyderix.cyderix.ui.viewmodel.BaseViewModel;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class InboxPaywallViewModel extends BaseViewModel {

    public static final Companion Companion = new Companion();

    private final AnalyticsTracker analytics;
    private final InboxManager inboxManager;
    private final BoostManager boostManager;
    /**
     * Null until setCallback runs and again after destroy, so every use is null-checked.
     */
    private InboxPaywallView.PaywallListener callback;
    /**
     * Null until a fetch succeeds; onError leaves it alone, so after a failed reload it still
     * holds the last successful response.
     */
    private InboxPaywallResponse paywallResponse;

    /**
     * These three strings are resolved once in the constructor and reused on every update.
     */
    private final String subscribeToReplyText;
    private final String noMessagesText;
    private final String informationTemplate;

    private final ObservableField<CharSequence> headlineText = new ObservableField<>();
    private final ObservableField<CharSequence> descriptionText = new ObservableField<>();
    /**
     * All three visibilities start as GONE, so nothing shows until a load finishes.
     */
    private final ObservableInt bannerVisibility = new ObservableInt(View.GONE);
    private final ObservableInt descriptionVisibility = new ObservableInt(View.GONE);
    private final ObservableInt ctaVisibility = new ObservableInt(View.GONE);

    public InboxPaywallViewModel(final Context context, final AnalyticsTracker analytics,
                                 final InboxManager inboxManager, final BoostManager boostManager) {
        super(context);
        this.analytics = analytics;
        this.inboxManager = inboxManager;
        this.boostManager = boostManager;

        this.subscribeToReplyText = this.getString(R.string.subscribe_to_reply);

        //one_inbox_paywall_no_messages
        this.noMessagesText = this.getString(R.string.one_inbox_paywall_no_messages);
        //one_inbox_paywall_information_template_long
        this.informationTemplate = this.getString(R.string.one_inbox_paywall_information_template_long);
    }

    public final ObservableField<CharSequence> getHeadlineText() {
        return headlineText;
    }

    public final ObservableField<CharSequence> getDescriptionText() {
        return descriptionText;
    }

    public final ObservableInt getBannerVisibility() {
        return bannerVisibility;
    }

    public final ObservableInt getDescriptionVisibility() {
        return descriptionVisibility;
    }

    public final ObservableInt getCtaVisibility() {
        return ctaVisibility;
    }

    public final void setCallback(InboxPaywallView.PaywallListener callback) {
        this.callback = callback;
    }

    public final InboxPaywallView.PaywallListener getCallback() {
        return callback;
    }

    /**
     * On success onLoaded receives the upsell type and a count; on error it receives (null, 0).
     * The count is the premium message count only for PREMIUM_MESSAGING and 0 for BOOST or a null
     * type.
     */
    public final void loadPaywall(final Function2<? super UpsellType, ? super Integer, Unit> onLoaded) {

        BaseDisposableSingle<InboxPaywallResponse> fetchPaywall = inboxManager
                .fetchInboxPaywall()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseDisposableSingle<InboxPaywallResponse>() {
                    @Override
                    public void onSuccess(InboxPaywallResponse response) {
                        // The response is stored before the UI update, so onCtaClick can report
                        // its total count.
                        paywallResponse = response;
                        updateFromResponse(response);

                        final InboxPaywallViewModel viewModel = InboxPaywallViewModel.this;
                        final Function2<? super UpsellType, ? super Integer, Unit> loadedCallback = onLoaded;
                        // The type depends on whether the boost manager has a campaign, so the
                        // same response can yield BOOST or another type.
                        UpsellType upsellType = response.getUpsellType(boostManager.hasBoostCampaign());
                        int count = 0;
                        // A switch on a null enum throws NullPointerException, so the null case is
                        // skipped and keeps count at 0.
                        if (upsellType != null) {
                            switch (upsellType) {
                                case BOOST:
                                    break;
                                case PREMIUM_MESSAGING:
                                    count = response.getPremiumMessageCount();
                                    break;
                            }
                        }

                        // The CTA is only shown when an upsell applies
                        int visibility = (upsellType == null) ? View.GONE : View.VISIBLE;
                        viewModel.getCtaVisibility().set(visibility);

                        loadedCallback.invoke(upsellType, count);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the banner still becomes visible, but the texts and the CTA
                        // visibility keep their previous values.
                        updateFromResponse(null);
                        onLoaded.invoke(null, 0);
                    }
                });
        // Hands the subscription to the base view model rather than dropping it.
        addDisposable(fetchPaywall);
    }

    /**
     * Analytics fires only when a response has loaded. The listener is notified either way.
     */
    public final void onCtaClick(View v) {
        InboxPaywallResponse paywallResponse = this.paywallResponse;
        if (paywallResponse != null) {
            this.analytics.trackHiveEvent(AnalyticsEventId.InboxPaywallSubscriptionClick,
                    new InboxPaywallEventDataBuilder().setIncomingInitiations(paywallResponse.getTotalCount()));
        }

        InboxPaywallView.PaywallListener listener = this.callback;
        if (listener != null) {
            listener.onSubscribeClick();
        }
    }

    /**
     * Sets the banner visible first, even for null. When both counts are zero only the headline
     * changes. Nothing here sets descriptionVisibility back to GONE or clears descriptionText, so
     * an earlier description stays visible after a later empty response.
     */
    public final void updateFromResponse(InboxPaywallResponse paywallResponse) {
        this.bannerVisibility.set(View.VISIBLE);

        InboxPaywallResponse paywallInfo = paywallResponse;
        if (paywallInfo == null) {
            return;
        }
        if (paywallInfo.getMessageCount() == 0 && paywallInfo.getGreetingCount() == 0) {
            this.headlineText.set(this.noMessagesText);
            return;
        }

        this.headlineText.set(this.subscribeToReplyText);

        this.descriptionVisibility.set(View.VISIBLE);

        String description;
        // Greetings only. For greetingCount 3, the greeting template plural for 3 is formatted
        // with 3, and the subscribe plural for 3 goes on the next line.
        if (paywallInfo.getMessageCount() == 0) {
            String pluralString = LocalizedStrings.getPluralString(R.array.one_inbox_paywall_you_have_greeting_template, paywallInfo.getGreetingCount());
            Object[] objArr = new Object[]{Integer.valueOf(paywallInfo.getGreetingCount())};
            String greetings = String.format(pluralString, Arrays.copyOf(objArr, objArr.length));
            objArr = new Object[]{greetings, LocalizedStrings.getPluralString(R.array.one_inbox_paywall_subscribe, paywallInfo.getGreetingCount())};
            // "%1s" has a minimum width of 1, so any non-empty string passes through unchanged;
            // the two lines are joined by a newline.
            description = String.format("%1s\n%2s", Arrays.copyOf(objArr, objArr.length));
        } else if (paywallInfo.getGreetingCount() == 0) {
            String pluralString2 = LocalizedStrings.getPluralString(R.array.one_inbox_paywall_you_have_message_template, paywallInfo.getMessageCount());
            Object[] objArr = new Object[]{Integer.valueOf(paywallInfo.getMessageCount())};
            String messages = String.format(pluralString2, Arrays.copyOf(objArr, objArr.length));
            objArr = new Object[]{messages, LocalizedStrings.getPluralString(R.array.one_inbox_paywall_subscribe, paywallInfo.getMessageCount())};
            description = String.format("%1s\n%2s", Arrays.copyOf(objArr, objArr.length));
        } else {
            // Both counts are non-zero: the message phrase and the greeting phrase become the two
            // arguments of the long information template, in that order.
            Object[] objArr2 = new Object[2];
            String pluralString3 = LocalizedStrings.getPluralString(R.array.number_of_message_span_template_accusative, paywallInfo.getMessageCount());
            Object[] objArr3 = new Object[]{Integer.valueOf(paywallInfo.getMessageCount())};
            objArr2[0] = String.format(pluralString3, Arrays.copyOf(objArr3, objArr3.length));
            String pluralString4 = LocalizedStrings.getPluralString(R.array.number_of_greetings_span_template_accusative, paywallInfo.getGreetingCount());
            Object[] objArr4 = new Object[]{Integer.valueOf(paywallInfo.getGreetingCount())};
            objArr2[1] = String.format(pluralString4, Arrays.copyOf(objArr4, objArr4.length));
            description = String.format(this.informationTemplate, Arrays.copyOf(objArr2, objArr2.length));
        }

        // Builds a light-blue colour span each time it is invoked; it throws NullPointerException
        // if the context is gone.
        final class BlueSpanFactory implements Function0<ForegroundColorSpan> {
            @Override
            public final ForegroundColorSpan invoke() {
                Context context = InboxPaywallViewModel.this.getContext();
                if (context == null) {
                    throw new NullPointerException();
                }
                return new ForegroundColorSpan(ContextCompat.getColor(context, R.color.cyderix_blue_light));
            }
        }

        // decorate receives span factories rather than span objects, and each invoke returns a new
        // colour or bold span.
        this.descriptionText.set(SpannableUtils.decorate(description,
                CollectionsKt.<Function0<? extends ParcelableSpan>>listOf(new Function0[]{new BlueSpanFactory(), new Function0<StyleSpan>() {
                    @Override
                    public final StyleSpan invoke() {
                        return new StyleSpan(Typeface.BOLD);
                    }
                }})));
    }

    @Override
    public void destroy() {
        // The listener is cleared before the base cleanup, so a late click after destroy notifies
        // no one.
        this.callback = null;
        super.destroy();
    }

    /**
     * Has no members and a private constructor; the static field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
