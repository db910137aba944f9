/*
 * Shows one compatibility question, or a finish screen when the question is null, and collects
 * three inputs: the user's own answer, the set of answers acceptable from a partner, and how
 * important the match is. The partner list stays dimmed and ignores taps until an own answer is
 * picked, and the importance selector stays disabled until at least one acceptable answer is
 * ticked. Every change funnels into onItemChanged, which shows Submit only when all inputs are
 * present, otherwise Skip or, when skipping is disabled, no button. Submit sends the answer
 * through the session's compatibility manager and then tells the listener; skipping, by button or
 * leftward swipe, only tells the listener.
 */
package com.cyderix.cyderix.ui.fragments.compatibility;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.CompatibilityImportance;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestion;
import com.cyderix.cyderix.data.objects.json.CompatibilityQuestionAnswer;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AccordionSelector;
import com.cyderix.cyderix.ui.widgets.AccordionSelector.AccordionSelectorDeselectCallback;
import com.cyderix.cyderix.ui.widgets.AccordionSelector.AccordionSelectorSelectCallback;
import com.cyderix.cyderix.ui.widgets.Localizable;

import java.util.ArrayList;
import java.util.Arrays;

import org.holoeverywhere.LayoutInflater;

public class CompatibilitySingleQuestionFragment extends ZFragment {

	/**
	 * Argument keys; the values the constructors put here are read back in onCreate, so a
	 * recreated fragment keeps its question and skip setting.
	 */
	private static final String EXTRA_QUESTION = CompatibilitySingleQuestionFragment.class.getCanonicalName() + ".EXTRA_QUESTION";
	private static final String EXTRA_DISABLE_SKIP = CompatibilitySingleQuestionFragment.class.getCanonicalName() + ".EXTRA_DISABLE_SKIP";

	private CompatibilityQuestion question;
	/**
	 * Id of the selected own answer, null while none is selected; partner rows ignore taps while
	 * it is null.
	 */
	private Integer userAnswerId;
	/**
	 * Importance picked in the selector; getImportance may report a different value.
	 */
	private CompatibilityImportance importance;

	private CompatibilitySingleQuestionFragmentListener listener;

	/**
	 * True for the last question in the queue: no Skip button, no skip hint, no swipe skip, and
	 * Submit reads Done.
	 */
	private boolean disableSkip = false;

	public interface CompatibilitySingleQuestionFragmentListener {
		public void onSkip();

		public void onSubmit();
	}

	public void setListener(CompatibilitySingleQuestionFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Recognises a leftward horizontal fling on the question layout as a skip.
	 */
	private GestureDetector swipeGestureDetector = new GestureDetector(new SimpleOnGestureListener() {

		final int SWIPE_MIN_DISTANCE_PX = ViewUtils.dpToPx(80);
		final int SWIPE_MAX_OFF_PATH_PX = ViewUtils.dpToPx(150);

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			if (e1 == null || e2 == null) {
				return false;
			}
			// A skip needs the finger to travel left more than 80 dp, drift less than 150 dp
			// vertically, and move more horizontally than vertically; e.g. a fling 300 px left
			// with 40 px of vertical drift skips when 300 px exceeds the 80 dp threshold on that
			// screen, while a rightward fling gives a negative difference and never skips.
			if (!disableSkip && Math.abs(e1.getY() - e2.getY()) < SWIPE_MAX_OFF_PATH_PX && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE_PX
					&& e1.getX() - e2.getX() > Math.abs(e1.getY() - e2.getY())) {
				listener.onSkip();
				return true;
			}

			return false;
		}

	});

	/**
	 * Maps each answer id to whether a partner may give it; createAnswersList seeds every id with
	 * false, and SparseBooleanArray keeps keys in ascending order.
	 */
	private SparseBooleanArray partnerAcceptableAnswersMap = new SparseBooleanArray();

