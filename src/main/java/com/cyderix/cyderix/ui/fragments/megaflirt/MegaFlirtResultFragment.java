/*
 * Ties a recipients fetch to one of three result layouts and a shared countdown. onCreateView
 * starts the fetch through MegaFlirtManager and registers as its observer, and onEvent chooses the
 * layout and updates the parent's header, sub-header and progress. The countdown runnable reads
 * and writes the remaining time kept in MegaFlirtManager and ticks once a second on the
 * application's main handler. When that time runs out it moves the parent to its RESULT_SCREEN
 * page, and onPause and onResume stop and restart it. The returningToSuccess argument changes
 * nothing but which analytics events fire.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsSource;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.UserImageView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.user.Gender;

/**
 * Result step of the mega-flirt flow, shown inside a MegaFlirtIntroFragment parent. It waits for the
 * recipients fetch to finish, then shows either a grid of recipients with a countdown, or a
 * no-result or approval-pending state.
 */
public class MegaFlirtResultFragment extends BaseFragment implements EventListener {

    /**
     * Argument key. When true, the visit counts as a return: success, no-result and profile-click
     * events switch to their return or unavailable variants, and the CTA and pause-page events are
     * not sent.
     */
    public static final String RETURNING_TO_SUCCESS_KEY = MegaFlirtResultFragment.class.getCanonicalName() + "_Returning_To_Success";
    /**
     * These three managers are package-private, not private, so the injector in this package can
     * assign them; they stay null until onCreateView runs inject.
     */
    SessionManager userManager;
    MegaFlirtManager megaFlirtManager;
    UserProfileManager userRepository;
    private boolean returningToSuccess;
    /**
     * The current countdown tick. It stays null until a countdown starts, which onResume checks
     * before reposting it.
     */
    Runnable timerRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fetchRecipients and registerObserver below both use megaFlirtManager, so injection has
        // to come first.
        CyderixApplication application = (CyderixApplication) getActivity().getApplication();
        application.getLoginComponent().inject(this);

        // The cast assumes the parent is always a MegaFlirtIntroFragment. Progress stays visible
        // until onEvent handles one of its three event types.
        final MegaFlirtIntroFragment parentFragment = (MegaFlirtIntroFragment) getParentFragment();
        parentFragment.setProgressVisible(true);

        // A missing arguments bundle counts as a first visit.
        returningToSuccess = getArguments() != null && getArguments().getBoolean(RETURNING_TO_SUCCESS_KEY);

        final View view = inflater.inflate(R.layout.mega_flirt_result_fragment, null, false);

        // The fetch result comes back to onEvent, because this fragment registers as
        // megaFlirtManager's observer below.
        megaFlirtManager.fetchRecipients();

