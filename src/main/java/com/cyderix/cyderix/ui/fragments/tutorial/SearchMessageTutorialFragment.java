package com.cyderix.cyderix.ui.fragments.tutorial;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.json.TutorialModule;
import com.cyderix.cyderix.data.objects.json.TutorialUser;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.widgets.RemoteImageView;

import org.holoeverywhere.LayoutInflater;

/**
 * The search-and-message tutorial: shows the module's tutorial users side by side as small photos,
 * the way search lists members to message. Okay closes the tutorial activity, which marks the
 * tutorial finished when it stops.
 */
public class SearchMessageTutorialFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return "Tutorial_SearchMessage";
    }

    @Override
    protected void removeAsListener() {
        //nothing to remove
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_message_tutorial_fragment);

        // TutorialActivity passes the module under the class's canonical name.
        TutorialModule tutorialModule = (TutorialModule) getArguments().getSerializable(TutorialModule.class.getCanonicalName());

        LinearLayout usersLayout = (LinearLayout) view.findViewById(R.id.layoutUsers);
        for (TutorialUser tutorialUser : tutorialModule.getTutorialUsers()) {
            RemoteImageView userImageView = new RemoteImageView(getActivity());
            userImageView.setImageUrl(tutorialUser.getSmallImageUrl());
            usersLayout.addView(userImageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        Button okayButton = (Button) view.findViewById(R.id.buttonOkay);
        okayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }
}
