/*
 * Tells the user their photo was rejected. It shows their photo in a square, looked up by the
 * session's user guid. "Learn more" swaps the prompt section for the guidelines section. "Select
 * new photo" opens the gallery editor overlay and dismisses the roadblock.
 */
package com.cyderix.cyderix.ui.fragments.roadblocks;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.editgallery.EditGalleryFragment;
import com.cyderix.cyderix.ui.widgets.UserImageView;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class BadPhotoRoadblockFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return "Roadblock_Photo";
    }

    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bad_photo_roadblock_fragment);
        // The photo is set up while the view is being built, before the click handlers are
        // attached.
        populatePrimaryUserPhoto(view);

        TextView textViewLearnMore = (TextView) view.findViewById(R.id.textViewLearnMore);
        textViewLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBadPhotoGuidelines();
            }
        });

        Button buttonSelectNewPhoto = (Button) view.findViewById(R.id.buttonSelectNewPhoto);
        buttonSelectNewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.launchOverlayClass(EditGalleryFragment.class);
                dismiss();
            }
        });

        return view;
    }

    private void populatePrimaryUserPhoto(View view) {

        // Without a session, the image view is left unset.
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            UserImageView userImageView = (UserImageView) view.findViewById(R.id.userImageView);
            userImageView.setUserGuid(session.getUserGuid());
            userImageView.setForceSquare(true);
        }
    }

    private void showBadPhotoGuidelines() {
        View layoutBadPhotoPrompt = getView().findViewById(R.id.layoutBadPhotoPrompt);
        // INVISIBLE, not GONE, keeps the prompt's space in the layout while the guidelines are
        // shown. No code here switches back.
        layoutBadPhotoPrompt.setVisibility(View.INVISIBLE);

        View layoutBadPhotoGuidelines = getView().findViewById(R.id.layoutBadPhotoGuidelines);
        layoutBadPhotoGuidelines.setVisibility(View.VISIBLE);
    }
}
