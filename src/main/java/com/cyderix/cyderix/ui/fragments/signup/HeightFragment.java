/*
 * Shows a scrolling height scale in signup or the profile wizard, runs an automatic scroll
 * sequence on it, and saves the chosen height. createChildView builds the list and reports the
 * shown step. When the splash animation ends, or one second after creation if no splash is shown,
 * onConsentSaved starts the sequence. onScroll and onItemClick then step through it together,
 * using scrollPhase as their shared state. selectedIndex is the one selection that the arrows, the
 * scroll tracking and the save all read and move. The save's answer arrives in onEvent, which
 * either restores the form with an alert or moves on to the finish page.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.events.ProfileWizardStep;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.SignupHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.java.HeightHelper;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.enums.events.AnalyticsPage;

/**
 * Acts as its own list scroll and click listener; the scroll listener is attached only once the
 * sequence starts, so no tracking or padding happens before that.
 */
public class HeightFragment
    extends FunnelBaseFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private HeightAdapter adapter;
    /**
     * Holds the localized labels, then blank padding rows once onScroll pads it in phase 0. The
     * save reads HeightHelper.getCentimeterValues() at the same index, so a selection must stay
     * below valueCount.
     */
    private List<String> heightValues;
    private TextView heightValueView;
    /**
     * Number of real values, fixed before any padding; heightValues.size() minus valueCount is the
     * number of blank rows.
     */
    private int valueCount;
    /**
     * Largest visibleItemCount seen so far; it decides how many blank rows are added and shifts
     * the phase thresholds.
     */
    private int scrollOffset;
    /**
     * Index of the value that is shown in heightValueView and saved. It starts at 0 and is moved
     * by the arrows, by scroll tracking and by the sequence's own jumps.
     */
    private int selectedIndex;
    // Current step of the automatic scroll sequence played when the list first appears.
    private int scrollPhase = 0;
    /**
     * Set by the arrow handlers so that the next onScroll callback does nothing but clear it; the
     * arrow's own jump then cannot run tracking or the sequence.
     */
    private boolean scrollSuppressed;

    /**
     * Stores stepsRemaining under the class's canonical name, the key getStepsRemaining reads
     * back.
     */
    public static HeightFragment newInstance(int stepsRemaining) {
        Bundle args = new Bundle();
        args.putInt(HeightFragment.class.getCanonicalName(), stepsRemaining);

        HeightFragment fragment = new HeightFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.height_fragment, null);

        // The wizard reports the shown step to its manager, and only when the activity has one;
        // signup reports the basics funnel step instead.
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardHeightShown);

            ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();

            if (activity != null && activity.getProfileWizardManager() != null) {
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, ProfileField.Height.stringValue());
            }

        } else {
            AnalyticsTracker.getInstance().trackHiveEvent(
                    AnalyticsEventId.ViewedRequiredBasic,
                    new SignupHiveEventDataBuilder().setPage(
                            ProfileField.Height.stringValue()));

            CyderixApplication.getInstance().getProfileManager().setFunnelStep(
                    FunnelStep.BASICS, ProfileField.Height.stringValue() , FunnelAction.SHOWN);
        }

        // A copy: onScroll pads it with blank rows, which the app's shared list of heights must not get.
        this.heightValues = new ArrayList<>(HeightHelper.localizedValues());
        this.valueCount = heightValues.size();

        // Registered with the view, so a save sent before the page was turned (recreated) is still heard.
        if (CyderixApplication.getInstance().getUserSession() != null) {
            registerObserver(CyderixApplication.getInstance().getUserSession().getUserProfileManager());
        }

        this.listView = (ListView) contentView.findViewById(R.id.list);
        // The adapter is backed by heightValues itself, so blank rows that onScroll appends appear
        // after notifyDataSetChanged.
        this.adapter = new HeightAdapter(getActivity(), R.layout.profile_wizard_scale_list_item_thin, heightValues);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        heightValueView = (TextView) contentView.findViewById(R.id.textViewHeightValue);

        // The up arrow moves the selection one row later in the list; the down arrow moves it one
        // row earlier.
        ImageView imageViewUpArrow = (ImageView) contentView.findViewById(R.id.imageViewUpArrow);
        imageViewUpArrow.setOnClickListener(view -> {
            HeightFragment.this.onLogoutClicked(view);
        });

        ImageView imageViewDownArrow = (ImageView) contentView.findViewById(R.id.imageViewDownArrow);
        imageViewDownArrow.setOnClickListener(view -> {
            HeightFragment.this.onSkipClicked(view);
        });

        // Save runs setupHeader, which starts the save in showTermsOfService.
        ProgressButton progressButtonSave = (ProgressButton) contentView.findViewById(R.id.progressButtonSave);
        progressButtonSave.setOnClickListener(view -> {
            HeightFragment.this.setupHeader(view);
        });

        // When a splash plays, onAnimationEnd starts the sequence instead; otherwise it starts one
        // second after the view is built.
        if (!shouldShowSplash()) {
            contentView.postDelayed(() -> {
                HeightFragment.this.onConsentSaved();
            }, 1000);
        }

        return contentView;
    }

    /**
     * Stops at valueCount - 1, so the selection never lands on a blank padding row. It pins the
     * new row to the top, then clicks it so that onItemClick handles the label for the current
     * phase.
     */
    private void onLogoutClicked(View view) {
        if (selectedIndex < valueCount - 1) {
            scrollSuppressed = true;
            listView.setSelectionFromTop(++selectedIndex, 0);
            // The click position is selectedIndex, as in the down-arrow handler.
            listView.performItemClick(listView, selectedIndex, adapter.getItemId(selectedIndex));
        }
    }

    /**
     * Mirror of onLogoutClicked: one row earlier, stopping at index 0.
     */
    private void onSkipClicked(View view) {
        if (selectedIndex > 0) {
            scrollSuppressed = true;
            listView.setSelectionFromTop(--selectedIndex, 0);
            listView.performItemClick(listView, selectedIndex, adapter.getItemId(selectedIndex));
        }
    }

    /**
     * Ignores the clicked view and starts the save.
     */
    private void setupHeader(View view) {
        showTermsOfService();
    }

    @Override
    protected int getHeaderTextRes() { return R.string.Whats_Your_Height; }

    @Override
    protected int getSplashImageRes() { return 2131231627; }

    @Override
    protected int getSplashTextRes() {
        return R.string.Height;
    }

    /**
     * Returns the count stored by newInstance, or 0 when there are no arguments or no value;
     * setupFooter treats 0 as nothing to show.
     */
    @Override
    protected int getStepsRemaining() {
        if (getArguments() != null) {
            return getArguments().getInt(HeightFragment.class.getCanonicalName(), 0);
        } else {
            return 0;
        }
    }

    @Override
    protected boolean isSplashEnabled() {
        return true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);

        // Clears the listener so this animation cannot call back into the fragment again.
        animation.setAnimationListener(null);
        // Nothing is scheduled when the fragment's view is already gone.
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // The sequence starts 300 ms after the splash animation ends.
        rootView.postDelayed(() -> {
            HeightFragment.this.onConsentSaved();
        }, 300);
    }

    /**
     * Opening move of the sequence; it does nothing if the view was never built. The scroll
     * listener is attached only below, so the list is not padded yet, size() equals valueCount and
     * both expressions name the same row: with 100 values, row 57. The click runs while
     * scrollPhase is 0, so onItemClick only refreshes the label from selectedIndex.
     */
    private void onConsentSaved() {
        if (listView == null) {
            return;
        }

        listView.performItemClick(listView, (heightValues.size() / 2) + 7, adapter.getItemId(
            (heightValues.size() / 2) + 7));
        listView.smoothScrollToPosition((valueCount / 2) + 7);

        // Now that it has been scrolled programmatically, start following scroll events.
        listView.setOnScrollListener(this);
    }

    /**
     * Get the tracking name for this fragment.
     *
     * @return Name that represents this screen in tracking.
     */
    @Override
    public String getTrackingName() {
        return isWizard() ? "wizard/height" : "signup/height";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // no-op
    }

    /**
     * Tracks the selection from the top visible row and, while scrollPhase is below 3, advances
     * the scroll sequence.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Padding happens only when more rows fit than before, and only in phase 0. The list grows
        // to valueCount + scrollOffset + 1 entries so that the last real value can scroll to the
        // top. For example, 100 values with 9 visible rows grow to 110, ten of them blank.
        if (scrollOffset < visibleItemCount) {
            scrollOffset = visibleItemCount;

            if (scrollPhase == 0 && heightValues.size() < valueCount + (scrollOffset + 1)) {
                while (heightValues.size() < valueCount + (scrollOffset + 1)) {
                    heightValues.add("");
                }

                adapter.notifyDataSetChanged();
            }
        }

        if (!scrollSuppressed) {

            // Blank rows are never taken as the selection, which keeps the saved index within the
            // real values.
            if (firstVisibleItem <= valueCount && !heightValues.get(firstVisibleItem).trim().equalsIgnoreCase("")) {
                selectedIndex = firstVisibleItem;
                heightValueView.setText(heightValues.get(selectedIndex));
            }

            // Phase 0 heads down to size/2 + 4, which is 59 for 110 rows. selectedIndex +
            // scrollOffset stands for the bottom of the visible range. Once that reaches the
            // target, the list jumps there and clicks it. scrollPhase is already 1 at that point,
            // so onItemClick schedules the scroll back up.
            if (scrollPhase == 0) {

                if ((selectedIndex + scrollOffset) >= (heightValues.size() / 2) + 4) {
                    scrollPhase++;
                    listView.setSelectionFromTop((heightValues.size() / 2) + 4, 0);
                    selectedIndex = (heightValues.size() / 2) + 4;
                    listView.performItemClick(listView, selectedIndex, adapter.getItemId(selectedIndex));
                } else {
                    // Until then, each callback re-issues the smooth scroll, bounded so that it
                    // stops with the target in view.
                    listView.smoothScrollToPosition((heightValues.size() / 2) + 4, (heightValues.size() / 2) + 4 + scrollOffset);
                }

            } else if (scrollPhase == 1) {

                // Phase 1 waits for the upward scroll to reach size/2 - 2, which is 53 for 110
                // rows. It then pins and clicks that row; the click, now in phase 2, schedules a
                // scroll down to size/2.
                if (selectedIndex <= (heightValues.size() / 2) - 2) {
                    scrollPhase++;
                    selectedIndex = (heightValues.size() / 2) - 2;
                    listView.setSelectionFromTop(selectedIndex, 0);
                    listView.performItemClick(listView, selectedIndex, adapter.getItemId(selectedIndex));
                }

            } else if (scrollPhase == 2) {
                // Phase 2 waits until the visible range reaches size/2 + 3, which is 58 for 110
                // rows. It then settles on valueCount / 2, which ignores the padding: 50 for 100
                // values. That click runs in phase 3 and ends the sequence.
                if ((selectedIndex + scrollOffset) >= ((heightValues.size() / 2) - 2) + 5) {
                    scrollPhase++;
                    listView.smoothScrollToPosition(valueCount / 2);

                    selectedIndex = (valueCount / 2);
                    listView.setSelectionFromTop(selectedIndex, 0);
                    listView.performItemClick(listView, selectedIndex, adapter.getItemId(selectedIndex));
                }
            }
        } else {
            // Clears the flag set by an arrow, so exactly one callback is skipped per arrow press.
            scrollSuppressed = false;
        }

    }

    /**
     * Save answers arrive from the user profile manager registered in createChildView.
     */
    @Override
    public void onEvent(Event event) {
        if (event.getType().equals(EventType.USER_PROFILE_BASIC_SET_FAILED)) {
            // On failure the data is a map keyed by RPCResponse's canonical name. The alert shows
            // its message, and the button and view are re-enabled so the save can be retried.
            @SuppressWarnings("unchecked")
            Map<String, RPCResponse> errorData = (Map<String,RPCResponse>) event.getData();
            RPCResponse response = errorData.get(RPCResponse.class.getCanonicalName());
            showAlert(response.getMessage());
            hideProgressBar();

            ProgressButton button = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
            button.setShowProgressIndicator(false);

            ViewUtils.setViewEnabledRecursive(getView(), true);
        } else if ( event.getType().equals(EventType.USER_PROFILE_BASIC_SET_SUCCEEDED)) {
            AnalyticsTracker.getInstance().trackHiveEvent(
                    AnalyticsEventId.CompletedRequiredBasic,
                    new SignupHiveEventDataBuilder().setPage(
                            ProfileField.Height.stringValue()));
            // Success records the completion and leaves for the finish page.
            goToPage(FunnelBaseFragment.FINISH_REQUEST);
        }
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks in phases 1 and 2 show the clicked row's value and start the next leg of the
        // sequence 300 ms later. Phase 3 ends the sequence: scrollPhase becomes 4 and the listener
        // is set again. From then on, as in phase 0, a click only shows the value at
        // selectedIndex, not the clicked position.
        if (scrollPhase == 1) {
            heightValueView.setText(heightValues.get(position));

            listView.postDelayed(() -> {
                HeightFragment.this.getFunnelActivity();
            }, 300);
        } else if (scrollPhase == 2) {
            heightValueView.setText(heightValues.get(position));

            listView.postDelayed(() -> {
                HeightFragment.this.showPrivacyPolicy();
            }, 300);
        } else if (scrollPhase == 3) {
            heightValueView.setText(heightValues.get(selectedIndex));
            scrollPhase++;
            listView.setOnScrollListener(this);
        } else {
            heightValueView.setText(heightValues.get(selectedIndex));
        }
    }

    /**
     * Leg scheduled by the phase 1 click: it scrolls back up to size/2 - 2, where onScroll's phase
     * 1 check fires.
     */
    private void getFunnelActivity() {
        listView.smoothScrollToPosition((heightValues.size() / 2) - 2);
    }

    /**
     * Leg scheduled by the phase 2 click: it scrolls down to the middle of the padded list.
     */
    private void showPrivacyPolicy() {
        listView.smoothScrollToPosition(heightValues.size() / 2);
    }

    /**
     * Saves the centimeter value at selectedIndex. The button shows progress and the whole view is
     * disabled first; the failure event in onEvent undoes both. The wizard passes the
     * MANDATORY_BASICS step and signup passes none. Either flow adds SELF_PROFILE interaction data
     * only when editing the profile.
     */
    private void showTermsOfService() {
        ProgressButton button = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
        button.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        if (sessionManager == null) {
            return;
        }

        if (isWizard()) {
            sessionManager.getUserProfileManager().saveProfileField(
                    ProfileField.Height, HeightHelper.getCentimeterValues().get(selectedIndex),
                    ProfileWizardStep.MANDATORY_BASICS, isProfileEdit()
                            ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE)
                            : null);

        } else {
            sessionManager.getUserProfileManager().saveProfileField(
                ProfileField.Height, HeightHelper.getCentimeterValues().get(selectedIndex),
                null,
                isProfileEdit()
                        ? new UserInteractionDataBuilder().setPage(AnalyticsPage.SELF_PROFILE)
                        : null);
        }
    }

    @Override
    protected void setupFooter(View rootView) {
        // With steps left, the plural count text is shown and the other steps view is hidden; with
        // 0 steps, both keep their layout state.
        TextView textViewRemainingSteps = (TextView) rootView.findViewById(R.id.textViewRemainingSteps);
        TextView textViewStepsRemaining = (TextView) rootView.findViewById(R.id.textViewStepsRemaining);

        if (getStepsRemaining() > 0) {
            textViewRemainingSteps.setText(LocalizedStrings.formatPluralString(R.array.steps_remaining, getStepsRemaining()));
            textViewRemainingSteps.setVisibility(View.VISIBLE);
            textViewStepsRemaining.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the list as a ruler. getView inflates a new row on each call and never binds the item
     * string, so values appear only in heightValueView. Metric heights get a thick mark every 10
     * rows and other units every 6 rows. Row 0 is always thick, and blank padding rows get marks
     * too.
     */
    private class HeightAdapter
        extends ArrayAdapter<String> {
        private final LayoutInflater inflater;

        public HeightAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            if (LocalizedStrings.usesMetricUnits(LocalizedStrings.MeasureType.HEIGHT)) {

                // Thick rows have no side padding; thin rows are inset 25dp on each side.
                if (position % 10 == 0) {
                    view = inflater.inflate(R.layout.profile_wizard_scale_list_item_thick, null);
                    view.setPadding(ViewUtils.dpToPx(0), ViewUtils.dpToPx(10), ViewUtils.dpToPx(0), ViewUtils.dpToPx(10));
                } else {
                    view = inflater.inflate(R.layout.profile_wizard_scale_list_item_thin, null);
                    view.setPadding(ViewUtils.dpToPx(25), ViewUtils.dpToPx(12), ViewUtils.dpToPx(25), ViewUtils.dpToPx(12));
                }

            } else {

                if (position % 6 == 0) {
                    view = inflater.inflate(R.layout.profile_wizard_scale_list_item_thick, null);
                    view.setPadding(ViewUtils.dpToPx(0), ViewUtils.dpToPx(14), ViewUtils.dpToPx(0), ViewUtils.dpToPx(14));
                } else {
                    view = inflater.inflate(R.layout.profile_wizard_scale_list_item_thin, null);
                    view.setPadding(ViewUtils.dpToPx(25), ViewUtils.dpToPx(15), ViewUtils.dpToPx(25), ViewUtils.dpToPx(15));
                }

            }

            return view;
        }
    }
}
