/*
 * Builds a title-less dialog that shows the session's current smart pick question and records the
 * user's answer. The question view reports each selection through two callbacks, which turn the
 * submit button on or off. The chosen answer and sub-answers are kept in fields until submit
 * passes them, with the question, to the smart pick manager, logs an analytics event and
 * dismisses. With no session or no question, the dialog is returned with its bare layout and no
 * listeners.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;
import com.cyderix.cyderix.ui.views.smartpick.SmartPickAnswerView;
import com.cyderix.cyderix.ui.views.smartpick.SmartPickQuestionView;
import com.cyderix.cyderix.util.Analytics;

import java.util.ArrayList;
import java.util.Set;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class SmartPickQuestionnaireDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog and reused by the submit listener, so the answer is recorded against
     * the question the view displays.
     */
    private SmartPickQuestion question;
    /**
     * Last answer reported by the question view; null until a selection is made, and submit does
     * nothing while it is null.
     */
    private SmartPickAnswer selectedAnswer;
    /**
     * Sub-answers reported along with selectedAnswer and passed to answerQuestion as given, which
     * may be null or empty.
     */
    private Set<SmartPickSubAnswer> selectedSubAnswers;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getSupportActivity());
        // A window feature has to be requested before setContentView adds content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.smartpick_questionnaire_dialog_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if(session != null){

            question = session.getSmartPickManager().getQuestion();

            if(question != null){

                LinearLayout questionContainer = (LinearLayout)dialog.findViewById(R.id.layoutQuestionContainer);

                // With a null root the inflated view is not attached to anything, so it is added
                // to the container explicitly.
                SmartPickQuestionView view = (SmartPickQuestionView)getLayoutInflater().inflate(R.layout.smartpick_question_view, null, true);
                questionContainer.addView(view);

                view.setQuestion(question);

                final Button button = (Button) dialog.findViewById(R.id.buttonSubmit);
                // Starts disabled, so only the callbacks below can enable submit.
                button.setEnabled(false);

                view.setCallback(new SmartPickQuestionView.QuestionSelectCallback() {

                    @Override
                    public void onAnswerSelected(SmartPickAnswer answer, Set<SmartPickSubAnswer> subAnswers) {

                        selectedAnswer = answer;
                        selectedSubAnswers = subAnswers;

                        // A cleared selection disables submit. For an answer with sub-answers, an
                        // empty set keeps it disabled but a null set does not: two sub-answers
                        // with {} gives disabled, and with null gives enabled.
                        if(answer == null){
                            button.setEnabled(false);
                        }else{

                            // check to see if this answer has sub answers and if a sub answer is selected
                            if((answer.getSubAnswerList() != null) && !answer.getSubAnswerList().isEmpty() && subAnswers != null && subAnswers.isEmpty()){
                                // sub answer is required
                                button.setEnabled(false);
                            }else{
                                button.setEnabled(true);
                            }

                        }
                    }
                });

                // Extra-info changes set the button from the list alone: any non-empty list
                // enables it and an empty one disables it, whatever the answer callback decided;
                // the submit handler still checks selectedAnswer.
                view.setExtraInfoCallback(new SmartPickAnswerView.ExtraInfoCallback() {

                        @Override
                        public void onExtraInfoChanged(ArrayList<SmartPickSubAnswer> selectedExtraInfoList) {

                            if(selectedExtraInfoList.size() > 0){
                                button.setEnabled(true);
                            }else{
                                button.setEnabled(false);
                            }

                        }
                    });

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The session is read again at click time, and a null session leaves the
                        // dialog open with nothing recorded.
                        CyderixSession session = CyderixApplication.getApplication().getSession();

                        if((selectedAnswer != null) && (session != null)){

                            session.getSmartPickManager().answerQuestion(question, selectedAnswer, selectedSubAnswers);

                            Analytics.getSharedInstance().trackGAEvent(AnalyticsEvent.SmartPickQuestionAnswered);

                            // dismissAllowingStateLoss lets the dialog close even after the host
                            // has saved its state.
                            dismissAllowingStateLoss();
                        }

                    }
                });



                // Closing dismisses without recording an answer.
                ImageView closeIcon = (ImageView)dialog.findViewById(R.id.buttonClose);
                closeIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dismissAllowingStateLoss();
                    }
                });

            }

        }

        return dialog;
    }
}
