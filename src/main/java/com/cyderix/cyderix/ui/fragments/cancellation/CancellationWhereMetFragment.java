/*
 * Asks the where_you_met survey question, built like the why-leaving step but with MetMethod
 * answers. onCreateView registers with the cancellation survey manager, fills a RadioGroup with
 * one localized button per entry and preselects the first. Continue sends the checked answer to
 * the survey manager under WHERE_YOU_MET, along with the flow's cancellationType. Failure events
 * from that manager come back through onEvent.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.churn.CancellationReason;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.MetMethod;
import com.cyderix.cyderix.data.churn.ChurnCategory;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class CancellationWhereMetFragment extends CancellationFlowFragment implements EventListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.cancellation_survey_question_fragment, container, false);

        SessionManager session = CyderixApplication.getInstance().getUserSession();

        // Without a session the question is left blank, no observer is registered and Continue
        // gets no listener.
        if (session == null) {
            return v;
        }
        
        this.registerObserver(session.getCancellationSurveyManager());

        ((TextView)v.findViewById(R.id.textViewQuestion)).setText(this.getString(R.string.where_you_met));

        RadioGroup radioGroup = (RadioGroup)v.findViewById(R.id.radioGroupAnswers);

        // The count comes from ChurnCategory while the entries are read from MetMethod, so
        // the two enums must stay the same length or the index overruns or answers are left out.
        for (int i=0; i<ChurnCategory.values().length; ++i) {
            // Each button carries its MetMethod as its tag, which submitAnswer reads back, and its
            // loop index as its id, so ids run from 0 to n-1.
            MetMethod cancellationWhereMet = MetMethod.values()[i];

            // The button is inflated with no parent, so its layout params are set here to make it
            // span the group's width.
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_button_cancellation_survey, null);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The label is localized for the current user's gender preference.
            radioButton.setText(cancellationWhereMet.toLocalizedString(session.getCurrentUser().getGenderPreference()));
            radioButton.setTag(cancellationWhereMet);
            radioButton.setId(i);
            radioGroup.addView(radioButton);
            // A divider goes between buttons but not after the last one; with 3 entries the group
            // holds button, divider, button, divider, button.
            if (i != ChurnCategory.values().length-1) {
                radioGroup.addView( this.getActivity().getLayoutInflater().inflate(R.layout.divider, null) ) ;
            }
        }

        // Checking id 0 preselects the first answer, so a checked id exists whenever Continue is
        // tapped.
        radioGroup.check(0);

        final ProgressButton continueButton = ((ProgressButton)v.findViewById(R.id.buttonContinue));
        continueButton.setOnClickListener(view -> submitAnswer( continueButton, radioGroup, view));

        return v;
    }

    private void submitAnswer(ProgressButton continueButton, RadioGroup radioGroup, View view) {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        
        if (session == null) {
            return;
        }
        
        // The progress indicator stays on until a failure event clears it; nothing in this class
        // turns it off on success.
        continueButton.setShowProgressIndicator(true);

        // The checked id is a loop index, so this lookup returns the matching radio button, and
        // its tag gives the chosen MetMethod.
        View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        MetMethod answer = (MetMethod) radioButton.getTag();

        session.getCancellationSurveyManager().onAnswerSelected(CancellationReason.WHERE_YOU_MET, answer, this.cancellationType);
    }

    @Override
    public String getTrackingName() {
        // Screen name for tracking, with _u for unsubscribe and _d for deactivation; any other
        // type gets null.
        if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            return "SurveyMetSomeone_u";
        } else if (this.cancellationType == CancellationType.DEACTIVATE) {
            return "SurveyMetSomeone_d";
        } else {
            return null;
        }
    }
    
    @Override
    public void onEvent(Event event) {
        // On a cancel or deactivation failure the spinner is cleared, the button re-enabled and an
        // alert shown so the user can retry.
        if (event.getType() == EventType.SUBSCRIPTION_CANCEL_FAILED || event.getType() == EventType.ACCOUNT_DEACTIVATE_FAILED) {
            ProgressButton continueButton = ((ProgressButton)this.getView().findViewById(R.id.buttonContinue));
            continueButton.setShowProgressIndicator(false);
            continueButton.setEnabled(true);
            showDefaultAlert();
        }
    }
}
