/*
 * Collects the user's own gender and the gender they are interested in through four image toggles,
 * keeps both on the hosting activity, and enables the email button once both exist. Pressing that
 * button logs the funnel step as completed, then either saves a minimum profile through the
 * session's profile manager or opens the date-of-birth page. The save's outcome arrives in
 * onEvent, which advances to the finish page or restores the buttons and shows the server message.
 * One boolean argument set by newInstance decides whether the social buttons and legal text appear
 * and which funnel step is logged.
 */
package com.cyderix.cyderix.ui.fragments.funnel.shorter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.events.SignUpPageOption;
import com.cyderix.cyderix.data.managers.FunnelManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.views.funnel.shorterfunnel.SignupButtonsView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LegalTextHelper;
import com.cyderix.cyderix.network.rpc.RPCResponse;

import java.util.Map;
import java.util.Optional;

/**
 * Gender and interested-in screen of the shorter funnel. Both choices are stored on the hosting
 * FunnelActivity (gender, interestedGender), so the host must be a FunnelActivity;
 * getActivity() is cast to it without a check.
 */
public class GenderPreferenceFragment extends FunnelBaseFragment implements SignupButtonsView.ButtonClickListener {
    /**
     * Built from the class's toString plus a suffix; written only by newInstance and read only by
     * isSocialButtonsHidden.
     */
    private static String hideSocialButtonsArgument = String.valueOf(GenderPreferenceFragment.class) + ".HIDE_SOCIAL_BUTTONS";

    /**
     * A fragment made any other way has no arguments, so isSocialButtonsHidden returns false for
     * it.
     */
    public static GenderPreferenceFragment newInstance(boolean hideSocialButtons) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(hideSocialButtonsArgument, hideSocialButtons);
        GenderPreferenceFragment fragment = new GenderPreferenceFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createChildView(LayoutInflater layoutInflater) {
        // Inflated without a parent; the base class receives the returned view.
        final View view = layoutInflater.inflate(R.layout.shorter_funnel_gender_gender_preference, null);

        // Wiring the header first lets kept choices redraw their images before the email button's
        // state is computed below.
        setupHeader(view);

        // Email clicks come back through onSignupButtonClicked because this fragment is the
        // listener.
        final SignupButtonsView signupButtonsView = (SignupButtonsView) view.findViewById(R.id.signUpButtonsView);
        signupButtonsView.setSignupButtonsViewButtonClickListener(this);
        signupButtonsView.setParentFragment(this);

        // The view is passed in because getView() is still null while createChildView runs.
        updateSocialButtonsVisibility(view, isSocialButtonsHidden());
        // Registered with the view, so a save sent before the page was turned (recreated) is still heard.
        if (CyderixApplication.getInstance().getUserSession() != null) {
            // With no session at creation time nothing is registered here.
            registerObserver(CyderixApplication.getInstance().getUserSession().getUserProfileManager());
        }

        // Wizard mode logs nothing. With social buttons shown this page is logged under the SIGNUP
        // step with GENDER_PREFERENCE as its sub-value; with them hidden it is its own step.
        // onSignupButtonClicked logs COMPLETED with the same split.
        if (!isWizard()) {
            final FunnelManager funnelManager = CyderixApplication.getInstance().getProfileManager();
            if (!isSocialButtonsHidden()) {
                funnelManager.setFunnelStep(FunnelStep.SIGNUP, FunnelStep.GENDER_PREFERENCE.stringValue(), FunnelAction.SHOWN);
            } else {
                funnelManager.setFunnelStep(FunnelStep.GENDER_PREFERENCE, null, FunnelAction.SHOWN);
            }
        }

        // Looked up inside the buttons view rather than the page root.
        ProgressButton emailButton = signupButtonsView.findViewById(R.id.progressButtonSignupWithEmail);
        // Off until both choices are picked (the select handlers enable it; picks the funnel kept count too, as the
        // handlers find no view to enable while it is made).
        final FunnelActivity activity = (FunnelActivity) getActivity();
        emailButton.setEnabled(activity.gender != null && activity.interestedGender != null);
        // With the social buttons hidden, the email button is relabelled Continue.
        if (isSocialButtonsHidden()) {
            emailButton.setText(R.string.Continue);
        }

        // The click listener is set in both cases, but a GONE view receives no clicks.
        TextView impressumTextView = (TextView) view.findViewById(R.id.textViewImprint);
        if (ImprintHelper.isImpressumRequired()) {
            impressumTextView.setVisibility(View.VISIBLE);
        } else {
            impressumTextView.setVisibility(View.GONE);
        }
        // The tap opens the imprint intent.
        impressumTextView.setOnClickListener(this::onLogoutClicked);

        TextView termsTextView = (TextView) view.findViewById(R.id.textViewSignUpTerms);
        // The legal text shown under the buttons depends on the configured country code.
        String countryCode = CyderixApplication.getInstance().getConfig().getCountryCode();
        LegalTextHelper.setSignupLegalText(getActivity(), termsTextView, countryCode);

        // The view named textViewLogin skips to the login page.
        TextView skip = (TextView) view.findViewById(R.id.textViewLogin);
        skip.setOnClickListener(this::onSkipClicked);

        return view;
    }

