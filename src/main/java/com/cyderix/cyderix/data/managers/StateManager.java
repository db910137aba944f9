/*
 * Picks the screen the app should show from connectivity, config, version numbers, the launch
 * command, the session and the funnel state, then starts that activity from the current top
 * activity. handleState walks an ordered chain of checks in which the first match wins.
 * launchingActivityClass remembers an activity that has been started but has not yet resumed, so
 * repeated calls do not start it twice; registerActivityResumed clears it. update re-runs
 * handleState on ping, funnel-step and profile events, and on fetch failures shows a retry dialog
 * whose click (onClick) re-requests whatever is still missing.
 */
package com.cyderix.cyderix.data.managers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.activities.LaunchActivity;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.enums.LaunchCommand;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.objects.json.Config;
import com.cyderix.cyderix.ui.activities.CannotConnectActivity;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.MainActivity;
import com.cyderix.cyderix.ui.activities.PasswordResetActivity;
import com.cyderix.cyderix.ui.activities.SecurityQuestionsActivity;
import com.cyderix.cyderix.ui.activities.UpgradeActivity;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.util.DateTimeUtils;

/*
 * Centralized location to handle all app states
 */
public class StateManager implements Listener, DialogInterface.OnClickListener {

    /**
     * Class of the activity most recently started here that has not resumed yet, or null when none
     * is pending; handleState compares against it to skip duplicate starts.
     */
    private Class<? extends ZActivity> launchingActivityClass;

    /**
     * Clears the pending class only when the resumed activity's class is exactly that class; a
     * subclass does not match, so it would stay pending.
     */
    public void registerActivityResumed(final ZActivity aActivity) {
        if (aActivity.getClass() == this.launchingActivityClass) {
            this.launchingActivityClass = null;
        }
    }