	/**
	 * A null question means the finish screen. onCreateView checks this first, before any access
	 * to question. A fragment recreated through this constructor gets its question back from its
	 * arguments in onCreate.
	 */
	public CompatibilitySingleQuestionFragment() {
		question = null;
	}

	public CompatibilitySingleQuestionFragment(CompatibilityQuestion aQuestion) {
		question = aQuestion;
		setArguments(new Bundle());
		getArguments().putSerializable(EXTRA_QUESTION, aQuestion);
	}

	/**
	 * Used by the questionnaire, which passes true only for the last queued question.
	 */
	public CompatibilitySingleQuestionFragment(CompatibilityQuestion aQuestion, boolean disableSkip) {
		this.disableSkip = disableSkip;
		question = aQuestion;
		setArguments(new Bundle());
		getArguments().putSerializable(EXTRA_QUESTION, aQuestion);
		getArguments().putBoolean(EXTRA_DISABLE_SKIP, disableSkip);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Arguments override whatever a constructor set, so a new and a recreated fragment end
			// in the same state.
			question = (CompatibilityQuestion) getArguments().getSerializable(EXTRA_QUESTION);
			// A missing key reads as false, so the one-argument constructor leaves skipping on.
			disableSkip = getArguments().getBoolean(EXTRA_DISABLE_SKIP);
		}
		// A recreated fragment has lost the listener its host set; the host is its parent.
		if (listener == null && getParentFragment() instanceof CompatibilitySingleQuestionFragmentListener) {
			listener = (CompatibilitySingleQuestionFragmentListener) getParentFragment();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// A null question shows the finish screen, whose only action launches search.
		if (question == null) {
			view = inflater.inflate(R.layout.compatibility_questionnaire_finish, container, false);
			Button button = (Button) view.findViewById(R.id.searchButton);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MainActivityBase.launchSearch(null);

				}
			});

		} else {
			view = inflater.inflate(R.layout.compatibility_question_fragment, container, false);

			// Touches on the question layout feed the swipe detector.
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return swipeGestureDetector.onTouchEvent(event);
				}
			});

			CyderixSession session = CyderixApplication.getApplication().getSession();
			if (session != null) {
				final TextView textView = (TextView) view.findViewById(R.id.textViewQuestion);
				if (question != null) {
					textView.setText(question.getLocalizedText());
				}
				final TextView yourAnswerText = (TextView) view.findViewById(R.id.textViewYourAnswer);
				final TextView partnerSelectText = (TextView) view.findViewById(R.id.textViewPartnerSelect);

				if (session.getUser().getGender() == Gender.MALE) {
					yourAnswerText.setText(R.string.Your_Answer_male);
					partnerSelectText.setText(R.string.Your_Partner_Should_Select_male);
				} else {
					yourAnswerText.setText(R.string.Your_Answer_female);
					partnerSelectText.setText(R.string.Your_Partner_Should_Select_female);
				}

				createAnswersList(view);
				createImportanceList(view);

				// set opacity for partner answer as well as importance
				setAlpha((LinearLayout) view.findViewById(R.id.layoutPartnerAnswer), 1, 0.1f);
				setAlpha((LinearLayout) view.findViewById(R.id.importanceSelector), 1, 0.1f);

				final Button compatibilitySubmitButton = (Button) view.findViewById(R.id.buttonSubmit);
				compatibilitySubmitButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CyderixSession session = CyderixApplication.getApplication().getSession();
						if (session != null) {
							String acceptableAnswers = getAcceptableAnswers();
							Integer questionId = getQuestionId();
							Integer answerId = getAnswerId();
							CompatibilityImportance importance = getImportance();
							// The same completeness test as onItemChanged guards the request, so
							// nothing is sent with a missing part.
							if (acceptableAnswers != null && answerId != null && importance != null && questionId != null) {
								session.getCompatibilityManager().answerQuestion(questionId, answerId, acceptableAnswers,
										importance);

								// Called right after the request is started, not on its result;
								// the host moves to the next question at once.
								listener.onSubmit();
							}
						}
					}
				});

				// skip button listener
				Button compatibilitySkipButton = (Button) view.findViewById(R.id.buttonSkip);
				compatibilitySkipButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onSkip();
						}
					}
				});

				// Applied after all wiring, so the last question starts with neither button;
				// onItemChanged later shows only Submit once the inputs are complete.
				if (disableSkip) {
					// hide the skip hint and the buttons
					view.findViewById(R.id.textViewSkip).setVisibility(View.GONE);
					hideButtons(view);
				}

			}
		}
		return view;
	}

	@Override
	protected String getScreenName() {

		return null;
	}

	/**
	 * This fragment registers with no manager, so there is nothing to remove.
	 */
	@Override
	protected void removeAsListener() {
	}

	/**
	 * Create the list of how important is this compatibility question
	 */
	private void createImportanceList(View view) {

		AccordionSelector<CompatibilityImportance> importanceSelector = (AccordionSelector<CompatibilityImportance>) view
				.findViewById(R.id.importanceSelector);
		// Starts disabled; a partner row tap enables it once any acceptable answer is ticked.
		importanceSelector.setEnableSelector(false);

		// Offers every CompatibilityImportance constant, in declaration order.
		importanceSelector.setItems(Arrays.asList(CompatibilityImportance.values()));

		importanceSelector.setOnDeselectCallback(new AccordionSelectorDeselectCallback() {

			@Override
			public void doCallback() {
				importance = null;
				onItemChanged();
			}
		});

		importanceSelector.setOnSelectCallback(new AccordionSelectorSelectCallback() {

			@Override
			public void doCallback(Localizable selectedItem) {
				importance = (CompatibilityImportance) selectedItem;
				onItemChanged();
			}
		});
	}

	/**
	 * Creates the list of answers for the current question, for the user's
	 * answer and for the partner's acceptable answers.
	 */
	private void createAnswersList(final View view) {
		final ArrayList<CompatibilityQuestionAnswer> list = new ArrayList<CompatibilityQuestionAnswer>();
		// Answer order follows the answer map's key set, for both the own-answer selector and the
		// partner rows.
		for (Integer key : question.getAnswers().keySet()) {
			final CompatibilityQuestionAnswer answer = question.getAnswers().get(key);
			list.add(answer);
			// Seeding false for each id makes the map's size equal the answer count, which the
			// all-selected checks rely on.
			partnerAcceptableAnswersMap.put(answer.getId(), false);

			final LinearLayout partnerAnswersList = (LinearLayout) view.findViewById(R.id.layoutPartnerAnswersList);
			final View partnerChild = getSupportActivity().getLayoutInflater().inflate(
					R.layout.compatibility_selector_list_item, null);

			partnerChild.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps before an own answer is chosen do nothing.
					if (userAnswerId != null) {
						// Flips the row's look and then its stored flag, both computed from the
						// same old value.
						handleItemSelect(v, !partnerAcceptableAnswersMap.get(answer.getId()));
						// append with a key already present replaces that key's flag.
						partnerAcceptableAnswersMap.append(answer.getId(), !partnerAcceptableAnswersMap.get(answer.getId()));

						boolean unGreyImportance = false;
						boolean allChecked = true;
						// One pass finds whether any answer is acceptable, which enables
						// importance, and whether all of them are.
						for (int i = 0; i < partnerAcceptableAnswersMap.size(); i++) {
							int key = partnerAcceptableAnswersMap.keyAt(i);

							if (partnerAcceptableAnswersMap.get(key)) {
								unGreyImportance = true;
							} else {
								allChecked = false;
							}

						}

						AccordionSelector<CompatibilityImportance> importanceSelector = (AccordionSelector<CompatibilityImportance>) view
								.findViewById(R.id.importanceSelector);
						if (unGreyImportance) {
							importanceSelector.setEnableSelector(true);
							setAlpha((LinearLayout) view.findViewById(R.id.importanceSelector), 0.1f, 1);
						} else {
							importanceSelector.setEnableSelector(false);
							setAlpha((LinearLayout) view.findViewById(R.id.importanceSelector), 1, 0.1f);
						}

						// Accepting every answer makes importance moot, so NOT_IMPORTANT is
						// preselected; getImportance forces that value anyway.
						if (allChecked) {
							importanceSelector.setSelectedItem(CompatibilityImportance.NOT_IMPORTANT);
						}

						onItemChanged();
					}

				}
			});

			final TextView partnerText = (TextView) partnerChild.findViewById(R.id.textViewItem);
			final TextView partnerSelectedText = (TextView) partnerChild.findViewById(R.id.textViewAnswer);
			partnerText.setText(answer.getAnswer());
			partnerSelectedText.setText(answer.getAnswer());

			partnerAnswersList.addView(partnerChild);
		}

		AccordionSelector<CompatibilityQuestionAnswer> userAnswerSelector = (AccordionSelector<CompatibilityQuestionAnswer>) view
				.findViewById(R.id.userAnswerSelector);
		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			userAnswerSelector.setGender(session.getUser().getGender());
		}

		// The own-answer selector gets the same answer objects; selecting one fades in the partner
		// list.
		userAnswerSelector.setItems(list);

		userAnswerSelector.setOnDeselectCallback(new AccordionSelectorDeselectCallback() {

			@Override
			public void doCallback() {
				userAnswerId = null;
				// Looked up through the activity rather than this fragment's view; re-dims the
				// partner list, though ticked partner answers stay ticked in the map.
				setAlpha((LinearLayout) getSupportActivity().findViewById(R.id.layoutPartnerAnswer), 1, 0.1f);
				onItemChanged();
			}
		});

		userAnswerSelector.setOnSelectCallback(new AccordionSelectorSelectCallback() {

			@Override
			public void doCallback(Localizable selectedItem) {
				CompatibilityQuestionAnswer answer = (CompatibilityQuestionAnswer) selectedItem;
				userAnswerId = answer.getId();
				setAlpha((LinearLayout) getSupportActivity().findViewById(R.id.layoutPartnerAnswer), 0.1f, 1);
				onItemChanged();
			}
		});
	}

	/**
	 * Set the selected state of the element
	 * 
	 * @param setTo
	 *            true for selected, false for unselected
	 */
	private void handleItemSelect(View view, boolean setTo) {

		final View selectedLayout = view.findViewById(R.id.layoutSelected);
		final View deselectedLayout = view.findViewById(R.id.layoutDeselected);

		if (setTo) {
			deselectedLayout.setVisibility(View.GONE);
			selectedLayout.setVisibility(View.VISIBLE);
		} else {
			deselectedLayout.setVisibility(View.VISIBLE);
			selectedLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the opacity of the layout
	 */
	private void setAlpha(LinearLayout layout, float from, float to) {
		// A zero-length animation with fillAfter jumps straight to the target opacity and holds
		// it, so the from value never shows.
		final AlphaAnimation alpha = new AlphaAnimation(from, to);
		alpha.setDuration(0);
		alpha.setFillAfter(true);
		layout.startAnimation(alpha);
	}

	/**
	 * Returns the id of the user's answer
	 */
	public Integer getAnswerId() {
		return userAnswerId;
	}

	/**
	 * Returns a comma delimited list of acceptable answers
	 */
	public String getAcceptableAnswers() {

		// Example: flags 3 true, 5 false, 7 true give "3,7," trimmed to "3,7"; with no ticked
		// answer the result is null, which keeps Submit hidden.
		String acceptableAnswers = "";
		for (int i = 0; i < partnerAcceptableAnswersMap.size(); i++) {
			int key = partnerAcceptableAnswersMap.keyAt(i);

			if (partnerAcceptableAnswersMap.get(key)) {
				acceptableAnswers += key + ",";
			}
		}

		return (acceptableAnswers.length() > 0) ? acceptableAnswers.substring(0, acceptableAnswers.length() - 1) : null;
	}

	/**
	 * Returns the level of importance that the answers be a match
	 */
	public CompatibilityImportance getImportance() {
		// When every answer is acceptable, any chosen importance is reported as NOT_IMPORTANT; a
		// null pick stays null, so Submit still waits for a choice. An empty map counts as all
		// selected.
		if (allAcceptableAnswersSelected() && importance != null) {
			return CompatibilityImportance.NOT_IMPORTANT;
		} else {
			return importance;
		}
	}

	/**
	 * Returns the id of the question
	 */
	public Integer getQuestionId() {
		// Expects a non-null question.
		return question.getId();
	}

	private boolean allAcceptableAnswersSelected() {
		// Stays true for an empty map, since no flag is false.
		boolean allSelected = true;
		for (int i = 0; i < partnerAcceptableAnswersMap.size(); i++) {
			int key = partnerAcceptableAnswersMap.keyAt(i);

			if (!partnerAcceptableAnswersMap.get(key)) {
				allSelected = false;
				break;
			}

		}
		return allSelected;
	}

	public void enableButtonSubmit(View view) {
		if (view != null) {
			// submit button
			final Button compatibilitySubmitButton = (Button) view.findViewById(R.id.buttonSubmit);
			if (compatibilitySubmitButton.getVisibility() != View.VISIBLE) {
				// Only the last question relabels Submit to Done.
				if (disableSkip) {
					compatibilitySubmitButton.setText(getString(R.string.Done));
				}
				compatibilitySubmitButton.setVisibility(View.VISIBLE);
			}

			// skip button
			Button compatibilitySkipButton = (Button) view.findViewById(R.id.buttonSkip);
			if (compatibilitySkipButton.getVisibility() != View.GONE) {
				compatibilitySkipButton.setVisibility(View.GONE);
			}
		}
	}

	public void enableButtonSkip(View view) {
		if (view != null) {
			// submit button
			Button compatibilitySubmitButton = (Button) view.findViewById(R.id.buttonSubmit);
			// Mirror of enableButtonSubmit; the visibility checks avoid redundant setVisibility
			// calls.
			if (compatibilitySubmitButton.getVisibility() != View.GONE) {
				compatibilitySubmitButton.setVisibility(View.GONE);
			}

			// skip button
			Button compatibilitySkipButton = (Button) view.findViewById(R.id.buttonSkip);
			if (compatibilitySkipButton.getVisibility() != View.VISIBLE) {
				compatibilitySkipButton.setVisibility(View.VISIBLE);
			}

		}
	}

	// hide submit and skip button
	public void hideButtons(View view) {
		if (view != null) {
			// submit button
			Button compatibilitySubmitButton = (Button) view.findViewById(R.id.buttonSubmit);
			if (compatibilitySubmitButton.getVisibility() != View.GONE) {
				compatibilitySubmitButton.setVisibility(View.GONE);
			}

			// skip button
			Button compatibilitySkipButton = (Button) view.findViewById(R.id.buttonSkip);
			if (compatibilitySkipButton.getVisibility() != View.GONE) {
				compatibilitySkipButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks if all the necessary parameters for submitting compatibility
	 * question are met. If so, shows the submit button, otherwise the skip
	 * button or no button.
	 */
	public void onItemChanged() {
		String acceptableAnswers = getAcceptableAnswers();
		Integer questionId = getQuestionId();
		Integer answerId = getAnswerId();
		CompatibilityImportance importance = getImportance();

		// Example: own answer chosen, one partner answer ticked, importance still null gives Skip,
		// or no button on the last question.
		if (acceptableAnswers != null && answerId != null && importance != null && questionId != null) {

			// getView may be null before the view exists; the button helpers then do nothing.
			enableButtonSubmit(getView());

		} else if (!disableSkip) {

			enableButtonSkip(getView());

		} else {
			hideButtons(getView());
		}
	}
}
