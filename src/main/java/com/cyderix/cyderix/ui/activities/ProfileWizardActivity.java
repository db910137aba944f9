/*
 * Runs a profile-completion wizard: a splash card slides in, then one funnel fragment per wizard
 * step is shown in the fragment container, chosen from what ProfileWizardManager reports as the
 * current step or page. With a step extra (createStepIntent), that step is shown at once. Without
 * one (createIntent), the manager fetches pages, and the first step appears only after both the
 * fetch-success event and a 3-second minimum delay; stepsLoaded and minimumDelayPassed are those
 * two gates. Fragments report back through onFunnelRequest, which has the manager submit or
 * advance. A PROFILE_WIZARD_STEPS_MODIFIED event re-runs showStepFragment, and a fetch failure
 * shows an alert whose dismissal finishes the activity.
 */
package com.cyderix.cyderix.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.ProfileWizardStep;
import com.cyderix.cyderix.data.enums.events.AnalyticsAction;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.managers.PhotoUploadBase;
import com.cyderix.cyderix.data.managers.ProfileWizardManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Interest;
import com.cyderix.cyderix.data.objects.json.ProfileWizardPageListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.signup.AttributeListFragment;
import com.cyderix.cyderix.ui.fragments.signup.DisplayNameFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.fragments.signup.HeightFragment;
import com.cyderix.cyderix.ui.fragments.signup.InterestFragment;
import com.cyderix.cyderix.ui.fragments.signup.PasswordFragment;
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardEmailFragment;
import com.cyderix.cyderix.ui.fragments.signup.ProfileWizardExtendedFragment;
import com.cyderix.cyderix.ui.fragments.funnel.shorter.BirthdateFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

import java.util.ArrayList;

public class ProfileWizardActivity extends AbstractFunnelActivity {
    private ProfileWizardManager profileWizardManager;
    /**
     * Set by the steps-fetched success event; it is one of the two conditions maybeShowStep
     * checks.
     */
    private boolean stepsLoaded;
    /**
     * Set once the 3-second timer posted in onCreate fires; it is the other condition
     * maybeShowStep checks.
     */
    private boolean minimumDelayPassed;

    /**
     * Filled by the inject call at the start of onCreate, which must run before the manager is
     * built from it.
     */
    RPCHandler rpcHandler;

    /**
     * Extra key for a string resource id to show on the splash; when absent, the lookup returns 0
     * and the layout's own text stays.
     */
    private static final String splashTextResIdExtra = ProfileWizardActivity.class.getCanonicalName() + ".EXTRA_SPLASH_SCREEN_STRING_RES_ID";

    /**
     * Starts the wizard with no step extra, so onCreate fetches pages and waits for the minimum
     * splash delay.
     */
    public static Intent createIntent(final Activity activity, final int splashScreenStringResId, final AnalyticsAction wizardRequest) {
        final Intent intent = new Intent(activity, ProfileWizardActivity.class);
        intent.putExtra(ProfileWizardActivity.splashTextResIdExtra, splashScreenStringResId);
        intent.putExtra(AnalyticsAction.class.getCanonicalName(), wizardRequest);
        return intent;
    }

    /**
     * Starts the wizard at one fixed step; no splash text or analytics extra is set, so
     * getWizardRequest returns null for this intent.
     */
    public static Intent createStepIntent(final Activity activity, final ProfileWizardStep step) {
        final Intent intent = new Intent(activity, ProfileWizardActivity.class);
        intent.putExtra(ProfileWizardStep.class.getCanonicalName(), step);
        return intent;
    }

    public ProfileWizardManager getProfileWizardManager() {
        return this.profileWizardManager;
    }

    /**
     * Hands the wizard manager to code that works against the generic funnel manager type, so both
     * share one instance.
     */
    @Override
    public PhotoUploadBase getFunnelManager() {
        return this.getProfileWizardManager();
    }

