/*
 * Shows the boost screen: a panel with the boost button, coin cost, views left and a row of square
 * lights, plus either the active campaign card or, when opened from settings, a paged boost
 * history list. All data comes from the session's boost manager. onResume registers this fragment
 * as its observer, starts a fetch of whatever is missing and shows a progress view. The manager's
 * events, handled in onEvent, then hide the progress view and redraw through refreshViews. A boost
 * button tap either warns about hide mode or, after gate and coin checks, starts a purchase whose
 * outcome also arrives as an event.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.BoostManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.managers.HideAndSeekManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.BoostInfo;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.adapters.BoostAdapter;
import com.cyderix.cyderix.ui.fragments.popover.HideModeWarningFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.AdapterLinearLayout;
import com.cyderix.cyderix.ui.widgets.TextViewHelper;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.SquareLight;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.Locale;

import javax.inject.Inject;

public class BoostFragment extends BaseFragment implements EventListener {
    /**
     * Bundle key read by isFromSettings; built from the class's canonical name so it won't clash
     * with other keys in the arguments bundle. When true, the screen shows the history list
     * instead of the active campaign card.
     */
    public static final String ARG_IS_FROM_SETTINGS = BoostFragment.class.getCanonicalName() + ".ARG_IS_FROM_SETTINGS";

    @Inject
    SessionManager session;

    @Inject
    BoostManager boostManager;

    @Inject
    HideAndSeekManager hideAndSeekManager;

    @Override
    public String getTrackingName() {
        return null;
    }

    @Override
    public String getResult() {
        return getResources().getString(R.string.Boost);
    }

    public String getSubtitle() {
        return null;
    }

    /**
     * Inflates the layout and binds ButterKnife, then dresses the header only when a session with
     * a user exists: a gender-specific background, the user's avatar with a dark gold border, the
     * gendered "get noticed" text and the see-more listener. Without a user, these views keep
     * their layout defaults and the see-more button has no listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boost_fragment, container, false);
        // Binding goes through BoostFragment_ViewBinding, which routes taps on layoutBoostButton
        // to onBoostButtonClick.
        ButterKnife.bind(this, view);

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null && session.getUser() != null) {
            User user = session.getUser();
            ImageView imageViewBackground = (ImageView) view.findViewById(R.id.imageViewBackground);
            if (user.getGender() == Gender.FEMALE) {
                imageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.boost_background_female));
            } else {
                imageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.boost_background_male));
            }

            UserImageView userImageView = (UserImageView) view.findViewById(R.id.userImageView);
            userImageView.setBorderColor(getResources().getColor(R.color.darkGold));
            userImageView.setBorderWidth(2);
            userImageView.setUserGuid(user.getGuid());

            TextView textViewGetNoticed = (TextView) view.findViewById(R.id.textViewGetNoticed);
            textViewGetNoticed.setText(LocalizedStrings.getGenderString(R.string.boost_for_get_noticed_male, R.string.boost_for_get_noticed_female));

            ProgressButton progressButtonSeeMoreBoostHistory = (ProgressButton) view.findViewById(R.id.progressButtonBoostPanelFragmentSeeMoreBoostHistory);
            // Loads the next page of boost history. The resulting stats events reach
            // updateHistory, which turns the progress indicator off again and hides the button
            // once no more pages can be loaded.
            progressButtonSeeMoreBoostHistory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Looks the button up again through getView() instead of capturing the outer
                    // local, so it always acts on the current view tree.
                    ProgressButton progressButtonSeeMoreBoostHistory = (ProgressButton) getView().findViewById(R.id.progressButtonBoostPanelFragmentSeeMoreBoostHistory);
                    progressButtonSeeMoreBoostHistory.setShowProgressIndicator(true);

                    CyderixSession session = CyderixApplication.getInstance().getSession();
                    if (session == null) {
                        return;
                    }

                    session.getBoostManager().getBoostUserStatsStore().fetchNext();
                }
            });
        }

        return view;
    }

    /**
     * Order matters. populateHistory installs the BoostAdapter that updateHistory later casts back
     * from the list, so it must run before any stats event is handled. loadBoostData registers the
     * observer and starts fetches, and updateBoostPanel draws right away from any cached boost
     * info.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isFromSettings()) {
            populateHistory();
        }

        loadBoostData();
        updateBoostPanel();
    }

    /**
     * Hide mode takes priority: while the hide-and-seek mode is HIDE, the tap is tracked and the
     * hide-mode warning popover opens, and no purchase is attempted. In any other mode, or with no
     * session, it goes to purchaseBoost, which does its own checks.
     */
    @OnClick(R.id.layoutBoostButton)
    public void onBoostButtonClick() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session != null && CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode() == AddOnMode.HIDE) {
            AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnHideModeBoost);
            MainActivityBase.showPopover(HideModeWarningFragment.class);
        } else {
            purchaseBoost();
        }
    }

    private boolean isFromSettings() {
        // False when there is no arguments bundle; Bundle.getBoolean also yields false when the
        // key is absent.
        return getArguments() != null && getArguments().getBoolean(ARG_IS_FROM_SETTINGS);
    }

    /**
     * Re-registers as an observer on every resume, then starts at most one fetch per call. Missing
     * boost info wins. For example, with info missing and an empty stats store, only
     * fetchBoostInfo runs, because the stats refresh is skipped while the progress view is already
     * visible. The progress view is hidden again by the fetch-completed events in onEvent.
     */
    private void loadBoostData() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        registerObserver(session.getBoostManager());

        if (session.getBoostManager().getBoostInfo() == null) {
            session.getBoostManager().fetchBoostInfo();
            getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
        }

        if (session.getBoostManager().getBoostUserStatsStore().isEmpty() && getView().findViewById(R.id.progressView).getVisibility() != View.VISIBLE) {
            session.getBoostManager().getBoostUserStatsStore().refresh();
            getView().findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh BoostAdapter over the stats store and, if boost info is present, adds the
     * current boost as an entry. It shows the history spinner while the store is empty and hides
     * both the no-history and campaign layouts. Choosing between history and no-history is left to
     * updateHistory. With no boost info it returns early and leaves the spinner and both layouts
     * as they were.
     */
    private void populateHistory() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        AdapterLinearLayout adapterLinearLayoutHistory = (AdapterLinearLayout) getView().findViewById(R.id.adapterLinearLayoutHistory);
        BoostAdapter boostHistoryAdapter = new BoostAdapter(getActivity());
        adapterLinearLayoutHistory.setAdapter(boostHistoryAdapter);
        boostHistoryAdapter.setBoostStats(session.getBoostManager().getBoostUserStatsStore());

        BoostInfo info = session.getBoostManager().getBoostInfo();
        if (info == null) {
            return;
        }

        // TRUE and null both pass this check, so an unknown campaign flag is treated as an active
        // campaign.
        if (info.getHasBoostCampaign() != Boolean.FALSE) {
            boostHistoryAdapter.addBoost(info);
        }

        ProgressBar progressBarBoostHistory = (ProgressBar) getView().findViewById(R.id.progressBarBoostHistory);
        if (session.getBoostManager().getBoostUserStatsStore().isEmpty()) {
            progressBarBoostHistory.setVisibility(View.VISIBLE);
        } else {
            progressBarBoostHistory.setVisibility(View.GONE);
        }

        getView().findViewById(R.id.layoutNoBoostHistory).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutActiveBoostCampaignPhone).setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps each layout's space, so swapping between boost info and
     * "boosting up" doesn't reflow the panel. The button stays disabled until
     * BOOST_PURCHASE_FINISHED, a failed purchase or updateBoostPanel enables it again.
     */
    private void showBoostingState(boolean isBoosting) {

        getView().findViewById(R.id.layoutBoostButton).setEnabled(!isBoosting);
        getView().findViewById(R.id.layoutBoostInfo).setVisibility(isBoosting ? View.INVISIBLE : View.VISIBLE);
        getView().findViewById(R.id.layoutBoostingUp).setVisibility(isBoosting ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing in test mode or without a session or boost info. The campaign card is shown
     * only outside settings and when the campaign flag is not FALSE. It fills in the four campaign
     * counters with their labels, shows the in-progress row when views remain and slides the card
     * in. Otherwise it hides the card and both history layouts.
     */
    private void updateActiveCampaign() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null || AppConfig.isTestMode) {
            return;
        }

        BoostInfo info = session.getBoostManager().getBoostInfo();
        if (info == null) {
            return;
        }

        if (info.getHasBoostCampaign() != Boolean.FALSE && !isFromSettings()) {

            View mBoostCampaignLayout = getView().findViewById(R.id.layoutActiveBoostCampaignPhone);
            View mBoostInProgressRow = mBoostCampaignLayout.findViewById(R.id.frameLayoutBoostResultsRowActiveBoostPhone);

            TextView mBoostViewsTextView = (TextView) mBoostCampaignLayout.findViewById(R.id.textViewBoostResultsViewsPhone);
            TextView mBoostMessagesTextView = (TextView) mBoostCampaignLayout.findViewById(R.id.textViewBoostResultsMessagesPhone);
            TextView mBoostAdmirersTextView = (TextView) mBoostCampaignLayout.findViewById(R.id.textViewBoostResultsInterestsPhone);
            TextView mBoostChatsTextView = (TextView) mBoostCampaignLayout.findViewById(R.id.textViewBoostResultsChatsPhone);
            TextView mBoostInProgressTextView = (TextView) mBoostInProgressRow.findViewById(R.id.textViewBoostResultsRowActiveBoostPhone);

            mBoostViewsTextView.setText(Integer.toString(info.getBoostCampaignStatsNumViews()));
            mBoostMessagesTextView.setText(Integer.toString(info.getBoostCampaignStatsNumMessages()));
            mBoostAdmirersTextView.setText(Integer.toString(info.getBoostCampaignStatsNumInterests()));
            mBoostChatsTextView.setText(Integer.toString(info.getBoostCampaignStatsNumChatRequests()));

            TextViewHelper.setLabel(mBoostAdmirersTextView, LocalizedStrings.getGenderString(R.string.New_Carousel_Admirers_male, R.string.New_Carousel_Admirers_female));
            TextViewHelper.setLabel(mBoostChatsTextView, getResources().getString(R.string.New_Chat_Requests));
            TextViewHelper.setLabel(mBoostViewsTextView, getResources().getString(R.string.New_Views));
            TextViewHelper.setLabel(mBoostMessagesTextView, getResources().getString(R.string.New_Messages));


            // Example: with 40 views remaining of 100 total, the row is shown and the template
            // gets 40 and 100. Locale.US keeps the numbers in ASCII digits whatever the device
            // locale. With zero remaining, the row is removed from layout.
            if (info.getBoostCampaignViewsRemaining() > 0) {
                mBoostInProgressRow.setVisibility(View.VISIBLE);
                mBoostInProgressTextView.setText(String.format(Locale.US,
                        getResources().getString(R.string.boost_in_progress_template),
                        session.getBoostManager().getBoostInfo().getBoostCampaignViewsRemaining(),
                        session.getBoostManager().getBoostInfo().getBoostCampaignViewsTotal()));
            } else {
                mBoostInProgressRow.setVisibility(View.GONE);
            }

            // Y moves from 1.0 to 0.0 parent heights while X stays at 0, so the card slides up
            // from one parent height below its place.
            TranslateAnimation animation =
                    new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(300);
            mBoostCampaignLayout.startAnimation(animation);
            // The view is made visible right after the animation starts; the animation runs as the
            // card first draws.
            mBoostCampaignLayout.setVisibility(View.VISIBLE);

            getView().findViewById(R.id.layoutNoBoostHistory).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutBoostHistory).setVisibility(View.GONE);

            // Simplified navigation gives the card low padding on left, right and bottom, with
            // none on top.
            if (session.getSettings().isSimplifiedNavEnabled()) {
                int padding = getResources().getDimensionPixelOffset(R.dimen.dialog_content_padding_low);
                mBoostCampaignLayout.setPadding(padding, 0, padding, padding);

            }
        } else {
            getView().findViewById(R.id.layoutActiveBoostCampaignPhone).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutNoBoostHistory).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutBoostHistory).setVisibility(View.GONE);
        }

    }

    /**
     * Checks come first and any failure ends the call silently: ActionGate, then session, then
     * boost info. Coins are compared with the next package cost. With 50 coins against a cost of
     * 60, the coin store opens with the COINS_BOOST placement. At exactly 60 coins, the purchase
     * is sent, tracked, and the panel switches to the boosting state until a purchase event
     * arrives.
     */
    private void purchaseBoost() {
        if (!ActionGate.canPurchaseBoost()) {
            return;
        }

        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        BoostInfo info = session.getBoostManager().getBoostInfo();
        if (info == null) {
            return;
        }

        if (session.getCoins().getCoinCount() < info.getNextPackageCoinCost()) {
            MainActivityBase.launchActivationFeeStore(UpsellPlacement.COINS_BOOST);
        } else {
            session.getBoostManager().purchaseBoost();
            AnalyticsTracker.getInstance().track(AnalyticsEvent.BoostPurchaseAttempt);
            showBoostingState(true);
        }
    }

    /**
     * Redraws the boost panel from cached boost info and re-enables the button. The title reads
     * "Add More Boost" when more than one package is next, otherwise "Boost Up". The labels show
     * views remaining and the plural coin cost.
     */
    private void updateBoostPanel() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null) {
            return;
        }

        BoostInfo boostInfo = session.getBoostManager().getBoostInfo();
        if (boostInfo == null) {
            return;
        }

        getView().findViewById(R.id.layoutBoostButton).setEnabled(true);

        TextView textViewBoostButtonTitle = (TextView) getView().findViewById(R.id.textViewBoostButtonTitle);
        TextView textViewBoostsLeft = (TextView) getView().findViewById(R.id.textViewBoostsLeft);
        TextView textViewCoinCount = (TextView) getView().findViewById(R.id.textViewCoinCount);
        View layoutCoinCount = getView().findViewById(R.id.layoutCoinCount);
        LinearLayout layoutSquareLights = (LinearLayout) getView().findViewById(R.id.layoutSquareLights);
        SquareLight displayLight = (SquareLight) layoutSquareLights.findViewById(R.id.lastLight);

        int onLights = boostInfo.getBoostLevel();
        String coins = LocalizedStrings.formatPluralString(R.array.coin_count, boostInfo.getNextPackageCoinCost());

        if (boostInfo.getNextPackageCount() > 1) {
            textViewBoostButtonTitle.setText(R.string.Add_More_Boost);
        } else {
            textViewBoostButtonTitle.setText(R.string.Boost_Up);
        }

        textViewBoostsLeft.setText(LocalizedStrings.formatPluralString(R.array.boost_left_template, boostInfo.getBoostCampaignViewsRemaining()));
        textViewCoinCount.setText(coins);

        textViewBoostsLeft.setVisibility(View.VISIBLE);
        layoutCoinCount.setVisibility(View.VISIBLE);
        displayLight.setVisibility(View.VISIBLE);

        // The first getBoostLevel() lights animate on and the rest reset. For example, level 2
        // with five lights turns on indices 0 and 1. A level above the child count lights all of
        // them, and zero or below lights none. Every child of layoutSquareLights must be a
        // SquareLight because of the cast.
        for (int idx = 0; idx < layoutSquareLights.getChildCount(); idx++) {
            SquareLight light = (SquareLight) layoutSquareLights.getChildAt(idx);

            if (idx < onLights) {
                light.animateToColor();
            } else {
                light.setDefaultBackground();
            }
        }
    }

    /**
     * Runs only in the settings variant and relies on the adapter that populateHistory installed.
     * It hides the spinner and shows no-history only when the store is empty and the campaign flag
     * is not TRUE. Here null counts as no campaign, unlike the checks that test against FALSE. It
     * then resets the adapter's stats, re-adds the current boost entry and sets up the see-more
     * button.
     */
    private void updateHistory() {
        CyderixSession session = CyderixApplication.getInstance().getSession();
        if (session == null || !isFromSettings()) {
            return;
        }

        ProgressBar progressBarBoostHistory = (ProgressBar) getView().findViewById(R.id.progressBarBoostHistory);
        progressBarBoostHistory.setVisibility(View.GONE);

        View noBoostHistoryLayout = getView().findViewById(R.id.layoutNoBoostHistory);
        View boostHistory = getView().findViewById(R.id.layoutBoostHistory);

        if (session.getBoostManager().getBoostUserStatsStore().isEmpty() && session.getBoostManager().getBoostInfo().getHasBoostCampaign() != Boolean.TRUE) {
            noBoostHistoryLayout.setVisibility(View.VISIBLE);
            boostHistory.setVisibility(View.GONE);
        } else {
            boostHistory.setVisibility(View.VISIBLE);
            noBoostHistoryLayout.setVisibility(View.GONE);
        }

        AdapterLinearLayout adapterLinearLayoutHistory = (AdapterLinearLayout) getView().findViewById(R.id.adapterLinearLayoutHistory);
        BoostAdapter adapterBoostHistory = (BoostAdapter) adapterLinearLayoutHistory.getAdapter();
        adapterBoostHistory.setBoostStats(session.getBoostManager().getBoostUserStatsStore());

        BoostInfo info = session.getBoostManager().getBoostInfo();
        if (info == null) {
            return;
        }

        if (info.getHasBoostCampaign() != Boolean.FALSE) {
            adapterBoostHistory.addBoost(info);
        }

        ProgressButton progressButtonSeeMoreBoostHistory = (ProgressButton) getView().findViewById(R.id.progressButtonBoostPanelFragmentSeeMoreBoostHistory);
        // The "see more" button is shown only when canLoadMore() returns true. In both branches it
        // is re-enabled and its progress indicator is cleared.
        if (session.getBoostManager().getBoostUserStatsStore().canLoadMore()) {
            progressButtonSeeMoreBoostHistory.setEnabled(true);
            progressButtonSeeMoreBoostHistory.setVisibility(View.VISIBLE);
            progressButtonSeeMoreBoostHistory.setShowProgressIndicator(false);
        } else {
            progressButtonSeeMoreBoostHistory.setEnabled(true);
            progressButtonSeeMoreBoostHistory.setVisibility(View.GONE);
            progressButtonSeeMoreBoostHistory.setShowProgressIndicator(false);
        }
    }

    /**
     * The panel is always redrawn, and the second step depends on ARG_IS_FROM_SETTINGS: the
     * history list in settings, the active campaign card elsewhere.
     */
    private void refreshViews() {
        updateBoostPanel();
        if (isFromSettings()) {
            updateHistory();
        } else {
            updateActiveCampaign();
        }
    }

    /**
     * All events are dropped while there is no session. Completed fetches hide the progress view
     * from loadBoostData before redrawing. A failed user fetch shows the server message only when
     * a response is attached. A failed purchase re-enables the whole view tree, including the
     * boost button, and shows an alert unless ActionGate handles the response. A failed stats
     * fetch hides progress and history, and shows no-history only in settings.
     */
    @Override
    public void onEvent(Event event) {
        if (CyderixApplication.getInstance().getSession() == null) {
            return;
        }

        if (event.getType() == EventType.BOOST_INFO_MODIFIED) {
            refreshViews();
        } else if (event.getType() == EventType.BOOST_USER_FETCH_COMPLETED) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            refreshViews();
        } else if (event.getType() == EventType.BOOST_USER_FETCH_FAILED) {
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.BOOST_PURCHASE_FAILED) {
            ViewUtils.setViewEnabledRecursive(getView(), true);
            RPCResponse response = (RPCResponse) event.getData();
            if (!ActionGate.handleRpcResponse(response)) {
                showAlert(response.getMessage());
            }
        } else if (event.getType() == EventType.BOOST_PURCHASE_FINISHED) {
            showBoostingState(false);
            AnalyticsTracker.getInstance().track(AnalyticsEvent.BoostPurchaseComplete);
        } else if (event.getType() == EventType.BOOST_USER_STATS_FETCH_COMPLETED || event.getType() == EventType.BOOST_USER_STATS_LIST_MODIFIED) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            refreshViews();
        } else if (event.getType() == EventType.BOOST_USER_STATS_FETCH_FAILED) {
            getView().findViewById(R.id.progressView).setVisibility(View.GONE);
            getView().findViewById(R.id.progressBarBoostHistory).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutBoostHistory).setVisibility(View.GONE);
            getView().findViewById(R.id.layoutNoBoostHistory).setVisibility(isFromSettings() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The boost panel binding's presenter: a tap on the boost button goes through
     * onBoostButtonClick.
     */
    public class HideModeClickHandler {
        public void onClick() {
            onBoostButtonClick();
        }
    }
}
