/*
 * Shows the terms-of-service roadblock and records the user's agreement through the session's
 * SettingsManager. The prompt text depends on whether the user is a subscriber and on the user's
 * gender. Tapping Agree tracks an analytics event, disables the whole view, registers this
 * fragment as a listener and calls agreeToTermsAndPrivacy. update then either re-enables the view
 * and shows an alert on failure, or dismisses the roadblock on success. A link opens a dialog for
 * choosing a legal document to read.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.LegalDocumentManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.Analytics;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.TextView;

/**
 * RoadblockFragment shows this content with setCancelable(false). This class calls dismiss only
 * after SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED.
 */
public class TermsOfServiceRoadblockFragment extends ZFragment implements Listener {

    @Override
    protected String getScreenName() {
        return "Roadblock_ToS";
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSettingsManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.terms_of_service_roadblock_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        // Without a session or a current user, the layout is returned without prompt text or click
        // handlers.
        if (session != null) {
            User user = session.getUser();
            if (user != null) {
                TextView textViewPrompt = (TextView) view.findViewById(R.id.textViewTermsPrompt);

                // The subscriber prompts are chosen only when getIsSubscriber returns
                // Boolean.TRUE. Any other result, including null, selects a non-subscriber prompt,
                // and any gender other than MALE selects the female variant.
                if (session.getPing().getIsSubscriber() == Boolean.TRUE) {
                    if (user.getGender() == Gender.MALE) {
                        textViewPrompt.setText(R.string.terms_roadblock_male_subscriber_prompt);
                    }
                    else {
                        textViewPrompt.setText(R.string.terms_roadblock_female_subscriber_prompt);
                    }
                }
                else {
                    if (user.getGender() == Gender.MALE) {
                        textViewPrompt.setText(R.string.terms_roadblock_male_non_subscriber_prompt);
                    }
                    else {
                        textViewPrompt.setText(R.string.terms_roadblock_female_non_subscriber_prompt);
                    }
                }

                ProgressButton progressButtonAgree = (ProgressButton) view.findViewById(R.id.progressButtonAgree);
                progressButtonAgree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The session is looked up again when the button is tapped. If the session
                        // is gone, the tap does nothing and the view stays enabled.
                        CyderixSession session = CyderixApplication.getApplication().getSession();
                        if (session != null) {
                            Analytics.getSharedInstance().trackHiveEvent(AnalyticsEventId.TermsOfServiceRoadblockClick);

                            // The whole view is disabled before the request, so no control can be
                            // used while the request is pending.
                            setViewDisabledForRequest();

                            // The fragment registers before agreeToTermsAndPrivacy, so a result
                            // raised during that call still reaches update.
                            session.getSettingsManager().addListener(TermsOfServiceRoadblockFragment.this);
                            session.getSettingsManager().agreeToTermsAndPrivacy();
                        }
                    }
                });

                TextView textViewTermsLink = (TextView) view.findViewById(R.id.textViewTermsLink);
                textViewTermsLink.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewLegalDocumentsList();
                    }
                });
            }
        }

        return view;
    }

    /** Called when an Update event occurs. */
    @Override
    public void update(Update anUpdate) {

        // On failure the form is made usable again so the user can tap Agree once more. Any other
        // event is ignored.
        if (anUpdate.getEvent() == UpdateEvent.SETTINGS_ACCOUNT_TERMS_SET_FAILED) {
            setViewFormStateReadyForInteraction();
            showAlertDialog();
        }
        else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_ACCOUNT_TERMS_SET_SUCCEEDED) {
            // Dismiss current displayed dialog
            dismiss();
        }
    }

    private void viewLegalDocumentsList() {
        // The selection dialog is built from the support activity and handed to
        // showPopoverDialogFragment.
        DialogFragment dialogFragment = LegalDocumentManager.getRoadBlockDocumentSelectionDialog(getSupportActivity());
        showPopoverDialogFragment(dialogFragment);
    }

    /**
     * Re-enables every view first, then clears the Agree button's progress indicator. Both steps
     * use getView(), so the view must still exist.
     */
    private void setViewFormStateReadyForInteraction() {
        ViewUtils.setViewEnabledRecursive(getView(), true);
        ProgressButton progressButtonAgree = (ProgressButton) getView().findViewById(R.id.progressButtonAgree);
        progressButtonAgree.setShowProgressIndicator(false);
        progressButtonAgree.setEnabled(true);
    }

    /**
     * This is the reverse of setViewFormStateReadyForInteraction: everything is disabled
     * recursively and the Agree button also shows its progress indicator.
     */
    private void setViewDisabledForRequest() {
        ViewUtils.setViewEnabledRecursive(getView(), false);
        ProgressButton progressButtonAgree = (ProgressButton) getView().findViewById(R.id.progressButtonAgree);
        progressButtonAgree.setShowProgressIndicator(true);
        progressButtonAgree.setEnabled(false);
    }
}
