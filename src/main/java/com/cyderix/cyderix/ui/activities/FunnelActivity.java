package com.cyderix.cyderix.ui.activities;

import android.os.Bundle;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.SignUpPageOption;
import com.cyderix.cyderix.data.email.ProfileField;
import com.cyderix.cyderix.data.managers.FunnelManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation;
import com.cyderix.cyderix.data.objects.json.FunnelStepListItem;
import com.cyderix.cyderix.data.objects.json.GDPRComplianceStepListItem;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.funnel.shorter.BirthdateFragment;
import com.cyderix.cyderix.ui.fragments.funnel.shorter.EmailInputFragment;
import com.cyderix.cyderix.ui.fragments.funnel.shorter.GenderPreferenceFragment;
import com.cyderix.cyderix.ui.fragments.funnel.shorter.LoginFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.fragments.signup.AccountPausingConfirmationFragment;
import com.cyderix.cyderix.ui.fragments.signup.AccountReactivateFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLandingFragment;
import com.cyderix.cyderix.ui.fragments.signup.AttributeListFragment;
import com.cyderix.cyderix.ui.fragments.signup.GdprComplianceFragment;
import com.cyderix.cyderix.ui.fragments.signup.HeightFragment;
import com.cyderix.cyderix.ui.fragments.signup.LocationFragment;
import com.cyderix.cyderix.ui.fragments.signup.MinInfoFragment;
import com.cyderix.cyderix.ui.fragments.signup.PhotoUploadFragment;
import com.cyderix.cyderix.ui.fragments.signup.SocialTermsFragment;
import com.cyderix.cyderix.ui.fragments.signup.WelcomeBackFragment;
import com.cyderix.cyderix.util.ImprintHelper;

/**
 * The signup and login funnel, shown while there is no session or the funnel is required. It
 * starts at the page of the session's current funnel step, or else at the landing page; its
 * screens move between the chooser, login, email, gender preference and birthdate pages with the
 * page codes below and keep what the user entered here until the signup is sent.
 */
public class FunnelActivity extends AbstractFunnelActivity implements AccountPausingConfirmationFragment.AccountPausingListener {

    public static final int CHOOSER_REQUEST_ID = ImprintHelper.nextId();
    public static final int LOGIN_REQUEST_ID = ImprintHelper.nextId();
    public static final int SIGNUP_PAGE_REQUEST = ImprintHelper.nextId();
    public static final int SIGNUP_EMAIL_REQUEST_CODE = ImprintHelper.nextId();
    public static final int GENDER_PREFERENCE_REQUEST_ID = ImprintHelper.nextId();
    public static final int DOB_REQUEST_ID = ImprintHelper.nextId();

    /** What the user entered on the funnel's pages, kept in the saved state when the activity is recreated. */
    public Gender gender;
    public Gender interestedGender;
    public Long birthdateSeconds;
    public String email;

    /** The page request being carried out; the same request again is ignored until it is cleared. */
    private int pendingRequestId;

