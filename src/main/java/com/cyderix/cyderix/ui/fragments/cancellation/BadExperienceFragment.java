/*
 * Serves one intercept screen for both the unsubscribe and the deactivate branch of the
 * cancellation flow. The inherited cancellationType sets the completion-button text, the
 * confirmation text, the analytics events and which survey-manager call runs. onCreateView
 * inflates the layout, hides the phone row outside Canada and the US, and wires each clickable
 * view to a handler. The support handlers leave this screen for ContactFragment, the dialer or a
 * web page. With no user session, the inflated layout comes back with nothing wired.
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
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.fragments.settings.ContactFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

/**
 * Cancellation-flow screen offering email support, phone support and block-member help. The
 * completion button records BAD_EXPERIENCE_WITH_A_CYDERIX_MEMBER for whichever flow is active.
 */
public class BadExperienceFragment extends CancellationFlowFragment {

    @Override
    public String getTrackingName() {
        // The two tracking names differ only by their suffix for the flow; any other cancellation
        // type, including null, yields null.
        if (cancellationType == CancellationType.UNSUBSCRIBE) {
            return "InterceptCustomerSupport_u";
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            return "InterceptCustomerSupport_d";
        }

        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unsubscribe_deactivate_bad_experience_fragment, container, false);
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        // With no session, the layout is returned before any listener is attached and before the
        // texts are set, so every tap on this screen does nothing.
        if (uhcSession == null) {
            return view;
        }

        LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.layoutEmailCustomerSupport);
        LinearLayout callSupportLayout = (LinearLayout) view.findViewById(R.id.layoutCallCustomerSupport);
        TextView howToBlockMember = (TextView) view.findViewById(R.id.textViewHowToBlockMember);
        Button backButton = (Button) view.findViewById(R.id.buttonCompleteBadExperience);
        Button emailButton = (Button) view.findViewById(R.id.buttonEmailCustomerSupport);

        // The call row stays visible only when the country is CA or US; any other value, including
        // null, makes both comparisons true and hides the whole row, so its listener can never be
        // reached.
        if (uhcSession.getCurrentUser().getCountryIso() != Country.CA && uhcSession.getCurrentUser().getCountryIso() != Country.US) {
            callSupportLayout.setVisibility(View.GONE);
        }

        // A type that is neither UNSUBSCRIBE nor DEACTIVATE matches neither branch and keeps the
        // layout's default button and confirmation texts.
        if ( cancellationType == CancellationType.UNSUBSCRIBE )    {
            backButton.setText(getString(R.string.Finish_Unsubscribing));
            // getGenderResId returns a resource id rather than text, so the int overload of
            // setText looks the string up.
            int unsubscribeConfirmText = LocalizedStrings.getGenderResId(R.string.unsubscribe_confirmation_male,R.string.unsubscribe_confirmation_female);
            ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(unsubscribeConfirmText);
        } else if (cancellationType == CancellationType.DEACTIVATE) {
            backButton.setText(getString(R.string.Complete_Deactivation));
            int deActivateConfirmText = LocalizedStrings.getGenderResId(R.string.deactivate_confirmation_male,R.string.deactivate_confirmation_female);
            ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(deActivateConfirmText);
        }

        // Hook into email support item
        emailLayout.setOnClickListener(this::onEmailLayoutClick);

        // The email row and this button both call emailSupport, so either tap logs the same event
        // and opens ContactFragment.
        emailButton.setOnClickListener(this::onEmailButtonClick);

        // Hook into call support item
        callSupportLayout.setOnClickListener(this::onCallSupportClick);

        howToBlockMember.setOnClickListener(this::onHowToBlockClick);

        // Hook into the completion button
        backButton.setOnClickListener(this::onBackToSettingsClicked);

        return view;
    }

    private void onEmailLayoutClick(final View view) {
        emailSupport();
    }

    private void onEmailButtonClick(final View view) {
        emailSupport();
    }

    private void onCallSupportClick(final View view) {
        // The event is logged before the dialer intent starts, so it counts even when no app can
        // handle the intent.
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationCallSupportFromCSPage);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationCallSupportFromCSPage);
        }

        Intent dialerIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:8005550199"));
        // ACTION_DIAL only fills the number into a dialer without placing the call; if no app
        // handles it, the exception is swallowed and the tap has no visible effect.
        try {
            startActivity(dialerIntent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void onHowToBlockClick(final View view) {
        showBlockMemberHelp();
    }

    private void onBackToSettingsClicked(final View view) {
        recordCompletion();
    }

    private void emailSupport() {
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationEmailSupportFromCSPage);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationEmailSupportFromCSPage);
        }

        // The inherited replaceFragment swaps ContactFragment into fragmentContainer in place of
        // this screen.
        replaceFragment(R.id.fragmentContainer, new ContactFragment());
    }

    private void showBlockMemberHelp() {
        // The page opens only while a session exists, and no analytics event is logged for it. The
        // URL is the site root from NetworkSettings plus a fixed path.
        if (CyderixApplication.getInstance().getUserSession() != null) {
            String url = NetworkSettings.getInstance().getWWWUrl() + "/howtoblockuser";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Runs from the completion button and sends the same bad-experience reason to
     * deactivateAccount or cancelSubscription, depending on the flow. A missing session or an
     * unmatched type records nothing.
     */
    private void recordCompletion() {
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return;
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            uhcSession.getCancellationSurveyManager().deactivateAccount(DeactivationReason.BAD_EXPERIENCE_WITH_A_CYDERIX_MEMBER);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            uhcSession.getCancellationSurveyManager().cancelSubscription(DeactivationReason.BAD_EXPERIENCE_WITH_A_CYDERIX_MEMBER);
        }
    }
}
