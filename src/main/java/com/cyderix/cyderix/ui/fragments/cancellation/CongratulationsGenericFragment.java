/*
 * Confirmation page for users who met someone, with a gendered headline. For an unsubscribe it
 * keeps the loading view up and fetches the subscription; on success it fills the main text with
 * the subscription's end date, and a failed fetch hides the loading view and shows an alert. For a
 * deactivation it shows the deactivated message at once and hides the back button.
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
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.util.TimeUtils;

/**
 * Fragment congratulating users who are leaving after meeting someone
 */
public class CongratulationsGenericFragment extends CancellationFlowFragment implements EventListener {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.cancellation_congratulations_generic_fragment, container, false);
        // Any other type, such as null, leaves the layout as inflated, loading view included.
        if (cancellationType == CancellationType.UNSUBSCRIBE) {
            SessionManager session = CyderixApplication.getInstance().getUserSession();
            if (session == null) {
                return rootView;
            }

            // Registered before fetching so that the result reaches onEvent.
            registerObserver(session.getSubscriptionStoreManager());
            session.getSubscriptionStoreManager().fetchSubscription();
            rootView.findViewById(R.id.buttonBack).setOnClickListener(this::onBackToSettingsClicked);
        } else if (cancellationType == CancellationType.DEACTIVATE) {
            rootView.findViewById(R.id.layoutLoading).setVisibility(View.GONE);
            rootView.findViewById(R.id.textViewMain).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.textViewMain)).setText(getString(R.string.account_deactivated_details));
            rootView.findViewById(R.id.buttonBack).setVisibility(View.GONE);
        }

        // Any gender other than MALE, null included, gets the female wording.
        final int haveMetSomeoneStringId = getUserGender() == Gender.MALE ? R.string.glad_you_met_someone_male : R.string.glad_you_met_someone_female;
        ((TextView) rootView.findViewById(R.id.textViewMetSomeone)).setText(getString(haveMetSomeoneStringId));

        return rootView;
    }

    /**
     * Bound only for an unsubscribe, the only case where the back button stays visible.
     */
    private void onBackToSettingsClicked(View view) {
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        // The suffix _u or _d follows the type; any other type reports no name.
        if (cancellationType == CancellationType.UNSUBSCRIBE) {
            return "ConfirmationMetGeneric_u";
        } else if (cancellationType == CancellationType.DEACTIVATE) {
            return "ConfirmationMetGeneric_d";
        } else {
            return null;
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {
            // Data of any other type is ignored, leaving the loading view up.
            if (event.getData() instanceof UserSubscription) {
                final SessionManager session = CyderixApplication.getInstance().getUserSession();
                if (session == null) {
                    return;
                }

                UserSubscription subscription = (UserSubscription) event.getData();
                getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
                final TextView textView = ((TextView) getView().findViewById(R.id.textViewMain));
                textView.setVisibility(View.VISIBLE);
                // The subscription's until-date is formatted as a long date and substituted into
                // the cancellation details string.
                textView.setText(String.format(getString(R.string.subscription_cancelled_details), TimeUtils.formatLongDate(subscription.getUntilDate())));
                getView().findViewById(R.id.textViewMain).setVisibility(View.VISIBLE);
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            // The main text stays hidden, so the alert is the only feedback.
            getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
            showDefaultAlert();
        }
    }

}
