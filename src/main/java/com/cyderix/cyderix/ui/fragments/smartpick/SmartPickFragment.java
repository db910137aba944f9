/*
 * Hosts the match screen. Once the activity is created it registers with the smart-pick manager,
 * requests the match and question for the hash in its arguments, and shows a loading panel. A
 * successful fetch picks the content from the match status: a final status loads a matching child
 * fragment with a plain footer label. NONE and SEEN load the profile child with yes and no buttons
 * and a countdown. A java.util.Timer ticks each second on its own thread and posts to the main
 * handler, which updates the remaining time and switches to no-match content at expiry.
 * removeAsListener both unregisters and cancels that timer.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.FlirtRestrictionManager;
import com.cyderix.cyderix.data.managers.SmartPickManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.LayoutInflater;

public class SmartPickFragment extends ZFragment implements EventListener {
	/**
	 * Argument key for the match hash string read by fetch(); the class name prefix keeps it
	 * distinct from other fragments' keys.
	 */
	public static final String EXTRA_MATCH_HASH = SmartPickFragment.class.getCanonicalName() + ".EXTRA_MATCH_HASH";
	/**
	 * Created only in displayProfile. It is cancelled at expiry, when replaced, and in
	 * removeAsListener.
	 */
	private Timer timer;

	@Override
	public Page getPage() {
		return Page.SMART_PICK;
	}

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smartpick_fragment, null);

		view.findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SmartPickAboutDialogFragment aboutDialog = new SmartPickAboutDialogFragment();
				showPopoverDialogFragment(aboutDialog);
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// fetch runs here rather than in onCreateView because showLoadingView needs getView(),
		// which is set only after onCreateView returns.
		fetch();
	}

	private void fetch() {
		CyderixSession session = CyderixApplication.getApplication().getSession();

		if (session != null) {
			// The fragment must be created with arguments; if getArguments() is null this line
			// throws NullPointerException.
			String matchHash = getArguments().getString(EXTRA_MATCH_HASH);

			// The listener is added on every fetch, including each retry from the retry panel.
			session.getSmartPickManager().addListener(this);
			session.getSmartPickManager().fetchMatchAndQuestion(matchHash);
			showLoadingView();
		}
	}

	private void showLoadingView() {
		getView().findViewById(R.id.layoutLoading).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.layoutFragmentContainer).setVisibility(View.GONE);
		getView().findViewById(R.id.layoutFooter).setVisibility(View.GONE);
		getView().findViewById(R.id.layoutRetry).setVisibility(View.GONE);
	}

	private void showContentView() {
		getView().findViewById(R.id.layoutRetry).setVisibility(View.GONE);
		getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);
		getView().findViewById(R.id.layoutFragmentContainer).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.layoutFooter).setVisibility(View.VISIBLE);
	}

	// ///////////////////////////////////////////////////////////////////////
	// Listener Methods
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public void onEvent(Event anUpdate) {
		if (anUpdate.getType() == EventType.SMARTPICK_FETCH_SUCCESS) {
			CyderixSession session = CyderixApplication.getApplication().getSession();
			if (session != null) {
				displayContent(session.getSmartPickManager().getMatchStatus());
			}

		} else if (anUpdate.getType() == EventType.SMARTPICK_FETCH_FAILED) {

			// On failure the spinner is replaced by the retry panel, and tapping it calls fetch(),
			// which shows loading again.
			getView().findViewById(R.id.layoutRetry).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.layoutLoading).setVisibility(View.GONE);

			getView().findViewById(R.id.layoutRetry).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					fetch();
				}
			});
		}
	}

	private void displayContent(SmartPickManager.MatchStatus matchStatus) {
		showContentView();
		ZFragment contentFragment = null;

		// NO_MATCH, MUTUAL, ACCEPTED and REJECTED are end states with their own child fragment.
		// NONE and SEEN still await an answer, so they return early into the profile view.
		switch (matchStatus) {
			case NO_MATCH:
				contentFragment = new SmartPickNoMatchFragment();
				break;
			case MUTUAL:
				contentFragment = new SmartPickMutualFragment();
				break;
			case ACCEPTED:
				contentFragment = new SmartPickAcceptedFragment();
				break;
			case REJECTED:
				contentFragment = new SmartPickRejectedFragment();
				break;
			case NONE:
			case SEEN:
				displayProfile();
				return;
			default:
				break;
		}

		// For end states the footer hides the answer buttons and shows the plain label instead.
		setMainChildFragment(R.id.layoutFragmentContainer, contentFragment);
		View footerView = getView().findViewById(R.id.layoutFooter);
		footerView.findViewById(R.id.responseLayout).setVisibility(View.GONE);
		footerView.findViewById(R.id.textViewSmartPick).setVisibility(View.VISIBLE);
	}

	private void displayProfile() {
		setMainChildFragment(R.id.layoutFragmentContainer, new SmartPickProfileFragment());
		View footerView = getView().findViewById(R.id.layoutFooter);
		footerView.findViewById(R.id.responseLayout).setVisibility(View.VISIBLE);
		footerView.findViewById(R.id.textViewSmartPick).setVisibility(View.GONE);
		footerView.findViewById(R.id.textViewLikeHeader).setVisibility(View.VISIBLE);

		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			// A new Timer replaces the field on every displayProfile call; the previous one is
			// cancelled first.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// Both values are in seconds: the countdown subtracts
			// DateTimeUtils.currentSystemTimeInSeconds() from this expire time.
			setTimer(session.getSmartPickManager().getExpireTime(), footerView);

			User user = (User) session.getUserManager().getUserStore().get(session.getSmartPickManager().getMatchedGuid());
			TextView likeHeaderText = (TextView) footerView.findViewById(R.id.textViewLikeHeader);
			// The user is null-checked here, as in SmartPickAcceptedFragment.
			if (user != null && user.getGender() == Gender.MALE) {
				// MALE gets the "Like Him" header; every other gender, and a missing user, gets
				// "Like Her".
				likeHeaderText.setText(R.string.Like_Him);
			} else {
				likeHeaderText.setText(R.string.Like_Her);
			}

			footerView.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CyderixSession session = CyderixApplication.getApplication().getSession();
					if (session != null) {
						// The loading view and the answer request happen only when the restriction
						// check allows a yes answer; otherwise the tap does nothing.
						if (FlirtRestrictionManager.canAnswerSmartPick(true)) {
							showLoadingView();
							session.getSmartPickManager().answerMatch(session.getSmartPickManager().getMatchedGuid(), Boolean.TRUE,
								getUserInteractionDataBuilder());
						}
					}

				}
			});

			footerView.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CyderixSession session = CyderixApplication.getApplication().getSession();
					if (session != null) {
						if (FlirtRestrictionManager.canAnswerSmartPick(false)) {
							showLoadingView();
							session.getSmartPickManager().answerMatch(session.getSmartPickManager().getMatchedGuid(), Boolean.FALSE,
								getUserInteractionDataBuilder());

							// The "no" path also opens the questionnaire dialog after sending the
							// answer; the "yes" path does not.
							SmartPickQuestionnaireDialogFragment aboutDialog = new SmartPickQuestionnaireDialogFragment();
							showPopoverDialogFragment(aboutDialog);
						}
					}

				}
			});
		}
	}

	@Override
	protected void removeAsListener() {
		CyderixSession session = CyderixApplication.getApplication().getSession();
		if (session != null) {
			session.getSmartPickManager().removeListener(this);
		}
		// The timer is cancelled whether or not a session exists.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void setTimer(final long expireTime, View view) {
		// Initial delay 0 and period 1000 ms, so the label is set at once and then refreshed every
		// second.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask.run executes on the Timer's background thread, so all view access is
				// posted to the main thread.
				CyderixApplication.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// A posted tick can still arrive after the fragment has been detached; in
						// that case it returns without touching any view.
						if ((getSupportActivity() == null) || !SmartPickFragment.this.isAdded()) {
							return;
						}
						// The label is looked up through the activity rather than this fragment's
						// view; if it is missing, the tick does nothing.
						TextView expireTimeView = (TextView) getSupportActivity().findViewById(R.id.textViewExpireTimeView);
						if (expireTimeView != null) {
							long remaingTime = expireTime - DateTimeUtils.currentSystemTimeInSeconds();
							if (remaingTime <= 0) {
								// Match expired: stop ticking so the content is shown only once
								timer.cancel();
								displayContent(SmartPickManager.MatchStatus.NO_MATCH);
								return;
							}
							// Splits the seconds into h:mm:ss. For example, 3725 gives 3725 / 3600
							// = 1, (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, which formats as
							// "1:02:05". Locale.US keeps the digits ASCII.
							String remainingTimeString = String.format(Locale.US, "%d:%02d:%02d", remaingTime / 3600, (remaingTime % 3600) / 60,
								(remaingTime % 60));
							expireTimeView.setText(String.format(getResources().getString(R.string.expires_in), remainingTimeString));
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	public boolean handleBackPressed() {
		return false;
	}

}
