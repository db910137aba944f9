/*
 * Shows the account status settings screen with pause and deactivate actions and, when two feature
 * flags allow it, a grid of churn candidates from the churn manager. onCreateView chooses
 * subscriber or non-subscriber texts, shows the progress bar, starts the candidate fetch and
 * registers for churn events. onEvent rebuilds the grid when the list changes, and ends loading
 * when a fetch completes or fails. Pause opens an overlay; deactivate leaves for a web or in-app
 * flow, or, for an active renewing subscription, explains why it is blocked.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.TimeUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.SubscriptionStatus;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.managers.ChurnManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.cancellation.AccountDeactivationFragment;
import com.cyderix.cyderix.ui.fragments.settings.cancellationanddeactivation.PauseAccountFragment;
import com.cyderix.cyderix.ui.util.TextFormatter;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import java.util.Locale;

public class AccountStatusSettingsFragment extends BaseEditFragment implements EventListener {

    @BindView(R.id.container_content)
    LinearLayout contentContainer;
    @BindView(R.id.text_deactivateDescription)
    TextView deactivateDescriptionTextView;
    @BindView(R.id.textViewDeactivateQuestion)
    TextView deactivateQuestionTextView;
    @BindView(R.id.linearLayoutGridContainer)
    LinearLayout gridContainer;
    @BindView(R.id.grid_users)
    GridLayout gridLayoutUsers;
    @BindView(R.id.textViewPausingDescription)
    TextView pausingDescriptionTextView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.text_singles)
    TextView singlesText;
    @BindView(R.id.textViewDeactivate)
    TextView textViewDeactivate;
    @BindView(R.id.textViewDeactivationError)
    TextView textViewDeactivationError;
    @BindView(R.id.textViewPause)
    TextView textViewPause;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.account_status_settings_fragment, container, false);
        ButterKnife.bind(this, fragmentView);

        AppSession appSession = CyderixApplication.getInstance().getAppSession();
        if (appSession == null) {
            // Returning null here gives the fragment no view at all, before any flag-dependent
            // text is set.
            return null;
        }

        // A disabled pausing flag only hides the pause entry; the pausing description is handled
        // separately below.
        if (!appSession.getFeatureFlags().getIsAccountPausingEnabled()) {
            textViewPause.setVisibility(View.GONE);
        }

        // The candidate fetch and the loading state happen only when pausing and deactivation
        // follow-ups are both enabled; with either flag off, this screen neither fetches
        // candidates nor registers for their events.
        if (appSession.getFeatureFlags().getIsAccountPausingEnabled() && appSession.getFeatureFlags().getIsAccountDeactivationFollowupsEnabled()) {
            if (appSession.getAccountInfo().getIsSubscriber()) {
                pausingDescriptionTextView.setText(TextFormatter.format(getResources().getString(R.string.pausing_description_sub)));
            } else {
                pausingDescriptionTextView.setText(TextFormatter.format(getResources().getString(R.string.pausing_description_non_sub)));
            }
            pausingDescriptionTextView.setVisibility(View.VISIBLE);

            // Content stays hidden behind the progress bar until onEvent sees the fetch complete
            // or fail, or until refreshUserGrid finishes.
            setLoading(true);
            CyderixApplication.getInstance().getUserSession().getChurnManager().getChurnCandidatesStore().fetch();
            // Registering with the churn manager is what routes its list and fetch events to
            // onEvent.
            this.registerObserver(CyderixApplication.getInstance().getUserSession().getChurnManager());
        }

        // The deactivation description depends only on the follow-ups flag, not on pausing.
        if (appSession.getFeatureFlags().getIsAccountDeactivationFollowupsEnabled()) {
            if (appSession.getAccountInfo().getIsSubscriber()) {
                deactivateDescriptionTextView.setText(TextFormatter.format(getResources().getString(R.string.deactivate_description_sub)));
            } else {
                deactivateDescriptionTextView.setText(TextFormatter.format(getResources().getString(R.string.deactivate_description_non_sub)));
            }
            deactivateDescriptionTextView.setVisibility(View.VISIBLE);
        }

        return fragmentView;
    }

    /**
     * Rebuilds the candidate grid from the churn candidate store, caps how many rows are shown,
     * sets the singular or plural heading and ends the loading state; onEvent calls it on each
     * list-modified event.
     */
    private void refreshUserGrid() {
        AppSession appSession = CyderixApplication.getInstance().getAppSession();
        if (appSession == null) {
            return;
        }

        ChurnManager matchList = CyderixApplication.getInstance().getUserSession().getChurnManager();

        int size = matchList.getChurnCandidatesStore().size();

        // An empty store clears the grid and returns without calling setLoading or setGridVisible,
        // so both stay as they were.
        if (matchList.getChurnCandidatesStore().size() <= 0) {
            gridLayoutUsers.removeAllViews();
            return;
        }

        // Example: 6 candidates give 4 rows in two columns when multi-user lists are enabled, and
        // 1 row in one column when they are not.
        if (AppConfig.multiUserListEnabled) {
            size = size > 4 ? 4 : size;
        } else {
            size = 1;
        }

        gridLayoutUsers.removeAllViews();
        if (size > 1) {
            gridLayoutUsers.setColumnCount(2);
        } else {
            gridLayoutUsers.setColumnCount(1);
        }

        // Counts candidates whose guid has no User in the profile manager; such candidates get no
        // row.
        int missingCount = 0;
        for (int i = 0; i < size; i++) {
            // Earlier rows were removed above, so each list change shows a single set of rows.
            LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());
            View row = inflater.inflate(R.layout.view_profile_row, gridLayoutUsers, false);

            // Candidates are read by index from the front of the store, so only the first size
            // entries can appear.
            final String guid = matchList.getChurnCandidatesStore().get(i);
            User user = appSession.getProfileManager().getUsers().get(guid);

            if (user == null) {
                missingCount++;
                continue;
            }

            // A missing display name falls back to a generic member label chosen by the user's
            // gender.
            String displayName = TextUtils.isEmpty(user.getDisplayName()) ?
                    LocalizedStrings.stringForGender(R.string.A_Cyderix_Member_male, R.string.A_Cyderix_Member_female, user.getGender()) : user.getDisplayName();
            String displayText = String.format(Locale.US, getContext().getString(R.string.name_bold_age_template), displayName, String.valueOf(user.getAge()));

            ((TextView) row.findViewById(R.id.text_name_age)).setText(TextFormatter.format(displayText));
            ((UserImageView) row.findViewById(R.id.image_user)).setUserGuid(user.getGuid());
            // With relationship data the distance message is shown; otherwise the city fills the
            // same text view.
            if (user.getUserRelationship() != null) {
                String distance = user.getUserRelationship().getDistanceMessage();
                ((TextView) row.findViewById(R.id.text_distance)).setText(distance);
            } else {
                ((TextView) row.findViewById(R.id.text_distance)).setText(user.getCity());
            }

            // guid is final so that each row's listener captures its own value and opens that
            // profile.
            row.findViewById(R.id.button_view_profile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivityBase.launchUserProfileDefault(guid, getPage());
                }
            });

            gridLayoutUsers.addView(row);
        }

        // The heading follows the capped size, not how many rows were actually added.
        if (size <= 1) {
            singlesText.setText(getContext().getResources().getString(R.string.pausing_precheck_singular));
        } else {
            singlesText.setText(getContext().getResources().getString(R.string.pausing_precheck_plural));
        }

        setLoading(false);
        // The grid and its question are hidden only when every capped candidate was missing; for
        // example, size 3 with 3 missing gives false, and size 3 with 1 missing gives true.
        setGridVisible(missingCount != size);
    }

    @OnClick(R.id.textViewPause)
    public void textViewPauseClick() {
        Bundle bundle = new Bundle();
        // The origin enum is stored under the enum class's canonical name, marking this screen as
        // where the pause began.
        bundle.putSerializable(PauseAccountFragment.PauseOrigin.class.getCanonicalName(), PauseAccountFragment.PauseOrigin.ACCOUNT_STATUS);

        MainActivityBase.launchOverlayWithArgs(PauseAccountFragment.class, bundle);
        // This settings screen is dismissed once the overlay has been launched.
        this.dismissFragment();
    }

    @OnClick(R.id.textViewDeactivate)
    public void textViewDeactivateClick() {
        AppSession appSession = CyderixApplication.getInstance().getAppSession();
        if (appSession == null) {
            return;
        }

        UserSubscription userSubscription = appSession.getStoreManager().getUserSubscription();
        // Deactivation goes ahead when there is no subscription, when it is not active, or when
        // renewal is off; an active auto-renewing subscription instead shows an explanation and
        // keeps the user on this screen.
        if (userSubscription == null || userSubscription.getStatus() != SubscriptionStatus.ACTIVE || !userSubscription.getIsRenewEnabled()) {

            if (appSession.getFeatureFlags().isDeactivationRedirectEnabled()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The web flow is opened with an ACTION_VIEW intent on the WWW base URL plus a
                // fixed deactivate path and query flag.
                intent.setData(Uri.parse(String.format(Locale.US, "%s/?deactivate_from_native=true#/deactivate/successStory", NetworkSettings.getInstance().getWWWUrl())));
                startActivity(intent);
            } else {
                Bundle deactivateBundle = new Bundle();
                deactivateBundle.putSerializable(CancellationType.class.getCanonicalName(), CancellationType.DEACTIVATE);
                MainActivityBase.launchOverlayWithArgs(AccountDeactivationFragment.class, deactivateBundle);
            }
            this.dismissFragment();
        } else {
            // Instant app-store subscriptions are told the date their subscription runs until;
            // other payment types get a general explanation.
            if (userSubscription.getPaymentType() == PaymentType.ITUNES_INSTANT) {
                String untilDate = TimeUtils.formatDate(userSubscription.getUntilDate());
                String textFormat = String.format(getString(R.string.deactivate_account_itunes), untilDate);
                textViewDeactivationError.setText(textFormat);
            } else {
                textViewDeactivationError.setText(getText(R.string.deactivate_account_explanation));
            }
        }
    }

    @Override
    protected String getSectionTitle() {
        return getString(R.string.Account_Status);
    }

    /**
     * The deactivate question is shown and hidden together with the grid container.
     */
    private void setGridVisible(boolean visible) {
        if (visible) {
            gridContainer.setVisibility(View.VISIBLE);
            deactivateQuestionTextView.setVisibility(View.VISIBLE);
        } else {
            gridContainer.setVisibility(View.GONE);
            deactivateQuestionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the progress bar and the content container mutually exclusive: one is visible while
     * the other is gone.
     */
    private void setLoading(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            contentContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onEvent(Event event) {
        // A list change rebuilds the grid, which also ends loading; a completed or failed fetch
        // only ends loading, so after a failed fetch the content shows without the grid being
        // rebuilt.
        if (event.getType() == EventType.CHURN_CANDIDATES_LIST_MODIFIED) {
            refreshUserGrid();
        } else if (event.getType() == EventType.CHURN_CANDIDATES_FETCH_COMPLETED
                || event.getType() == EventType.CHURN_CANDIDATES_FETCH_FAILED) {
            setLoading(false);
        }
    }

    @Override
    public String getTrackingName() {
        return "settings - account status";
    }
}
