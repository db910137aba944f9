/*
 * Shows a deck of timed picks as a vertical card list beside a dot indicator, lets the user like
 * or dislike the card in front, and keeps both lists in step with the picks store of the session's
 * smart-pick manager. Manager events arrive through onEvent, which rebinds the deck from its first
 * card, switches to an empty, expired or hide-mode view, or shows alerts. respondToPick sends an
 * answer, marks the card, scrolls to the next one and advances the shared pick index that the
 * indicator reads. Each card bound with an unexpired pick gets a per-second countdown, kept in a
 * list indexed by pick number; onStop cancels them all and onStart rebinds so they start again.
 */
package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.MatchGenerationStatus;
import com.cyderix.cyderix.data.events.TooltipType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;
import com.cyderix.cyderix.data.managers.ActionGate;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.builders.HideAndSeekChangeVisibilityEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.data.objects.json.SmartPickQuestion;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.popover.PopoverFragment;
import com.cyderix.cyderix.ui.fragments.smartpick.SmartPickQuestionFragment;
import com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickItIsAMatchFragment;
import com.cyderix.cyderix.ui.fragments.smartpick2.SmartPickProfileFragment;
import com.cyderix.cyderix.ui.drawable.ViewHighlightDrawable;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.views.ChangeVisibilityView;
import com.cyderix.cyderix.ui.widgets.ListViewDisabledScroll;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Passed to registerObserver for the smart-pick and hide-and-seek managers in onCreateView. It is
 * also a refresh listener of a MainActivityBase host between onStart and onStop.
 */
public class SmartPickV2Fragment extends BaseFragment implements EventListener,  MainActivityBase.RefreshListener {

    @BindView(R.id.buttonEmptyView)
    Button buttonEmptyView;

    /**
     * Card list adapter. Its count is the store size plus one, for a trailing blank card.
     */
    private SmartPickCardAdapter cardAdapter;
    /**
     * Dot indicator adapter: one dot per pick, filled at the manager's current pick index.
     */
    private LocationIndicatorAdapter indicatorAdapter;
    @BindView(R.id.listView)
    ListViewDisabledScroll listView;
    /**
     * Tutorial and tooltip popups. dismissPopups closes and nulls whichever of them is showing,
     * and each opening method calls it first, so at most one of the three is on screen.
     */
    private PopupWindow nextPickPopup;
    private PopupWindow newSmartPickPopup;
    private PopupWindow questionPopup;
    @BindView(R.id.textViewEmptyView)
    TextView textViewEmptyView;
    @BindView(R.id.smartPickHideModeView)
    View viewSmartPickHideMode;
    @BindView(R.id.smartPickEmptyView)
    View viewStubEmptySmartPick;

    /**
     * Countdowns indexed by pick number. A slot holds null where no card at that index has been
     * bound since the last clear. Entries are stored by setExpirationTimer and started only by
     * startExpirationTimer.
     */
    List<CountDownTimer> expirationTimers = new ArrayList<CountDownTimer>();

    /**
     * Cancels the countdown at a pick index if the list reaches that far; an index past the end or
     * a null slot is ignored. The slot keeps its timer object after the cancel.
     */
    public void cancelExpirationTimer(int pickNumber) {
        if (this.expirationTimers.size() > pickNumber) {
            cancelTimer(this.expirationTimers.get(pickNumber));
        }
    }

    /**
     * Stores the countdown for a card at its pick index. Any timer already held for that index is
     * cancelled first, so a rebound card never keeps two countdowns running. The list is padded
     * with nulls up to the index, so pick 3 bound into an empty list (the deck bound anew on start
     * mid-way) still lands at index 3.
     */
    public void setExpirationTimer(CountDownTimer timer, int pickNumber) {
        cancelExpirationTimer(pickNumber);
        // Example: with two entries and pickNumber 3, two nulls are appended to reach size 4, then
        // set fills index 3.
        while (this.expirationTimers.size() <= pickNumber) {
            this.expirationTimers.add(null);
        }
        this.expirationTimers.set(pickNumber, timer);
    }

    /**
     * Null slots come from the padding in setExpirationTimer.
     */
    private void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels every stored countdown and empties the list.
     */
    public void cancelAllTimers() {
        for (CountDownTimer timer : this.expirationTimers) {
            cancelTimer(timer);
        }
        // Once cleared, every index is out of range, so cancel and start calls do nothing until
        // cards are bound again.
        this.expirationTimers.clear();
    }

    /**
     * Called at the end of bindCard, after the card's timer was stored.
     */
    public void startExpirationTimer(int pickNumber) {
        if (this.expirationTimers.size() > pickNumber) {
            CountDownTimer timer = this.expirationTimers.get(pickNumber);
            // A card bound while it lies above the first visible row keeps its timer stopped.
            if (timer != null && pickNumber >= firstVisiblePosition()) {
                timer.start();
            }
        }
        // Stop the timers of cards that lie well behind the current one
        for (int i = pickNumber - 2; i > 0; i--) {
            cancelExpirationTimer(i);
        }
    }

    /**
     * Read on every bind and on every start call; it decides which card is unblurred and which
     * timers may run.
     */
    private int firstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    /**
     * The popups are anchored to this fragment's view, so they are closed before the fragment
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        dismissPopups();
        super.onPause();
    }

    /**
     * A popup that exists but is no longer showing keeps its reference. Dismissing runs each
     * popup's own dismiss listener, which hides its cut-out layer or restores the tooltip icon.
     */
    private void dismissPopups() {
        if (this.nextPickPopup != null && this.nextPickPopup.isShowing()) {
            this.nextPickPopup.dismiss();
            this.nextPickPopup = null;
        }
        if (this.newSmartPickPopup != null && this.newSmartPickPopup.isShowing()) {
            this.newSmartPickPopup.dismiss();
            this.newSmartPickPopup = null;
        }
        if (this.questionPopup != null && this.questionPopup.isShowing()) {
            this.questionPopup.dismiss();
            this.questionPopup = null;
        }
    }

