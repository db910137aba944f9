/*
 * Lets the user review and edit SmartPick answers on a settings screen. onCreateView injects the
 * SmartPickManager, and onActivityCreated registers on it, requests the questions and shows a
 * progress state. onEvent reacts to the fetch and answer results from that manager. On a fetch
 * success it fills a question list through SmartPickQuestionAdapter. Tapping a row opens one
 * shared question editor bound to that question. popChildFragment closes that editor when it is
 * open.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SmartPickManager;
import com.cyderix.cyderix.data.objects.json.SmartPickAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.SmartPickSubAnswer;
import com.cyderix.cyderix.data.objects.json.SmartPickUserAnswer;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.smartpick.SmartPickSettingsQuestionView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SmartPickSettingsFragment extends BaseEditFragment implements EventListener {

    /**
     * Filled by the login component in onCreateView; it must be set before onActivityCreated
     * registers on it and fetches.
     */
    @Inject
    SmartPickManager smartPickManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CyderixApplication application = (CyderixApplication) getActivity().getApplication();
        // Injection runs before the view exists and before onActivityCreated, the first method
        // that uses smartPickManager.
        application.getLoginComponent().inject(this);

        return inflater.inflate(R.layout.smart_pick_settings_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The observer is registered before the fetch starts, so the result event cannot arrive
        // before this fragment listens.
        registerObserver(smartPickManager);
        smartPickManager.fetchQuestions();

        final ImageView tooltipIcon = (ImageView) getView().findViewById(R.id.imageViewSmartPick);
        tooltipIcon.setImageResource(R.drawable.icon_smartpick_tooltip);
        tooltipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(tooltipIcon, v);
            }
        });

        TextView smartPick = (TextView) getView().findViewById(R.id.textViewSmartPick);
        // Both texts are chosen by LocalizedStrings.getPreferenceString from male and female
        // variants.
        smartPick.setText(LocalizedStrings.getPreferenceString(R.string.smartpick_learns_male, R.string.smartpick_learns_female));

        TextView smartPick2 = (TextView) getView().findViewById(R.id.textViewSmartPick2);
        smartPick2.setText(LocalizedStrings.getPreferenceString(R.string.take_smartpick_male, R.string.take_smartpick_female));

        // The progress state stays until the fetch success event calls showContent; a failure shows
        // an alert and ends the progress.
        showProgress();
    }

    private void showTooltip(ImageView tooltipIcon, View view){
        // The icon stays selected while the tooltip dialog is open. showMessageDialog gets the
        // title, the three tooltip lines and a dismiss listener that clears the selection.
        tooltipIcon.setSelected(true);

        showMessageDialog(getString(R.string.smartpick_tooltip_title), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                clearTooltipSelection(tooltipIcon, dialogInterface);
            }
        }, new String[] {
                getString(R.string.smartpick_tooltip_1),
                getString(R.string.smartpick_tooltip_2),
                getString(R.string.smartpick_tooltip_3)
        });
    }

    private static void clearTooltipSelection(ImageView tooltipIcon, DialogInterface dialogInterface) {
        tooltipIcon.setSelected(false);
    }

    /**
     * Shows only the progress layout; showContent below shows only the content layout, and both
     * hide the error layout.
     */
    private void showProgress() {
        getView().findViewById(R.id.layoutContent).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
    }

    private void showContent() {
        getView().findViewById(R.id.layoutContent).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
    }

    @Override
    protected String getSectionTitle() {
        return getString(R.string.SmartPick);
    }

    @Override
    public String getResult() {
        // Returns a fixed resource string, not one built from the user's answers.
        return getResources().getString(R.string.smartpick_no_tm);
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SMARTPICK_QUESTIONS_FETCH_SUCCESS) {

            // The adapter is rebuilt from the manager's current questions on each success event,
            // then the content replaces the progress layout.
            AdapterLinearLayout listView = (AdapterLinearLayout) getView().findViewById(R.id.listView);
            listView.setDividerHeight(ViewUtils.dpToPx(10));

            SmartPickQuestionAdapter adapter = new SmartPickQuestionAdapter(smartPickManager.getQuestions());
            listView.setAdapter(adapter);

            showContent();

        } else if (event.getType() == EventType.SMARTPICK_QUESTIONS_FETCH_FAILED) {

            // Progress is replaced by the error layout, and the content stays hidden as
            // showProgress left it.
            showDefaultAlert();
            getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutError).setVisibility(View.VISIBLE);

        } else if (event.getType() == EventType.SMARTPICK_ANSWER_SUCCESS) {

            View questionLayout = getView().findViewById(R.id.scrollViewQuestion);
            // The shared editor waits for this answer only while its Save spins: a late answer to a
            // question left for another leaves the other's editor open.
            if (((ProgressButton) questionLayout.findViewById(R.id.buttonSave)).getShowProgressIndicator()) {
                questionLayout.setVisibility(View.GONE);
            }

        } else if (event.getType() == EventType.SMARTPICK_ANSWER_FAILED) {

            showDefaultAlert();

            SmartPickSettingsQuestionView questionView = (SmartPickSettingsQuestionView) getView().findViewById(R.id.viewQuestion);
            // On a failed save the editor stays open, and its save button is reset so the user can
            // try again (not the Save of another question opened since, with nothing picked).
            if (((ProgressButton) questionView.findViewById(R.id.buttonSave)).getShowProgressIndicator()) {
                questionView.resetSaveButton();
            }
        }
    }

    @Override
    public boolean popChildFragment() {
        // Returns true when it closed an open question editor, and false when no editor was
        // showing.
        View questionLayout = getView().findViewById(R.id.scrollViewQuestion);
        if (questionLayout.getVisibility() == View.VISIBLE) {
            questionLayout.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    @Override
    public String getTrackingName() {
        return "settings - smart pick";
    }

    /**
     * Builds one row per SmartPick question, reading the manager's user answers each time a row is
     * built so a row shows the latest stored answer.
     */
    private class SmartPickQuestionAdapter extends BaseAdapter {
        final List<SmartPickQuestion> questions;

        @Override
        public Object getItem(int i) {
            return getQuestion(i);
        }

        public SmartPickQuestionAdapter(List<SmartPickQuestion> questionList) {
            this.questions = questionList;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        public SmartPickQuestion getQuestion(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = SmartPickSettingsFragment.this.getActivity().getLayoutInflater();
            // A new row is inflated for each position, and its answer text and click listener are
            // set again every time.
            View questionView = layoutInflater.inflate(R.layout.smartpick_settings_list_item, null);
            final SmartPickQuestion question = getQuestion(position);

            String questionString = question.getQuestionString();
            TextView questionTextView = (TextView) questionView.findViewById(R.id.textViewQuestion);
            questionTextView.setText(questionString);

            final DataMap userAnswers = smartPickManager.getUserAnswers();
            // A row whose question has a stored answer shows the edit icon and answer text, and a
            // row without one shows the answer-question prompt. A stored answer id that matches
            // none of the question's answers shows neither.
            if (userAnswers.containsKey(question.getQuestionId())) {

                SmartPickUserAnswer userAnswer = (SmartPickUserAnswer) userAnswers.getElement(question.getQuestionId());
                SmartPickAnswer answer = null;
                // Linear search for the question's answer whose id equals the stored answer id;
                // the first match wins.
                for (SmartPickAnswer at : question.getAnswerList()) {
                    if (at.getId().equals(userAnswer.getAnswerId())) {
                        answer = at; break;
                    }
                }

                if (answer != null) {

                    questionView.findViewById(R.id.imageViewEdit).setVisibility(View.VISIBLE);
                    questionView.findViewById(R.id.textViewAnswer).setVisibility(View.VISIBLE);

                    String answerString = answer.getAnswerString();

                    List<SmartPickSubAnswer> subAnswers = new ArrayList<>();
                    // Keeps the answer's own sub-answer order, not the order of the user's id set,
                    // and drops ids the answer does not list.
                    for (SmartPickSubAnswer sa : answer.getSubAnswerList()) {
                        if (userAnswer.getSubAnswerIdSet().contains(sa.getId())) {
                            subAnswers.add(sa);
                        }
                    }

                    if (subAnswers.size() > 0) {
                        // The first sub-answer is joined with a space, and each later one is
                        // folded in through list_pattern. With answer A and sub-answers x, y, z,
                        // and a pattern like "%1$s, %2$s", the result is A x, y, z. The whole
                        // string is then formatted into smartpick_answer.
                        answerString += " " + (subAnswers.get(0)).getString();
                        for (int i = 1; i < subAnswers.size(); i++) {
                            answerString = String.format(
                                    getString(R.string.list_pattern),
                                    answerString,
                                    (subAnswers.get(i)).getString()
                            );
                        }
                    }

                    final TextView answerTextView = (TextView) questionView.findViewById(R.id.textViewAnswer);
                    answerTextView.setText(String.format(getString(R.string.smartpick_answer), answerString));
                }

            } else {

                questionView.findViewById(R.id.textViewAnswerQuestion).setVisibility(View.VISIBLE);
            }

            // The click reads the stored answers again when it happens, so the editor is bound to
            // whatever answer exists for this question at that time.
            questionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuestionEditor(userAnswers, question, v);
                }
            });

            return questionView;
        }

        private void showQuestionEditor(DataMap userAnswers, SmartPickQuestion question, View v) {
            // The editor is one shared view inside scrollViewQuestion, reused for every question.
            // Each open replaces its cancel listener and rebinds it, with the stored answer id and
            // sub-answer ids when present, otherwise as an unanswered question.
            View questionLayout = SmartPickSettingsFragment.this.getView().findViewById(R.id.scrollViewQuestion);
            questionLayout.setVisibility(View.VISIBLE);

            SmartPickSettingsQuestionView questionView = (SmartPickSettingsQuestionView) SmartPickSettingsFragment.this.getView().findViewById(R.id.viewQuestion);
            questionView.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideQuestionEditor(v);
                }
            });

            if (userAnswers.containsKey(question.getQuestionId())) {
                questionView.bindQuestion(question,
                        ((SmartPickUserAnswer) userAnswers.getElement(question.getQuestionId())).getAnswerId(),
                        ((SmartPickUserAnswer) userAnswers.getElement(question.getQuestionId())).getSubAnswerIdSet());
            } else {
                questionView.setQuestion(question);
            }
        }

        private void hideQuestionEditor(View v) {
            // Only hides the editor; its bound question stays until the next open rebinds it.
            View questionLayout = SmartPickSettingsFragment.this.getView().findViewById(R.id.scrollViewQuestion);
            questionLayout.setVisibility(View.GONE);
        }
    }
}
