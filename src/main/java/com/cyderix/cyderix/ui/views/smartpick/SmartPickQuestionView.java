/*
 * Builds a question with one SmartPickAnswerView per answer and keeps a single answer checked.
 * setQuestion sets the question text, inflates and binds each answer view, routes its select
 * callback to onAnswerSelected, and records it in answerViews. On a selection, the other answer
 * views are reset and the chosen one is disabled, then the selection goes to
 * QuestionSelectCallback. setExtraInfoCallback reaches only views already in answerViews, so it
 * works only after setQuestion.
 */
package com.cyderix.cyderix.ui.views.smartpick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;

import java.util.ArrayList;
import java.util.Set;

public class SmartPickQuestionView extends LinearLayout {
    /**
     * Answer views in the order of the question's answer list; each setQuestion call appends to
     * it.
     */
    ArrayList<SmartPickAnswerView> answerViews = new ArrayList<>();
    private QuestionSelectCallback selectCallback;

    public SmartPickQuestionView(Context context) {
        super(context);
    }

    public SmartPickQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(QuestionSelectCallback callback) {
        selectCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setQuestion(SmartPickQuestion question) {
        TextView textView = (TextView) findViewById(R.id.textViewQuestion);
        textView.setText(question.getQuestionString());
        for (SmartPickAnswer answer : question.getAnswerList()) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutAnswersContainer);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SmartPickAnswerView answerView = (SmartPickAnswerView) inflater.inflate(R.layout.smartpick_answer_view, null, true);
            answerView.setAnswer(answer);
            // Every answer view reports through onAnswerSelected, which is how this view keeps
            // only one answer checked.
            answerView.setSelectCallback((selectedAnswer, subAnswers) -> onAnswerSelected(selectedAnswer, subAnswers));
            linearLayout.addView(answerView);
            answerViews.add(answerView);
        }
    }

    /**
     * Example with answers A and B, A checked, user checks B: B reports B; A is reset, and
     * unchecking A reports (null, null), which is forwarded at once; B is disabled; then B is
     * forwarded, so the outer callback sees null and then B.
     */
    private void onAnswerSelected(SmartPickAnswer selectedAnswer, Set subAnswers) {
        // A null selection comes from an answer being unchecked and needs no reset of the others.
        if(selectedAnswer != null) {
            for (SmartPickAnswerView answerView : answerViews) {
                // Answers are matched by id with equals, not by view identity.
                if (!answerView.getAnswer().getId().equals(selectedAnswer.getId())) {
                    answerView.resetCheckBox();
                } else {
                    answerView.disableCheckBox();
                }
            }
        }

        if(selectCallback != null) {
            selectCallback.onAnswerSelected(selectedAnswer, subAnswers);
        }
    }

    public void setExtraInfoCallback(SmartPickAnswerView.ExtraInfoCallback extraInfoCallback) {
        // Sets the same callback on every answer view, so one receiver hears sub-answer changes
        // from all answers.
        for (SmartPickAnswerView answerView : answerViews) {
            if(answerView != null) {
                answerView.setExtraInfoCallback(extraInfoCallback);
            }
        }
    }

    public static interface QuestionSelectCallback {
        public void onAnswerSelected(SmartPickAnswer selectedAnswer, Set<SmartPickSubAnswer> subAnswers);
    }
}
