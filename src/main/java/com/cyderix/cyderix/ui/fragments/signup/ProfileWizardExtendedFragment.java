/*
 * Runs the profile-wizard step that collects one extended profile text, chosen by the
 * ExtendedProfileField argument: a story, a perfect-match description or an ideal-date
 * description. onConsentSaved reads that argument, and every switch for header, tip, label,
 * example, analytics and tracking name keys off it. Tapping the label or the example opens an edit
 * overlay that slides up, and the guidelines link opens a pop-over. The save result reaches
 * onEvent through the observed profile manager; success hides the editor, logs completion, shows a
 * saved splash and finishes the step two seconds later.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.databinding.FunnelGuidelinesDialogBinding;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesBinder;
import com.cyderix.cyderix.ui.viewmodel.FunnelGuidelinesViewModel;
import com.cyderix.cyderix.ui.views.funnel.ExtendedProfileEditView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.zaframework.core.events.Event;

/**
 * Implements CancelListener so the edit overlay can hand its cancel back to onCancel.
 */
public class ProfileWizardExtendedFragment extends FunnelBaseFragment implements ExtendedProfileEditView.CancelListener {

    /**
     * The field is stored under its enum's canonical class name, the same key onConsentSaved reads
     * back.
     */
    public static ProfileWizardExtendedFragment newInstance(ExtendedProfileField field) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ExtendedProfileField.class.getCanonicalName(), field);
        ProfileWizardExtendedFragment fragment = new ProfileWizardExtendedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getHeaderTextRes() {
        // Field values outside the three cases fall back to the base header.
        switch (onConsentSaved()) {
            case STORY:
                return R.string.Tell_People_About_Yourself;
            case PERFECT_MATCH:
                return LocalizedStrings.getPreferenceResId(R.string.describe_your_perfect_match_male, R.string.describe_your_perfect_match_female);
            case IDEAL_DATE:
                return R.string.Describe_Your_Ideal_Date;
            default:
                return super.getHeaderTextRes();
        }
    }

    @Override
    protected int getSubHeaderTextRes() {
        switch (onConsentSaved()) {
            case STORY:
                return LocalizedStrings.getGenderResId(R.string.story_tip_male, R.string.story_tip_female);
            case PERFECT_MATCH:
                return LocalizedStrings.getPreferenceResId(R.string.perfect_match_tip_male, R.string.perfect_match_tip_female);
            case IDEAL_DATE:
                return LocalizedStrings.getGenderResId(R.string.date_tip_male, R.string.date_tip_female);
            default:
                return super.getSubHeaderTextRes();
        }
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.extended_profile_fragment, null);

        if (isWizard()) {
            AnalyticsEvent event = null;
            switch (onConsentSaved()) {
                case STORY:
                    event = AnalyticsEvent.ProfileWizardStoryMenuShown;
                    break;
                case PERFECT_MATCH:
                    event = AnalyticsEvent.ProfileWizardMatchMenuShown;
                    break;
                case IDEAL_DATE:
                    event = AnalyticsEvent.ProfileWizardDateMenuShown;
                    break;
            }

            AnalyticsTracker.getInstance().trackEvent(event);
            ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
            if (activity != null && activity.getProfileWizardManager() != null) {
                // The step report carries the field's string value, so each report names the field
                // being edited.
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, onConsentSaved().stringValue());
            }
        }
        // Profile save results handled in onEvent arrive through this observer.
        registerObserver(CyderixApplication.getInstance().getUserSession().getUserProfileManager());

        setupHeader(view);

        return view;
    }

    /**
     * Reads the field from the arguments on each call; a missing argument yields null, and
     * switching on a null enum throws NullPointerException.
     */
    private ExtendedProfileField onConsentSaved() {
        return (ExtendedProfileField) getArguments().getSerializable(ExtendedProfileField.class.getCanonicalName());
    }

    private void setupHeader(View v) {
        // One listener serves both the label and the example field, so tapping either opens the
        // editor.
        View.OnClickListener editListener = ProfileWizardExtendedFragment.this::onCloseClicked;

        TextView extendedProfileEdit = (TextView) v.findViewById(R.id.textViewExtendedProfileEdit);
        extendedProfileEdit.setOnClickListener(editListener);

        TextView profileGuidelines = (TextView) v.findViewById(R.id.textViewGenericPolicy);
        profileGuidelines.setText(getResources().getString(R.string.Profile_Guidelines));
        profileGuidelines.setOnClickListener((view) -> onLogoutClicked(view));

        // Shows sample text for the field and opens the editor when tapped.
        EditText genericExample = (EditText) v.findViewById(R.id.editTextGenericExample);
        genericExample.setOnClickListener(editListener);

        switch (onConsentSaved()) {
            case STORY:
                extendedProfileEdit.setText(getResources().getString(R.string.Your_Story));
                genericExample.setText(LocalizedStrings.getGenderString(R.string.example_story_male, R.string.example_story_female));
                break;
            case PERFECT_MATCH:
                extendedProfileEdit.setText(LocalizedStrings.getPreferenceString(R.string.perfect_match_male, R.string.perfect_match_female));
                genericExample.setText(LocalizedStrings.getPreferenceString(R.string.example_prefect_match_male, R.string.example_prefect_match_female));
                break;
            case IDEAL_DATE:
                extendedProfileEdit.setText(getResources().getString(R.string.Ideal_Date));
                genericExample.setText(R.string.example_date);
                break;
        }
    }

    private void onCloseClicked(View view) {
        showPrivacyPolicy();
    }

    private void onLogoutClicked(View v) {
        getFunnelActivity();
    }

    /**
     * Other field values get no page name, and that null also reaches the completion event logged
     * in onEvent.
     */
    @Override
    public String getTrackingName() {
        switch (onConsentSaved()) {
            case STORY:
                return "wizard/storyMenu";
            case PERFECT_MATCH:
                return "wizard/matchMenu";
            case IDEAL_DATE:
                return "wizard/dateMenu";
            default:
                return null;
        }
    }

    /**
     * Covers the page with a splash naming what was saved, then after 2000 ms moves to
     * FINISH_REQUEST through trackWizardDisplayed.
     */
    private void showTermsOfService() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.funnel_splash_screen, null);

        ((ImageView) view.findViewById(R.id.imageViewSplashImage)).setImageDrawable(getResources().getDrawable(2131231622));

        TextView splashText = (TextView) view.findViewById(R.id.textViewSplashText);

        switch (onConsentSaved()) {
            case STORY:
                splashText.setText(getResources().getText(R.string.Story_Saved));
                break;
            case PERFECT_MATCH:
                splashText.setText(LocalizedStrings.getPreferenceString(R.string.perfect_match_saved_male, R.string.perfect_match_saved_female));
                break;
            case IDEAL_DATE:
                splashText.setText(getResources().getText(R.string.Ideal_Date_Saved));
                break;
        }

        addOverlayView(view);
        postRunnableDelayed(this::trackWizardDisplayed, 2000);
    }

    private void trackWizardDisplayed() {
        goToPage(FINISH_REQUEST);
    }

    /**
     * Logs the form-shown event in wizard mode, then shows the edit overlay.
     */
    private void showPrivacyPolicy() {
        if (isWizard()) {
            AnalyticsEvent event = null;
            switch (onConsentSaved()) {
                case STORY:
                    event = AnalyticsEvent.ProfileWizardStoryFormShown;
                    break;
                case PERFECT_MATCH:
                    event = AnalyticsEvent.ProfileWizardMatchFormShown;
                    break;
                case IDEAL_DATE:
                    event = AnalyticsEvent.ProfileWizardDateFormShown;
                    break;
            }

            AnalyticsTracker.getInstance().trackEvent(event);
        }

        // The overlay is inflated and added only once, set up for this field with this fragment as
        // cancel listener; later opens reuse it.
        if (editView == null) {
            editView = (ExtendedProfileEditView) getActivity().getLayoutInflater().inflate(R.layout.extended_profile_edit_view, null);
            editView.setExtendedProfileField(onConsentSaved());
            editView.setFromFunnel(true);
            editView.setOnCancelListener(this);

            addOverlayView(editView);
        }

        // Slides in from below: the Y offset runs from a full parent height (1.0) to 0.0 while X
        // stays at 0, so in a 1000-pixel-tall parent the overlay starts 1000 pixels down.
        TranslateAnimation animate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        animate.setDuration(150);
        animate.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The keyboard opens only once the 150 ms slide has finished.
                ViewUtils.showKeyboard();
            }
        });

        // Made visible before animating, since onCancel leaves a reused overlay GONE.
        editView.setVisibility(View.VISIBLE);
        editView.startAnimation(animate);
    }

    /**
     * Null until the first open; onCancel hides it rather than removing it, so it keeps being
     * reused.
     */
    private ExtendedProfileEditView editView;

    @Override
    public void onCancel() {
        editView.setVisibility(View.GONE);
    }

    /**
     * Builds the guidelines pop-over from a data-binding model: title, subtitle, three guideline
     * lines, dismiss text and a hidden header; its button closes the pop-over through
     * onSkipClicked.
     */
    private void getFunnelActivity() {
        FunnelGuidelinesDialogBinding binding = FunnelGuidelinesBinder.inflate(getActivity().getLayoutInflater(), null, false);

        FunnelGuidelinesViewModel model = binding.getModel();

        model.getTitle().set(getString(R.string.Profile_Guidelines));
        model.getSubtitle().set(getString(R.string.cyderix_reviews_all_profiles));
        model.getButtonText().set(getString(R.string.ensure_your_profile_is_approved));

        model.setFirstGuideline(getString(R.string.Do_Not_Include_Your_Full_Name));
        model.setSecondGuideline(getString(R.string.do_not_include_any_info));
        model.setThirdGuideline(getString(R.string.do_not_include_profanity_sexuality));

        model.getDismissText().set(getString(R.string.profile_approvement_info));
        model.getHeaderVisibility().set(View.GONE);
        model.getButtonClickListener().set((View.OnClickListener) (view) -> onSkipClicked(view));

        showPopOver(binding.getRoot());
    }

    private void onSkipClicked(View v) {
        hidePopOver();
    }

    /**
     * A failure only shows the server message and leaves any open editor as it is.
     */
    @Override
    public void onEvent(Event event2) {
        if (event2.getType() == EventType.USER_PROFILE_EXTENDED_SET_SUCCEEDED) {
            // a page rebuilt after a turn while the save was out has not opened its form again
            if (editView != null) {
                editView.setVisibility(View.GONE);
            }
            // Logged before the splash, with the page name for this field.
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                    new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
            showTermsOfService();
        } else if (event2.getType() == EventType.USER_PROFILE_EXTENDED_SET_FAILED) {
            RPCResponse response = (RPCResponse) event2.getData();
            showAlert(response.getMessage());
        }
    }
}
