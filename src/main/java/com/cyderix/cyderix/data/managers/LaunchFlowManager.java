/*
 * Decides which screen follows the launch screen and starts it. It reacts to session, profile,
 * funnel and experience events. onEvent calls routeToNextScreen when data arrives. When a fetch
 * fails while its data is still missing, it shows a retry dialog, and the dialog's button
 * refreshes the session. routeToNextScreen tests conditions in a fixed priority and falls back to
 * the main screen, which startMainAtLaunchTarget opens at any pending link or launch command.
 * lastActivityClass, launchActivityVisited and pendingActivityClass are shared across these
 * methods so the same screen is not started twice while a transition is under way.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.request.RequestContext;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.churn.DeactivationReason;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.objects.java.AccountPausingConfirmation;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.network.Tls12SocketFactory;
import com.cyderix.cyderix.ui.activities.DeactivationActivity;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MainActivityV2;
import com.cyderix.cyderix.ui.activities.SecurityQuestionsActivity;
import com.cyderix.cyderix.ui.activities.SimpleFullscreenFragmentActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.CannotConnectFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.fragments.PasswordResetFragment;
import com.cyderix.cyderix.ui.fragments.TlsNotSupportedFragment;
import com.cyderix.cyderix.ui.fragments.UnsupportedLocationFragment;
import com.cyderix.cyderix.ui.fragments.UpgradeFragment;
import com.cyderix.cyderix.ui.fragments.videoverification.VideoVerificationFragment;
import com.cyderix.cyderix.ui.fragments.MaintenanceFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.PerformanceTimer;
import com.cyderix.cyderix.util.TimeUtils;

/**
 * Routes the user through the pre-app flow until the main activity can be shown. When fetching session data fails the
 * user is prompted to retry.
 */
public class LaunchFlowManager implements DialogInterface.OnClickListener, EventListener {

    /**
     * Only stored and returned through the getter and setter below; routing never reads it.
     */
    private AccountPausingConfirmation accountPausingConfirmation;
    /**
     * Class this manager most recently started. Routing will not start it again until
     * onActivityStarted sees it start and clears it, so repeated events during a transition do not
     * stack copies.
     */
    private Class<? extends ZActivity> lastActivityClass;
    /**
     * Set once LaunchActivity has started; from then on ensureLaunchActivity stops redirecting.
     */
    private boolean launchActivityVisited = false;
    /**
     * Main screen class chosen by routeToNextScreen, kept across calls until clearPendingActivity
     * resets it; a later call picking a different class is logged as an error.
     */
    private Class<? extends ZActivity> pendingActivityClass = null;

    /**
     * Records the launch screen visit. It clears lastActivityClass once the activity it named has
     * actually started, which allows a later routing to start that class again.
     */
    public void onActivityStarted(ZActivity activity) {
        if (activity.getClass() == LaunchActivity.class) {
            this.launchActivityVisited = true;
        }

        if (activity.getClass() == this.lastActivityClass) {
            this.lastActivityClass = null;
        }
    }

