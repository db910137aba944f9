/*
 * Shows a roadblock telling the user their photo was rejected, with their own image, a learn-more
 * link and a button to pick a new photo. Learn more swaps the prompt layout for the guidelines
 * layout within the same screen. Selecting a new photo opens either the profile or the gallery
 * editor, depending on the session's user config, and then closes the roadblock.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class BadPhotoRoadblockFragment extends BaseFragment {

    /* BaseFragment overrides */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bad_photo_roadblock_fragment, container, false);

        setupUserImage(v);

        TextView learnMoreTextView = (TextView) v.findViewById(R.id.textViewLearnMore);
        learnMoreTextView.setOnClickListener(this::onLearnMoreClick);

        Button button = (Button) v.findViewById(R.id.buttonSelectNewPhoto);
        button.setOnClickListener(this::onSelectNewPhotoClick);

        return v;
    }

    /* click handlers */

    private void onLearnMoreClick(final View v) {
        // Learn more does not navigate; it only switches the visible section through
        // onAllViewsCleared.
        this.onAllViewsCleared();
    }

    private void onSelectNewPhotoClick(final View v) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        // The profile is opened only when a session exists and its config enables the photo
        // organizer; a null session falls back to the gallery editor overlay.
        if (sessionManager != null && sessionManager.getUserConfig().isPhotoOrganizerEnabled()) {
            MainActivityBase.launchProfile(null);
        } else {
            MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
        }

        this.dismissFragment();
    }


    /* helper methods */

    private void setupUserImage(final View v) {
        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session the image view keeps its layout default and no user is shown.
        if (sessionManager == null) {
            return;
        }

        UserImageView userImageView = (UserImageView) v.findViewById(R.id.userImageView);
        userImageView.setUserGuid(sessionManager.getUserGuid());
        userImageView.setForceSquare(true);
    }

    private void onAllViewsCleared() {
        // The prompt becomes INVISIBLE rather than GONE, so it still takes its space while the
        // guidelines layout is shown.
        this.getView().findViewById(R.id.layoutBadPhotoPrompt).setVisibility(View.INVISIBLE);
        this.getView().findViewById(R.id.layoutBadPhotoGuidelines).setVisibility(View.VISIBLE);
    }

    /* BaseFragment overrides */

    @Override
    public String getTrackingName() {
        return "Roadblock_Photo";
    }
}
