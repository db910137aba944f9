/*
 * Shows the closing confirmation screen of the cancellation flow and branches on the flow's
 * cancellationType. For UNSUBSCRIBE it registers as an observer of the subscription store manager,
 * starts a subscription fetch and shows a spinner. onEvent later swaps the spinner for text
 * carrying the subscription's end date, or hides both on failure. For DEACTIVATE the deactivation
 * text is shown at once, with no fetch and no event. Both buttons log an analytics event matched
 * to the type, then open either the store page or the site's success page in WebViewActivity.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;

public class CancellationSuccessFragment extends CancellationFlowFragment implements EventListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cancellation_on_cyderix_congratulations_fragment, null);

        // Registering before fetchSubscription matters because the completed or failed event must
        // reach onEvent, which is the only place in this class that takes the spinner down.
        if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
            // Without a session the layout is returned as inflated, with no fetch, no observer and
            // no button listeners.
            if (sessionManager == null) {
                return v;
            }

            this.registerObserver(sessionManager.getSubscriptionStoreManager());
            
            sessionManager.getSubscriptionStoreManager().fetchSubscription();

            // The details text stays hidden until the fetched end date can be put into it.
            v.findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
            v.findViewById(R.id.textViewCancelled).setVisibility(View.GONE);
        } else if (this.cancellationType == CancellationType.DEACTIVATE) {
            // Deactivation needs no server data, so the final text is shown straight away.
            v.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
            v.findViewById(R.id.textViewCancelled).setVisibility(View.VISIBLE);
            ((TextView)v.findViewById(R.id.textViewCancelled)).setText( 
                    getString(R.string.account_deactivated_details));
        }
        
        // The buttons are wired for every type, but a type other than UNSUBSCRIBE or DEACTIVATE
        // logs no analytics event on click and keeps the layout's default visibility.
        v.findViewById(R.id.buttonReview).setOnClickListener(view -> {
            onReviewClicked(view);
        });
        
        v.findViewById(R.id.buttonTell).setOnClickListener(view -> {
            onBackToSettingsClicked(view);
        });

        return v;
    }

    private void onReviewClicked(View view) {
        if (this.cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationReviewCyderix);    
        } else if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationReviewCyderix);
        }

        // The store URL opens in whatever app handles ACTION_VIEW, and NEW_TASK starts it in its
        // own task. When no app can handle it, the exception is swallowed and the tap does
        // nothing.
        String reviewUrl = CyderixApplication.getStoreUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewUrl));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void onBackToSettingsClicked(View view) {
        if (this.cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationTellStory);    
        } else if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationTellStory);
        }
        
        // Appends /success to the WWW base URL from NetworkSettings and opens it in
        // WebViewActivity.
        String url = NetworkSettings.getInstance().getWWWUrl() + "/success";
        startActivity(WebViewActivity.createIntent(this.getActivity(), url, true));
    }

    @Override
    public String getTrackingName() {
        // Screen name for tracking, with _u for unsubscribe and _d for deactivation; any other
        // type gets null.
        if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            return "ConfirmationMetCyderix_u";
        } else if (this.cancellationType == CancellationType.DEACTIVATE) {
            return "ConfirmationMetCyderix_d";
        } else {
            return null;
        }
    }

    @Override
    public void onEvent(Event event) {
        // Only a completed event whose data is a UserSubscription updates the view; a completed
        // event carrying other data changes nothing and leaves the spinner up.
        if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {
            if (event.getData() instanceof UserSubscription) {
                UserSubscription userSubscription = (UserSubscription) event.getData();
                this.getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
                TextView congratsText = (TextView) this.getView().findViewById(R.id.textViewGlad);

                TextView detailsText = (TextView) this.getView().findViewById(R.id.textViewCancelled);

                detailsText.setVisibility(View.VISIBLE);

                // The heading becomes a gender-specific string chosen by LocalizedStrings. The
                // details string is filled with getUntilDate formatted as a long date.
                congratsText.setText(LocalizedStrings.getGenderResId(R.string.glad_you_met_someone_cyderix_male, R.string.glad_you_met_someone_cyderix_female));

                detailsText.setText(String.format(
                        this.getString(R.string.subscription_cancelled_details),
                        TimeUtils.formatLongDate(userSubscription.getUntilDate().longValue())));
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            // On failure the spinner and details are both hidden, which leaves the layout's
            // heading with no end date.
            this.getView().findViewById(R.id.textViewCancelled).setVisibility(View.GONE);
            this.getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
        }
    }
}