    /**
     * Opens the imprint screen; the clicked view is not used.
     */
    private void onLogoutClicked(final View view) {
        startActivity(ImprintHelper.createImprintIntent());
    }

    /**
     * Switches the host straight to the login page through showPage rather than goToPage.
     */
    private void onSkipClicked(final View view) {
        ((FunnelActivity) getActivity()).showPage(FunnelActivity.LOGIN_REQUEST_ID);
    }

    /**
     * Wires the four choice images and replays any kept choices by clicking them.
     */
    private void setupHeader(View view) {
        // Despite their names these are ImageViews whose drawables show the selection.
        final ImageView textViewMaleIAm = (ImageView) view.findViewById(R.id.textViewMaleIAm);
        final ImageView textViewFemaleIAm = (ImageView) view.findViewById(R.id.textViewFemaleIAm);

        final ImageView textViewMaleInterestedIn = (ImageView) view.findViewById(R.id.textViewMaleInterestedIn);
        final ImageView textViewFemaleInterestedIn = (ImageView) view.findViewById(R.id.textViewFemaleInterestedIn);

        // The activity is captured once here, and every lambda below writes to this same instance.
        final FunnelActivity activity = (FunnelActivity)getActivity();
        // Each tap records one of the two choices. The email button is re-enabled only once both
        // gender and interestedGender are non-null, whichever is picked first. Later
        // taps overwrite the stored value.
        textViewFemaleIAm.setOnClickListener(v -> selectFemaleIAm(textViewMaleIAm, textViewFemaleIAm, activity, v));
        // Each handler gets both images of its pair so it can mark one selected and the other
        // unselected.
        textViewMaleIAm.setOnClickListener(v -> selectMaleIAm(textViewMaleIAm, textViewFemaleIAm, activity, v));
        textViewFemaleInterestedIn.setOnClickListener(v -> selectFemaleInterestedIn(textViewMaleInterestedIn, textViewFemaleInterestedIn, activity, v));
        textViewMaleInterestedIn.setOnClickListener(v -> selectMaleInterestedIn(textViewMaleInterestedIn, textViewFemaleInterestedIn, activity, v));
        // The picks the funnel kept (the page recreated by a turn, or come back to) show again.
        if (activity.gender != null) {
            (activity.gender == Gender.FEMALE ? textViewFemaleIAm : textViewMaleIAm).performClick();
        }
        // The gender replay runs first, so only this second replay finds both values set, and its
        // call to showTermsOfService returns early because the view is not attached yet.
        if (activity.interestedGender != null) {
            (activity.interestedGender == Gender.FEMALE ? textViewFemaleInterestedIn : textViewMaleInterestedIn).performClick();
        }
    }