        view.findViewById(R.id.buttonOkay).setOnClickListener((View v) -> onOkayClicked(parentFragment, v));
        registerObserver(megaFlirtManager);
        return view;
    }

    /**
     * Logs the CTA event only on a first visit, then asks the parent to close.
     */
    private void onOkayClicked(MegaFlirtIntroFragment parentFragment, View view) {
        if (!returningToSuccess) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinSuccessPageCTAClickTest);
        }
        parentFragment.onCloseRequested();
    }

    /**
     * Builds the sub-header string id. With more than one recipient the plural male and female
     * strings go to LocalizedStrings.resIdForGender along with the current user's gender
     * preference; otherwise the singular ones do. For example, two recipients pass
     * super_send_message_sent_to_male and super_send_message_sent_to_female.
     */
    private int onAllViewsCleared() {
        Gender genderPreference = userManager.getCurrentUser().getGenderPreference();
        return LocalizedStrings.resIdForGender(megaFlirtManager.getRecipientGuids().size() > 1
                        ? R.string.super_send_message_sent_to_male : R.string.super_send_message_sent_to_singular_male,
                megaFlirtManager.getRecipientGuids().size() > 1
                        ? R.string.super_send_message_sent_to_female : R.string.super_send_message_sent_to_singular_female, genderPreference);
    }

    /**
     * Reached when the countdown has no value or hits zero, and moves the parent to its
     * RESULT_SCREEN page.
     */
    private void showResultScreen() {

        final MegaFlirtIntroFragment megaFlirtFragment = (MegaFlirtIntroFragment) getParentFragment();
        megaFlirtFragment.showPage(MegaFlirtIntroFragment.Page.RESULT_SCREEN);
    }

    /**
     * Hides the grid's timer when a recipient list exists, or the no-result timer when it is null,
     * then shows the unavailable text.
     */
    private void hideTimer() {
        TextView buttonTimer = megaFlirtManager.getRecipientGuids() != null
                ? (TextView) getView().findViewById(R.id.textViewMegaFlirtButtonTimer)
                : (TextView) getView().findViewById(R.id.textViewMegaFlirtNoResultTimer);
        buttonTimer.setVisibility(View.GONE);

        showUnavailableMessage();
    }

    /**
     * Reuses the no-result message view for the unavailable text.
     */
    private void showUnavailableMessage() {
        TextView resultMessage = (TextView) getView().findViewById(R.id.textViewMegaFlirtNoResultMessage);
        resultMessage.setText(getResources().getString(R.string.super_send_unavailable));
        resultMessage.setVisibility(View.VISIBLE);
    }

    /**
     * The first tick is posted with no delay, so the shown time drops by one second at once; after
     * that each tick reposts itself every 1000 ms.
     */
    private void startCountdown() {

        final View view = getView();

        // Show the result message and timer only when there are recipients
        if (megaFlirtManager.getRecipientGuids() != null && megaFlirtManager.getRecipientGuids().size() > 0) {
            view.findViewById(R.id.textViewMegaFlirtResultMessage).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textViewMegaFlirtButtonTimer).setVisibility(View.VISIBLE);
        }

        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The remaining seconds are kept in megaFlirtManager, and each tick reads the
                // value the previous one saved. For example, a stored 3 is shown and saved as 2,
                // then 1, then 0, and the next tick sees 0 and shows the result screen.
                Integer currentTime = megaFlirtManager.getMassMessageTimeRemaining();

                if (currentTime == null || currentTime <= 0) {
                    // Drops any other pending post of this runnable, so the loop ends here.
                    CyderixApplication.getMainHandler().removeCallbacks(this);
                    showResultScreen();
                } else {

                    // The value is decremented before it is shown and written back below, so the
                    // stored time matches the text just displayed.
                    currentTime--;
                    final Integer newTime = currentTime;

                    final View view = getView();

                    // Without a view the fragment is gone: stop listening and close the activity
                    if (view == null) {
                        megaFlirtManager.removeListener(MegaFlirtResultFragment.this);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        return;
                    }

                    // Makes the same choice as startCountdown: the grid's timer when there are
                    // recipients, and the no-result timer otherwise.
                    TextView buttonTimer = megaFlirtManager.getRecipientGuids() != null && megaFlirtManager.getRecipientGuids().size() > 0
                            ? (TextView) view.findViewById(R.id.textViewMegaFlirtButtonTimer)
                            : (TextView) view.findViewById(R.id.textViewMegaFlirtNoResultTimer);

                    buttonTimer.setVisibility(View.VISIBLE);
                    buttonTimer.setText(TimeUtils.formatDurationHms(newTime));
                    megaFlirtManager.setMassMessageTimeRemaining(newTime);
                    CyderixApplication.getMainHandler().postDelayed(this, 1000);
                }
            }
        };
        CyderixApplication.getMainHandler().postDelayed(timerRunnable, 0);
    }

    @Override
    public void onEvent(Event event) {

        // On fetch failure, shows the no-result panel, with a countdown only if the manager still
        // holds a remaining time, and sets a paused header.
        if (event.getType() == EventType.MEGA_FLIRT_RESKIN_RECIPIENTS_GET_FAILED) {
            showNoResultState();
            MegaFlirtIntroFragment parentFragment = (MegaFlirtIntroFragment) getParentFragment();
            parentFragment.setProgressVisible(false);
            parentFragment.setHeaderText(R.string.Super_Send_Paused);
        } else if (event.getType() == EventType.MEGA_FLIRT_RESKIN_RECIPIENTS_GET_SUCCEEDED) {
            MegaFlirtIntroFragment parentFragment = (MegaFlirtIntroFragment) getParentFragment();
            // A null or empty list after a successful fetch gets the same no-result panel, but the
            // header reads sent and the sub-header receives -1.
            if (megaFlirtManager.getRecipientGuids() == null || megaFlirtManager.getRecipientGuids().size() == 0) {
                setResultViewsVisible(true);
                showNoResultState();
                parentFragment.setSubHeaderText(-1);
            } else {
                startCountdown();
                showResults();
                parentFragment.setSubHeaderText(onAllViewsCleared());
            }
            parentFragment.setHeaderText(R.string.super_send_sent);
            parentFragment.setProgressVisible(false);
        } else if (event.getType() == EventType.MEGA_FLIRT_SEND_CHAT_REQUEST_PENDING) {
            // Pending photo approval shows the lock image and the approval text, with no timer.
            showApprovalPending();
            MegaFlirtIntroFragment parentFragment = (MegaFlirtIntroFragment) getParentFragment();
            parentFragment.setProgressVisible(false);
            parentFragment.setHeaderText(R.string.Super_Send_Paused);
        }
    }

    /**
     * Bottom padding equals the footer's current height, so the last grid row can scroll clear of
     * the footer.
     */
    private void showResults() {

        View view = getView();

        RelativeLayout footer = (RelativeLayout) view.findViewById(R.id.relativeLayoutMegaFlirtResultFooterContainer);
        int spacing = ViewUtils.dpToPx(10);

        GridView grid = (GridView) view.findViewById(R.id.gridViewResults);
        grid.setPadding(spacing, spacing, spacing, footer.getHeight());

        grid.setNumColumns(2);
        // The adapter is created once and only refreshed on later successes, because it reads the
        // recipient list from megaFlirtManager on every call.
        if (grid.getAdapter() == null) {
            grid.setAdapter(new ResultAdapter());
        } else {
            ((ResultAdapter) grid.getAdapter()).notifyDataSetChanged();
        }

        // Both helpers take a hide flag: true hides the no-result frame, and false shows the
        // message, timer and grid.
        setNoResultVisible(true);
        setResultViewsVisible(false);

        if (returningToSuccess) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinSuccessPageReturnTest);
        } else {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinSuccessPageShownTest);
        }
    }

    /**
     * Hides the grid views and shows the no-result frame, which also logs a no-results event, then
     * fills that frame with the lock image and the approval message.
     */
    private void showApprovalPending() {
        setResultViewsVisible(true);
        setNoResultVisible(false);

        View view = getView();
        TextView noResultText = (TextView) view.findViewById(R.id.textViewMegaFlirtNoResultMessage);
        TextView noResultTimer = (TextView) view.findViewById(R.id.textViewMegaFlirtNoResultTimer);
        ImageView noResultImage = (ImageView) view.findViewById(R.id.imageViewMegaFlirtNoResult);

        noResultImage.setImageResource(R.drawable.lock);
        noResultText.setText(R.string.super_send_photo_approval_pending);
        noResultText.setVisibility(View.VISIBLE);

        MegaFlirtIntroFragment parentFragment = (MegaFlirtIntroFragment) getParentFragment();
        parentFragment.setHeaderText(R.string.Super_Send_Paused);

        noResultTimer.setVisibility(View.GONE);

        if (!returningToSuccess) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinPausePageShown);
        }
    }

    /**
     * If the manager has a remaining time, the "send another" text appears above a countdown; if
     * not, the timer is hidden and the unavailable text is shown.
     */
    private void showNoResultState() {
        setResultViewsVisible(true);
        View view = getView();
        FrameLayout noResultFrame = (FrameLayout) view.findViewById(R.id.frameLayoutNoResult);
        ImageView noResultImage = (ImageView) noResultFrame.findViewById(R.id.imageViewMegaFlirtNoResult);
        noResultImage.setImageResource(R.drawable.cupid_sad);
        TextView noResultText = (TextView) view.findViewById(R.id.textViewMegaFlirtNoResultMessage);

        if (megaFlirtManager.getMassMessageTimeRemaining() != null) {
            noResultText.setText(R.string.You_Can_Send_Another_Super_Send_In_colon);
            noResultText.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            showUnavailableMessage();
            hideTimer();
        }

        setNoResultVisible(false);
        setResultViewsVisible(true);
    }

    /**
     * A true argument hides the success message, the grid timer and the grid; false shows all
     * three.
     */
    private void setResultViewsVisible(boolean shouldHide) {
        View view = getView();
        TextView successMessage = (TextView) view.findViewById(R.id.textViewMegaFlirtResultMessage);
        TextView buttonTimer = (TextView) view.findViewById(R.id.textViewMegaFlirtButtonTimer);
        GridView grid = (GridView) view.findViewById(R.id.gridViewResults);

        if (shouldHide) {
            successMessage.setVisibility(View.GONE);
            buttonTimer.setVisibility(View.GONE);
            grid.setVisibility(View.GONE);
        } else {
            successMessage.setVisibility(View.VISIBLE);
            buttonTimer.setVisibility(View.VISIBLE);
            grid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A true argument hides the frame. Only showing the frame logs a no-results analytics event.
     */
    private void setNoResultVisible(boolean shouldHide) {
        View view = getView();
        FrameLayout noResultFrame = (FrameLayout) view.findViewById(R.id.frameLayoutNoResult);
        int visibility = shouldHide ? View.GONE : View.VISIBLE;
        noResultFrame.setVisibility(visibility);

        if (shouldHide) {
            return;
        }

        if (returningToSuccess) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinSuccessPageNoResultsShownUnavailable);
        } else {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinSuccessPageNoResultsShown);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tick while the fragment is paused; onResume starts it again.
        CyderixApplication.getMainHandler().removeCallbacks(timerRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerRunnable != null) {
            // A countdown started while paused (its answer came in the background) already runs.
            CyderixApplication.getMainHandler().removeCallbacks(timerRunnable);
            CyderixApplication.getMainHandler().postDelayed(timerRunnable, 0);
        }
    }

    /**
     * Calls the inherited cancelPendingRunnables before the base teardown.
     */
    @Override
    public void onDestroy() {
        cancelPendingRunnables();
        super.onDestroy();
    }

    /**
     * Grid adapter over megaFlirtManager's recipient guids. Each position maps to a guid, and each
     * guid to a User in userRepository's users; item ids are the positions.
     */
    private class ResultAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public int getCount() {
            // Reads the list on every call, so notifyDataSetChanged picks up a replaced list.
            return megaFlirtManager.getRecipientGuids().size();
        }

        public User getUser(int position) {
            // Returns null when the guid has no cached user.
            return userRepository.getUsers().get(megaFlirtManager.getRecipientGuids().get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, so every field set below also has to be
                // reset on the no-user path.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.simple_user_image_view_row_item, null, false);
            }

            UserImageView cell = (UserImageView) convertView.findViewById(R.id.userImageView);
            final String userGuid = megaFlirtManager.getRecipientGuids().get(position);
            cell.setUserGuid(userGuid);
            User user = userRepository.getUsers().get(userGuid);

            // If the user is not cached yet, the cell shows only the image for that guid. Text and
            // click listener left from a recycled row are cleared.
            if (user == null) {
                ((TextView) convertView.findViewById(R.id.textViewUserName)).setText("");
                ((TextView) convertView.findViewById(R.id.textViewAgeLocation)).setText("");
                cell.setOnClickListener(null);
                return convertView;
            }

            TextView textViewName = (TextView) convertView.findViewById(R.id.textViewUserName);
            textViewName.setText(user.getDisplayName());

            TextView textViewAgeLocation = (TextView) convertView.findViewById(R.id.textViewAgeLocation);
            // For example, an age of 29 and a location of Lyon show as "29, Lyon".
            textViewAgeLocation.setText(user.getAge() + ", " + user.getLocation());

            cell.setOnClickListener((View view) -> onProfileClicked(userGuid, view));

            return convertView;
        }

        /**
         * Opens the profile with GENERIC_PUSH as the analytics source, closes the parent flow,
         * then logs the available or unavailable click depending on the visit type.
         */
        private void onProfileClicked(final String userGuid, View view) {
            MainActivityBase.launchUserProfileDefault(userGuid, AnalyticsSource.GENERIC_PUSH);
            ((MegaFlirtIntroFragment) getParentFragment()).onCloseRequested();

            if (returningToSuccess) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinProfileClickUnavailable);
            } else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MegaFlirtReskinProfileClickAvailable);
            }
        }
    }

    /**
     * Returns null instead of a tracking name.
     */
    @Override
    public String getTrackingName() {
        return null;
    }
}
