/*
 * Shows the terms-of-service roadblock and records the user's acceptance. onCreateView injects a
 * ping holder and a settings manager, then picks prompt text by gender and subscriber status.
 * Tapping agree disables the view, registers for the settings manager's events and calls
 * acceptTerms. onEvent then either restores the view and shows an alert on failure, or closes the
 * fragment on success. The terms link opens a legal-document dialog and does not affect
 * acceptance.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.LegalDocumentHelper;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;

public class TermsOfServiceFragment extends BaseFragment implements EventListener
{
    /**
     * Set by injection in onCreateView and read there for the subscriber flag of the latest ping.
     */
    SessionManager.PingHolder accountProvider;

    /**
     * Also injected. The outcome of acceptTerms comes back as events through onEvent, once this
     * fragment is registered as an observer.
     */
    AccountSettingsManager termsManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((CyderixApplication)getActivity().getApplication()).getAppComponent().inject(this);

        // Both fields stay null until the injection above has run, so the injection has to come
        // before any use of them.
        final View view = inflater.inflate(R.layout.terms_of_service_roadblock_fragment, container, false);

        final TextView termsPrompt = (TextView)view.findViewById(R.id.textViewTermsPrompt);
        // The subscriber wording shows only when getIsSubscriber() compares equal to Boolean.TRUE.
        // Any other result takes the non-subscriber wording.
        if( accountProvider.getPing().getIsSubscriber() == Boolean.TRUE )
        {
            termsPrompt.setText(LocalizedStrings.getGenderResId(R.string.terms_roadblock_male_subscriber_prompt, R.string.terms_roadblock_female_subscriber_prompt));
        }
        else
        {
            termsPrompt.setText(LocalizedStrings.getGenderResId(R.string.terms_roadblock_male_non_subscriber_prompt, R.string.terms_roadblock_female_non_subscriber_prompt));
        }

        final TextView termsLink = (TextView)view.findViewById(R.id.textViewTermsLink);
        final ProgressButton agreeButton = (ProgressButton)view.findViewById(R.id.progressButtonAgree);

        agreeButton.setOnClickListener(agreeClick -> onAgreeClicked(agreeClick));
        termsLink.setOnClickListener(linkClick -> onTermsLinkClick(linkClick));

        return view;
    }

    private void onAgreeClicked(View view)
    {
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.TermsOfServiceRoadblockClick);
        showProgress();

        // The observer is registered just before the request, and showProgress has already blocked
        // further taps.
        registerObserver(termsManager);
        termsManager.acceptTerms();
    }

    private void onTermsLinkClick(View view)
    {
        showRoadblockDialog();
    }

    @Override
    public void onEvent(Event event)
    {
        // Event types other than these two are ignored.
        if( event.getType() == EventType.SETTINGS_ACCOUNT_TERMS_SET_FAILED )
        {
            // On failure the view is re-enabled so the user can tap agree again.
            hideProgress();
            showDefaultAlert();
        }
        else if( event.getType() == EventType.SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED )
        {
            // On success the roadblock closes. The popover host makes this roadblock
            // non-cancellable, so success is its normal way out.
            dismissFragment();
        }
    }

    private void showRoadblockDialog()
    {
        showDialogFragment(LegalDocumentHelper.createRoadblockDialog(getActivity()));
    }

    private void hideProgress()
    {
        // The whole view tree is re-enabled first, then the agree button's spinner and enabled
        // state are set explicitly.
        ViewUtils.setViewEnabledRecursive(getView(), true);

        final ProgressButton agreeButton = (ProgressButton)getView().findViewById(R.id.progressButtonAgree);
        agreeButton.setShowProgressIndicator(false);
        agreeButton.setEnabled(true);
    }

    private void showProgress()
    {
        // Mirrors hideProgress: the whole tree is disabled, then the agree button is set to show
        // its spinner.
        ViewUtils.setViewEnabledRecursive(getView(), false);

        final ProgressButton agreeButton = (ProgressButton)getView().findViewById(R.id.progressButtonAgree);
        agreeButton.setShowProgressIndicator(true);
        agreeButton.setEnabled(false);
    }

    @Override
    public String getTrackingName()
    {
        return "Roadblock_ToS";
    }
}
