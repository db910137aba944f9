/*
 * Shows a server-supplied announcement from the RoadblockListItem in the arguments: an optional
 * image, header, body and an action button. The content is filled in onResume, not in
 * onCreateView, and the isInitialized flag limits filling to once per created view. Pressing the
 * button opens the announcement's action URL with an ACTION_VIEW intent, dismisses the roadblock
 * and records the action by announcement id. A missing announcement makes the screen dismiss
 * itself.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Announcement;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.ZRemoteImageView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class AnnouncementRoadblockFragment extends ZFragment {

    /**
     * This is true once the current view has been filled. onCreateView resets it, so each new view
     * is filled on its next resume.
     */
    private boolean isInitialized = false;

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A newly inflated view is blank, so the flag is cleared and the next onResume fills it
        // again.
        isInitialized = false;
        View view = inflater.inflate(R.layout.announcement_roadblock_fragment);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initialize();
    }

    private Announcement getAnnouncement() {

        RoadblockListItem roadblockListItem = null;
        Announcement announcement = null;
        if (getArguments() != null) {
            roadblockListItem = (RoadblockListItem) getArguments().getSerializable(RoadblockListItem.class.getCanonicalName());
        }

        if (roadblockListItem != null) {
            announcement = roadblockListItem.getAnnouncement();
        }

        if (announcement == null) {
            // getAnnouncement dismisses as a side effect, so both initialize and the button click
            // close the screen when the announcement is missing.
            dismiss();
        }

        return announcement;
    }

    private void initialize() {

        // Prevent double initialization on state change.
        if (isInitialized) {
            return;
        }

        Announcement announcement = getAnnouncement();

        if (announcement == null) {
            // The flag stays false here, so every later resume looks up the announcement again and
            // dismisses again.
            return;
        }

        ZRemoteImageView remoteImageView = (ZRemoteImageView) getView().findViewById(R.id.remoteImageView);
        String imageUrl = announcement.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            // With no image URL, the image view is hidden entirely.
            remoteImageView.setVisibility(View.GONE);
        } else {
            remoteImageView.setAdjustViewBounds(true);
            remoteImageView.setCornerRadius(4);
            remoteImageView.setImageUrl(imageUrl);
        }

        TextView headerLabel = (TextView) getView().findViewById(R.id.textViewHeader);
        headerLabel.setText(announcement.getHeaderText());

        TextView bodyLabel = (TextView) getView().findViewById(R.id.textViewBody);
        bodyLabel.setText(announcement.getBodyText());

        Button actionButton = (Button) getView().findViewById(R.id.buttonAction);
        actionButton.setText(announcement.getButtonText());
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                launchAnnouncementUrl();
            }
        });

        // The flag is set last, so either early return leaves it false.
        isInitialized = true;
    }

    private void launchAnnouncementUrl() {

        // The announcement is read again from the arguments rather than kept from initialize.
        Announcement announcement = getAnnouncement();

        if (announcement != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(announcement.getActionUrl()));
            getSupportActivity().startActivity(intent);

            dismiss();

            // The action is recorded after the browser intent and dismiss, and only when a session
            // exists.
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                session.getRoadblockManager().recordAnnouncementAction(announcement.getId());
            }
        }
    }
}