    @Override
    public AnalyticsPage getPage() {
        return AnalyticsPage.SMART_PICK;
    }

    @Override
    public UserInteractionDataBuilder createUserInteractionBuilder() {
        // Built fresh for each answer in respondToPick, so page, referrer and module are read at
        // the moment of the answer.
        return new UserInteractionDataBuilder().setPage(getPage()).setReferrer(getReferrer()).setModule(getModule());
    }

    /**
     * Opening the screen resets the remote badge counter for this feature. Without a session this
     * is skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession != null) {
            appSession.getBadgeManager().resetCounterRemote(BadgeType.SMARTPICK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartpick_v2_fragment, container, false);
        ButterKnife.bind(this, view);
        // Both adapters read the session's store on every call. They are set before the managers
        // are registered below, so the first fetch result already finds them in place.
        this.indicatorAdapter = new LocationIndicatorAdapter();
        ((ListViewDisabledScroll) view.findViewById(R.id.listViewLocationIndicator)).setAdapter(this.indicatorAdapter);
        this.cardAdapter = new SmartPickCardAdapter();
        ((ListViewDisabledScroll) view.findViewById(R.id.listView)).setAdapter(this.cardAdapter);
        this.buttonEmptyView.setText(getString(R.string.Go_To_Search));
        // a pick's page the fragment manager restored (the phone turned) is still the page Back closes
        Fragment page = getChildFragmentManager().findFragmentById(R.id.frameLayoutCompleteOverlay);
        if (page instanceof BaseFragment) {
            setChildFragment(R.id.frameLayoutCompleteOverlay, (BaseFragment) page);
        }

        ImageView currentVisibilityImage = (ImageView) view.findViewById(R.id.currentVisibilityImage);
        currentVisibilityImage.setImageDrawable(getResources().getDrawable(R.drawable.add_on_hide_and_seek));

        TextView currentVisibilityDescription = (TextView) view.findViewById(R.id.currentVisibilityDescription);
        currentVisibilityDescription.setText(getResources().getString(R.string.hide_and_seek_smartpick_description));

        ChangeVisibilityView smartPickHideModeView = (ChangeVisibilityView) view.findViewById(R.id.smartPickHideModeView);

        // The listener only sends an analytics event with a fixed type string; it changes nothing
        // on this screen.
        smartPickHideModeView.setOnChangeVisibilityClickListener(new ChangeVisibilityView.OnChangeVisibilityClickListener() {
            @Override
            public void onChangeVisibilityClick() {
                HideAndSeekChangeVisibilityEventDataBuilder eventDataBuilder = new HideAndSeekChangeVisibilityEventDataBuilder();
                eventDataBuilder.setType("smartpick_hide_mode");

                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnHideAndSeekImpactCard, eventDataBuilder);
            }
        });

        // Without a session, no manager listeners or fetches are set up. The
        // view then shows only its static content.
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return view;
        }
        // Registration comes before refreshPicks so that the fetch result events reach onEvent.
        registerObserver(appSession.getSmartPickV2Manager());
        appSession.getSmartPickV2Manager().refreshPicks();
        // Loads the question that showQuestionPopover reads after the last card is answered.
        appSession.getSmartPickV2Manager().fetchQuestion();
        // Hide-and-seek events, such as invisibility set or deactivated, come to onEvent through
        // this registration and recheck the empty state.
        registerObserver(CyderixApplication.getInstance().getUserSession().getHideAndSeekManager());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The countdowns stopped in onStop start again as the cards are bound anew.
        this.cardAdapter.notifyDataSetChanged();
        // Balanced by removeRefreshListener in onStop. refresh() only dismisses popups.
        if (getActivity() instanceof MainActivityBase) {
            ((MainActivityBase) getActivity()).addRefreshListener(this);
        }
    }

    @Override
    public void onStop() {
        // Timers are stopped here because each onTick writes into a card view. The refresh
        // listener registered in onStart is removed here so it is balanced.
        cancelAllTimers();
        if (getActivity() instanceof MainActivityBase) {
            ((MainActivityBase) getActivity()).removeRefreshListener(this);
        }
        super.onStop();
    }

    /**
     * Fetch success or modification and list changes rebind the deck. A fetch failure hides the
     * spinner and alerts. Expiry shows the expired wording, a refused choice alerts and refetches,
     * and invisibility changes recheck the empty state.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SMARTPICK_V2_PICKS_FETCH_SUCCEDED || event.getType() == EventType.SMARTPICK_V2_PICKS_FETCH_MODIFIED) {
            setProgressVisible(false);
            refreshSmartPicks();
        } else if (event.getType() == EventType.SMARTPICK_V2_PICKS_FETCH_FAILED) {
            setProgressVisible(false);
            // When the failure carries data but no message, no alert is shown at all; the default
            // alert appears only when the event has no data.
            if (event.getData() != null) {
                RPCResponse response = (RPCResponse) event.getData();
                if (response != null && response.getMessage() != null) {
                    showAlert(response.getMessage());
                }
            } else {
                showDefaultAlert();
            }
        } else if (event.getType() == EventType.SMARTPICK_V2_PICKS_EXPIRED) {
            // Empty with the expired flag gives the expired wording, unless hide mode is on.
            updateEmptyState(true, true);
        } else if (event.getType() == EventType.SMARTPICK_CHOOSE_FAILED) {
            if (event.getData() != null) {
                showAlert(((RPCResponse) event.getData()).getMessage());
            }
            // The deck moved on when the answer went out; the server's picks bring the refused one back.
            CyderixApplication.getInstance().getSession().getSmartPickV2Manager().refreshPicks();
        } else if (event.getType() == EventType.SMARTPICK_V2_PICKS_LIST_MODIFIED) {
            refreshSmartPicks();
        } else if (event.getType() == EventType.INVISIBILITY_SET_SUCCEEDED || event.getType() == EventType.INVISIBILITY_DEACTIVATED) {
            // This hides the deck even if picks are held; the hide-mode or empty view is then
            // chosen by the current mode.
            updateEmptyState(true, false);
        }
    }

    private void setProgressVisible(boolean isVisible) {
        getView().findViewById(R.id.progressView).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebinds the deck from scratch after the store changed. It stops any scroll, resets the
     * shared index to 0, sets the adapter again so the list returns to its first row, notifies
     * both adapters, then chooses between the empty state and the deck.
     */
    private void refreshSmartPicks() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        getView().findViewById(R.id.progressView).setVisibility(View.GONE);
        // A scroll to the next pick still under way stops: the picks fetched again may no longer hold its card.
        ListView cardList = (ListView) getView().findViewById(R.id.listView);
        // A zero-distance smoothScrollBy halts a running smooth scroll.
        cardList.smoothScrollBy(0, 0);
        // Index 0 fills the first dot and lets only card 0 open its tooltip.
        appSession.getSmartPickV2Manager().setPickIndex(0);
        // The deck starts again at its first card, the pick the index names, bound as the card shown.
        cardList.setAdapter(this.cardAdapter);
        notifyCardAdapter();
        notifyIndicatorAdapter();
        // Empty only when the store has no picks and is not loading. A store still loading keeps
        // the deck visible with one row: getCount gives 0 + 1, the trailing blank card.
        if (appSession.getSmartPickV2Manager().getPicksStore().size() == 0 && !appSession.getSmartPickV2Manager().getPicksStore().isLoading()) {
            updateEmptyState(true, false);
        } else {
            updateEmptyState(false, false);
            // The first-run tutorial starts with the new-picks tip; its OK button leads to the
            // next-pick tip.
            if (CyderixApplication.getInstance().getUserSession().getUserExperienceManager().isSmartPickV2Tutorial()) {
                showNewSmartPickTip();
            }
        }
    }

    private void notifyCardAdapter() {
        if (this.indicatorAdapter == null) {
            this.cardAdapter = (SmartPickCardAdapter) ((ListViewDisabledScroll) getView().findViewById(R.id.listView)).getAdapter();
        }
        // Notifying makes the list call getView again, which rebinds each visible card and so
        // replaces its countdown.
        this.cardAdapter.notifyDataSetChanged();
    }

    private void notifyIndicatorAdapter() {
        if (this.cardAdapter == null) {
            this.indicatorAdapter = (LocationIndicatorAdapter) ((ListViewDisabledScroll) getView().findViewById(R.id.listViewLocationIndicator)).getAdapter();
        }
        // Redraws the dots so the filled one follows the manager's pick index.
        this.indicatorAdapter.notifyDataSetChanged();
    }

    /**
     * Hides or shows both lists together. In the empty case it shows the hide-mode view or the
     * empty view. Leaving the empty state hides both overlay views.
     */
    private void updateEmptyState(boolean isEmpty, boolean isExpired) {
        View view = getView();
        ListViewDisabledScroll indicatorList = (ListViewDisabledScroll) view.findViewById(R.id.listViewLocationIndicator);
        ListViewDisabledScroll cardList = (ListViewDisabledScroll) view.findViewById(R.id.listView);
        indicatorList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        cardList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            // The negated condition reads: a session exists and the hide-and-seek mode equals
            // HIDE. Any other mode, or no session, gives the empty view.
            if (!(CyderixApplication.getInstance().getSession() == null || CyderixApplication.getInstance().getUserSession().getHideAndSeekManager().getCurrentMode() != AddOnMode.HIDE)) {
                showHideModeView();
            } else {
                showEmptyView(isExpired);
            }
        } else {
            this.viewStubEmptySmartPick.setVisibility(View.GONE);
            this.viewSmartPickHideMode.setVisibility(View.GONE);
        }
    }

    private void showHideModeView() {
        this.viewStubEmptySmartPick.setVisibility(View.GONE);
        this.viewSmartPickHideMode.setVisibility(View.VISIBLE);
    }

    /**
     * The expired wording is a single string; the no-more wording is picked by gender through
     * LocalizedStrings.
     */
    private void showEmptyView(boolean isExpired) {
        if (isExpired) {
            this.textViewEmptyView.setText(R.string.SmartPicks_Have_Expired);
        } else {
            this.textViewEmptyView.setText(LocalizedStrings.getGenderString(R.string.Dont_Have_Any_More_SmartPicks_male, R.string.Dont_Have_Any_More_SmartPicks_female));
        }
        this.viewStubEmptySmartPick.setVisibility(View.VISIBLE);
        this.viewSmartPickHideMode.setVisibility(View.GONE);
    }

    /**
     * First tutorial tip, placed beside the dot indicator over a translucent cut-out layer. The
     * popup is not focusable. Its OK button closes it, clears the tutorial flag, marks the tooltip
     * as shown and opens the next-pick tip. The cut-out is hidden by the dismiss listener, so any
     * dismissal removes it.
     */
    private void showNewSmartPickTip() {
        dismissPopups();
        View v = getView();
        this.newSmartPickPopup = new PopupWindow(getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popover_tool_tip_arrows_single_text_single_button_dark_smartpick_ftue, null);
        contentView.findViewById(R.id.viewLineLeftTop).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.textViewHeader)).setText(R.string.New_SmartPicks);
        ((TextView) contentView.findViewById(R.id.textView)).setText(LocalizedStrings.getGenderString(R.string.number_of_new_smartpick_male, R.string.number_of_new_smartpick_female));
        TextView textViewOk = (TextView) contentView.findViewById(R.id.textViewOK);
        textViewOk.requestFocus();
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartPickV2Fragment.this != null && SmartPickV2Fragment.this.newSmartPickPopup != null) {
                    SmartPickV2Fragment.this.newSmartPickPopup.dismiss();
                    SmartPickV2Fragment.this.newSmartPickPopup = null;
                    CyderixSession appSession = CyderixApplication.getInstance().getSession();
                    if (appSession == null) {
                        return;
                    }
                    // Cleared before the next tip, so later calls to refreshSmartPicks do not
                    // start the tutorial again.
                    CyderixApplication.getInstance().getUserSession().getUserExperienceManager().setSmartPickV2Tutorial(false);
                    CyderixApplication.getInstance().getUserSession().getUserExperienceManager().markExperienceShown(TooltipType.SMARTPICK_V2_TUTORIAL);
                    SmartPickV2Fragment.this.showNextPickTip();
                }
            }
        });
        ListViewDisabledScroll listViewIndicator = (ListViewDisabledScroll) v.findViewById(R.id.listViewLocationIndicator);
        int[] location = new int[2];
        listViewIndicator.getLocationOnScreen(location);

        this.newSmartPickPopup.setBackgroundDrawable(new BitmapDrawable());
        this.newSmartPickPopup.setContentView(contentView);
        int width;
        // Before the indicator has laid out any dot, the width falls back to 40dp; otherwise it is
        // twice the first dot's measured width.
        if (listViewIndicator.getChildCount() < 1 || listViewIndicator.getChildAt(0) == null) {
            width = ViewUtils.dpToPx(40);
        } else {
            width = listViewIndicator.getChildAt(0).getMeasuredWidth() * 2;
        }
        final View viewCutOut = v.findViewById(R.id.layoutCutOutPopOverTutorialOne);
        Integer x = Integer.valueOf(listViewIndicator.getLeft() + listViewIndicator.getPaddingLeft());
        ImageView imageViewCutOut = (ImageView) viewCutOut.findViewById(R.id.imageViewCutOut);
        imageViewCutOut.setBackgroundColor(v.getContext().getResources().getColor(R.color.mediumTranslucent));
        imageViewCutOut.setOnClickListener(null);
        this.newSmartPickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewCutOut.setVisibility(View.GONE);
            }
        });
        viewCutOut.setVisibility(View.VISIBLE);
        // With screen coordinates: on-screen left + width + padding, e.g. 20 + 30 + 4 = 54.
        // Otherwise: view-relative left + padding + half the width, e.g. left 12 and padding 4
        // give 16, plus 15 gives 31.
        if (AppConfig.useScreenCoordinates) {
            x = Integer.valueOf((location[0] + width) + listViewIndicator.getPaddingLeft());
        } else {
            x = x + width / 2;
        }
        // The popup is raised 4dp above the indicator's top edge.
        this.newSmartPickPopup.showAtLocation(getView(), Gravity.TOP | Gravity.LEFT, x, location[1] - ViewUtils.dpToPx(4));
    }

    /**
     * Second tutorial tip, pointing down at the button row of the card in list position 0. It
     * returns before showing anything when there is no card adapter, no session or no view for row
     * 0.
     */
    private void showNextPickTip() {
        dismissPopups();
        if (this.cardAdapter == null) {
            return;
        }
        if (CyderixApplication.getInstance().getSession() == null) {
            return;
        }
        View viewBackground = getView();
        this.nextPickPopup = new PopupWindow(viewBackground, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        View viewPopup = getActivity().getLayoutInflater().inflate(R.layout.popover_tool_tip_arrows_single_text_single_button_dark_smartpick_ftue, null);
        viewPopup.findViewById(R.id.viewLineBottomCenter).setVisibility(View.VISIBLE);
        ((TextView) viewPopup.findViewById(R.id.textView)).setText(getResources().getString(R.string.respond_to_see_your_next_smartpick));
        ((TextView) viewPopup.findViewById(R.id.textViewOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SmartPickV2Fragment.this != null && SmartPickV2Fragment.this.nextPickPopup != null) {
                    SmartPickV2Fragment.this.nextPickPopup.dismiss();
                    SmartPickV2Fragment.this.nextPickPopup = null;
                }
            }
        });

        final View viewCutOut = viewBackground.findViewById(R.id.layoutCutOutPopOverTutorialTwo);
        ListViewDisabledScroll listView = (ListViewDisabledScroll) viewBackground.findViewById(R.id.listView);
        View view = ViewUtils.getListItemView(0, listView);
        if (view == null) {
            return;
        }
        // Screen position of the button row; its top y sets the bottom-anchored offset. Example:
        // screen height 1920, row top at 1500, 10dp = 30px at density 3, gives y = 450 above the
        // bottom edge.
        int[] arrayLocationOnScreens = new int[] { 0, 0 };
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayoutButtons);
        linearLayout.getLocationOnScreen(arrayLocationOnScreens);
        ViewHighlightDrawable cutoutDrawable = new ViewHighlightDrawable(ViewHighlightDrawable.Shape.RECTANGLE, linearLayout, viewBackground.getWidth(), viewBackground.getHeight(), viewBackground.getContext().getResources().getColor(R.color.mediumTranslucent));
        ImageView imageViewCutOut = (ImageView) viewCutOut.findViewById(R.id.imageViewCutOut);
        imageViewCutOut.setImageDrawable(cutoutDrawable);
        imageViewCutOut.setOnClickListener(null);
        this.nextPickPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                viewCutOut.setVisibility(View.GONE);
            }
        });
        viewCutOut.setVisibility(View.VISIBLE);
        // Offset from the bottom of the screen, just above the like/dislike buttons
        int height = (ViewUtils.getScreenHeight() - arrayLocationOnScreens[1]) + ViewUtils.dpToPx(10);
        int xPosition = 0;
        // With screen coordinates, x centres the background view: screen 1080 wide and view 1000
        // wide gives 40. Otherwise x stays 0.
        if (AppConfig.useScreenCoordinates) {
            xPosition = (ViewUtils.getScreenWidth() - viewBackground.getMeasuredWidth()) / 2;
        }
        this.nextPickPopup.setBackgroundDrawable(new BitmapDrawable());
        this.nextPickPopup.setContentView(viewPopup);
        // Because the popup is bottom-anchored, the y value is measured up from the bottom edge.
        this.nextPickPopup.showAtLocation(viewBackground, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xPosition, height);
    }

    /**
     * Empty-state button; it opens search with this page as the source.
     */
    @OnClick(R.id.buttonEmptyView)
    public void onSearchClick(Button button) {
        MainActivityBase.launchSearch(AnalyticsPage.SMART_PICK);
    }

    /**
     * Sends a like or dislike for the card at pickNumber and moves the deck on. It returns false
     * when nothing was sent: no session, a null pick, or a refusal by ActionGate. It also returns
     * false when the answer went out but the card is no longer found in the store or the list. The
     * card buttons are enabled again on false. The card's timer is cancelled first, whatever the
     * outcome.
     */
    public boolean respondToPick(SmartPick pick, boolean isLike, int pickNumber) {
        cancelExpirationTimer(pickNumber);
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return false;
        }
        if (pick == null) {
            return false;
        }
        // ActionGate decides, for this pick and this answer, whether a response is allowed now; a
        // refusal sends nothing.
        if (!ActionGate.canRespondToSmartPick(pick, isLike)) {
            return false;
        }
        appSession.getSmartPickV2Manager().choosePick(pick.getUserGuidV2(), Boolean.valueOf(isLike), createUserInteractionBuilder());
        // Picks fetched again while her page was open may hold another pick at her place, or none: no card of hers to move on from.
        if (appSession.getSmartPickV2Manager().getPicksStore().size() <= pickNumber
                || !pick.getUserGuidV2().equals(appSession.getSmartPickV2Manager().getPicksStore().get(pickNumber).getUserGuidV2())) {
            return false;
        }
        View view = getView();
        ListView listView = (ListView) view.findViewById(R.id.listView);
        View v = ViewUtils.getListItemView(pickNumber, listView);
        if (v == null) {
            return false;
        }
        // The tag is the holder set in getView; the trailing blank card has no tag, so it ends
        // here with false.
        CardViewHolder holder = (CardViewHolder) v.getTag();
        if (holder == null) {
            return false;
        }
        if (this.cardAdapter == null) {
            return false;
        }
        // The active flag becomes true on any dislike and stays true once set, until the last card
        // is answered below.
        appSession.getSmartPickV2Manager().setPicksActive(appSession.getSmartPickV2Manager().isPicksActive() || !isLike);
        this.cardAdapter.showResponseIcon(holder, isLike);
        // Scrolls only when a real card follows; answering the last pick leaves the list in place.
        this.cardAdapter.scrollToNext(pickNumber);
        int nextPickNumber = pickNumber + 1;
        // The next card is unblurred at once instead of waiting for a rebind.
        View nextView = ViewUtils.getListItemView(nextPickNumber, listView);
        CardViewHolder nextCardViewHolder = nextView == null ? null : (CardViewHolder) nextView.getTag();
        if (nextCardViewHolder != null) {
            this.cardAdapter.setCardRevealed(nextCardViewHolder, true);
        }
        // A like on a pick with PENDING match status opens the match page over the deck.
        // Otherwise, answering the last card while picks are active opens the question popover.
        // One answer never triggers both.
        if (isLike && pick.getMatchGenerationStatusV2() == MatchGenerationStatus.PENDING) {
            // Uses the holder of the first child now on screen. The page gets the horizontal
            // centre and bottom edge of that holder's h view; e.g. left 100, width 60, top 40,
            // height 50 give {130, 90}.
            CardViewHolder cardViewHolder = (CardViewHolder) listView.getChildAt(0).getTag();
            if (cardViewHolder != null) {
                setChildFragment(R.id.frameLayoutCompleteOverlay, SmartPickItIsAMatchFragment.newInstance(pick, new int[] { cardViewHolder.h.getLeft() + (cardViewHolder.h.getMeasuredWidth() / 2), cardViewHolder.h.getTop() + cardViewHolder.h.getMeasuredHeight() }));
                view.findViewById(R.id.frameLayoutCompleteOverlay).setVisibility(View.VISIBLE);
            }
        } else if (appSession.getSmartPickV2Manager().getPicksStore().size() - 1 == pickNumber && appSession.getSmartPickV2Manager().isPicksActive()) {
            showQuestionPopover();
        }
        // Answering the last card empties the store and resets the active flag. For example, with
        // 3 picks, answering pickNumber 2 clears them.
        if (appSession.getSmartPickV2Manager().getPicksStore().size() - 1 == pickNumber) {
            appSession.getSmartPickV2Manager().getPicksStore().clear();
            appSession.getSmartPickV2Manager().setPicksActive(false);
        }
        // Moves the shared index past the answered card; the indicator redraws its dots from it.
        appSession.getSmartPickV2Manager().setPickIndex(nextPickNumber);
        notifyIndicatorAdapter();
        return true;
    }

    /**
     * Needs the question fetched in onCreateView; when none has arrived, nothing is shown. The
     * question page is wrapped in a scrollable popover shown as a dialog.
     */
    private void showQuestionPopover() {
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        SmartPickQuestion question = appSession.getSmartPickV2Manager().getQuestion();
        if (question == null) {
            return;
        }
        PopoverFragment fragment = new PopoverFragment();
        fragment.setScrollable(true);
        fragment.setContentFragment(SmartPickQuestionFragment.newInstance(question));
        showDialogFragment((DialogFragment) fragment);
    }

    /**
     * The host's refresh only closes popups here; picks are not fetched again.
     */
    @Override
    public void refresh() {
        dismissPopups();
    }

    /**
     * Views of one real pick card, filled in getView and stored as the row's tag. respondToPick,
     * the tooltip code and the timers reach the card through it.
     */
    private static class CardViewHolder {
        TextView a;
        TextView b;
        TextView c;
        TextView d;
        TextView e;
        TextView f;
        ImageView g;
        ImageView h;
        ImageView i;
        UserImageView j;
        UserImageView k;
        ImageButton l;
        ImageButton m;
        RelativeLayout n;
        LinearLayout o;
        FrameLayout p;
        View q;
    }

    /**
     * Holds the one image view that makes up a dot row.
     */
    private static class IndicatorViewHolder {
        ImageView a;
    }

    /**
     * Positions below the store size are pick cards, and the position equal to the size is the
     * trailing blank card. Each method reads the session's store directly, so the counts follow
     * the store as soon as it changes.
     */
    private class SmartPickCardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return 0;
            }
            // Example: 3 picks give 4 rows, the last one blank; an empty store gives 1 row.
            return appSession.getSmartPickV2Manager().getPicksStore().size() + 1;
        }

        @Override
        public Object getItem(int pickNumber) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return null;
            }
            return appSession.getSmartPickV2Manager().getPicksStore().get(pickNumber);
        }

        @Override
        public long getItemId(int pickNumber) {
            return (long) pickNumber;
        }

        /**
         * A pick row is inflated anew on each call; the recycled row passed in is not reused for
         * picks. Each call therefore binds the card, replaces its timer and replays the entry
         * animations.
         */
        @Override
        public View getView(int pickNumber, View row, ViewGroup parent) {
            CardViewHolder holder = null;

            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return row;
            }

            if (pickNumber < appSession.getSmartPickV2Manager().getPicksStore().size()) {
                row = SmartPickV2Fragment.this.getActivity().getLayoutInflater().inflate(R.layout.smartpick_v2_smartpicks, parent, false);
                CardViewHolder holder2 = new CardViewHolder();
                holder2.p = (FrameLayout) row.findViewById(R.id.frameLayoutCardOverlay);
                holder2.l = (ImageButton) row.findViewById(R.id.imageButtonDislike);
                holder2.m = (ImageButton) row.findViewById(R.id.imageButtonLike);
                holder2.h = (ImageView) row.findViewById(R.id.imageViewSmartPickHeart);
                holder2.g = (ImageView) row.findViewById(R.id.imageViewToolTip);
                holder2.i = (ImageView) row.findViewById(R.id.imageViewAnswer);
                holder2.o = (LinearLayout) row.findViewById(R.id.linearLayoutOtherUserInformation);
                holder2.n = (RelativeLayout) row.findViewById(R.id.layoutUserImages);
                holder2.b = (TextView) row.findViewById(R.id.textViewAge);
                holder2.d = (TextView) row.findViewById(R.id.textViewDistance);
                holder2.c = (TextView) row.findViewById(R.id.textViewHeight);
                holder2.a = (TextView) row.findViewById(R.id.textViewPickedYou);
                holder2.f = (TextView) row.findViewById(R.id.textViewTimeLeft);
                holder2.e = (TextView) row.findViewById(R.id.textViewViewProfile);
                holder2.j = (UserImageView) row.findViewById(R.id.userImageViewOther);
                holder2.k = (UserImageView) row.findViewById(R.id.userImageViewUser);
                holder2.q = row.findViewById(R.id.viewTranslucentOverlay);
                holder = holder2;
            } else if (pickNumber == appSession.getSmartPickV2Manager().getPicksStore().size()) {
                // Trailing blank card after the last pick, as tall as the deck so the last pick scrolls up to the top
                View blankCard = SmartPickV2Fragment.this.getActivity().getLayoutInflater().inflate(R.layout.blank_card_list_item_gray, null);
                blankCard.setMinimumHeight(parent.getHeight());
                return blankCard;
            }

            bindCard(holder, pickNumber);

            Animation animation = AnimationUtils.loadAnimation(SmartPickV2Fragment.this.getActivity(), R.anim.abc_slide_in_bottom);
            // The two user image views tilt 3 degrees in opposite directions. k pivots at its left
            // edge and j at its right edge, both at half height. setFillAfter keeps the tilt after
            // the animation ends.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 3.0f, 0.0f, ((float) holder.k.getMeasuredHeight()) / 2.0f);
            rotateAnimation.setInterpolator(new AnticipateInterpolator());
            rotateAnimation.setFillAfter(true);
            holder.k.startAnimation(rotateAnimation);

            rotateAnimation = new RotateAnimation(0.0f, -3.0f, (float) holder.j.getMeasuredWidth(), ((float) holder.j.getMeasuredHeight()) / 2.0f);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setFillAfter(true);
            holder.j.startAnimation(rotateAnimation);

            row.startAnimation(animation);
            // Tagging the row with its holder lets respondToPick find the card's views by
            // position.
            row.setTag(holder);
            return row;
        }

        /**
         * Fills a pick card from the store and from the profile manager's users. It blurs the card
         * unless it is the first visible row, then sets the countdown, the answer buttons and the
         * profile link, and starts the timer. An expired pick makes the manager expire the picks
         * and returns before any timer or listener is set.
         */
        private void bindCard(final CardViewHolder holder, final int pickNumber) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return;
            }

            final SmartPick pick = appSession.getSmartPickV2Manager().getPicksStore().get(pickNumber);
            // The profile is looked up by the pick's user id in the profile manager's users map.
            User user = CyderixApplication.getInstance().getUserSession().getUserProfileManager().getUsers().get(pick.getUserGuidV2());

            // Only the card at the list's first visible position is shown unblurred.
            setCardRevealed(holder, SmartPickV2Fragment.this.firstVisiblePosition() == pickNumber);
            holder.j.setBorderColor(SmartPickV2Fragment.this.getResources().getColor(R.color.gray));
            holder.j.setBorderWidth(1);
            holder.k.setBorderColor(SmartPickV2Fragment.this.getResources().getColor(R.color.gray));
            holder.k.setBorderWidth(1);
            holder.j.setUserGuid(user.getGuid());
            holder.k.setUserGuid(appSession.getCurrentUserGuid());
            // A missing age, height or distance message leaves its field blank.
            holder.b.setText(user.getAge() != null ? String.valueOf(user.getAge()) : "");
            holder.c.setText(user.getHeight() != null ? HeightHelper.localizedValue(user.getHeight()) : "");
            holder.d.setText((user.getUserRelationship() == null || user.getUserRelationship().getDistanceMessage() == null) ? "" : user.getUserRelationship().getDistanceMessage());
            // PENDING match status shows the likes-you text, chosen by preference, and the h view,
            // turned 17 degrees; other statuses keep both invisible, so they still take their
            // space.
            if (pick.getMatchGenerationStatusV2() == MatchGenerationStatus.PENDING) {
                holder.a.setText(LocalizedStrings.getPreferenceString(R.string.He_Likes_You, R.string.She_Likes_You));
                holder.a.setVisibility(View.VISIBLE);
                holder.h.setVisibility(View.VISIBLE);
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -17.0f);
                rotateAnimation.setFillAfter(true);
                holder.h.startAnimation(rotateAnimation);
            } else {
                holder.a.setVisibility(View.INVISIBLE);
                holder.h.setVisibility(View.INVISIBLE);
            }
            holder.g.setImageResource(R.drawable.icon_question_mark_blue_outline);
            holder.g.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartPickCardAdapter.this.showTooltipIfCurrent(holder, pickNumber);
                }
            });
            // Clears any answer overlay left from an earlier bind of this row.
            holder.p.setVisibility(View.GONE);
            holder.i.setImageDrawable(new BitmapDrawable());

            // An expired pick gets no timer and no answer or profile listeners.
            if (appSession.getSmartPickV2Manager().isPickExpired(pick)) {
                appSession.getSmartPickV2Manager().expirePicks();
                return;
            }

            // The pick's expiration timestamp is in seconds and is multiplied by 1000 to compare
            // with the server's now in milliseconds, as the countdown shows it. For example, an
            // expiry 7200 s after now gives a 7,200,000 ms countdown, ticking once per second.
            long msUntilExpiration = (pick.getExpirationTimestamp() * 1000L) - TimeUtils.nowMillis();

            CountDownTimer timer = new CountDownTimer(msUntilExpiration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    CyderixSession appSession = CyderixApplication.getInstance().getSession();
                    if (appSession == null) {
                        return;
                    }
                    // The store may have shrunk since binding; a tick for an index past its end
                    // does nothing.
                    if (appSession.getSmartPickV2Manager().getPicksStore().size() > pickNumber) {
                        // The remaining time is worked out again from the stored pick's timestamp
                        // on each tick, not from millisUntilFinished.
                        SparseArray timeSparseArray = TimeUtils.countdownParts(appSession.getSmartPickV2Manager().getPicksStore().get(pickNumber).getExpirationTimestamp());
                        String hours = ((Long) timeSparseArray.get(10)).toString();
                        // Minutes and seconds are zero-padded with the US locale, so 5 shows as
                        // 05; hours are not padded.
                        String minutes = String.format(Locale.US, "%02d", new Object[]{timeSparseArray.get(12)});
                        String seconds = String.format(Locale.US, "%02d", new Object[]{timeSparseArray.get(13)});
                        String displayString = String.format(SmartPickV2Fragment.this.getString(R.string.Respond_Before_Time_Runs_Out), new Object[]{hours, minutes, seconds});
                        // The text is set only when it changed, so a tick that gives the same
                        // string does not rebuild the span.
                        if (!holder.f.getText().toString().equals(displayString)) {
                            holder.f.setText(TextFormatter.applySpan(displayString, new ForegroundColorSpan(-65536)));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    CyderixSession appSession = CyderixApplication.getInstance().getSession();
                    if (appSession == null) {
                        return;
                    }
                    // A finished countdown expires the picks in the manager, not just this card.
                    appSession.getSmartPickV2Manager().expirePicks();
                }
            };
            // Stored before startExpirationTimer runs, because that call only starts what is
            // already stored.
            SmartPickV2Fragment.this.setExpirationTimer(timer, pickNumber);

            holder.m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before answering so a double tap cannot send twice;
                    // it comes back only when respondToPick returns false.
                    v.setEnabled(false);
                    if (!SmartPickV2Fragment.this.respondToPick(pick, true, pickNumber)) {
                        v.setEnabled(true);
                    }
                }
            });
            holder.l.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    if (!SmartPickV2Fragment.this.respondToPick(pick, false, pickNumber)) {
                        v.setEnabled(true);
                    }
                }
            });
            holder.e.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile page gets the pick and its index, and is shown in the full
                    // overlay frame that onCreateView looks up after a restore.
                    SmartPickProfileFragment viewProfile = SmartPickProfileFragment.Companion.newInstance(pick, pickNumber);
                    SmartPickV2Fragment.this.setChildFragment(R.id.frameLayoutCompleteOverlay, viewProfile);
                    SmartPickV2Fragment.this.getView().findViewById(R.id.frameLayoutCompleteOverlay).setVisibility(View.VISIBLE);
                }
            });
            SmartPickV2Fragment.this.startExpirationTimer(pickNumber);
        }

        /**
         * Revealed: the overlay is hidden, blur turned off and both image URLs set again from the
         * strings held in the views' tags. Not revealed: the overlay is shown and both views are
         * blurred with radius 25.
         */
        private void setCardRevealed(CardViewHolder holder, boolean isRevealed) {
            if (isRevealed) {
                holder.q.setVisibility(View.GONE);
                holder.k.setBlurImage(false);
                holder.j.setBlurImage(false);
                holder.k.setImageUrl((String)holder.k.getTag());
                holder.j.setImageUrl((String)holder.j.getTag());
            } else {
                holder.q.setVisibility(View.VISIBLE);
                holder.k.setBlurRadius(25.0f);
                holder.j.setBlurRadius(25.0f);
                holder.k.setBlurImage(true);
                holder.j.setBlurImage(true);
            }
        }

        /**
         * The tooltip opens only for the card at the manager's current index; taps on other cards
         * do nothing. While it is open the icon is filled and its click listener removed, so a
         * second tap cannot open another one.
         */
        private void showTooltipIfCurrent(CardViewHolder holder, int pickNumber) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return;
            }
            if (pickNumber != appSession.getSmartPickV2Manager().getPickIndex()) {
                return;
            }
            holder.g.setImageResource(R.drawable.icon_question_mark_blue_filled);
            showTooltipPopup(holder, pickNumber);
            holder.g.setOnClickListener(null);
        }

        private void showTooltipPopup(final CardViewHolder holder, final int pickNumber) {
            SmartPickV2Fragment.this.dismissPopups();
            LayoutInflater inflater = SmartPickV2Fragment.this.getActivity().getLayoutInflater();
            SmartPickV2Fragment.this.questionPopup = new PopupWindow(SmartPickV2Fragment.this.getView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // Dismissing by any route restores the outline icon and the click listener.
            SmartPickV2Fragment.this.questionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    holder.g.setImageResource(R.drawable.icon_question_mark_blue_outline);
                    holder.g.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmartPickCardAdapter.this.showTooltipIfCurrent(holder, pickNumber);
                        }
                    });
                }
            });
            View contentView = inflater.inflate(R.layout.popover_tool_tip_arrows_single_text_single_button_dark, null);
            int[] contentPosition = new int[2];
            holder.g.getLocationOnScreen(contentPosition);
            ImageView triangle = (ImageView) contentView.findViewById(R.id.imageViewTriangleTopRight);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(30), ViewUtils.dpToPx(30));
            // The arrow's right margin lines it up with the icon. Example: screen 1080, icon at x
            // 900, 30dp = 90px gives 1080 - 900 - 90 = 90.
            if (AppConfig.useScreenCoordinates) {
                layoutParams.rightMargin = (ViewUtils.getScreenWidth() - contentPosition[0]) - ViewUtils.dpToPx(30);
            } else {
                layoutParams.rightMargin = ViewUtils.getScreenWidth() - holder.g.getRight();
            }
            layoutParams.addRule(11);
            triangle.setLayoutParams(layoutParams);
            ((TextView) contentView.findViewById(R.id.textView)).setText(R.string.smartpick_description);
            ((TextView) contentView.findViewById(R.id.textViewOK)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmartPickV2Fragment.this.questionPopup.dismiss();
                    SmartPickV2Fragment.this.questionPopup = null;
                }
            });
            SmartPickV2Fragment.this.questionPopup.setBackgroundDrawable(new BitmapDrawable());
            // A touch outside closes the popup and runs the dismiss listener above.
            SmartPickV2Fragment.this.questionPopup.setOutsideTouchable(true);
            SmartPickV2Fragment.this.questionPopup.setContentView(contentView);
            SmartPickV2Fragment.this.questionPopup.showAsDropDown(holder.g);
        }

        @SuppressLint({"NewApi"})
        private void scrollToNext(int pickNumber) {
            View view = SmartPickV2Fragment.this.getView();
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return;
            }
            if (pickNumber < appSession.getSmartPickV2Manager().getPicksStore().size() - 1) {
                ((ListViewDisabledScroll) view.findViewById(R.id.listView)).smoothScrollToPositionFromTop(pickNumber + 1, 0, 400);
            }
        }

        /**
         * Shows a heart or cross image over the answered card; the next bind of that row hides it
         * again.
         */
        private void showResponseIcon(CardViewHolder holder, boolean isLike) {
            holder.i.setImageResource(isLike ? R.drawable.icon_heart_green_overlay : R.drawable.icon_x_red_overlay);
            holder.p.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One dot per pick, with no trailing row.
     */
    private class LocationIndicatorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return 0;
            }
            return appSession.getSmartPickV2Manager().getPicksStore().size();
        }

        @Override
        public Object getItem(int pickNumber) {
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return null;
            }
            return appSession.getSmartPickV2Manager().getPicksStore().get(pickNumber);
        }

        @Override
        public long getItemId(int pickNumber) {
            return (long) pickNumber;
        }

        @Override
        public View getView(int pickNumber, View row, ViewGroup parent) {
            IndicatorViewHolder holder;
            // Rows are reused through the holder in their tag; only a new row is inflated.
            if (row == null) {
                row = SmartPickV2Fragment.this.getActivity().getLayoutInflater().inflate(R.layout.simple_image_view, parent, false);
                holder = new IndicatorViewHolder();
                holder.a = (ImageView) row;
                row.setTag(holder);
            } else {
                holder = (IndicatorViewHolder) row.getTag();
            }
            CyderixSession appSession = CyderixApplication.getInstance().getSession();
            if (appSession == null) {
                return row;
            }
            // Filled dot at the manager's index, hollow dots elsewhere; after refreshSmartPicks
            // that is dot 0.
            if (pickNumber == appSession.getSmartPickV2Manager().getPickIndex()) {
                holder.a.setImageDrawable(SmartPickV2Fragment.this.getResources().getDrawable(R.drawable.gray_circle_filled));
            } else {
                holder.a.setImageDrawable(SmartPickV2Fragment.this.getResources().getDrawable(R.drawable.gray_circle_transparent));
            }
            return row;
        }
    }

	@Override
	public String getTrackingName() {
		return "SmartPicksV2";
	}
}
