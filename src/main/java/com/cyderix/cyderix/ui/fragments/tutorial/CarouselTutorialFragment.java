package com.cyderix.cyderix.ui.fragments.tutorial;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.TutorialModule;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.RemoteImageView;

import java.util.List;

import org.holoeverywhere.LayoutInflater;

/**
 * The carousel tutorial: walks through the module's tutorial users one large photo at a time.
 * Each Okay shows the next user; Okay on the last one closes the tutorial activity, which marks
 * the tutorial finished when it stops.
 */
public class CarouselTutorialFragment extends ZFragment {

    private List<TutorialUser> tutorialUsers;
    private int userIndex = 0;

    @Override
    protected String getScreenName() {
        return "Tutorial_Carousel";
    }

    @Override
    protected void removeAsListener() {
        //nothing to remove
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.carousel_tutorial_fragment);

        // TutorialActivity passes the module under the class's canonical name.
        TutorialModule tutorialModule = (TutorialModule) getArguments().getSerializable(TutorialModule.class.getCanonicalName());
        tutorialUsers = tutorialModule.getTutorialUsers();

        final RemoteImageView userImageView = (RemoteImageView) view.findViewById(R.id.imageViewUser);
        showUser(userImageView);

        Button okayButton = (Button) view.findViewById(R.id.buttonOkay);
        okayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userIndex++;
                if (userIndex < tutorialUsers.size()) {
                    showUser(userImageView);
                } else {
                    getActivity().finish();
                }
            }
        });

        return view;
    }

    private void showUser(RemoteImageView userImageView) {
        // A module with no users shows no photo; Okay then closes the tutorial.
        if (userIndex < tutorialUsers.size()) {
            userImageView.setImageUrl(tutorialUsers.get(userIndex).getLargeImageUrl());
        }
    }
}
