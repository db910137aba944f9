/*
 * Presents one smart-pick question as radio-button answers, each with an optional two-column group
 * of checkbox sub-answers, and submits the choice through the injected SmartPickManager.
 * newInstance stores the question in the arguments, and onCreateView reads it back and builds one
 * row per answer. Every radio button and checkbox is tagged with its answer object, so the current
 * selection is read straight from the views by getSelection. Checking an answer unchecks the
 * others and shows only its sub-answers. Every change recomputes whether submit is enabled.
 * Submitting disables the view and sends the selection; a failure event re-enables it with an
 * alert, and a success event dismisses.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SmartPickManager;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class SmartPickQuestionFragment extends BaseFragment implements EventListener {

    /**
     * Filled by the login component's inject call at the start of onCreateView, so it is still
     * null before that call.
     */
    @Inject SmartPickManager smartPickManager;

    /**
     * Set from the arguments in onCreateView and passed back to the manager on submit.
     */
    private SmartPickQuestion question;

    /**
     * Creates a new question fragment.
     *
     * @param question the question
     * @return the smart pick question fragment
     */
    public static SmartPickQuestionFragment newInstance(SmartPickQuestion question){
        Bundle args = new Bundle();
        // The key is the class's canonical name; onCreateView reads with the same key.
        args.putSerializable(SmartPickQuestion.class.getCanonicalName(), question);
        SmartPickQuestionFragment fragment = new SmartPickQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);

        View fragment = inflater.inflate(R.layout.smart_pick_question_fragment, container, false);

        // Reads back the question that newInstance stored.
        this.question = (SmartPickQuestion) this.getArguments().getSerializable(SmartPickQuestion.class.getCanonicalName());

        TextView textViewQuestion = (TextView) fragment.findViewById(R.id.textViewQuestion);
        textViewQuestion.setText(this.question.getQuestionString());

        LinearLayout layoutAnswers = (LinearLayout) fragment.findViewById(R.id.layoutAnswers);

        for (SmartPickAnswer answer : this.question.getAnswerList()) {
            // Inflated without a parent; the row is attached to layoutAnswers at the end of this
            // loop body.
            View view = inflater.inflate(R.layout.smart_pick_answer_layout, null);

            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            // The tag holds the answer object itself: showSubAnswers compares it by reference and
            // getSelection casts it back.
            radioButton.setTag(answer);
            radioButton.setText(answer.getAnswerString());

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SmartPickQuestionFragment.this.onAnswerSelected(buttonView, isChecked);
                }
            });

            // Gives column 1 the larger half. For 5 sub-answers ceil(5/2.0) is 3, so indices 0–2
            // go to column 1 and 3–4 to column 2. For 0 sub-answers it is 0, and both columns stay
            // empty.
            int subAnswersPerColumn = (int) Math.ceil((float) answer.getSubAnswerList().size() / 2);

            for (int i = 0; i < answer.getSubAnswerList().size(); i++) {

                SmartPickSubAnswer subAnswer = answer.getSubAnswerList().get(i);

                // Indices below subAnswersPerColumn go to the first column, the rest to the
                // second.
                LinearLayout layout = (LinearLayout) view.findViewById(i < subAnswersPerColumn ? R.id.layoutAnswersColumn1 : R.id.layoutAnswersColumn2);

                CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.smart_pick_answer_checkbox, null);
                // getSelection casts this tag back to build the set of chosen sub-answers.
                checkBox.setTag(subAnswer);
                checkBox.setText(subAnswer.getString());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SmartPickQuestionFragment.this.onSubAnswerChecked(buttonView, isChecked);
                    }
                });
                layout.addView(checkBox);
            }

            layoutAnswers.addView(view);
        }

        ProgressButton progressButton = (ProgressButton) fragment.findViewById(R.id.progressButtonSubmit);
        // Starts disabled because nothing is checked yet; updateSubmitButton enables it once the
        // selection is complete.
        progressButton.setEnabled(false);

        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartPickQuestionFragment.this.onSubmitClicked(v);
            }
        });

        return fragment;
    }

    @Override
    public String getTrackingName() {
        return "SmartPickQuestion";
    }

    /**
     * Unchecked events are ignored, including those fired when showSubAnswers unchecks the other
     * rows. Only the newly checked answer drives the update.
     */
    private void onAnswerSelected(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }

        this.showSubAnswers((SmartPickAnswer) buttonView.getTag());
    }

    /**
     * Any tick or untick recomputes the button state, because the chosen set may have become empty
     * or non-empty.
     */
    private void onSubAnswerChecked(CompoundButton buttonView, boolean isChecked) {
        this.updateSubmitButton();
    }

    private void onSubmitClicked(View v) {
        this.submitAnswer();
    }

    /**
     * Exclusivity among answers is kept here: the row whose tag is the given answer shows its
     * sub-answers, and every other row's radio is unchecked and its sub-answers hidden.
     */
    private void showSubAnswers(SmartPickAnswer answer) {
        LinearLayout layoutAnswers = (LinearLayout) this.getView().findViewById(R.id.layoutAnswers);

        for (int i = 0; i < layoutAnswers.getChildCount(); i++) {
            View view = layoutAnswers.getChildAt(i);
            View subAnswersLayout = view.findViewById(R.id.layoutSubAnswers);

            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);

            if (radioButton.getTag() == answer) {
                subAnswersLayout.setVisibility(View.VISIBLE);
            } else {
                // Checkboxes in hidden rows keep their ticks; getSelection reads only the checked
                // answer's row, so stale ticks elsewhere are not submitted.
                radioButton.setChecked(false);
                subAnswersLayout.setVisibility(View.GONE);
            }
        }

        // Runs after the loop so the button reflects the final radio states.
        this.updateSubmitButton();
    }

    /**
     * Returns the first checked answer paired with its ticked sub-answers. The second element is
     * null when the answer has no sub-answers. The whole result is null when no answer is checked.
     */
    private Pair<SmartPickAnswer, Set<SmartPickSubAnswer>> getSelection() {
        LinearLayout layoutAnswers = (LinearLayout) this.getView().findViewById(R.id.layoutAnswers);

        // Find first checked answer
        for (int i = 0; i < layoutAnswers.getChildCount(); i++) {
            View view = layoutAnswers.getChildAt(i);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            if (!radioButton.isChecked()) {
                continue;
            }

            SmartPickAnswer answer = (SmartPickAnswer) radioButton.getTag();
            if (answer.getSubAnswerList().size() == 0) {
                // The second element is null here; callers check the sub-answer list size before
                // reading it.
                return new Pair<>(answer, null);
            }

            // If the answer has sub-answers, find selected sub-answers: every box ticked in the
            // checked answer's two columns.
            Set<SmartPickSubAnswer> subAnswers = new HashSet<>();

            // Column 1
            LinearLayout layoutColumn1 = (LinearLayout) view.findViewById(R.id.layoutAnswersColumn1);
            for (int k = 0; k < layoutColumn1.getChildCount(); k++) {
                CheckBox checkBox = (CheckBox) layoutColumn1.getChildAt(k);
                if (checkBox.isChecked()) {
                    subAnswers.add((SmartPickSubAnswer) checkBox.getTag());
                }
            }

            // Column 2
            LinearLayout layoutColumn2 = (LinearLayout) view.findViewById(R.id.layoutAnswersColumn2);
            for (int k = 0; k < layoutColumn2.getChildCount(); k++) {
                CheckBox checkBox = (CheckBox) layoutColumn2.getChildAt(k);
                if (checkBox.isChecked()) {
                    subAnswers.add((SmartPickSubAnswer) checkBox.getTag());
                }
            }

            // The set may be empty when the answer has sub-answers but none is ticked;
            // updateSubmitButton keeps submit disabled then.
            return new Pair<>(answer, subAnswers);
        }

        // no answer selected
        return null;
    }

    private void updateSubmitButton() {
        ProgressButton button = (ProgressButton) this.getView().findViewById(R.id.progressButtonSubmit);

        Pair<SmartPickAnswer, Set<SmartPickSubAnswer>> selection = this.getSelection();
        // No checked answer means nothing to submit.
        if (selection == null) {
            button.setEnabled(false);
            return;
        }

        // if the answer has no sub-answers, just enable the button
        if (selection.first.getSubAnswerList().size() == 0) {
            // selection.second is null on this path, so it is not read.
            button.setEnabled(true);
            return;
        }

        // if the answer has sub-answers, enable button only when at least one sub-answer is selected
        button.setEnabled(selection.second.size() > 0);
    }

    /**
     * Assumes getSelection is non-null; updateSubmitButton enables submit only in that case.
     */
    private void submitAnswer() {
        ProgressButton progressButton = (ProgressButton) this.getView().findViewById(R.id.progressButtonSubmit);
        progressButton.setShowProgressIndicator(true);
        // Disables the whole hierarchy so the selection cannot change while the request is
        // pending; hideProgress re-enables it.
        ViewUtils.setViewEnabledRecursive(this.getView(), false);

        Pair<SmartPickAnswer, Set<SmartPickSubAnswer>> selection = this.getSelection();
        // Registers before sending so the success or failure event reaches onEvent.
        this.registerObserver(this.smartPickManager);
        // For an answer without sub-answers the third argument is null.
        this.smartPickManager.answerQuestion(this.question, selection.first, selection.second);
    }

    /**
     * Reverses both steps of submitAnswer so the user can change the choice and retry.
     */
    private void hideProgress() {
        ProgressButton progressButton = (ProgressButton) this.getView().findViewById(R.id.progressButtonSubmit);
        progressButton.setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(this.getView(), true);
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SMARTPICK_ANSWER_FAILED) {
            this.hideProgress();
            // The failure payload is cast to RPCResponse and its message is shown to the user.
            this.showAlert(((RPCResponse) event.getData()).getMessage());
        } else if (event.getType() == EventType.SMARTPICK_ANSWER_SUCCESS) {
            // Success closes the question.
            this.dismissFragment();
        }
    }
}