    public void handleState() {
        final CyderixApplication cyderixApplication = CyderixApplication.getApplication();
        // With no current activity there is nothing to start from, so the whole method does
        // nothing.
        final ZActivity topZActivity = CyderixApplication.getApplication().getActivityManager().getCurrentActivity();

        if (topZActivity != null) {

            final Class<? extends ZActivity> topActivityClass = topZActivity.getClass();
            final Class<? extends ZActivity> rootActivityClass = cyderixApplication.getActivityManager().getActivityClass();
            final Class<? extends ZActivity> nextActivityClass;
            final Bundle extras = new Bundle();

            // While offline, CannotConnectActivity is started unless it is already on top or
            // pending, and routing always stops here.
            if (!cyderixApplication.isNetworkConnected()) { // if not online
                if ((topActivityClass != CannotConnectActivity.class) &&
                    (this.launchingActivityClass != CannotConnectActivity.class)) {

                    this.launchingActivityClass = CannotConnectActivity.class;
                    topZActivity.startActivity(new Intent(topZActivity, CannotConnectActivity.class));
                }
                return; // Nothing else to do
            } else if ((topActivityClass == CannotConnectActivity.class) && !cyderixApplication.isMaintenanceMode()) {
                topZActivity.finish();
            }

            // Without a config the version checks cannot run, so nothing is decided until one
            // arrives.
            if ((cyderixApplication.getConfig() == null) // No Config
                    ) {
                return; // Nothing else to do
            } else if (cyderixApplication.getConfig().getLegacyVersion() >= cyderixApplication.getVersionCode()) { // app is deprecated
                nextActivityClass = UpgradeActivity.class;
            } else if (cyderixApplication.getLaunchCommand() == LaunchCommand.PASSWORD_RESET) { // password reset link
                nextActivityClass = PasswordResetActivity.class;
            } else if ((cyderixApplication.getConfig().getLatestVersion() > cyderixApplication.getVersionCode()) && // new version available
                    ((Globals.getSharedInstance().getUpgradeDeclinedTimestamp() == -1) // user has never declined an upgrade
                    ||
                    (DateTimeUtils.currentSystemTimeInSeconds() - Globals.getSharedInstance().getUpgradeDeclinedTimestamp() > cyderixApplication.getConfig().getUpgradePromptInterval()) // prompt interval has passed since the last decline
                    )
                    ) {
                // An optional upgrade fires when no decline is recorded (-1) or the interval has
                // passed, e.g. declined at 1000, now 90000, interval 86400: 89000 > 86400, so it
                // prompts; the stored decline is cleared first.
                Globals.getSharedInstance().clearUpgradeDeclinedTimestamp();
                nextActivityClass = UpgradeActivity.class;
            } else if (cyderixApplication.isMaintenanceMode()) { // cyderix is down
                nextActivityClass = CannotConnectActivity.class;
            } else if (cyderixApplication.getSession() == null) { // no session
                nextActivityClass = FunnelActivity.class;
            } else if (cyderixApplication.isDeactivated()) { // Security questions needed
                nextActivityClass = SecurityQuestionsActivity.class;
            } else if (cyderixApplication.getSession().getPing().hasExpired() || // no ping
                    cyderixApplication.getSession().getUser() == null || // no user

                    (cyderixApplication.getFunnelManager().hasFunnelSteps() &&
                    (topActivityClass == FunnelActivity.class || rootActivityClass == FunnelActivity.class)) // already going to funnel
                    ) {
                return; // Nothing else to do
            } else if ((cyderixApplication.getFunnelManager().getCurrentStep() == null) // currently not in funnel
                    ||
                    ((cyderixApplication.getFunnelManager().getCurrentStep().getFunnelStep() == FunnelStep.PHOTO) && // photo upload still running
                    (cyderixApplication.getSession().getPhotoUploadManager().isUploadInProgress()))
                    ) {
                nextActivityClass = null;
            } else {
                nextActivityClass = FunnelActivity.class;
            }

            // Coming from LaunchActivity, the other activities are finished so the next screen
            // starts a fresh stack.
            if (topActivityClass == LaunchActivity.class) {
                CyderixApplication.getApplication().getActivityManager().finishActivitiesExceptCurrent();
            }

            final Class<? extends ZActivity> activityToStart;

            // A null choice falls back to MainActivity unless it is already the root, in which
            // case nothing is started.
            if (nextActivityClass != null) {
                activityToStart = nextActivityClass;
            } else if (rootActivityClass != MainActivity.class) {
                activityToStart = MainActivity.class;
            } else {
                activityToStart = null;
            }

            if (activityToStart != null) {
                // Skips a start that is already pending or would repeat the current root activity.
                if ((activityToStart != this.launchingActivityClass) &&
                        (activityToStart != rootActivityClass)) {

                    this.launchingActivityClass = activityToStart;
                    // extras is never filled in this method, so putExtras adds nothing.
                    final Intent intent = new Intent(topZActivity, activityToStart).putExtras(extras);
                    intent.putExtra(ZActivity.EXTRA_START_ROOT, true);
                    topZActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Offers a retry only while online; offline cases are left to the CannotConnectActivity path
     * in handleState.
     */
    public void showRetry() {

        if (CyderixApplication.getApplication().isNetworkConnected()) {
            final ZActivity topZActivity = CyderixApplication.getApplication().getActivityManager().getCurrentActivity();
            if (topZActivity != null) {
                final MessageDialogFragment dialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                        .setNeutralButton(CyderixApplication.getApplication().getString(R.string.Try_Again))
                        .setClickListener(this)
                        .build();
                topZActivity.showDialog(dialog);
            }
        }
    }

    /**
     * Runs for any button. It re-requests only what is still missing: config if null, the ping if
     * expired, the user if absent. The results come back as update events.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        final Config config = CyderixApplication.getApplication().getConfig(true);

        if (config == null) {
            CyderixApplication.getApplication().requestConfig();
        }

        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            if (session.getPing().hasExpired()) {
                session.updatePing();
            }
            if (session.getUser() == null) {
                session.getUserManager().fetchCurrentUser();
            }
        }

    }

    /**
     * Only the five events checked below are handled; all others are ignored.
     */
    @Override
    public void update(final Update anUpdate) {

        if (anUpdate.getEvent() == UpdateEvent.SESSION_PING_MODIFIED) {
            this.handleState();
        } else if (anUpdate.getEvent() == UpdateEvent.FUNNEL_CURRENT_STEP_MODIFIED) {
            this.handleState();
        } else if (anUpdate.getEvent() == UpdateEvent.SESSION_PING_FETCH_FAILED) {
            // Show retry
            final CyderixSession session = CyderixApplication.getApplication().getSession();
            // Retries only while the ping is still expired, so a failure reported after a newer
            // successful ping does not prompt.
            if ((session != null) && session.getPing().hasExpired()) {
                this.showRetry();
            }
        } else if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_ME_GET_SUCCEEDED) {
            this.handleState();

        } else if (anUpdate.getEvent() == UpdateEvent.USER_PROFILE_ME_GET_FAILED) {
            // Show retry
            final CyderixSession session = CyderixApplication.getApplication().getSession();
            // Same guard for the profile: retry only if the session still has no user.
            if ((session != null) && (session.getUser() == null)) {
                this.showRetry();
            }
        }

    }

}
