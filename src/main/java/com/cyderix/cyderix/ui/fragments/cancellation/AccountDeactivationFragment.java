/*
 * Builds the last page before deactivating an account or unsubscribing, chosen by the
 * CancellationType in the fragment arguments. The main button is labelled for that type and, when
 * clicked, opens CancellationContainerFragment as an overlay with the same arguments, so the
 * survey pages read the same type. Two frames are filled according to the session's configured
 * flow for that type: a benefits-lost view paired with either a success-story view or a
 * search-results view. The keep-looking button logs an analytics event for the type and flow and
 * then closes the page, as does opening a profile from the search results.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.churn.CancellationFlow;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.settings.cancellationdeactivation.AccountBenefitsLostView;
import com.cyderix.cyderix.ui.views.settings.cancellationdeactivation.AccountSearchResultsView;
import com.cyderix.cyderix.ui.views.settings.cancellationdeactivation.AccountSuccessStoryView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

/**
 * Fragment for showing the account deactivation page
 */
public class AccountDeactivationFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView; getTrackingName branches on it, and any value other
     * than DEACTIVATE is tracked as an unsubscribe.
     */
    private CancellationType cancellationType;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.account_deactivation_cancellation_fragment, container, false);
        // Stored under the class's canonical name, the same key CancellationFlowFragment uses, so
        // passing these arguments on in onUnsubscribeClicked hands the type to the survey pages.
        cancellationType = (CancellationType) getArguments().get(CancellationType.class.getCanonicalName());

        final Button unsubscribeOrDeactivate = (Button) rootView.findViewById(R.id.buttonAccountDeactivationCancellationFragmentUnsubscribeOrDeactivate);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session the bare layout is returned: the frames stay empty and no button gets
        // a click listener.
        if (session == null) {
            return rootView;
        }

        // Inflated without a parent so it can be attached to whichever frame the chosen flow puts
        // it in.
        final AccountBenefitsLostView benefitsLostView =
                (AccountBenefitsLostView) inflater.inflate(R.layout.account_benefits_lost_view, null);
        benefitsLostView.setDeactivationCancellationType(cancellationType);

        final FrameLayout upsell1 = (FrameLayout) rootView.findViewById(R.id.frameLayoutAccountDeactivationUpsellPart1);
        final FrameLayout upsell2 = (FrameLayout) rootView.findViewById(R.id.frameLayoutAccountDeactivationUpsellPart2);
        final Button keepLookingButton = (Button) rootView.findViewById(R.id.buttonAccountDeactivationCancellationFragmentKeepLooking);

        // Both types follow the same layout rules: a success-story flow shows benefits lost first
        // and the story second, and a search flow shows search results first and benefits lost
        // second. Any other flow leaves both frames empty and the keep-looking button without a
        // listener.
        if (cancellationType == CancellationType.DEACTIVATE) {
            unsubscribeOrDeactivate.setText(getResources().getString(R.string.Deactivate));
            if (session.getUserConfig().getNewDeactivationFlow() == CancellationFlow.SUCCESS_STORY) {
                final AccountSuccessStoryView successStory =
                        (AccountSuccessStoryView) inflater.inflate(R.layout.account_success_story_view, null);
                upsell1.addView(benefitsLostView);
                upsell2.addView(successStory);
                bindKeepLookingButton(keepLookingButton, AnalyticsEvent.ChurnReductionStoryPageKeepLookingDeactivation);
            } else if (session.getUserConfig().getNewDeactivationFlow() == CancellationFlow.CHURN_SEARCH_FLOW) {
                final AccountSearchResultsView searchResults =
                        (AccountSearchResultsView) inflater.inflate(R.layout.account_search_results_view, null);
                // Lets the search view call back into onProfileViewed.
                searchResults.setParentFragment(this);
                searchResults.setDeactivationCancellationType(cancellationType);
                upsell1.addView(searchResults);
                upsell2.addView(benefitsLostView);
                bindKeepLookingButton(keepLookingButton, AnalyticsEvent.ChurnReductionSearchPageKeepLookingDeactivation);
            }
        } else if (cancellationType == CancellationType.UNSUBSCRIBE) {
            unsubscribeOrDeactivate.setText(getResources().getString(R.string.Unsubscribe));
            if (session.getUserConfig().getNewSubCancelFlow() == CancellationFlow.SUCCESS_STORY) {
                final AccountSuccessStoryView successStory =
                    (AccountSuccessStoryView) inflater.inflate(R.layout.account_success_story_view, null);
                upsell1.addView(benefitsLostView);
                upsell2.addView(successStory);
                bindKeepLookingButton(keepLookingButton, AnalyticsEvent.ChurnReductionStoryPageKeepLookingCancellation);
            } else if (session.getUserConfig().getNewSubCancelFlow() == CancellationFlow.CHURN_SEARCH_FLOW) {
                final AccountSearchResultsView searchResults =
                    (AccountSearchResultsView) inflater.inflate(R.layout.account_search_results_view, null);
                searchResults.setParentFragment(this);
                searchResults.setDeactivationCancellationType(cancellationType);
                upsell1.addView(searchResults);
                upsell2.addView(benefitsLostView);
                bindKeepLookingButton(keepLookingButton, AnalyticsEvent.ChurnReductionSearchPageKeepLookingCancellation);
            }
        }

        // Bound for every type and flow once a session exists, even when no upsell views were
        // added.
        unsubscribeOrDeactivate.setOnClickListener(this::onUnsubscribeClicked);

        rootView.findViewById(R.id.textViewAccountDeactivationCancellationFragmentBackToSettings)
            .setOnClickListener(this::onBackClicked);

        // One of the two gendered string resources is picked and set as the label, whatever the
        // flow.
        keepLookingButton.setText(LocalizedStrings.getGenderResId(R.string.Keep_Looking_male, R.string.Keep_Looking_female));

        return rootView;
    }

    private void onUnsubscribeClicked(View view) {
        // The session is checked again at click time; without one the click does nothing.
        if (CyderixApplication.getInstance().getUserSession() != null) {
            MainActivityBase.launchOverlayWithArgs(CancellationContainerFragment.class, getArguments());
        }
    }

    private void onBackClicked(View view) {
        dismissFragment();
    }

    /**
     * The event is captured per binding, so each of the four type and flow pairs logs its own
     * event on the same button.
     */
    private void bindKeepLookingButton(Button button, final AnalyticsEvent event) {
        button.setOnClickListener((View view) -> onKeepLookingAction(event, view));
    }

    private void onKeepLookingAction(AnalyticsEvent event, View view) {
        AnalyticsTracker.getInstance().trackEvent(event);
        dismissFragment();
    }

    /**
     * Called by the search results view once a profile from it was opened: the user keeps looking.
     */
    public void onProfileViewed() {
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        // Without a session the page reports no tracking name.
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return null;
        }

        // Example: type UNSUBSCRIBE with sub-cancel flow SUCCESS_STORY gives ChurnStory_u. Any
        // flow other than CHURN_SEARCH_FLOW, including one that showed no upsell views, is tracked
        // as the story variant.
        if (cancellationType == CancellationType.DEACTIVATE) {
            if (session.getUserConfig().getNewDeactivationFlow() == CancellationFlow.CHURN_SEARCH_FLOW) {
                return "ChurnSingles_d";
            }

            return "ChurnStory_d";

        } else {
            if (session.getUserConfig().getNewSubCancelFlow() == CancellationFlow.CHURN_SEARCH_FLOW) {
                return "ChurnSingles_u";
            }

            return "ChurnStory_u";
        }
    }

}
