/*
 * Funnel screen that welcomes a user back after either an unpause or a reactivation. The factory
 * methods store the chosen FunnelStep as a string argument, and onCreate maps it back to the enum.
 * onCreateContentView picks the description from that step and shows a gendered welcome line. The
 * continue button records the step as shown through ReactiveAPIManager and moves the funnel to the
 * next step.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.managers.AppSession;
import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class WelcomeBackFragment extends FunnelFragment
{
    /**
     * Written only by the private newInstance, which both factory methods use.
     */
    private static final String ARGUMENT_KEY = WelcomeBackFragment.class.getCanonicalName() + ".ARG_WELCOME_BACK_TYPE";

    @BindView(R.id.textViewWelcome)
    TextView textViewWelcome;

    @BindView(R.id.textViewDescription)
    TextView textViewDescription;

    @BindView(R.id.progressButtonContinue)
    ProgressButton progressButtonContinue;

    private FunnelStep funnelStep;

    public static WelcomeBackFragment createAfterUnpause()
    {
        return newInstance(FunnelStep.WELCOME_AFTER_UNPAUSE.stringValue());
    }

    public static WelcomeBackFragment createAfterReactivation()
    {
        return newInstance(FunnelStep.WELCOME_AFTER_REACTIVATION.stringValue());
    }

    /**
     * The mode is stored as the FunnelStep string value so it fits in the fragment's argument
     * Bundle.
     */
    private static WelcomeBackFragment newInstance(final String welcomeBackType)
    {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_KEY, welcomeBackType);
        WelcomeBackFragment welcomeBackFrag = new WelcomeBackFragment();
        welcomeBackFrag.setArguments(bundle);
        return welcomeBackFrag;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String welcomeBackModeString = getArguments().getString(ARGUMENT_KEY);
        // A string matching neither step leaves funnelStep null, and onCreateContentView then
        // returns no view.
        if (welcomeBackModeString.equals(FunnelStep.WELCOME_AFTER_REACTIVATION.stringValue()))
        {
            funnelStep = FunnelStep.WELCOME_AFTER_REACTIVATION;
        }
        else if (welcomeBackModeString.equals(FunnelStep.WELCOME_AFTER_UNPAUSE.stringValue()))
        {
            funnelStep = FunnelStep.WELCOME_AFTER_UNPAUSE;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater)
    {
        AppSession session = CyderixApplication.getInstance().getSession();

        // Nothing is inflated without a known step or a session; the caller receives null instead
        // of a layout.
        if (funnelStep == null || session == null)
        {
            return null;
        }

        View root = inflater.inflate(R.layout.account_pausing_welcome_back, null);
        ButterKnife.bind(this, root);

        int welcomeStringId = LocalizedStrings.getGenderResId(R.string.Welcome_Back_To_Cyderix_male, R.string.Welcome_Back_To_Cyderix_female);
        textViewWelcome.setText(getString(welcomeStringId));

        if (funnelStep.equals(FunnelStep.WELCOME_AFTER_REACTIVATION))
        {
            textViewDescription.setText(getString(R.string.account_reactivation_welcome_back));
        }
        else if (funnelStep.equals(FunnelStep.WELCOME_AFTER_UNPAUSE))
        {
            textViewDescription.setText(getString(R.string.account_paused_welcome_back));
        }

        return root;
    }

    @OnClick(R.id.progressButtonContinue)
    public void progressButtonContinueClick()
    {
        // The step is reported first. Disabling the button before completeStep stops a later press
        // from advancing the funnel twice.
        ReactiveAPIManager.getInstance().setFunnelStepShown(funnelStep.stringValue());
        progressButtonContinue.setEnabled(false);
        completeStep(NEXT);
    }

    @Override
    public String getTitle()
    {
        return "WelcomeBackFragment";
    }

    @Override
    protected boolean showsToolbar()
    {
        return false;
    }

    @Override
    public void onDataEvent(final Event event)
    {
        // Do Nothing
    }
}