    /**
     * Returns null when the activity was started through createStepIntent.
     */
    public AnalyticsAction getWizardRequest() {
        return (AnalyticsAction) this.getIntent().getSerializableExtra(AnalyticsAction.class.getCanonicalName());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((CyderixApplication) this.getApplicationContext()).getLoginComponent().inject(this);

        // Null when started through createIntent; the manager gets it either way, and
        // showStepFragment later prefers getCurrentStep over the fetched page.
        final ProfileWizardStep step = (ProfileWizardStep) this.getIntent().getSerializableExtra(ProfileWizardStep.class.getCanonicalName());
        this.profileWizardManager = new ProfileWizardManager(this.rpcHandler, step);
        // Registering the manager lets it follow this activity's lifecycle callbacks.
        this.addLifecycleListener(this.profileWizardManager);

        // Disable transition animation
        this.overridePendingTransition(0, 0);

        // Inflated with no parent and passed to setContentView further down, after the splash
        // views are set up.
        final View frame = this.getLayoutInflater().inflate(R.layout.profile_wizard_activity, null);

        // Fix clipping behavior so that children are drawn even outside
        // this frame's bounds.
        final ViewGroup frameViewGroup = (ViewGroup) frame;
        frameViewGroup.setClipChildren(false);
        frameViewGroup.setClipToPadding(false);

        final ConstrainedFrameLayout constrainedLayout = (ConstrainedFrameLayout) frame.findViewById(R.id.constrainedLayoutActivitySplashScreen);

        // Set splash graphic
        final ImageView splashScreenImage = (ImageView) constrainedLayout.findViewById(R.id.imageViewSplashImage);

        // Set splash text
        final int splashTextResId = this.getIntent().getIntExtra(ProfileWizardActivity.splashTextResIdExtra, 0);
        // Only positive ids are applied, so a missing extra, which reads as 0, leaves the text
        // untouched.
        if (splashTextResId > 0) {
            final TextView splashText = (TextView) constrainedLayout.findViewById(R.id.textViewSplashText);
            splashText.setText(splashTextResId);
        }

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // Without a session the method returns here, before the content view is set and before any
        // step is shown or fetched.
        if (session == null) {
            return;
        }

        final User user = session.getCurrentUser();

        // A female user gets the girl drawable; a null user or any other gender gets the waving
        // guy.
        if ((user != null) && (user.getGender() == Gender.FEMALE)) {
            splashScreenImage.setImageDrawable(this.getResources().getDrawable(R.drawable.profile_wizard_hoodie_girl));
        }
        else {
            splashScreenImage.setImageDrawable(this.getResources().getDrawable(R.drawable.profile_wizard_hoodie_guy_wave));
        }

        final Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.card_in_bottom_right);
        constrainedLayout.startAnimation(slideUpAnimation);

        final ViewGroup contentFrame = (ViewGroup) frame.findViewById(R.id.activityFragmentContainer);
        contentFrame.setClipToPadding(false);
        contentFrame.setClipChildren(false);

        this.setContentView(frame);

