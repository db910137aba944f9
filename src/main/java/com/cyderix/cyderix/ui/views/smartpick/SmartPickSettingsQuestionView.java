/*
 * Settings screen for one question. It lists answers with SmartPickSettingsAnswerView, can
 * preselect a stored answer and sub-answers by id, enables Save only when the selection is
 * complete, and on Save sends the question, answer and sub-answers to SmartPickManager. The
 * constructors fill settingsManager by injection through the application's login component.
 * bindQuestion rebuilds the answer list, routes each answer view to updateSelection, runs
 * updateSelection once for the preselected state, and then disables Save. resetSaveButton lets the
 * owner clear the progress state after a save.
 */
package com.cyderix.cyderix.ui.views.smartpick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SmartPickManager;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SmartPickSettingsQuestionView extends LinearLayout {

    /**
     * Filled by injection in the constructors; used only when Save is clicked.
     */
    SmartPickManager settingsManager;

    /**
     * The current sub-answer choice; null whenever answer is null.
     */
    Set<SmartPickSubAnswer> selectedSubAnswers;
    private SmartPickQuestion question;
    private SmartPickAnswer answer;

    private SettingsSelectCallback selectCallback;
    ArrayList<SmartPickSettingsAnswerView> answerViews = new ArrayList<>();

    public SmartPickSettingsQuestionView(Context context) {
        super(context);
        injectDependencies();
    }

    public SmartPickSettingsQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDependencies();
    }

    /**
     * The application context must be a CyderixApplication with a login component; this fills
     * settingsManager.
     */
    private void injectDependencies() {
        ((CyderixApplication) getContext().getApplicationContext()).getLoginComponent().inject(this);
    }

    public void setCallback(SettingsSelectCallback callback) {
        this.selectCallback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setQuestion(SmartPickQuestion question) {
        bindQuestion(question, null, null);
    }

    /**
     * A null answerId preselects nothing; when answerId matches an answer, subAnswerIds must be
     * non-null because contains is called on it.
     */
    public void bindQuestion(SmartPickQuestion question, Integer answerId, Set<Integer> subAnswerIds) {
        this.question = question;

//        If we are autoselecting an answer.
        answer = null;
        selectedSubAnswers = null;
        if(answerId != null) {
            // The first answer whose id equals answerId wins. Example: answerId 7 and subAnswerIds
            // {2, 5}, with answer 7 having sub-answers 1, 2 and 3, give selectedSubAnswers =
            // {sub-answer 2}.
            for(SmartPickAnswer answer : question.getAnswerList()) {
                if(answer.getId().equals(answerId)) {
                    this.answer = answer;
                    this.selectedSubAnswers = new HashSet<>();
                    for(SmartPickSubAnswer subAnswer : answer.getSubAnswerList()){
                        if(subAnswerIds.contains(subAnswer.getId())) {
                            selectedSubAnswers.add(subAnswer);
                        }
                    }
                    break;
                }
            }
        }

        TextView textView = (TextView) findViewById(R.id.textViewQuestion);
        ProgressButton saveButton = (ProgressButton) findViewById(R.id.buttonSave);
        saveButton.setShowProgressIndicator(false);
        textView.setText(this.question.getQuestionString());
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layoutAnswersContainer);
        // Removes the answer views of any earlier binding from the container before the new ones
        // are added.
        linearLayout.removeAllViews();
        for (SmartPickAnswer answerLocal : this.question.getAnswerList()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SmartPickSettingsAnswerView answerView = (SmartPickSettingsAnswerView) inflater.inflate(R.layout.smartpick_settings_answer_view, null, true);

            // Integer equals with a null answerId is false, so with no preselection every answer
            // goes through setAnswer.
            if(answerLocal.getId().equals(answerId)) {
                // Passes this view's set object, so toggles in that answer view change
                // selectedSubAnswers here too.
                answerView.bindAnswer(answerLocal, true, selectedSubAnswers);
            }
            else {
                answerView.setAnswer(answerLocal);
            }
            // Set after binding, so the checked state applied inside bindAnswer does not reach
            // updateSelection; the explicit call below covers that.
            answerView.setSelectCallback((selectedAnswer, subAnswers) -> updateSelection(selectedAnswer, subAnswers));
            linearLayout.addView(answerView);
            answerViews.add(answerView);
        }
        saveButton.setOnClickListener(view -> onSaveClicked(saveButton, question, view));
        // Applies reset and disable to the preselected answer and reports the starting selection,
        // or (null, null), to SettingsSelectCallback.
        updateSelection(answer, selectedSubAnswers);
        // Overrides any enabling done by updateSelection, so Save starts disabled until the next
        // change.
        saveButton.setEnabled(false);
    }

    /**
     * Save stays in its progress state until resetSaveButton is called.
     */
    private void onSaveClicked(ProgressButton saveButton, SmartPickQuestion question, View view) {
        saveButton.setShowProgressIndicator(true);
        settingsManager.answerQuestion(question, answer, selectedSubAnswers);
    }

    /**
     * Save is enabled when the answer has no sub-answers or at least one is chosen. Example: an
     * answer with three sub-answers and none checked keeps Save off; checking one reports back
     * here and turns it on.
     */
    private void updateSelection(SmartPickAnswer selectedAnswer, Set<SmartPickSubAnswer> subAnswers) {
        ProgressButton saveButton = (ProgressButton) findViewById(R.id.buttonSave);
        this.answer = selectedAnswer;
        this.selectedSubAnswers = subAnswers;

        if (selectedAnswer != null) {
            for (SmartPickSettingsAnswerView answerView : answerViews) {
                if (!answerView.getAnswer().getId().equals(selectedAnswer.getId())) {
                    // Unchecking a settings answer view sends no callback, so this reset does not
                    // call updateSelection again.
                    answerView.resetCheckBox();
                } else {
                    answerView.disableCheckBox();
                }
            }

            if (selectedAnswer.getSubAnswerList().size() == 0) {
                saveButton.setEnabled(true);
            }
//            answer has extra info
            else if (subAnswers.size() > 0) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
        else {
            saveButton.setEnabled(false);
        }

        if (selectCallback != null) {
            selectCallback.onSelectionChanged(selectedAnswer, subAnswers);
        }
    }

    public void setCancelClickListener(OnClickListener callback){
        // The cancel action is left entirely to the caller's listener.
        View cancel = findViewById(R.id.textViewCancel);
        cancel.setOnClickListener(callback);
    }

    /**
     * Clears the progress indicator and re-enables Save, for example so a save can be tried again.
     */
    public void resetSaveButton(){
        ProgressButton saveButton = (ProgressButton) findViewById(R.id.buttonSave);
        saveButton.setShowProgressIndicator(false);
        saveButton.setEnabled(true);
    }

    public static interface SettingsSelectCallback {
        public void onSelectionChanged(SmartPickAnswer selectedAnswer, Set<SmartPickSubAnswer> subAnswers);
    }
}
