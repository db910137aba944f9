/*
 * Shows an announcement roadblock whose image, texts and button come from the Announcement inside
 * the RoadblockListItem in the arguments. The view is bound lazily on resume, at most once per
 * created view, guarded by announcementBound. Pressing the button opens the announcement's action
 * URL, closes the roadblock and records the action with the session's roadblock manager. Whenever
 * the announcement is missing, getAnnouncement dismisses the fragment and callers stop.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Announcement;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

public class AnnouncementRoadblockFragment extends BaseFragment {

    /**
     * True once the current view has been filled; onResume runs on every return to the screen, and
     * this keeps it from rebinding and reattaching the listener.
     */
    private boolean announcementBound = false;

    /* BaseFragment overrides */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Reset on each new view so a recreated view is bound again even when this instance was
        // bound before.
        this.announcementBound = false;
        return inflater.inflate(R.layout.announcement_roadblock_fragment, container, false);
    }

    /* activity lifecycle events */

    @Override
    public void onResume() {
        super.onResume();
        bindAnnouncement();
    }

    /* helper methods */

    private Announcement getAnnouncement() {
        RoadblockListItem listItem = this.getArguments() != null
                ? (RoadblockListItem) this.getArguments().getSerializable(RoadblockListItem.class.getCanonicalName())
                : null;
        Announcement announcement = listItem != null ? listItem.getAnnouncement() : null;

        // Dismissal happens inside this getter, so every caller only needs to return on null.
        if (announcement == null) {
            this.dismissFragment();
            return null;
        }

        return announcement;
    }

    private void bindAnnouncement() {
        if (this.announcementBound) {
            return;
        }

        Announcement announcement = getAnnouncement();
        if (announcement == null) {
            return;
        }

        ZRemoteImageView imageView = (ZRemoteImageView) getView().findViewById(R.id.remoteImageView);

        String imageUrl = announcement.getImageUrl();
        // Null or empty URL hides the image view entirely; otherwise the image keeps its aspect
        // ratio through adjustViewBounds and is drawn with a corner radius of 4.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setAdjustViewBounds(true);
            imageView.setCornerRadius(4);
            imageView.setImageUrl(imageUrl);
        }

        TextView headerText = (TextView) this.getView().findViewById(R.id.textViewHeader);
        headerText.setText(announcement.getHeaderText());

        TextView bodyText = (TextView) this.getView().findViewById(R.id.textViewBody);
        bodyText.setText(announcement.getBodyText());

        Button button = (Button) this.getView().findViewById(R.id.buttonAction);
        button.setText(announcement.getButtonText());
        button.setOnClickListener(this::onActionClick);

        this.announcementBound = true;
    }

    /* click handlers */

    private void onActionClick(final View v) {
        openAnnouncementAction();
    }

    /* navigation methods */

    private void openAnnouncementAction() {
        Announcement announcement = this.getAnnouncement();
        if (announcement == null) {
            return;
        }

        // The action URL is parsed as-is and opened with ACTION_VIEW, letting the system pick the
        // handling app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(announcement.getActionUrl()));
        this.getActivity().startActivity(intent);

        this.dismissFragment();

        // The action is recorded by announcement id after the roadblock is dismissed, and only
        // when a session exists; without one nothing is recorded.
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null) {
            session.getRoadblockManager().recordAnnouncementAction(announcement.getId());
        }
    }

    /* BaseFragment overrides */
    @Override
    public String getTrackingName() {
        return "Roadblock_Announcement";
    }
}
