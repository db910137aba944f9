/*
 * Shows the confirmation after a subscription is cancelled and fetches the user's subscription so
 * the screen can state its until-date. onCreateView inflates the layout and wires the back button
 * to dismiss. Only when a user session exists does it register this fragment with the session's
 * subscription store manager and start a fetch. onEvent answers that fetch: on completion it hides
 * the loading layout and fills the cancelled text with the formatted until-date, and on failure it
 * hides loading and shows the default alert. Without a session no fetch is started, so neither
 * event path runs.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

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
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.util.TimeUtils;

public class SubscriptionCancelledFragment extends CancellationFlowFragment implements EventListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.subscription_cancelled_fragment, container, false);

        // set onclicks
        fragment.findViewById(R.id.buttonBackToSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { SubscriptionCancelledFragment.this.onBackToSettingsClicked(view); }
        });

        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return fragment;
        }

        // Registration comes before the fetch so this fragment is already listening when the store
        // manager reports the result.
        this.registerObserver(session.getSubscriptionStoreManager());
        session.getSubscriptionStoreManager().fetchSubscription();

        return fragment;
    }

    @Override
    public String getTrackingName() {
        // Name reported for tracking this screen.
        return "ConfirmationGeneric_u";
    }

    private void onBackToSettingsClicked(View view) {
        this.dismissFragment();
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {

            // A completion event without a UserSubscription payload is dropped, which leaves the
            // loading layout showing.
            if (!(event.getData() instanceof UserSubscription)) {
                return;
            }
            // If the session ended after the fetch began, the result is ignored and the screen is
            // left as it is.
            if (CyderixApplication.getInstance().getUserSession() == null) {
                return;
            }

            UserSubscription subscription = (UserSubscription) event.getData();
            this.getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
            TextView textViewCancelled = (TextView) this.getView().findViewById(R.id.textViewCancelled);
            textViewCancelled.setVisibility(View.VISIBLE);
            // The localized template receives the long-date form of getUntilDate as its format
            // argument.
            textViewCancelled.setText(String.format(this.getString(R.string.subscription_cancelled_details), TimeUtils.formatLongDate(subscription.getUntilDate())));
            this.getView().findViewById(R.id.textViewCancelled).setVisibility(View.VISIBLE);

        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            this.getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
            // The failure path hides loading before alerting, so the spinner does not stay up
            // behind the alert.
            this.showDefaultAlert();
        }
    }
}