        // A fixed step skips the splash wait. Otherwise, for example, a fetch that succeeds at 1 s
        // shows the step at 3 s, while one that succeeds at 5 s shows it at 5 s; the progress bar
        // appears at 2 s in both cases.
        if (step != null) {
            this.showStepFragment();
        }
        else {
            this.profileWizardManager.fetchPages();
            this.postDelayedTask(ProfileWizardActivity.this::showProgressBar, 2000);
            this.postDelayedTask(ProfileWizardActivity.this::onMinimumDelayElapsed, 3000); // Make sure we see the splash
        }
    }

    private void showProgressBar() {
        // The lookup is null-checked because the posted task may run when this view is not in the
        // hierarchy.
        if (this.findViewById(R.id.frameLayoutProgressBarSplashScreen) != null) {
            this.findViewById(R.id.frameLayoutProgressBarSplashScreen).setVisibility(View.VISIBLE);
        }
    }

    private void onMinimumDelayElapsed() {
        this.minimumDelayPassed = true;
        this.maybeShowStep();
    }

    /**
     * Called from both the timer and the success event, so whichever arrives second shows the
     * step.
     */
    private void maybeShowStep() {
        if ((this.profileWizardManager != null) && this.stepsLoaded && this.minimumDelayPassed) {
            this.showStepFragment();
        }
    }

    /**
     * Picks the fragment for the current step. It keeps the shown fragment when it already
     * displays the same step and field; otherwise it merges funnel arguments into the new
     * fragment's arguments and swaps it in with an animation.
     */
    private void showStepFragment() {
        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        if (session == null) {
            return;
        }

        FunnelBaseFragment nextFragment = null;
        ProfileWizardStep step;
        ProfileWizardPageListItem currentPage = null;

        // A fixed step wins over the fetched pages; in that case currentPage stays null, so the
        // step is not marked skippable later.
        final ProfileWizardStep fixedCurrentProfileWizardStep = this.profileWizardManager.getCurrentStep();
        if (fixedCurrentProfileWizardStep != null) {
            step = this.profileWizardManager.getCurrentStep();
        }
        else {
            currentPage = this.profileWizardManager.getCurrentPage();
            step = currentPage != null ? currentPage.getProfileWizardStep() : null;
        }

        // If step is null, the activity finishes unless it is already finished, and returns
        // before the switch.
        if (step == null) {
            if (!this.isFinished()) {
                this.finish();
            }
            return;
        }

        switch (step) {
            case EMAIL:
                nextFragment = ProfileWizardEmailFragment.newInstance(session.getCurrentUser().getEmail());
                break;

            case MANDATORY_BASICS:
                // Only the first pending mandatory field is shown; Height has its own fragment and
                // every other field uses the generic attribute list.
                final ProfileField mandatoryBasic = this.profileWizardManager.getMandatoryBasics().get(0);

                if (mandatoryBasic == ProfileField.Height) {
                    nextFragment = new HeightFragment();
                }
                else {
                    nextFragment = AttributeListFragment.newInstance(mandatoryBasic, step);
                }
                break;

            case EXTENDED_PROFILE:
                final ExtendedProfileField extendedProfileField = this.profileWizardManager.getExtendedProfileFields().get(0);
                nextFragment = ProfileWizardExtendedFragment.newInstance(extendedProfileField);
                break;

            case OPTIONAL_BASICS:
                final ProfileField optionalBasic = this.profileWizardManager.getOptionalBasics().get(0);
                // Income also passes the page's income map to the list fragment.
                if (optionalBasic == ProfileField.Income) {
                    nextFragment = AttributeListFragment.newInstance(optionalBasic, step, currentPage.getIncomeMap());
                }
                else {
                    nextFragment = AttributeListFragment.newInstance(optionalBasic, step);
                }
                break;

            case NICENAME:
                nextFragment = DisplayNameFragment.newInstance(currentPage.getNiceNameSuggestions());
                break;

            case INTERESTS:
                nextFragment = InterestFragment.newInstance(new ArrayList<Interest>(currentPage.getInterestSuggestions()));
                break;

            case PASSWORD:
                nextFragment = new PasswordFragment();
                break;

            case PHOTO:
                nextFragment = new PhotoUploadFragment();
                break;

            case BIRTHDAY:
                nextFragment = new BirthdateFragment();
                break;

            default:
                break;
        }

        // Keep the current fragment if it already shows the same step
        if (this.getCurrentFragment() != null && this.getCurrentFragment().getClass() == nextFragment.getClass()) {

            // Class equality is not enough for the two field-driven fragments: moving from one
            // profile field to another must still swap the fragment, so the field arguments are
            // compared. Any other fragment of the same class is kept as is.
            if (nextFragment.getClass() == AttributeListFragment.class) {
                final ProfileField previousProfileBasic = (ProfileField) this.getCurrentFragment().getArguments()
                        .getSerializable(ProfileField.class.getCanonicalName());
                final ProfileField newProfileBasic = (ProfileField) nextFragment.getArguments().getSerializable(
                        ProfileField.class.getCanonicalName());

                if (previousProfileBasic == newProfileBasic) {
                    return;
                }

            }
            else if (nextFragment.getClass() == ProfileWizardExtendedFragment.class) {

                ExtendedProfileField previousExtendedProfileField = (ExtendedProfileField) this.getCurrentFragment().getArguments()
                        .getSerializable(ExtendedProfileField.class.getCanonicalName());
                ExtendedProfileField newExtendedProfileField = (ExtendedProfileField) nextFragment.getArguments().getSerializable(
                        ExtendedProfileField.class.getCanonicalName());

                if (previousExtendedProfileField == newExtendedProfileField) {
                    return;
                }
            }
            else {
                return;
            }

        }

        // Funnel arguments come first and the fragment's own arguments are layered on top, so its
        // keys win on a clash. The page is skippable only when its flag is true and a page exists.
        final Bundle funnelArgs = FunnelBaseFragment.newArguments(true, (currentPage != null && currentPage.getIsSkippable() == Boolean.TRUE), false);
        if (nextFragment.getArguments() != null) {
            funnelArgs.putAll(nextFragment.getArguments());
        }
        nextFragment.setArguments(funnelArgs);
        // The new card slides in from the bottom right while the old one fades out.
        this.showFragmentWithAnim(R.id.activityFragmentContainer, nextFragment, R.anim.card_in_bottom_right, android.R.anim.fade_out);

        ViewUtils.refreshLayout(this.findViewById(R.id.frameLayoutFunnelFragmentContainer), false);
    }

    @Override
    public void onEvent(final Event event) {
        // Success opens the load gate, failure shows the server message, and a modification
        // re-renders the current step at once, without the splash wait.
        if (event.getType() == EventType.PROFILE_WIZARD_STEPS_GET_SUCCESS) {

            this.stepsLoaded = true;
            this.maybeShowStep();

        }
        else if (event.getType() == EventType.PROFILE_WIZARD_STEPS_GET_FAILED) {

            final RPCResponse response = (RPCResponse) event.getData();
            this.showErrorDialog(response.getMessage());

        }
        else if (event.getType() == EventType.PROFILE_WIZARD_STEPS_MODIFIED) {
            this.showStepFragment();
        }
    }

    /**
     * Any click on the alert's button ends the wizard.
     */
    private void onErrorDismissed(DialogInterface dialog, int which) {
        this.finish();
    }

    private void showErrorDialog(final String message) {

        MessageDialogFragment dialog =
                new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT).setMessage(message)
                .setNeutralButton(this.getString(R.string.OK)).setClickListener(this::onErrorDismissed).build();
        this.showDialog(dialog);
    }

    @Override
    public void onFunnelRequest(final int requestId) {
        // Exit closes the wizard. Next counts as a skip, so the manager submits SKIPPED with no
        // data before advancing. Finish hides the splash card and advances normally.
        if (requestId == FunnelBaseFragment.EXIT_PAGE_REQUEST) {
            this.finish();
        }
        else if (requestId == FunnelBaseFragment.NEXT_PAGE_REQUEST) {

            this.profileWizardManager.submitStep(FunnelAction.SKIPPED, null);
            this.profileWizardManager.advanceStep(true);

        }
        else if (requestId == FunnelBaseFragment.FINISH_REQUEST) {

            final ConstrainedFrameLayout constrainedLayout = (ConstrainedFrameLayout) findViewById(R.id.constrainedLayoutActivitySplashScreen);
            if ((constrainedLayout != null) && (constrainedLayout.getVisibility() == View.VISIBLE)) {
                constrainedLayout.setVisibility(View.GONE);
            }

            // Clearing the fixed step makes the next showStepFragment take its step from the
            // fetched pages instead.
            if (this.profileWizardManager.getCurrentStep() != null) {
                this.profileWizardManager.clearCurrentStep();
            }

            this.profileWizardManager.advanceStep(false);
        }
    }
}