    /**
     * Picks the next screen from the current application state and starts it.
     */
    public void routeToNextScreen() {
        final CyderixApplication cyderixApplication = CyderixApplication.getInstance();

        // Every intent is started from the visible activity, so with none there is nothing to
        // route from.
        final ZActivity currentActivity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        final Class<? extends ZActivity> currentActivityClass = currentActivity.getClass();
        Class<? extends ZActivity> nextActivityClass = null;
        final Bundle nextActivityExtras = new Bundle();
        boolean isFinishingCurrentActivity = false;

        // Offline: shows the cannot-connect screen unless it is already visible or was just
        // started, then stops. For example, with CannotConnectFragment already hosted in the
        // current fullscreen activity, nothing new is started.
        if (!cyderixApplication.isNetworkConnected()) {
            if ((currentActivityClass != SimpleFullscreenFragmentActivity.class
                    || currentActivity.getIntent().getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA) != CannotConnectFragment.class)
                    && this.lastActivityClass != SimpleFullscreenFragmentActivity.class) {
                this.lastActivityClass = SimpleFullscreenFragmentActivity.class;
                currentActivity.startActivity(SimpleFullscreenFragmentActivity
                        .createIntent(currentActivity, CannotConnectFragment.class));
            }
            return;
        } else if (currentActivityClass == SimpleFullscreenFragmentActivity.class
                && currentActivity.getIntent().getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA) == CannotConnectFragment.class) {
            // Back online while the cannot-connect screen is visible, so it is closed and routing
            // continues below.
            currentActivity.finish();
        }

        final SessionManager sessionManager = cyderixApplication.getUserSession();

        // The branches are tested in order and the first match picks the screen, so moving one
        // changes which condition wins.
        if (!cyderixApplication.isLocationSupported()) {
            nextActivityExtras.putAll(SimpleFullscreenFragmentActivity
                    .buildDefaultExtras(UnsupportedLocationFragment.class));
            nextActivityClass = SimpleFullscreenFragmentActivity.class;
        } else if (!Tls12SocketFactory.installTls12(CyderixApplication.getInstance())) {
            nextActivityExtras.putAll(SimpleFullscreenFragmentActivity
                    .buildDefaultExtras(TlsNotSupportedFragment.class));
            nextActivityClass = SimpleFullscreenFragmentActivity.class;
        } else if (cyderixApplication.getConfig(true) != null || cyderixApplication.isMaintenanceMode()
                || cyderixApplication.isDeactivated()) {

            // A forced upgrade takes precedence even over a password reset link. For example,
            // legacy version 120 with installed 120 shows the upgrade screen.
            if (cyderixApplication.getConfig().getLegacyVersion() >= cyderixApplication.getVersionCode()) {
                nextActivityExtras.putAll(SimpleFullscreenFragmentActivity.buildDefaultExtras(UpgradeFragment.class));
                nextActivityClass = SimpleFullscreenFragmentActivity.class;
            } else if (cyderixApplication.getRequestContext() == RequestContext.PASSWORD_RESET) {
                nextActivityExtras.putAll(SimpleFullscreenFragmentActivity
                        .buildDefaultExtras(PasswordResetFragment.class));
                nextActivityClass = SimpleFullscreenFragmentActivity.class;
            } else if (cyderixApplication.getConfig().getLatestVersion() > cyderixApplication.getVersionCode()
                    && (CyderixPreferences.getInstance().getUpDeclineTime() == -1
                            || TimeUtils.nowSeconds() - CyderixPreferences.getInstance().getUpDeclineTime() > cyderixApplication.getConfig().getUpgradePromptInterval())) {
                CyderixPreferences.getInstance().clearUpDeclineTime();
                nextActivityExtras.putAll(SimpleFullscreenFragmentActivity
                        .buildDefaultExtras(UpgradeFragment.class));
                nextActivityClass = SimpleFullscreenFragmentActivity.class;
            } else if (cyderixApplication.isMaintenanceMode()) {
                nextActivityExtras.putAll(SimpleFullscreenFragmentActivity
                        .buildDefaultExtras(MaintenanceFragment.class));
                nextActivityClass = SimpleFullscreenFragmentActivity.class;
            } else if (CyderixPreferences.getInstance().getDeactivationReason() != null
                    && TimeUtils.nowSeconds() < CyderixPreferences.getInstance().getDeactivationTimestamp() + 5 * 60) {
                nextActivityClass = DeactivationActivity.class;
                nextActivityExtras.putSerializable(DeactivationReason.class.getCanonicalName(), CyderixPreferences
                        .getInstance().getDeactivationReason());
            } else if (sessionManager == null) {
                nextActivityClass = FunnelActivity.class;
                isFinishingCurrentActivity = true;
            } else if (cyderixApplication.isDeactivated()) {
                nextActivityClass = SecurityQuestionsActivity.class;
            } else if (sessionManager.getPing().hasExpired()) {
                return;
            } else if (sessionManager.getCurrentUser() == null) {
                return;
            } else if (!cyderixApplication.getProfileManager().isFunnelStepListFetched()) {
                return;
            } else if (cyderixApplication.getProfileManager().hasFunnelSteps()
                    && cyderixApplication.getConnectionManager().hasActivityOfClass(FunnelActivity.class)) {
                return;
            } else if (cyderixApplication.getProfileManager().hasFunnelSteps()) {
                // With no funnel steps nextActivityClass stays null, and the main screen is chosen
                // below.
                nextActivityClass = FunnelActivity.class;
            }
        } else {
            return;
        }

        /* If the currently visible activity is the LaunchActivity then we should empty the activity stack */
        if (currentActivityClass == LaunchActivity.class) {
            cyderixApplication.getConnectionManager().finishActivitiesExceptCurrent();
        }
        // Read after the stack is emptied: a push or widget link opened over the main screen
        // finished it above, so it is started again.
        final Class<? extends ZActivity> rootActivityClass = cyderixApplication.getConnectionManager()
                .getActivityClass();

        // Captured before it may be overwritten, so a change of main target can be detected.
        Class<? extends ZActivity> previousActivity = this.pendingActivityClass;

        // Nothing chosen and no main screen at the root, so MainActivityV2 is the target.
        if (nextActivityClass == null && rootActivityClass != MainActivityBase.class) {
            nextActivityClass = MainActivityV2.class;
            this.pendingActivityClass = MainActivityV2.class;
        }

        if (previousActivity != null && !previousActivity.equals(this.pendingActivityClass)) {
            Logger.log(LogLevel.ERROR, this, "The previous activity " + previousActivity.getSimpleName()
                    + " is different than " + this.pendingActivityClass.getSimpleName());
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.MainActivityV2LaunchError);
        }

        // Starts only when there is a target that is not the class just started and not the root
        // class. A fullscreen host also must not show the same fragment as the current one, so a
        // visible UpgradeFragment is not opened again.
        if (nextActivityClass != null && nextActivityClass != this.lastActivityClass
                && nextActivityClass != rootActivityClass
                && (nextActivityClass != SimpleFullscreenFragmentActivity.class || nextActivityExtras
                        .getSerializable(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA) != currentActivity
                        .getIntent().getSerializableExtra(SimpleFullscreenFragmentActivity.FRAGMENT_CLASS_EXTRA))) {
            // Recorded before starting, so events arriving before the new activity starts do not
            // launch it twice.
            this.lastActivityClass = nextActivityClass;
            Intent i = new Intent(currentActivity, nextActivityClass).putExtras(nextActivityExtras);
            i.putExtra(ZActivity.EXTRA_START_ROOT, true);
            // The main screen goes through startMainAtLaunchTarget so any pending link or command
            // is applied.
            if (nextActivityClass == MainActivityV2.class) {
                startMainAtLaunchTarget(currentActivity, i);
            } else {
                currentActivity.startActivity(i);
            }

            // Only the no-session funnel branch sets this flag.
            if (isFinishingCurrentActivity) {
                currentActivity.finish();
            }
        }
    }

    /**
     * Starts the main screen at what a link (LaunchActivity's request context) or the watch's "open on phone" (the launch
     * command) asked for, and forgets the request, so a later plain start shows the default section: a section is the
     * main screen's first, a store or a screen on top opens over the default. A code with no screen keeps the default.
     */
    private static void startMainAtLaunchTarget(ZActivity from, Intent main) {
        final CyderixApplication application = CyderixApplication.getInstance();
        final LaunchCommand command = application.getLaunchCommand();
        // A request context from a link wins over the launch command; the command is only parsed
        // through its string value when there is no context.
        final RequestContext target = application.getRequestContext() != null ? application.getRequestContext()
                : RequestContext.enumOf(command != null ? command.stringValue() : null);
        // Cleared before starting, so a later routing does not replay the same target.
        application.clearRequestState();
        application.setLaunchCommand(null);
        NavigationSection section = null;
        // Only tab targets map to a section. Other targets, including the overlay ones below,
        // leave the main screen's default section.
        if (target != null) {
            switch (target) {
                case CONVO: section = NavigationSection.Conversations; break;
                case CAROUSEL_INTERESTED:
                case CAROUSEL_MUTUAL:
                case CAROUSEL_PLAY: section = NavigationSection.Carousel; break;
                case CONNECTIONS:
                case CONNECTION_REQUESTS: section = NavigationSection.Connections; break;
                case PROFILE: section = NavigationSection.Profile; break;
                case SEARCH: section = NavigationSection.Search; break;
                case VIEWS: section = NavigationSection.Views; break;
                case SMARTPICK: section = NavigationSection.SmartPick; break;
                default: break;
            }
        }
        if (section != null) {
            main.putExtra(MainActivityBase.EXTRA_SECTION, section);
        }
        from.startActivity(main);
        // Stores and overlays are launched after the main screen start, so they open on top of its
        // default section.
        if (target == RequestContext.SUBSCRIPTION) {
            MainActivityBase.launchUpgradeSubscription();
        } else if (target == RequestContext.INSUFFICIENT_COINS) {
            MainActivityBase.launchCoinStore(UpsellPlacement.COINS_BOOST, null);
        } else if (target == RequestContext.BOOST_MODULE) {
            MainActivityBase.launchBoostFragment(false);
        } else if (target == RequestContext.VIDEO_VERIFICATION) {
            MainActivityBase.launchOverlayClass(VideoVerificationFragment.class);
        }
    }

    /**
     * Stops the launch and search timers on every call, even when no dialog ends up shown. It
     * shows no dialog when offline or when no activity is visible. The one neutral button reports
     * to onClick.
     */
    public void showTryAgainDialog() {
        PerformanceTimer.getInstance().stopTimer(PerformanceTimer.TimerKey.TIME_TO_LAUNCH);
        PerformanceTimer.getInstance().stopTimer(PerformanceTimer.TimerKey.TIME_TO_SEARCH);

        if (!CyderixApplication.getInstance().isNetworkConnected()) {
            return;
        }

        final ZActivity currentActivity = CyderixApplication.getInstance().getConnectionManager().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }

        currentActivity
                .showDialog(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                        .setNeutralButton(
                                CyderixApplication.getInstance().getString(R.string.Try_Again)).setClickListener(this)
                        .build());
    }

    /** Return false when waiting for a LaunchActivity transition */
    public boolean ensureLaunchActivity(ZActivity activity) {
        // Once LaunchActivity has started, this returns true. Otherwise it starts LaunchActivity
        // as root and sets lastActivityClass, so isNotLaunchActivity reports false until
        // onActivityStarted clears it.
        if (this.launchActivityVisited) {
            return true;
        }

        this.lastActivityClass = LaunchActivity.class;
        final Intent intent = new Intent(activity, LaunchActivity.class);
        intent.putExtra(ZActivity.EXTRA_START_ROOT, true);
        activity.startActivity(intent);
        return false;
    }

    /** Return true unless a LaunchActivity transition is pending */
    public boolean isNotLaunchActivity() {
        return this.lastActivityClass != LaunchActivity.class;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of the retry dialog refreshes the session.
        CyderixApplication.getInstance().refreshSession();
    }

    @Override
    public void onEvent(Event event) {
        final SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();

        // Events of other types are ignored. Each failure shows the retry dialog only when a
        // session exists and the data that fetch supplies is still missing, so a failure after the
        // data is already present does nothing.
        if (event.getType() instanceof EventType) {
            switch ((EventType) event.getType()) {
                case SESSION_PING_MODIFIED:
                case USER_PROFILE_ME_GET_SUCCEEDED:
                case FUNNEL_STEPS_GET_SUCCEEDED:
                case USER_EXPERIENCE_FETCH_COMPLETED:
                case USER_EXPERIENCE_TUTORIAL_MODULE_CONSUMED:
                    routeToNextScreen();
                    break;
                case SESSION_PING_FETCH_FAILED:
                    if (sessionManager != null && sessionManager.getPing().hasExpired()) {
                        showTryAgainDialog();
                    }
                    break;
                case USER_PROFILE_ME_GET_FAILED:
                    if (sessionManager != null && sessionManager.getCurrentUser() == null) {
                        showTryAgainDialog();
                    }
                    break;
                case FUNNEL_STEPS_GET_FAILED:
                    if (sessionManager != null
                            && !CyderixApplication.getInstance().getProfileManager().isFunnelStepListFetched()) {
                        showTryAgainDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public AccountPausingConfirmation getAccountPausingConfirmation() {
        return this.accountPausingConfirmation;
    }

    public void setAccountPausingConfirmation(AccountPausingConfirmation accountPausingConfirmation) {
        this.accountPausingConfirmation = accountPausingConfirmation;
    }

    /**
     * With no pending class, the next routing has nothing to compare against and logs no mismatch.
     */
    public void clearPendingActivity() {
        this.pendingActivityClass = null;
    }
}
