/*
 * Abstract base for signup and profile-wizard pages that wraps a subclass's child view in a shared
 * shell. There are two layouts: a bare profile-edit frame, or the funnel layout with a splash
 * overlay, close, logout and imprint controls, a skip and steps footer, a header, a pop-over
 * frame, overlays and a progress bar. Mode flags come from the bundle built by newArguments, and
 * the hook methods use -1 or 0 to mean "none". Every hook is read during onCreateView. Navigation
 * goes through goToPage, which asks an AbstractFunnelActivity host to show a page. Back presses go
 * through popChildFragment, and wizard exits are confirmed by dialog and logged to analytics.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.managers.ProfileWizardManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.ui.activities.AbstractFunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LocalizedStrings;

public abstract class FunnelBaseFragment extends BaseFragment implements Animation.AnimationListener, EventListener {

    /**
     * Request codes handed to goToPage and then to the host's showPage. Each is drawn from
     * ImprintHelper.nextId when the class is initialised. The skip action sends NEXT_PAGE_REQUEST,
     * and the exit dialog's Not now button sends EXIT_PAGE_REQUEST.
     */
    public static final int NEXT_PAGE_REQUEST = ImprintHelper.nextId();
    public static final int EXIT_PAGE_REQUEST = ImprintHelper.nextId();
    public static final int FINISH_REQUEST = ImprintHelper.nextId();
    /**
     * Keys are prefixed with the class's canonical name so they cannot collide with plain keys
     * that subclasses store in the same arguments bundle.
     */
    private static final String ARG_IS_WIZARD = FunnelBaseFragment.class.getCanonicalName() + ".ARG_IS_WIZARD";
    private static final String ARG_IS_SKIPPABLE = FunnelBaseFragment.class.getCanonicalName() + ".ARG_IS_SKIPPABLE";
    private static final String ARG_IS_PROFILE_EDIT = FunnelBaseFragment.class.getCanonicalName() + ".ARG_IS_PROFILE_EDIT";
    private static final String ARG_HIDE_LOGOUT = FunnelBaseFragment.class.getCanonicalName() + ".ARG_HIDE_LOGOUT";
    private static final String ARG_HIDE_IMPRINT = FunnelBaseFragment.class.getCanonicalName() + ".ARG_HIDE_IMPRINT";

    /**
     * Builds the bundle read by isWizard, isSkippable and isProfileEdit. The hide flags are not
     * written, so isLogoutHidden and isImprintHidden read false for a bundle made here.
     */
    public static Bundle newArguments(boolean isWizard, boolean isSkippable, boolean profileEdit) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_WIZARD, isWizard);
        args.putBoolean(ARG_IS_SKIPPABLE, isSkippable);
        args.putBoolean(ARG_IS_PROFILE_EDIT, profileEdit);
        return args;
    }

    /**
     * Adds the two hide flags. onCreateView applies them after the wizard and non-wizard branch,
     * so they can only hide the logout and imprint links, never show them.
     */
    public static Bundle newArgumentsWithHiddenOptions(boolean isWizard, boolean isSkippable, boolean profileEdit,
                                                       boolean hideLogout, boolean hideImprint) {
        Bundle args = newArguments(isWizard, isSkippable, profileEdit);
        args.putBoolean(ARG_HIDE_LOGOUT, hideLogout);
        args.putBoolean(ARG_HIDE_IMPRINT, hideImprint);
        return args;
    }

    /**
     * Static, so the message is read through the application instance rather than fragment
     * resources. LocalizedStrings picks the male or female wording.
     */
    protected static MessageDialogFragment createLogoutConfirmationDialog() {
        int resId = LocalizedStrings
                .getGenderResId(R.string.logout_confirmation_male, R.string.logout_confirmation_female);
        String message = CyderixApplication.getInstance().getString(resId);

        MessageDialogFragment confirmationDialog = new MessageDialogFragment.MessageDialogBuilder(
                MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(message).setClickListener((dialog, which) -> onLogoutConfirmed(dialog, which)).build();
        return confirmationDialog;
    }

    /**
     * Any button other than the positive one does nothing. On confirm, the logout event is tracked
     * before the application logs out.
     */
    private static void onLogoutConfirmed(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelLogout);
            CyderixApplication.getInstance().logout();
        }
    }

    /**
     * Uses getResources, so the fragment must be attached when this is called.
     */
    @Override
    public String getResult() {
        return getResources().getString(R.string.Edit);
    }

    /**
     * Profile-edit pages get only the child view inside fragmentContainer. Other pages get the
     * full shell. Example: a wizard page that is skippable and has 3 remaining steps shows the
     * close button, puts the imprint at top-left, hides logout, and shows a footer with the skip
     * link and the step count. The header setup and onUserLoaded run only when a session exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;

        // Read once. A null session hides the logout link and skips both onUserLoaded and
        // setupHeader.
        SessionManager userSession = CyderixApplication.getInstance().getUserSession();

        if (isProfileEdit()) {
            // Inflated with no parent, so the root view's layout_ attributes from the XML are not
            // applied. The profile-edit branch has no splash, controls, footer or wizard tracking.
            contentView = inflater.inflate(R.layout.profile_edit_fragment, null, false);

            FrameLayout container1 = (FrameLayout) contentView.findViewById(R.id.fragmentContainer);
            View childContent = createChildView(inflater);
            container1.addView(childContent);
        } else {
            contentView = inflater.inflate(R.layout.funnel_base_fragment, null, false);

            // The splash swallows every touch so the page beneath cannot be used while it is
            // covered. onAnimationEnd removes this listener.
            if (shouldShowSplash()) {
                ((LinearLayout) contentView.findViewById(R.id.linearLayoutSplashScreen))
                        .setOnTouchListener((View view, MotionEvent event) -> {
                            return consumeSplashTouch(view, event);
                        });

                // -1 means the subclass supplies no resource, so the layout's own image or text
                // stays.
                if (getSplashImageRes() != -1) {
                    ImageView imageView = (ImageView) contentView.findViewById(R.id.imageViewSplashImage);
                    imageView.setImageResource(getSplashImageRes());
                }

                if (getSplashTextRes() != -1) {
                    TextView textView = (TextView) contentView.findViewById(R.id.textViewSplashText);
                    textView.setText(getSplashTextRes());
                }

                // The splash stays for 2000 ms and then shrinks over 200 ms. startSplashAnimation
                // returns early if the view is gone by then.
                postRunnableDelayed(() -> startSplashAnimation(), 2000L);
            } else {
                contentView.findViewById(R.id.linearLayoutSplashScreen).setVisibility(View.GONE);
            }

            ImageView closeView = (ImageView) contentView.findViewById(R.id.imageViewClose);
            TextView logoutTextView = (TextView) contentView.findViewById(R.id.textViewLogout);
            TextView imprintTextView = (TextView) contentView.findViewById(R.id.textViewImprint);

            imprintTextView.setOnClickListener((View view) -> {
                openImprint(view);
            });

            // One LayoutParams object whose gravity moves the imprint link: top-left on wizard
            // pages, top-right otherwise. Either way, it shows only when
            // ImprintHelper.isImpressumRequired is true.
            FrameLayout.LayoutParams imprintParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // Wizard pages show the close button, which opens the exit confirmation, and never
            // show logout. Non-wizard pages show logout only when there is a session.
            if (isWizard()) {
                closeView.setVisibility(View.VISIBLE);
                closeView.setOnClickListener((View view) -> {
                    onCloseClicked(view);
                });
                imprintParams.gravity = Gravity.LEFT | Gravity.TOP;
                imprintTextView.setLayoutParams(imprintParams);
                imprintTextView.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
                logoutTextView.setVisibility(View.GONE);
            } else {
                closeView.setVisibility(View.GONE);
                imprintParams.gravity = Gravity.RIGHT | Gravity.TOP;
                imprintTextView.setLayoutParams(imprintParams);
                imprintTextView.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
                if (userSession != null) {
                    logoutTextView.setVisibility(View.VISIBLE);
                    logoutTextView.setOnClickListener((View view) -> {
                        onLogoutClicked(view);
                    });
                } else {
                    logoutTextView.setVisibility(View.GONE);
                }
            }

            // Applied last so the argument flags override the visibility set above.
            if (isLogoutHidden()) {
                logoutTextView.setVisibility(View.GONE);
            }

            if (isImprintHidden()) {
                imprintTextView.setVisibility(View.GONE);
            }

            // The subclass view becomes the first child of this container. replaceChildContent
            // later swaps that child out.
            FrameLayout childContainer = (FrameLayout) contentView.findViewById(R.id.frameLayoutChildContainer);
            View childContent = createChildView(inflater);
            childContainer.addView(childContent);

            setupFooter(contentView);

            // Sends an event only for wizard pages, and it casts the host to
            // ProfileWizardActivity.
            trackWizardDisplayed();
        }

        // onUserLoaded runs before setupHeader, so header hooks can already reflect the user's
        // data.
        if (userSession != null) {
            onUserLoaded(userSession.getCurrentUser());

            setupHeader(contentView);
        }

        return contentView;
    }

    private void openImprint(View view) {
        Intent imprintIntent = ImprintHelper.createImprintIntent();
        startActivity(imprintIntent);
    }

    private void onCloseClicked(View view) {
        showExitConfirmation();
    }

    private void onLogoutClicked(View view) {
        MessageDialogFragment alert = createLogoutConfirmationDialog();
        showDialogFragment(alert);
    }

    /**
     * The footer is visible only when the page is skippable, and then it carries the skip link.
     * The step count shows only when getStepsRemaining is positive; at 0 or below, its text view
     * is hidden.
     */
    protected void setupFooter(View contentView) {
        FrameLayout footerContainer = (FrameLayout) contentView
                .findViewById(R.id.frameLayoutFooter);
        TextView skipTextView = (TextView) contentView.findViewById(R.id.textViewSkip);
        if (isSkippable()) {
            footerContainer.setVisibility(View.VISIBLE);
            skipTextView.setVisibility(View.VISIBLE);
            skipTextView.setOnClickListener((View view) -> {
                onSkipClicked(view);
            });
        } else {
            footerContainer.setVisibility(View.GONE);
            skipTextView.setVisibility(View.GONE);
        }

        TextView remainingStepsView = (TextView) contentView.findViewById(R.id.textViewStepsRemaining);
        if (getStepsRemaining() > 0) {
            // The text comes from the steps_remaining string array formatted with the count from
            // getStepsRemaining.
            remainingStepsView.setText(LocalizedStrings.formatPluralString(R.array.steps_remaining, getStepsRemaining()));
        } else {
            if (!isSkippable()) {
                footerContainer.setVisibility(View.GONE);
            }

            remainingStepsView.setVisibility(View.GONE);
        }

        // setting a (null) click listener makes the footer clickable, so touches on it
        // are not passed to the views beneath
        if (footerContainer.getVisibility() == View.VISIBLE) {
            footerContainer.setOnClickListener(null);
        }
    }

    /**
     * Logs the skip before navigating. If the host is not an AbstractFunnelActivity, goToPage does
     * nothing.
     */
    private void onSkipClicked(View view) {
        trackPageSkipped();
        goToPage(NEXT_PAGE_REQUEST);
    }

    /**
     * Called with the session's own user once the child view is attached; pages override it to
     * fill their views from the profile.
     */
    protected void onUserLoaded(User user) {
    }

    /**
     * The final visibility is set by the current activity. Pages hosted in MainActivityV2 never
     * show the header, and elsewhere the header is made visible unless isHeaderHidden returns true.
     */
    private void setupHeader(View contentView) {
        LinearLayout headerLayout = (LinearLayout) contentView.findViewById(R.id.layoutHeader);
        TextView headerTextView = (TextView) contentView.findViewById(R.id.textViewHeader);
        TextView subHeaderTextView = (TextView) contentView.findViewById(R.id.textViewSubHeader);

        // Each text hook returning -1 hides its own text view, independently of the other.
        if (getHeaderTextRes() != -1) {
            headerTextView.setText(getHeaderTextRes());
            headerTextView.setVisibility(View.VISIBLE);
        } else {
            headerTextView.setVisibility(View.GONE);
        }

        if (getSubHeaderTextRes() != -1) {
            subHeaderTextView.setText(getSubHeaderTextRes());
            subHeaderTextView.setVisibility(View.VISIBLE);
        } else {
            subHeaderTextView.setVisibility(View.GONE);
        }

        // When isHeaderHidden is true, the whole header layout is hidden and no background is set.
        // Otherwise a background is applied only if the hook gives a resource.
        if (isHeaderHidden()) {
            headerLayout.setVisibility(View.GONE);
        } else if (getHeaderBackgroundRes() != -1 && !isHeaderHidden()) {
            headerLayout.setBackgroundResource(getHeaderBackgroundRes());
        }

        // The check uses the connection manager's current activity, not this fragment's
        // getActivity.
        if (CyderixApplication.getInstance().getConnectionManager().getCurrentActivity() instanceof MainActivityV2) {
            headerLayout.setVisibility(View.GONE);
        } else if (!isHeaderHidden()) {
            headerLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Default keeps the header. Subclasses override it to hide the header.
     */
    protected boolean isHeaderHidden() {
        return false;
    }

    /**
     * Called once per onCreateView in either layout. isSplashEnabled is consulted only through
     * shouldShowSplash.
     */
    protected abstract View createChildView(LayoutInflater inflater);
    protected abstract boolean isSplashEnabled();

    /**
     * -1 is the "no resource" value for all five resource hooks below. setupHeader and
     * onCreateView test for it.
     */
    protected int getHeaderBackgroundRes() {
        return -1;
    }

    protected int getHeaderTextRes() {
        return -1;
    }

    protected int getSubHeaderTextRes() {
        return -1;
    }

    protected int getSplashImageRes() {
        return -1;
    }

    protected int getSplashTextRes() {
        return -1;
    }

    /**
     * Each flag reads false when there is no arguments bundle or the key is absent. A page created
     * without newArguments is therefore a plain, non-skippable funnel page.
     */
    protected boolean isWizard() {
        return getArguments() != null && getArguments().getBoolean(ARG_IS_WIZARD, false);
    }

    protected boolean isSkippable() {
        return getArguments() != null && getArguments().getBoolean(ARG_IS_SKIPPABLE, false);
    }

    protected boolean isProfileEdit() {
        return getArguments() != null && getArguments().getBoolean(ARG_IS_PROFILE_EDIT, false);
    }

    /**
     * The default of 0 hides the step counter.
     */
    protected int getStepsRemaining() {
        return 0;
    }


    private boolean isImprintHidden() {
        return getArguments() != null && getArguments().getBoolean(ARG_HIDE_IMPRINT, false);
    }

    private boolean isLogoutHidden() {
        return getArguments() != null && getArguments().getBoolean(ARG_HIDE_LOGOUT, false);
    }

    /**
     * Returns silently if the view or the splash layout is gone, since the call is delayed. The
     * scale runs from full size to zero around a pivot at 50% of the width and 5% of the height,
     * so the splash shrinks toward its top centre. fillAfter keeps it at zero scale because its
     * visibility is never changed.
     */
    private void startSplashAnimation() {
        if (getView() == null || getView().findViewById(R.id.linearLayoutSplashScreen) == null) {
            return;
        }

        Animation shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.05f);
        shrinkAnimation.setDuration(200);
        shrinkAnimation.setInterpolator(new LinearInterpolator());
        shrinkAnimation.setFillAfter(true);
        shrinkAnimation.setAnimationListener(this);
        getView().findViewById(R.id.linearLayoutSplashScreen).startAnimation(shrinkAnimation);
    }

    /**
     * Returning true marks every touch as handled, so nothing beneath receives it.
     */
    private static boolean consumeSplashTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Once the splash has shrunk, clearing the listener stops it from consuming touches. The
     * layout itself stays in the hierarchy.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (getView() != null) {
            getView().findViewById(R.id.linearLayoutSplashScreen).setOnTouchListener(null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Returns null for any other host, and callers then skip navigation.
     */
    private AbstractFunnelActivity getFunnelActivity() {
        return getActivity() instanceof AbstractFunnelActivity ? (AbstractFunnelActivity) getActivity() : null;
    }

    /**
     * Any previous pop-over content is removed first, so only one pop-over shows at a time. Needs
     * a live view.
     */
    protected void showPopOver(View contentView) {
        FrameLayout popOverFrame = (FrameLayout) getView().findViewById(R.id.frameLayoutPopOver);
        popOverFrame.removeAllViews();
        popOverFrame.addView(contentView);
        popOverFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the frame. The content stays until the next showPopOver replaces it.
     */
    protected void hidePopOver() {
        FrameLayout popOverFrame = (FrameLayout) getView().findViewById(R.id.frameLayoutPopOver);
        popOverFrame.setVisibility(View.GONE);
    }

    /**
     * The page name comes from getTrackingName and the action from the wizard host's
     * getWizardRequest.
     */
    private void trackWizardDisplayed() {
        if (isWizard()) {
            ProfileWizardHiveEventDataBuilder dataBuilder = new ProfileWizardHiveEventDataBuilder();
            dataBuilder.setWizardPage(getTrackingName());
            dataBuilder.setAction(((ProfileWizardActivity) getActivity()).getWizardRequest());
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardDisplayed, dataBuilder);
        }
    }

    /**
     * Public so page contents can navigate. Does nothing outside an AbstractFunnelActivity.
     */
    public void goToPage(int requestCode) {
        AbstractFunnelActivity funnelActivity = getFunnelActivity();

        if (funnelActivity != null) {
            funnelActivity.showPage(requestCode);
        }
    }

    /**
     * Removes the view at index 0, which is the one onCreateView added when nothing else has been
     * inserted, and then appends the new view.
     */
    protected void replaceChildContent(View view) {
        FrameLayout childContainer = (FrameLayout) getView().findViewById(R.id.frameLayoutChildContainer);
        childContainer.removeViewAt(0);

        ((FrameLayout) getView().findViewById(R.id.frameLayoutChildContainer)).addView(view);
    }

    /**
     * The splash needs a logged-in session, a non-wizard, non-edit page, and the subclass's
     * consent.
     */
    protected boolean shouldShowSplash() {
        return CyderixApplication.getInstance().getUserSession() != null && !isWizard() && !isProfileEdit() &&
                isSplashEnabled();
    }

    /**
     * Back handling, in order: a visible pop-over is hidden, profile-edit pages report false, the
     * overlay at index 0 is hidden if visible, and wizard pages ask to confirm the exit. Since
     * addOverlayView inserts at index 0, only the newest overlay is hidden. A second back press
     * then skips past the overlays. Returns true when the press was consumed.
     */
    @Override
    public boolean popChildFragment() {
        if (getView().findViewById(R.id.frameLayoutPopOver).getVisibility() == View.VISIBLE) {
            getView().findViewById(R.id.frameLayoutPopOver).setVisibility(View.GONE);
            return true;
        } else if (isProfileEdit()) {
            return false;
        } else {

            FrameLayout overlayContainer =
                    (FrameLayout) getView().findViewById(R.id.overlayFragmentContainer);
            if (overlayContainer.getVisibility() == View.VISIBLE && overlayContainer.getChildCount() > 0
                    && overlayContainer.getChildAt(0).getVisibility() == View.VISIBLE) {
                overlayContainer.getChildAt(0).setVisibility(View.GONE);
                return true;
            } else if (isWizard()) {
                showExitConfirmation();
                return true;
            }
        }

        return false;
    }

    /**
     * Reached only from wizard pages, via the close button or popChildFragment. The dismissal is
     * logged before the dialog shows. The message differs for skippable and required pages. Not
     * now is the negative button and exits; OK is the positive button and stays.
     */
    private void showExitConfirmation() {
        ProfileWizardHiveEventDataBuilder dataBuilder = new ProfileWizardHiveEventDataBuilder();
        dataBuilder.setWizardPage(getTrackingName());
        dataBuilder.setAction(((ProfileWizardActivity) getActivity()).getWizardRequest());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardDismissal, dataBuilder);

        MessageDialogFragment.MessageDialogBuilder builder =
                new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION);

        int messageId =
                isSkippable() ? R.string.profile_wizard_skippable_exit_confirmation : R.string.profile_wizard_non_skippable_exit_confirmation;

        MessageDialogFragment exitConfirmation = builder.setMessage(getResources().getString(messageId))
                .setClickListener((dialog, which) -> onExitDialogClicked(dialog, which))
                .setNegativeButton(getResources().getString(R.string.Not_Now))
                .setPositiveButton(getResources().getString(R.string.OK)).build();
        showDialogFragment(exitConfirmation);
    }

    /**
     * On Not now, a required page clears the wizard manager's current step, while a skippable page
     * is logged as skipped. Either way, the host is then sent EXIT_PAGE_REQUEST. OK only logs the
     * "continue" outcome. Any other button is ignored.
     */
    private void onExitDialogClicked(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            ProfileWizardHiveEventDataBuilder dataBuilder = new ProfileWizardHiveEventDataBuilder();
            dataBuilder.setWizardPage(getTrackingName());
            dataBuilder.setOutcome("exit");
            dataBuilder.setWizardPageType(isSkippable() ? "skippable" : "required");
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardRecaptureMessage, dataBuilder);

            if (!isSkippable()) {
                if (getFunnelActivity() != null) {
                    ((ProfileWizardManager) getFunnelActivity().getFunnelManager()).clearCurrentStep();
                }
            } else {
                trackPageSkipped();
            }
            goToPage(EXIT_PAGE_REQUEST);
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            ProfileWizardHiveEventDataBuilder dataBuilder = new ProfileWizardHiveEventDataBuilder();
            dataBuilder.setWizardPage(getTrackingName());
            dataBuilder.setOutcome("continue");
            dataBuilder.setWizardPageType(isSkippable() ? "skippable" : "required");
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardRecaptureMessage, dataBuilder);
        }
    }

    /**
     * Inserted at index 0 so popChildFragment finds the newest overlay first. Does nothing if the
     * view or container is missing.
     */
    protected void addOverlayView(View overlayView) {
        if (getView() != null && getView().findViewById(R.id.overlayFragmentContainer) != null) {
            ((FrameLayout) getView().findViewById(R.id.overlayFragmentContainer)).addView(overlayView, 0);
        }
    }

    protected void hideProgressBar() {
        if (getView() != null && getView().findViewById(R.id.frameLayoutProgressBar) != null) {
            getView().findViewById(R.id.frameLayoutProgressBar).setVisibility(View.GONE);
        }
    }

    /**
     * The touch listener swallows input so the page cannot be used while the progress bar covers
     * it.
     */
    protected void showProgressBar() {
        if (getView() != null && getView().findViewById(R.id.frameLayoutProgressBar) != null) {
            FrameLayout progressContainer =
                    (FrameLayout) getView().findViewById(R.id.frameLayoutProgressBar);
            progressContainer.setOnTouchListener((View view, MotionEvent event) -> {
                return consumeProgressTouch(view, event);
            });
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    private static boolean consumeProgressTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * Records only the page name, unlike the dismissal and recapture events.
     */
    protected void trackPageSkipped() {
        ProfileWizardHiveEventDataBuilder dataBuilder = new ProfileWizardHiveEventDataBuilder();
        dataBuilder.setWizardPage(getTrackingName());
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageSkipped, dataBuilder);
    }
}
