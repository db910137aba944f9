/*
 * Shows a roadblock asking the user to add their Facebook likes, driven by interest sync in the
 * application's ad manager. The add button shows progress and disables itself, then starts the
 * sync with the current activity. The result comes back as events: success dismisses the
 * roadblock, while an unavailable access token or a failed enable resets the button and shows the
 * default alert. Any other event type is ignored.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class InterestsRoadblockFragment extends BaseFragment implements EventListener {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.interests_roadblock_fragment, container, false);
        ProgressButton addLikesButton = (ProgressButton) v.findViewById(R.id.progressButtonAddFacebookLikes);
        addLikesButton.setOnClickListener(this::onAddLikesClick);
        // Listens from the view's creation, so a sync answered after a turn reaches the turned
        // roadblock.
        this.registerObserver(CyderixApplication.getInstance().getAdManager());
        return v;
    }

    /* click handlers */

    private void onAddLikesClick(final View v) {
        // The button is locked before the sync starts so repeated taps cannot start another
        // request; only onAllViewsCleared unlocks it.
        this.showAddLikesProgress();

        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RoadblockInterestsClick);
        CyderixApplication application = CyderixApplication.getInstance();
        // The request needs the current activity; its outcome is delivered only through onEvent.
        application.getAdManager().enableInterestSync(this.getActivity());
    }

    /* BaseFragment overrides */

    @Override
    public String getTrackingName() {
        return "Roadblock_AddYourLikes";
    }

    /* EventListener interface methods */
    @Override
    public void onEvent(final Event event) {
        // A missing access token and a failed enable are handled the same way: restore the button
        // and show the generic alert.
        if (event.getType() == EventType.FACEBOOK_ACCESS_TOKEN_UNAVAILABLE) {
            this.onAllViewsCleared();
            this.showDefaultAlert();
        } else if (event.getType() == EventType.FACEBOOK_INTEREST_SYNC_ENABLE_FAILED) {
            this.onAllViewsCleared();
            this.showDefaultAlert();
        } else if (event.getType() == EventType.FACEBOOK_INTEREST_SYNC_ENABLE_SUCCEEDED) {
            // Success closes the roadblock directly without restoring the button, since the view
            // goes away.
            this.dismissFragment();
        }
    }

    /**
     * Undoes showAddLikesProgress: hides the spinner and re-enables the button so the user can
     * retry.
     */
    private void onAllViewsCleared() {
        ProgressButton progressButton = (ProgressButton) this.getView().findViewById(R.id.progressButtonAddFacebookLikes);
        progressButton.setShowProgressIndicator(false);
        progressButton.setEnabled(true);
    }

    private void showAddLikesProgress() {
        ProgressButton progressButton = (ProgressButton) this.getView().findViewById(R.id.progressButtonAddFacebookLikes);
        progressButton.setShowProgressIndicator(true);
        progressButton.setEnabled(false);
    }
}
