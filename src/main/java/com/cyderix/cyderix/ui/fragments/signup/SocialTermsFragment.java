/*
 * Shows the terms-of-service step for users who signed in with a social account, with that
 * network's icon above the title and legal text for the configured country. createChildView
 * injects the two managers, registers for the terms manager's events, records the funnel step and
 * logs a view event. The continue button logs an accept click, locks the page, asks the terms
 * manager to accept the terms and the roadblock manager to fetch a roadblock. onEvent then moves
 * to the finish page on success, or unlocks the page and shows the server message on failure.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.managers.RoadblockManager;
import com.cyderix.cyderix.data.objects.builders.SocialNetworkToSHiveEventDataBuilder;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LegalTextHelper;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.AccountType;

public class SocialTermsFragment extends FunnelBaseFragment {

    /**
     * Both managers are filled by the login component's inject call in createChildView and are
     * null before it.
     */
    RoadblockManager settingsManager;
    AccountSettingsManager termsManager;

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    protected View createChildView(final LayoutInflater inflater) {
        ((CyderixApplication) this.getActivity().getApplication()).getLoginComponent().inject(this);
        View view = inflater.inflate(R.layout.social_terms_of_service_fragment, null);
        // Registered with the view, so a save sent before the page was turned (recreated) is still heard.
        this.registerObserver(this.termsManager);

        TextView title = (TextView) view.findViewById(R.id.textViewSuccess);
        // Facebook and Google get their icon on top of the title; any other login method leaves
        // the title without one.
        if (CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Facebook) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.social_facebook_icon, 0, 0);
        } else if (CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Google) {
            title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.social_google_icon, 0, 0);
        }

        CyderixApplication.getInstance().getProfileManager()
            .setFunnelStep(FunnelStep.TERMS_OF_SERVICE, null, FunnelAction.SHOWN);

        ((ProgressButton) view.findViewById(R.id.progressButtonContinue)).setOnClickListener(
                v -> this.onSkipClicked(v));

        TextView bottomText = (TextView) view.findViewById(R.id.textViewTerms);
        String regionCode = CyderixApplication.getInstance().getConfig().getCountryCode();
        LegalTextHelper.setSocialNetworkTosText(this.getActivity(), bottomText, regionCode);
        // Tapping the legal text opens the registration-funnel legal document dialog.
        bottomText.setOnClickListener(v -> this.setupHeader(v));

        SocialNetworkToSHiveEventDataBuilder socialNetworkToSHiveEventDataBuilder = new SocialNetworkToSHiveEventDataBuilder();
        socialNetworkToSHiveEventDataBuilder
            .setSocialNetworkToSInSignUpFunnelAccountType(CyderixPreferences.getInstance().getLastLoginMethod());
        AnalyticsTracker.getInstance().trackHiveEvent(
                AnalyticsEventId.SocialNetworkTermsOfServiceInSignUpFunnelView,
                socialNetworkToSHiveEventDataBuilder);

        return view;
    }

    /**
     * Continue-button handler; it goes straight to accepting the terms and ignores the clicked
     * view.
     */
    private void onSkipClicked(View view) {
        this.onConsentSaved();
    }

    private void setupHeader(View view) {
        this.showDialogFragment(LegalDocumentHelper.createRegFunnelDialog(this.getActivity()));
    }

    @Override
    public String getTrackingName() {
        return "signup/tos";
    }

    /**
     * The argument is the enabled state: false shows the button's progress indicator and disables
     * the whole page, true hides it and re-enables the page.
     */
    private void setLoading(boolean isLoading) {
        ((ProgressButton) this.getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(!isLoading);
        ViewUtils.setViewEnabledRecursive(this.getView(), isLoading);
    }

    private void onConsentSaved() {
        SocialNetworkToSHiveEventDataBuilder socialNetworkToSHiveEventDataBuilder = new SocialNetworkToSHiveEventDataBuilder();
        socialNetworkToSHiveEventDataBuilder
            .setSocialNetworkToSInSignUpFunnelAccountType(CyderixPreferences.getInstance().getLastLoginMethod());
        AnalyticsTracker.getInstance().trackHiveEvent(
                AnalyticsEventId.SocialNetworkTermsOfServiceAcceptClick,
                socialNetworkToSHiveEventDataBuilder);

        // The page is locked before the requests go out, so a second tap cannot send them again
        // while the first is pending.
        this.setLoading(false);
        this.termsManager.acceptTerms();
        // The roadblock fetch result is not handled in this fragment; only the terms events reach
        // onEvent.
        this.settingsManager.fetchRoadblock();
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED) {
            this.goToPage(FunnelBaseFragment.FINISH_REQUEST);
        } else if (event.getType() == EventType.SETTINGS_ACCOUNT_TERMS_SET_FAILED) {
            // Re-enables the page so the user can try the continue button again after a failure.
            this.setLoading(true);
            // Unlike the profile save failure, this event's data is the RPCResponse itself, not a
            // map.
            RPCResponse response = (RPCResponse) event.getData();
            this.showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                    .setMessage(response.getMessage())
                    .build());
        }
    }

}
