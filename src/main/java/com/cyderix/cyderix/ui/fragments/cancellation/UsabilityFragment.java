/*
 * Serves the hard-to-use intercept screen of the cancellation flow, offering email and phone
 * support. The inherited cancellationType chooses texts, analytics events and which cancellation
 * call runs. onCreateView hides the FAQ link and sets flow-specific texts only when a current user
 * exists. It then wires the email row, the email button, the call row and the completion button.
 * With no session, the layout is returned unwired. Completion records the difficult-to-use reason
 * through the session's cancellation survey manager.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.DeactivationReason;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.Country;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.settings.ContactFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

public class UsabilityFragment extends CancellationFlowFragment {

    @Override
    public String getTrackingName() {
        // The names differ only by their suffix for the flow; any other type yields null.
        if (cancellationType == CancellationType.UNSUBSCRIBE) {
            return "InterceptHardUse_u";
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            return "InterceptHardUse_d";
        }

        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unsubscribe_deactivate_hard_to_use_fragment, container, false);
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return view;
        }

        LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.layoutEmailCustomerSupport);
        LinearLayout callSupportLayout = (LinearLayout) view.findViewById(R.id.layoutCallCustomerSupport);
        TextView faqTextView = (TextView) view.findViewById(R.id.textViewBrowseCyderixFaqs);
        Button backButton = (Button) view.findViewById(R.id.buttonCompleteHardToUse);
        Button emailButton = (Button) view.findViewById(R.id.buttonEmailCustomerSupport);

        // The FAQ link is hidden on every path and never gets a listener.
        faqTextView.setVisibility(View.GONE);

        User user = uhcSession.getCurrentUser();

        // With no current user, the texts keep their layout defaults and the call row stays
        // visible, but all the listeners below are still attached.
        if (user != null){
            if (cancellationType == CancellationType.DEACTIVATE){
                // This lookup uses the same id as backButton, so it returns the same button whose
                // click listener is set further down.
                Button completeHardToUseButton = (Button)view.findViewById(R.id.buttonCompleteHardToUse);
                completeHardToUseButton.setText(getString(R.string.Complete_Deactivation));

                // The country check exists only in the deactivate branch. Unsubscribing users see
                // the call row in every country, while deactivating users outside CA and US, or
                // with a null country, have it hidden.
                if (user.getCountryIso() != Country.CA && user.getCountryIso() != Country.US) {
                    callSupportLayout.setVisibility(View.GONE);
                }

                // getGenderResId yields a resource id, which the int overload of setText resolves.
                int deActivateConfirmText = LocalizedStrings.getGenderResId(R.string.deactivate_confirmation_male,R.string.deactivate_confirmation_female);
                ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(deActivateConfirmText);
            } else if (cancellationType == CancellationType.UNSUBSCRIBE){
                Button completeHardToUseButton = (Button)view.findViewById(R.id.buttonCompleteHardToUse);
                completeHardToUseButton.setText(getString(R.string.Finish_Unsubscribing));
                int unsubscribeConfirmText = LocalizedStrings.getGenderResId(R.string.unsubscribe_confirmation_male,R.string.unsubscribe_confirmation_female);
                ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(unsubscribeConfirmText);
            }
        }

        // Hook into email support item
        emailLayout.setOnClickListener(this::onEmailLayoutClick);
        // Hook into email support button
        emailButton.setOnClickListener(this::onEmailButtonClick);
        // Hook into call support item
        callSupportLayout.setOnClickListener(this::onCallLayoutClick);
        // Hook into the completion button
        backButton.setOnClickListener(this::onBackToSettingsClicked);

        return view;
    }

    /**
     * The email row and the email button both call emailSupport, so either logs the hard-to-use
     * event and opens ContactFragment.
     */
    private void onEmailLayoutClick(final View view) {
        emailSupport();
    }

    private void onEmailButtonClick(final View view) {
        emailSupport();
    }

    private void onCallLayoutClick(final View view) {
        callSupport();
    }

    private void onBackToSettingsClicked(final View view) {
        recordCompletion();
    }

    private void emailSupport() {
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationEmailSupportFromHardUsePage);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationEmailSupportFromHardUsePage);
        }

        // ContactFragment replaces this screen in fragmentContainer without any session check.
        replaceFragment(R.id.fragmentContainer, new ContactFragment());
    }

    private void callSupport() {
        // The event is logged before dialing, so it counts even if no dialer is available.
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationCallSupportFromHardUsePage);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationCallSupportFromHardUsePage);
        }

        Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:8005550199"));
        // ACTION_DIAL fills in the number without placing the call; a missing dialer app is
        // swallowed, so the tap has no visible effect.
        try {
            startActivity(dialerIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * APP_OR_WEBSITE_DIFFICULT_TO_USE goes to deactivateAccount or cancelSubscription according to
     * the flow. A missing session or any other type records nothing.
     */
    private void recordCompletion() {
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return;
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            uhcSession.getCancellationSurveyManager().deactivateAccount(DeactivationReason.APP_OR_WEBSITE_DIFFICULT_TO_USE);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            uhcSession.getCancellationSurveyManager().cancelSubscription(DeactivationReason.APP_OR_WEBSITE_DIFFICULT_TO_USE);
        }
    }
}
