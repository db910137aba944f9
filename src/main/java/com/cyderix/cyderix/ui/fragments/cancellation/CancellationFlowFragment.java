/*
 * Base for the survey pages. newInstance creates any subclass by reflection, storing the
 * CancellationType in its arguments under the type's canonical class name, and onCreate reads the
 * type back under that key. After the activity is created, an optional back-to-settings view
 * closes the page. A back press that no nested child takes becomes a step back in the session's
 * survey manager.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.churn.CancellationType;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Base cancellation flow fragment
 */
public abstract class CancellationFlowFragment extends BaseFragment {

    /**
     * Generic instance creator for cancellation fragments
     * @param fragmentClass a child class of CancellationFlowFragment to create
     * @param cancellationType what type of cancellation screen? (deactivate, unsubscribe, etc)
     * @return a new fragment of type fragmentClass
     */
    public static CancellationFlowFragment newInstance(Class<? extends CancellationFlowFragment> fragmentClass,
                                                CancellationType cancellationType) {
        CancellationFlowFragment fragment = null;
        try {
            // Needs a public no-argument constructor. If reflection fails, the stack trace is
            // printed and null is returned, which CancellationContainerFragment treats as no page
            // to show.
            fragment = (CancellationFlowFragment) fragmentClass.newInstance();

            Bundle args = new Bundle();
            // This key must match the one read in onCreate and in AccountDeactivationFragment.
            args.putSerializable(CancellationType.class.getCanonicalName(), cancellationType);
            fragment.setArguments(args);

        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * Holds only until onCreate replaces it with the argument value, which is null if the key is
     * absent.
     */
    protected CancellationType cancellationType = CancellationType.UNSUBSCRIBE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancellationType = (CancellationType) getArguments().get(CancellationType.class.getCanonicalName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layouts without this id get no handler; the lookup needs the view created in
        // onCreateView.
        final TextView backButton = (TextView) getView().findViewById(R.id.textViewBackToSettings);
        if (backButton != null) {
            backButton.setOnClickListener(this::onBackToSettingsClicked);
        }
    }

    private void onBackToSettingsClicked(View view) {
        dismissFragment();
    }

    @Override
    public boolean popChildFragment() {
        // Nested children get the back press first; only then does the survey go back a page
        // (from the first question it closes).
        if (super.popChildFragment()) {
            return true;
        }

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session != null) {
            session.getCancellationSurveyManager().goBack();
            // A press is consumed whenever a session exists; only without one is it left to the
            // caller, by returning false.
            return true;
        }

        return false;
    }

    /**
     * Without a session the last gender stored in preferences is used; otherwise the current
     * user's gender is used.
     */
    public Gender getUserGender() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        Gender genderPreference;
        if (session == null) {
            genderPreference = CyderixPreferences.getInstance().getLastKnownGender();
        } else {
            genderPreference = session.getCurrentUser().getGender();
        }

        return genderPreference;
    }
}
