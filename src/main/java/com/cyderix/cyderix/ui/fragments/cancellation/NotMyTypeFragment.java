/*
 * Serves the profile-and-photo tips screen of the cancellation flow, with the inherited
 * cancellationType choosing texts, analytics events and which survey-manager call runs.
 * onCreateView fills three gendered hint texts and shows the current user's picture. It wires
 * three actions: profile tips in WebViewActivity, photo editing, and completion. Completion goes
 * through the protected recordExitReason, the hook a subclass overrides to record a different
 * reason while keeping this screen. With no user session, the bare layout is returned.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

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
import com.cyderix.cyderix.data.enums.events.AnalyticsLocation;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

public class NotMyTypeFragment extends CancellationFlowFragment {

    @Override
    public String getTrackingName() {
        // Subclasses that do not override this method report these same names; any other type
        // yields null.
        if (cancellationType == CancellationType.UNSUBSCRIBE) {
            return "InterceptGeneralTips_u";
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            return "InterceptGeneralTips_d";
        }

        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.unsubscribe_deactivate_not_my_type_fragment, container, false);
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        // Returning here leaves the tips rows and the completion button without listeners, so the
        // screen shows its layout texts but reacts to nothing.
        if ( uhcSession == null )
            return view;

        LinearLayout updateProfileLayout = (LinearLayout)view.findViewById(R.id.layoutUpdateYourProfile);
        LinearLayout updatePhotoLayout = (LinearLayout)view.findViewById(R.id.layoutUpdateYourPhoto);
        UserImageView userImageView = (UserImageView)view.findViewById(R.id.userImageViewHeader);
        TextView textViewLetUsFindYourTypeDetails = (TextView)view.findViewById(R.id.textViewLetUsFindYourTypeDetails);
        TextView textViewUpdateYourProfileHint = (TextView)view.findViewById(R.id.textViewUpdateYourProfileHint);
        TextView textViewUpdateYourPhotoHint = (TextView)view.findViewById(R.id.textViewUpdateYourPhotoHint);
        Button backButton = (Button)view.findViewById(R.id.buttonCompleteNotMyType);

        // Each of the three hint texts gets one of a male and female resource-id pair picked by
        // LocalizedStrings; these do not depend on the flow.
        textViewLetUsFindYourTypeDetails.setText(LocalizedStrings.getGenderResId(
                R.string.let_us_help_find_your_type_details_male,R.string.let_us_help_find_your_type_details_female));

        textViewUpdateYourProfileHint.setText(LocalizedStrings.getGenderResId(
                R.string.how_to_update_profile_male,R.string.how_to_update_profile_female));

        textViewUpdateYourPhotoHint.setText(LocalizedStrings.getGenderResId(
                R.string.find_perfect_photo_hint_male,R.string.find_perfect_photo_hint_female));

        // The header picture is set up only when a current user exists; otherwise the image view
        // keeps its layout state.
        if ((uhcSession.getCurrentUser() != null)){
            userImageView.setElliptical(true);
            userImageView.setUserGuid(uhcSession.getCurrentUser().getGuid());
        }

        // Types other than UNSUBSCRIBE and DEACTIVATE keep the layout's default button and
        // confirmation texts.
        if ( cancellationType == CancellationType.UNSUBSCRIBE ) {
            backButton.setText(getString(R.string.Finish_Unsubscribing));
            int unsubscribeConfirmText = LocalizedStrings.getGenderResId(R.string.unsubscribe_confirmation_male,R.string.unsubscribe_confirmation_female);
            ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(unsubscribeConfirmText);
        }

        else if ( cancellationType == CancellationType.DEACTIVATE ) {
            backButton.setText(getString(R.string.Complete_Deactivation));
            int deActivateConfirmText = LocalizedStrings.getGenderResId(R.string.deactivate_confirmation_male,R.string.deactivate_confirmation_female);
            ((TextView) view.findViewById(R.id.textViewUnsubscribeDeactivateConfirm)).setText(deActivateConfirmText);
        }

        // Hook into profile tips item
        updateProfileLayout.setOnClickListener(this::onProfileTipsClick);
        // Hook into picture tips item
        updatePhotoLayout.setOnClickListener(this::onPictureTipsClick);
        // Hook into the completion button
        backButton.setOnClickListener(this::onBackToSettingsClicked);

        return view;
    }

    private void onProfileTipsClick(final View view) {
        showProfileTips();
    }

    private void onPictureTipsClick(final View view) {
        showPictureTips();
    }

    private void onBackToSettingsClicked(final View view) {
        recordExitReason();
    }

    private void showProfileTips() {
        // The event is logged before the session check, so it counts even when the page does not
        // open.
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationProfileTips);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationProfileTips);
        }

        if (CyderixApplication.getInstance().getUserSession() != null) {
            // Open the profile tips page in the web view
            String url = NetworkSettings.getInstance().getWWWUrl() + "/profiletips";
            // WebViewActivity is started from this fragment's activity with the site root from
            // NetworkSettings plus a fixed path.
            startActivity(WebViewActivity.createIntent(getActivity(), url, true));
        }
    }

    private void showPictureTips() {
        if (cancellationType == CancellationType.DEACTIVATE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.DeactivationPictureTips);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CancellationPictureTips);
        }

        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        // When a session exists and the user config enables the photo organizer, the profile
        // screen is launched; the cast fixes the parameter type of the null location argument.
        // Without a session, or with the organizer off, EditGalleryFragment replaces this screen
        // in fragmentContainer.
        if (uhcSession != null && uhcSession.getUserConfig().isPhotoOrganizerEnabled()) {
            // Open the photo organizer flow
            MainActivityBase.launchProfile((AnalyticsLocation) null);
        } else {
            // Open the edit photo page
            replaceFragment(R.id.fragmentContainer, new EditGalleryFragment());
        }
    }

    /**
     * Protected so a subclass can change the recorded reason; the completion button reaches it
     * through onBackToSettingsClicked. MET_PPL_DIDNT_CLICK goes to deactivateAccount or
     * cancelSubscription by flow. Nothing happens without a session or for any other type.
     */
    protected void recordExitReason() {
        SessionManager uhcSession = CyderixApplication.getInstance().getUserSession();

        if (uhcSession == null) {
            return;
        }

        if (cancellationType == CancellationType.DEACTIVATE) {
            uhcSession.getCancellationSurveyManager().deactivateAccount(DeactivationReason.MET_PPL_DIDNT_CLICK);
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            uhcSession.getCancellationSurveyManager().cancelSubscription(DeactivationReason.MET_PPL_DIDNT_CLICK);
        }
    }
}
