/*
 * Serves the unwanted-attention intercept screen of the cancellation flow, with the inherited
 * cancellationType choosing texts, analytics events and whether the account is deactivated or the
 * subscription cancelled. onCreateView wires a block-member help link, two entry points to
 * NotificationSettingsFragment and the completion button. With no user session, it returns the
 * bare layout with nothing wired. Completion records the unwanted-attention reason through the
 * session's cancellation survey manager.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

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
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.fragments.settings.NotificationSettingsFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

public class UnwantedAttentionFragment extends CancellationFlowFragment {

    @Override
    public String getTrackingName() {
        // The names differ only by their suffix for the flow; any other type yields null.
        if (cancellationType == CancellationType.UNSUBSCRIBE) {
            return "InterceptNotif_u";
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            return "InterceptNotif_d";
        }

        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unsubscribe_deactivate_unwanted_attention_fragment, container, false);
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return view;
        }

        LinearLayout goToSettings = (LinearLayout) view.findViewById(R.id.layoutGoToSettings);
        TextView blockMemberHelp = (TextView) view.findViewById(R.id.textViewHowToBlockMember);
        Button backButton = (Button) view.findViewById(R.id.buttonCompleteUnwantedAttention);
        Button goToSettingsButton = (Button) view.findViewById(R.id.buttonGoToSettings);

        // Types other than UNSUBSCRIBE and DEACTIVATE keep the layout's default button and
        // confirmation texts.
        if ( cancellationType == CancellationType.UNSUBSCRIBE )    {
            backButton.setText(getString(R.string.Finish_Unsubscribing));
            int unsubscribeConfirmText = LocalizedStrings.getGenderResId(R.string.unsubscribe_confirmation_male,R.string.unsubscribe_confirmation_female);
            ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(unsubscribeConfirmText);
        }

        else if ( cancellationType == CancellationType.DEACTIVATE )   {
            backButton.setText(getString(R.string.Complete_Deactivation));
            // This branch resolves the gendered text to a String and uses the CharSequence
            // setText, while the unsubscribe branch passes a resource id.
            String deactivateConfirmText = LocalizedStrings.getGenderString(R.string.deactivate_confirmation_male,R.string.deactivate_confirmation_female);
            ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(deactivateConfirmText);
        }

        // Hook into how to block member item
        blockMemberHelp.setOnClickListener(this::onBlockMemberClick);
        // Hook into go to settings layout
        goToSettings.setOnClickListener(this::onNotificationsClick);
        // Hook into go to settings button
        goToSettingsButton.setOnClickListener(this::onGoToSettingsClick);
        // Hook into the completion button
        backButton.setOnClickListener(this::onBackToSettingsClicked);

        return view;
    }

    private void onBlockMemberClick(final View view) {
        showBlockMemberHelp();
    }

    /**
     * The settings row and the settings button both call showNotificationSettings, so either logs
     * one event and opens the same screen.
     */
    private void onNotificationsClick(final View view) {
        showNotificationSettings();
    }

    private void onGoToSettingsClick(final View view) {
        showNotificationSettings();
    }

    private void onBackToSettingsClicked(final View view) {
        recordExitReason();
    }

    private void showBlockMemberHelp() {
        // The event is logged even when there is no session and the page is not opened.
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationBlockMember);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationBlockMember);
        }

        if (CyderixApplication.getInstance().getUserSession() != null) {
            String url = NetworkSettings.getInstance().getWWWUrl() + "/howtoblockuser";
            // The page is the site root from NetworkSettings plus a fixed path, sent with an
            // ACTION_VIEW intent to whatever app handles the link.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void showNotificationSettings() {
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationNotifications);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationNotifications);
        }

        // There is no session check here: after the event, NotificationSettingsFragment replaces
        // this screen in fragmentContainer.
        replaceFragment(R.id.fragmentContainer, new NotificationSettingsFragment());
    }

    /**
     * Private here, unlike the protected hook in NotMyTypeFragment, so a subclass cannot change
     * the reason. GOT_TOO_MUCH_UNWANTED_ATTENTION goes to deactivateAccount or cancelSubscription
     * by flow. Nothing is recorded without a session or for other types.
     */
    private void recordExitReason() {
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return;
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            uhcSession.getCancellationSurveyManager().deactivateAccount(DeactivationReason.GOT_TOO_MUCH_UNWANTED_ATTENTION);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            uhcSession.getCancellationSurveyManager().cancelSubscription(DeactivationReason.GOT_TOO_MUCH_UNWANTED_ATTENTION);
        }
    }
}
