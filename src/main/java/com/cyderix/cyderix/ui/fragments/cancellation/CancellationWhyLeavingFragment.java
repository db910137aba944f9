/*
 * Registers with the cancellation survey manager and fills the shared survey layout with one
 * localized radio button per ChurnCategory value. Continue passes the checked category to the
 * manager under WHY_LEAVING, along with the flow's cancellationType. Failures of the resulting
 * cancel or deactivate come back through onEvent.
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
import com.cyderix.cyderix.data.churn.ChurnCategory;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

/**
 * Top survey step asking why the user is leaving; one radio button per ChurnCategory, and the
 * first is preselected.
 */
public class CancellationWhyLeavingFragment extends CancellationFlowFragment implements EventListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate( R.layout.cancellation_survey_question_fragment, container, false);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();

        // Without a session the question is left blank, no observer is registered and Continue
        // gets no listener.
        if (session == null) {
            return v;
        }
        
        this.registerObserver(session.getCancellationSurveyManager());

        ((TextView)v.findViewById(R.id.textViewQuestion)).setText(LocalizedStrings.getGenderResId(R.string.why_youre_leaving_male, R.string.why_youre_leaving_female));

        RadioGroup radioGroup = (RadioGroup)v.findViewById(R.id.radioGroupAnswers);

        for (int i=0; i<ChurnCategory.values().length; ++i) {
            // Each button carries its ChurnCategory as its tag and its loop index as its id, so
            // ids run from 0 to n-1.
            ChurnCategory cancellationReason = ChurnCategory.values()[i];

            // The button is inflated with no parent, so its layout params are set here to make it
            // span the group's width.
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_button_cancellation_survey, null);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setText(cancellationReason.toLocalizedString(session.getCurrentUser().getGenderPreference()));
            radioButton.setTag(cancellationReason);
            radioButton.setId(i);
            radioGroup.addView(radioButton);
            // A divider goes between buttons but not after the last one.
            if (i != ChurnCategory.values().length-1) {
                radioGroup.addView( this.getActivity().getLayoutInflater().inflate(R.layout.divider, null) ) ;
            }
        }

        // Checking id 0 preselects the first category, so a checked id exists whenever Continue is
        // tapped.
        radioGroup.check(0);
        
        final ProgressButton continueButton = ((ProgressButton)v.findViewById(R.id.buttonContinue));
        continueButton.setOnClickListener(view -> submitAnswer(continueButton,radioGroup, view));

        return v;
    }

    private void submitAnswer(ProgressButton continueButton, RadioGroup radioGroup, View view) {
        // The progress indicator is turned on before the session is looked up; only a failure
        // event turns it off again.
        continueButton.setShowProgressIndicator(true);

        SessionManager session = CyderixApplication.getInstance().getUserSession();

        if (session == null) {
            return;
        }

        // Ids equal the loop index, so the checked id finds the button, and its tag is the chosen
        // ChurnCategory.
        View radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        ChurnCategory answer = (ChurnCategory) radioButton.getTag();
        session.getCancellationSurveyManager().onAnswerSelected(CancellationReason.WHY_LEAVING, answer, this.cancellationType);
    }

    @Override
    public String getTrackingName() {
        // Screen name for tracking, with _u for unsubscribe and _d for deactivation; any other
        // type gets null.
        if (this.cancellationType == CancellationType.UNSUBSCRIBE) {
            return "TopSurvey_u";
        } else if (this.cancellationType == CancellationType.DEACTIVATE) {
            return "TopSurvey_d";
        } 
        return null;
    }
    
    @Override
    public void onEvent(Event event) {
        // On a cancel or deactivation failure the alert is shown first, then the spinner is cleared
        // and the button re-enabled.
        if (event.getType() == EventType.SUBSCRIPTION_CANCEL_FAILED || event.getType() == EventType.ACCOUNT_DEACTIVATE_FAILED) {
            showDefaultAlert();
            ProgressButton continueButton = ((ProgressButton)this.getView().findViewById(R.id.buttonContinue));
            continueButton.setShowProgressIndicator(false);
            continueButton.setEnabled(true);
        }
    }
}
