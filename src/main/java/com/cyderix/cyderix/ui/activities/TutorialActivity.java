/*
 * Shows the current session's tutorial in a single fragment. onCreate reads the tutorial module
 * from the session's user-experience manager, picks a fragment by the module's type, passes the
 * module to it as a serialized argument and places it in the layout's fragment container.
 * showImprint and hideImprint position and toggle the imprint text view in that same layout.
 * Stopping the activity finishes it and reports the tutorial as finished to the session.
 */
package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.data.objects.json.TutorialModule;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.tutorial.CarouselTutorialFragment;
import com.cyderix.cyderix.ui.fragments.tutorial.SearchMessageTutorialFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;

public class TutorialActivity extends ZActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSession currentSession = CyderixApplication.getInstance().getSession();

        if (currentSession == null) {
            return;
        }

        TutorialModule tutorialModule = currentSession.getUserExperienceManager().getTutorialModule();
        if (tutorialModule == null) {
            this.finish();
            return;
        }

        ZFragment tutorialFragment = null;

        switch (tutorialModule.getTutorialModuleType()) {
        case SEARCH_MESSAGE:
            tutorialFragment = new SearchMessageTutorialFragment();
            break;
        case CAROUSEL:
            tutorialFragment = new CarouselTutorialFragment();
            break;
        // Unknown module types leave the fragment null, which the check below turns into finishing
        // the activity.
        default:
            break;
        }

        if (tutorialFragment == null) {
            this.finish();
            return;
        }

        Bundle bundle = new Bundle();
        // The key is the module class's canonical name, so a fragment must read its argument under
        // that same key.
        bundle.putSerializable(TutorialModule.class.getCanonicalName(), tutorialModule);
        tutorialFragment.setArguments(bundle);

        // The layout has to be set before setFragment, because both the fragment container and the
        // imprint view live in it.
        this.setContentView(R.layout.simple_fragment_tutorial_activity);
        this.setFragment(R.id.fragmentContainer, tutorialFragment);
    }

    public void showImprint(FrameLayout.LayoutParams layoutParams) {
        // Must only be called after onCreate has set the layout, since the view is looked up in
        // it.
        TextView imprint = (TextView) findViewById(R.id.textViewImprintTutorialActivity);

        imprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(ImprintHelper.createImprintIntent());
            }
        });

        imprint.setLayoutParams(layoutParams);
        // GONE rather than INVISIBLE, so when no imprint is required the view takes no space.
        imprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
    }

    public void hideImprint() {
        TextView imprint = (TextView) findViewById(R.id.textViewImprintTutorialActivity);

        if (imprint == null) {
            return;
        }

        // INVISIBLE keeps the view's space in the layout, unlike the GONE used by showImprint.
        imprint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop finishes the tutorial, including a stop caused by opening the imprint screen
        // from the click listener above.
        finish();

        AppSession currentSession = CyderixApplication.getInstance().getSession();

        if (currentSession != null) {
            currentSession.getUserExperienceManager().onTutorialFinished();
        }
    }
}
