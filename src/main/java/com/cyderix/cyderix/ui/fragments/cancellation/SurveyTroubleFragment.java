/*
 * Had-trouble survey page. It lists one radio button per SurveyAnswer value, each labelled for the
 * user's gender preference and tagged with its answer, and preselects the first. On Continue it
 * reports the checked answer to the session's survey manager under reason HAD_TROUBLE, with this
 * page's cancellation type.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.churn.CancellationReason;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.churn.SurveyAnswer;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

/**
 * Fragment to handle the had trouble survey page
 */
public class SurveyTroubleFragment extends CancellationFlowFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.cancellation_survey_question_fragment, container, false);
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session the question and answers are never filled in and Continue gets no
        // listener.
        if(session==null) {
            return rootView;
        }

        ((TextView) rootView.findViewById(R.id.textViewQuestion)).setText(getString(R.string.sorry_for_trouble));
        RadioGroup answersGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupAnswers);
        // Example: with three answers the group holds button 0, divider, button 1, divider, button
        // 2; no divider follows the last button.
        for (int index = 0; index < SurveyAnswer.values().length; ++index) {
            final SurveyAnswer answer = SurveyAnswer.values()[index];

            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.radio_button_cancellation_survey, null);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Labels depend on the current user's gender preference.
            radioButton.setText(answer.toLocalizedString(session.getCurrentUser().getGenderPreference()));
            radioButton.setTag(answer);
            // The index serves as the view id, so ids run from 0 to n-1 and check(0) below selects
            // the first answer.
            radioButton.setId(index);
            answersGroup.addView(radioButton);

            if (index != SurveyAnswer.values().length - 1) {
                answersGroup.addView(getActivity().getLayoutInflater().inflate(R.layout.divider, null));
            }
        }
        answersGroup.check(0); // select the first item by default
        ((ProgressButton)rootView.findViewById(R.id.buttonContinue)).setOnClickListener((View view ) -> onContinueClicked(answersGroup, view));

        return rootView;
    }

    private void onContinueClicked(RadioGroup answersGroup, View view) {
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if(session==null) {
            return;
        }

        // The checked id is one of the indexes set above, and the button's tag gives back its
        // SurveyAnswer. One button is checked from the start, and a radio group cannot be
        // unchecked by tapping, so a checked button is always found here.
        View checkedButton = answersGroup.findViewById(answersGroup.getCheckedRadioButtonId());
        // The manager decides the next survey state from the reason, answer and type.
        session.getCancellationSurveyManager().onAnswerSelected(CancellationReason.HAD_TROUBLE, (SurveyAnswer) checkedButton.getTag(), cancellationType);
    }

    @Override
    public String getTrackingName() {
        if(cancellationType == CancellationType.UNSUBSCRIBE) {
            return "SurveryTrouble_u";
        } else if(cancellationType == CancellationType.DEACTIVATE) {
            return "SurveryTrouble_d";
        } else {
            return null;
        }
    }

}
