/*
 * Shows gendered text from LocalizedStrings about cancelling the subscription and deactivation
 * details, logs an analytics event each time the view is created, and closes itself from its back
 * button without sending anything.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

public class DeactivationUnsubscribeFirstFragment extends CancellationFlowFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deactivation_unsubscribe_first_fragment, container, false);

        final TextView detailsTextView = (TextView) view.findViewById(R.id.textViewDeactivationDetails);
        final TextView howToCancelTextView = (TextView) view.findViewById(R.id.textViewHowToCancelSubscription);

        ((ProgressButton)view.findViewById(R.id.buttonBackToSettings)).setOnClickListener(view1 -> {
            onBackToSettingsClicked(view1);
        });

        // The details text comes from getGenderString while the how-to text comes from
        // getGenderResId; both take a male and a female resource.
        detailsTextView.setText(LocalizedStrings.getGenderString(R.string.deactivation_details_male, R.string.deactivation_details_female));

        howToCancelTextView.setText(LocalizedStrings.getGenderResId(R.string.how_to_cancel_subscription_male, R.string.how_to_cancel_subscription_female));

        // Logged in onCreateView, so the event fires again whenever the view is rebuilt.
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationUnsubscribeFirst);

        return view;
    }

    private void onBackToSettingsClicked(View v) {
        // dismissFragment from CancellationFlowFragment closes this step.
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        // Always the _d name, with no branch on cancellationType.
        return "UnsubscribeBefore_d";
    }

}
