/*
 * Runs the compatibility questionnaire by asking the session's compatibility manager for every
 * question, queuing the ones the user has not yet answered, and showing them one at a time as
 * child question fragments. The fragment listens to the manager, so setupView runs only after the
 * fetch-completed event, and questionsQueue exists only from then on. Skip and submit callbacks
 * from the child drive showNextSlide, which rotates or drains the queue, while the progress bar
 * counts answered questions against the total. A failed answer either pushes its question back
 * into the queue or triggers a full reload.
 */
package com.cyderix.cyderix.ui.fragments.compatibility;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestion;
import com.cyderix.cyderix.data.objects.json.CompatibilityUserAnswer;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.CompatibilityProgressBar;

import java.util.LinkedList;
import java.util.Queue;

import org.holoeverywhere.LayoutInflater;
import android.widget.TextView;

public class CompatibilityQuestionnaireFragment extends ZFragment implements Listener,
		CompatibilitySingleQuestionFragment.CompatibilitySingleQuestionFragmentListener {

	/**
	 * Argument key for the id of a question to ask first; setupView reads it with getInt and falls
	 * back to -1 when there are no arguments or no such key.
	 */
	public static final String EXTRA_FIRST_QUESTION_ID = CompatibilityQuestionnaireFragment.class.toString() + "EXTRA_FIRST_QUESTION_ID";

	/**
	 * Unanswered questions still to show; rebuilt from the stores on every fetch, so a reload
	 * discards any skip order built up so far.
	 */
	Queue<CompatibilityQuestion> questionsQueue;
	/**
	 * The question on screen; skipping re-adds it at the tail of the queue, and it becomes null
	 * once the queue runs out.
	 */
	CompatibilityQuestion currentQuestion;
	CompatibilitySingleQuestionFragment currentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.compatibility_questionnaire_fragment);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		CyderixSession session = CyderixApplication.getApplication().getSession();
		// Without a session nothing is fetched or registered, and the view stays as inflated.
		if (session != null) {
			showLoadingView(true);
			// Registering before fetchAllQuestions ensures a completion event reported during the
			// fetch call itself still reaches update.
			session.getCompatibilityManager().addListener(this);
			session.getCompatibilityManager().fetchAllQuestions();

			if (session.getUser().getGender() == Gender.MALE) {
				((TextView) getView().findViewById(R.id.textViewAnswerQuestions)).setText(R.string.answer_questions_below_male);
			} else {
				((TextView) getView().findViewById(R.id.textViewAnswerQuestions)).setText(R.string.answer_questions_below_female);
			}
		}
	}

	private void showLoadingView(boolean isLoading) {
		getView().findViewById(R.id.layoutLoading).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
		getView().findViewById(R.id.layoutContent).setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void update(Update anUpdate) {

		if (anUpdate.getEvent() == UpdateEvent.COMPATIBILITY_QUESTIONS_GET_FETCH_COMPLETED) {
			// Also reached after the reload below, which rebuilds the queue and the progress bar
			// from the fresh stores.
			setupView();
		} else if (anUpdate.getEvent() == UpdateEvent.COMPATIBILITY_QUESTION_ANSWER_FAILED) {
			CyderixSession session = CyderixApplication.getApplication().getSession();
			if (session != null) {
				RPCResponse response = null;
				if (anUpdate.getData() != null && anUpdate.getData() instanceof RPCResponse) {
					response = (RPCResponse) anUpdate.getData();
				}

				// A failure with any error other than Limit puts the question back into the queue
				// and takes back the progress that onSubmit already added. A Limit error, or data
				// that is not an RPCResponse, or a question that cannot be found, reloads every question instead.
				// The store is looked up by the question id that the answer request carries as its data.
				CompatibilityQuestion failedQuestion = (response != null && response.getErrorCode() != ErrorCode.Limit)
						? session.getCompatibilityManager().getCompatibilityQuestionMapStore().get(response.getRpcData())
						: null;
				if (failedQuestion != null) {
					questionsQueue.add(failedQuestion);
					decrementProgressBar();
				} else {
					showLoadingView(true);
					session.getCompatibilityManager().fetchAllQuestions();
				}
			}
		}

	}

	public void setupView() {
		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			Integer firstQuestionId = (getArguments() != null) ? getArguments().getInt(EXTRA_FIRST_QUESTION_ID, -1) : -1;
			setupQueue(session.getCompatibilityManager().getCompatibilityQuestionMapStore(),
					session.getCompatibilityManager().getCompatibilityUserAnswerMapStore(), firstQuestionId);
			showLoadingView(false);
			// Shows the head of the queue; an empty queue yields a null question, which the child
			// renders as its finish screen.
			showNextSlide(false);
			final CompatibilityProgressBar pBar = (CompatibilityProgressBar) getView().findViewById(R.id.progressBar);
			// Max is the total number of questions and progress the number already answered, e.g.
			// 20 questions with 5 answers gives 5 of 20; each submit then adds one.
			pBar.setMax(session.getCompatibilityManager().getCompatibilityQuestionMapStore().size());
			pBar.setProgress(0);
			pBar.incrementProgress(session.getCompatibilityManager().getCompatibilityUserAnswerMapStore().size());
		}
	}

	@SuppressWarnings("rawtypes")
	private void setupQueue(MapStore<CompatibilityQuestion> allQuestions, MapStore<CompatibilityUserAnswer> allUsersAnswers,
			Integer id) {
		questionsQueue = new LinkedList<CompatibilityQuestion>();

		// The requested first question goes to the head only if it exists and is still unanswered.
		if (allQuestions.containsKey(id) && !allUsersAnswers.containsKey(id)) {
			questionsQueue.add(allQuestions.get(id));
		}

		for (Object key : allQuestions.keySet()) {
			// Excluding id keeps the requested question from being queued twice.
			if (!allUsersAnswers.containsKey(key) && !id.equals(key)) {
				questionsQueue.add(allQuestions.get(key));
			}
		}
	}

	private void showNextSlide(boolean skipped) {
		if (skipped) {
			questionsQueue.add(currentQuestion);
		}

		// poll returns null on an empty queue, which is how the finish screen appears after the
		// last submit.
		currentQuestion = questionsQueue.poll();
		// When the question just taken was the last one, the child disables skipping so it must be
		// answered; e.g. with one question queued, poll leaves size 0 and skip is off.
		if (questionsQueue.size() == 0) {
			currentFragment = new CompatibilitySingleQuestionFragment(currentQuestion, true);
		} else {
			currentFragment = new CompatibilitySingleQuestionFragment(currentQuestion, false);
		}

		currentFragment.setListener(this);
		setChildFragment(R.id.layoutQuestion, currentFragment, R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected String getScreenName() {
		return "CompatibilityQuestionnaire";
	}

	@Override
	protected void removeAsListener() {
		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			// Undoes the addListener made in onActivityCreated.
			session.getCompatibilityManager().removeListener(this);
		}
	}

	@Override
	public void onSkip() {
		showNextSlide(true);
	}

	@Override
	public void onSubmit() {
		// Moves on at once without waiting for the server; a later answer failure is undone in
		// update by requeueing and decrementing.
		showNextSlide(false);
		incrementProgressBar();
	}

	private void incrementProgressBar() {
		CompatibilityProgressBar progressBar = (CompatibilityProgressBar) getView().findViewById(R.id.progressBar);
		progressBar.incrementProgress(1);
	}

	private void decrementProgressBar() {
		CompatibilityProgressBar progressBar = (CompatibilityProgressBar) getView().findViewById(R.id.progressBar);
		progressBar.incrementProgress(-1);
	}

}