    @Override
    public FunnelManager getFunnelManager() {
        return CyderixApplication.getInstance().getProfileManager();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_fragment_activity);
        this.addLifecycleListener(this.getFunnelManager());
        if (savedInstanceState != null) {
            this.gender = (Gender) savedInstanceState.getSerializable("gender");
            this.interestedGender = (Gender) savedInstanceState.getSerializable("interestedGender");
            this.birthdateSeconds = (Long) savedInstanceState.getSerializable("birthdateSeconds");
            this.email = savedInstanceState.getString("email");
        }
        final AccountPausingConfirmation pausing = CyderixApplication.getInstance().getEventManager().getAccountPausingConfirmation();
        if (savedInstanceState == null && pausing != null) {
            // A pause just made (CyderixApplication.onAccountPaused, then the logout) is confirmed before the landing page.
            this.showFragment(R.id.fragmentContainer, AccountPausingConfirmationFragment.newInstance(pausing));
        } else if (savedInstanceState == null && !this.showCurrentStep()) {
            this.showFragment(R.id.fragmentContainer, this.newLandingPage());
        } else if (this.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FunnelLandingFragment) {
            // A landing page restored with the activity gets its "sign up with email" back.
            this.listenTo((FunnelLandingFragment) this.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("gender", this.gender);
        outState.putSerializable("interestedGender", this.interestedGender);
        outState.putSerializable("birthdateSeconds", this.birthdateSeconds);
        outState.putString("email", this.email);
    }

    /**
     * Shows the page of the session's current funnel step; each page asks FINISH_REQUEST once done.
     *
     * @return false when there is no session or step, or no page for the step.
     */
    private boolean showCurrentStep() {
        final FunnelStepListItem item = this.getFunnelManager().getCurrentStep();
        if (CyderixApplication.getInstance().getUserSession() == null || item == null) {
            return false;
        }
        final int stepsRemaining = this.getFunnelManager().getFunnelSteps().size() - 1;
        BaseFragment page = null;
        switch (item.getFunnelStep()) {
            case LOCATION:
                page = LocationFragment.newInstance(item.getExampleLocation(), item.locationHasPostalCode());
                break;
            case BASICS:
                final ProfileField basic = this.getFunnelManager().getProfileBasics().get(0);
                page = basic == ProfileField.Height ? HeightFragment.newInstance(stepsRemaining)
                        : AttributeListFragment.newInstance(basic, stepsRemaining);
                break;
            case MINIMUM_INFO:
                page = new MinInfoFragment();
                break;
            case TERMS_OF_SERVICE:
                page = new SocialTermsFragment();
                break;
            case PHOTO:
                page = new PhotoUploadFragment();
                break;
            case GENDER_PREFERENCE:
                page = GenderPreferenceFragment.newInstance(true);
                break;
            case DOB:
                page = new BirthdateFragment();
                break;
            case EMAIL_ENTRY:
                page = EmailInputFragment.newInstance(true);
                break;
            case GDPR:
                page = GdprComplianceFragment.create((GDPRComplianceStepListItem) item);
                break;
            case WELCOME_AFTER_REACTIVATION:
                page = WelcomeBackFragment.newReactivationInstance();
                break;
            case WELCOME_AFTER_UNPAUSE:
                page = WelcomeBackFragment.newUnpauseInstance();
                break;
            default:
                return false;
        }
        this.showFragment(R.id.fragmentContainer, page);
        return true;
    }

    /** The landing page, whose "sign up with email" opens the sign-up pages. */
    private FunnelLandingFragment newLandingPage() {
        return this.listenTo(new FunnelLandingFragment());
    }

    /** Hands the landing page the funnel's "sign up with email", which opens the sign-up pages. */
    private FunnelLandingFragment listenTo(final FunnelLandingFragment landing) {
        landing.setListener(() -> this.showPage(SIGNUP_PAGE_REQUEST));
        return landing;
    }

    public void clearPendingRequest() {
        this.pendingRequestId = 0;
    }

    @Override
    public void showPage(final int requestCode) {
        BaseFragment page = null;
        if (requestCode == CHOOSER_REQUEST_ID || requestCode == BirthdateFragment.retryRequestCode) {
            page = this.newLandingPage();
        } else if (requestCode == LOGIN_REQUEST_ID || requestCode == BirthdateFragment.emailUsedRequestCode) {
            page = new LoginFragment();
        } else if (requestCode == SIGNUP_PAGE_REQUEST) {
            // EMAILDOB asks the email first; GENDERDOB starts with the gender preference.
            page = CyderixApplication.getInstance().getConfig().getSignUpPageOption() == SignUpPageOption.EMAILDOB
                    ? new EmailInputFragment() : new GenderPreferenceFragment();
        } else if (requestCode == SIGNUP_EMAIL_REQUEST_CODE || requestCode == GENDER_PREFERENCE_REQUEST_ID) {
            page = new GenderPreferenceFragment();
        } else if (requestCode == DOB_REQUEST_ID) {
            page = new BirthdateFragment();
        }

        if (page == null) {
            // The email step's page asks for page -1 once its address is saved: the step is done.
            this.onFunnelRequest(requestCode == -1 ? FunnelBaseFragment.FINISH_REQUEST : requestCode);
            return;
        }
        if (requestCode == this.pendingRequestId) {
            return;
        }
        this.pendingRequestId = requestCode;
        this.showFragment(R.id.fragmentContainer, page);
    }

    /** The pause confirmation's button: the funnel goes on at its landing page. */
    @Override
    public void onConfirmed() {
        this.showFragment(R.id.fragmentContainer, this.newLandingPage());
    }

    @Override
    public void onFunnelRequest(final int requestId) {
        if (requestId == FunnelBaseFragment.EXIT_PAGE_REQUEST) {
            this.finish();
        } else if (requestId == FunnelBaseFragment.NEXT_PAGE_REQUEST) {
            this.getFunnelManager().completeCurrentStep(FunnelAction.SKIPPED);
        } else if (requestId == FunnelBaseFragment.FINISH_REQUEST && this.getFunnelManager().getCurrentStep() != null) {
            this.getFunnelManager().completeCurrentStep(FunnelAction.COMPLETED);
        } else if (requestId == FunnelBaseFragment.FINISH_REQUEST) {
            CyderixApplication.getInstance().getEventManager().routeToNextScreen();
        }
    }

    @Override
    public void onEvent(final Event event) {
        // Once the last funnel step is done, the launch flow picks the next screen; a session ended on a step's page
        // (logged out, or refused by the server) leaves the funnel on its landing page, as one opened without a session.
        if (event.getType() == EventType.FUNNEL_CURRENT_STEP_MODIFIED && CyderixApplication.getInstance().getUserSession() == null) {
            this.showFragment(R.id.fragmentContainer, this.newLandingPage());
        } else if (event.getType() == EventType.FUNNEL_CURRENT_STEP_MODIFIED && this.getFunnelManager().getCurrentStep() == null) {
            CyderixApplication.getInstance().getEventManager().routeToNextScreen();
        } else if (event.getType() == EventType.FUNNEL_CURRENT_STEP_MODIFIED
                && CyderixApplication.getInstance().getUserSession().getCurrentUser() == null) {
            // The step pages read the member's own profile: a step that comes before it waits for it.
            this.addLifecycleListener(CyderixApplication.getInstance().getUserSession().getUserManager());
        } else if (event.getType() == EventType.FUNNEL_CURRENT_STEP_MODIFIED) {
            this.showCurrentStep();
        } else if (event.getType() == EventType.USER_PROFILE_ME_GET_SUCCEEDED) {
            // Shown once: later fetches of the profile leave the step's page be.
            ((UserProfileManager) event.getSource()).removeListener(this);
            this.showCurrentStep();
        } else if (event.getType() == EventType.FUNNEL_ACTIVATION_REQUIRED) {
            // An account that must be activated again is offered to recover it first.
            this.showFragment(R.id.fragmentContainer, new AccountReactivateFragment());
        }
    }
}