    /**
     * For example, with interestedGender still null this tap only swaps the two images and stores
     * FEMALE, and the button stays off until an interested-in pick calls showTermsOfService.
     */
    private void selectFemaleIAm(ImageView textViewMaleIAm, ImageView textViewFemaleIAm, FunnelActivity activity, View v) {
        textViewMaleIAm.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_unselect_male));
        textViewFemaleIAm.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_select_female));
        activity.gender = Gender.FEMALE;
        if (activity.interestedGender != null) {
            showTermsOfService();
        }
    }

    /**
     * Mirror of selectFemaleIAm: the male image is marked selected and MALE is stored.
     */
    private void selectMaleIAm(ImageView textViewMaleIAm, ImageView textViewFemaleIAm, FunnelActivity activity, View v) {
        textViewMaleIAm.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_select_male));
        textViewFemaleIAm.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_unselect_female));
        activity.gender = Gender.MALE;
        if (activity.interestedGender != null) {
            showTermsOfService();
        }
    }

    /**
     * Uses the same male and female drawables as the own-gender pair and writes interestedGender,
     * checking gender before enabling the button.
     */
    private void selectFemaleInterestedIn(ImageView textViewMaleInterestedIn, ImageView textViewFemaleInterestedIn, FunnelActivity activity, View v) {
        textViewMaleInterestedIn.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_unselect_male));
        textViewFemaleInterestedIn.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_select_female));
        activity.interestedGender = Gender.FEMALE;
        if (activity.gender != null) {
            showTermsOfService();
        }
    }

    /**
     * Mirror of selectFemaleInterestedIn with the male image selected.
     */
    private void selectMaleInterestedIn(ImageView textViewMaleInterestedIn, ImageView textViewFemaleInterestedIn, FunnelActivity activity, View v) {
        textViewMaleInterestedIn.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_select_male));
        textViewFemaleInterestedIn.setImageDrawable(this.getResources().getDrawable(R.drawable.gender_unselect_female));
        activity.interestedGender = Gender.MALE;
        if (activity.gender != null) {
            showTermsOfService();
        }
    }

    /**
     * Enables the email button once both choices exist; it returns without change if the page view
     * is not attached yet or the buttons view is disabled.
     */
    private void showTermsOfService() {
        View view = getView();
        if (view == null) {
            return;
        }
        SignupButtonsView signupButtonsView = (SignupButtonsView) view.findViewById(R.id.signUpButtonsView);
        // A Facebook or Google sign-up out keeps the buttons locked until its answer.
        if (!signupButtonsView.isEnabled()) {
            return;
        }
        ProgressButton emailButton = signupButtonsView.findViewById(R.id.progressButtonSignupWithEmail);
        // Clears any spinner left from an earlier attempt before enabling.
        emailButton.setShowProgressIndicator(false);
        emailButton.setEnabled(true);
    }

    @Override
    public void onSignupButtonClicked(final SignupButtonsView.SignupButtonType signupButtonType) {
        // Null once the fragment is detached, in which case the click is ignored.
        final FunnelActivity activity = (FunnelActivity)getActivity();
        if (activity == null) {
            return;
        }

        // Only SIGNUP_WITH_EMAIL is handled; other button types fall through with no effect.
        switch(signupButtonType) {
            case SIGNUP_WITH_EMAIL:
                if (isSocialButtonsHidden()) {
                    // COMPLETED is logged before the save-or-DOB decision, so it is also logged
                    // when the DOB page opens next.
                    CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.GENDER_PREFERENCE, null, FunnelAction.COMPLETED);
                } else {
                    CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.SIGNUP, FunnelStep.GENDER_PREFERENCE.stringValue(), FunnelAction.COMPLETED);
                }
                SessionManager session = CyderixApplication.getInstance().getUserSession();
                // && binds tighter than ||. The profile is saved here only when a session exists
                // and either the sign-up option is not GENDERDOB or birthdateSeconds is positive. In
                // every other case the DOB step is shown next.
                if (session != null && (CyderixApplication.getInstance().getConfig().getSignUpPageOption() != SignUpPageOption.GENDERDOB || activity.birthdateSeconds != null && activity.birthdateSeconds > 0)) {
                    // For example, option GENDERDOB with birthdateSeconds 0 opens the DOB page,
                    // while option LEGACY with a session saves right away.
                    View view = getView();
                    if (view == null) {
                        return;
                    }

                    ProgressButton emailButton = (ProgressButton) view.findViewById(R.id.progressButtonSignupWithEmail);
                    // The whole page stays disabled with the spinner on until onEvent receives a
                    // result; failure re-enables it through showPrivacyPolicy.
                    emailButton.setShowProgressIndicator(true);
                    ViewUtils.setViewEnabledRecursive(view, false);

                    User currentUser = session.getCurrentUser();
                    // The user's stored birthday wins when positive. Example: stored 0 and
                    // birthdateSeconds 100 sends 100.
                    Long birthday = Optional.ofNullable(currentUser)
                            .map(User::getBirthdayTimestamp)
                            .orElse(null);
                    // A null user, a null timestamp or a timestamp of zero or less falls back to
                    // activity.birthdateSeconds, which may itself be null.
                    if (birthday == null || birthday <= 0) {
                        birthday = activity.birthdateSeconds;
                    }
                    // The fourth argument is always null from this screen.
                    session.getUserProfileManager().saveMinimumProfile(activity.gender, activity.interestedGender, birthday, null);
                } else {
                    // With no session, or with GENDERDOB and no positive birthdate, the DOB page
                    // opens instead of saving.
                    activity.showPage(FunnelActivity.DOB_REQUEST_ID);
                }
                break;
        }
    }

    @Override
    public void onEvent(Event event2) {
        // The save's end (its tagged profile fetch, which would otherwise land on the next page) moves on to
        // FINISH_REQUEST. Failure re-enables the screen and shows the server
        // message. The event extra must be a Map holding the RPCResponse under its class's
        // canonical name.
        if (event2.getType() == EventType.USER_SET_MINIMUM_PROFILE_FINISHED) {
            // FINISH_REQUEST comes from the base class.
            goToPage(FINISH_REQUEST);
        } else if (event2.getType() == EventType.USER_PROFILE_BASIC_SET_FAILED) {
            // Restores the buttons first so the page can be used again while the alert is shown.
            showPrivacyPolicy();
            RPCResponse rpcResponse = (RPCResponse) ((Map) event2.getData()).get(RPCResponse.class.getCanonicalName());
            showAlert(rpcResponse.getMessage());
        }
    }

    /**
     * Stops the spinners on the email, Facebook and Google buttons and enables every view in the
     * page, the email button included; getView() is used without a null check.
     */
    private void showPrivacyPolicy() {
        SignupButtonsView signupButtonsView = (SignupButtonsView) getView().findViewById(R.id.signUpButtonsView);
        ProgressButton emailButton = signupButtonsView.findViewById(R.id.progressButtonSignupWithEmail);
        emailButton.setShowProgressIndicator(false);
        ProgressButton fbButton = signupButtonsView.findViewById(R.id.progressButtonFacebookSignUp);
        fbButton.setShowProgressIndicator(false);
        ProgressButton googleButton = signupButtonsView.findViewById(R.id.progressButtonGoogleSignUp);
        googleButton.setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    private boolean isSocialButtonsHidden() {
        // False when there is no arguments bundle or the key was never stored.
        return getArguments() != null && getArguments().getBoolean(hideSocialButtonsArgument);
    }

    /**
     * Hides or shows the social buttons layout, the divider and the terms text together.
     */
    public void updateSocialButtonsVisibility(View view, boolean hideSocialButtons) {
        ((RelativeLayout) view.findViewById(R.id.relativeLayoutSocialButtons)).setVisibility(hideSocialButtons ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.signUpTermsDivider).setVisibility(hideSocialButtons ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.textViewSignUpTerms).setVisibility(hideSocialButtons ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getHeaderBackgroundRes() {
        // Background resource for the header area used by the base class.
        return R.drawable.background_rounded_top_white;
    }

    @Override
    public String getTrackingName() {
        // Name under which this screen is tracked.
        return "shorter_funnel_gender_gender_preference";
    }

    @Override
    protected boolean isSplashEnabled() {
        // This page opts out of the splash.
        return false;
    }
}
