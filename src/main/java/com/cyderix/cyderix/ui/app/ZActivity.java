package com.cyderix.cyderix.ui.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.collections.ObserverRegistry;
import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.FragmentUtils;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.util.Logger;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The base activity class for all activities that uses a BaseFragment.
 * It tracks the activity's lifecycle state, its fragments, dialogs and queued tasks.
 */
public abstract class ZActivity extends AppCompatActivity {

    /**
     * Launch as a top-level activity.
     */
    public static final String EXTRA_START_ROOT = ZActivity.class.getCanonicalName() + ".EXTRA_START_ROOT";

    /**
     * The currently active fragment.
     */
    protected BaseFragment currentFragment;

    /**
     * The current state of the activity.
     */
    private ActivityState state;

    /**
     * The dialog currently shown. Note that there can be only one.
     */
    private DialogFragment dialog;

    /**
     * WeakReferences to any objects registered for lifecycle callbacks.
     */
    private HashSet<WeakReference> lifecycleListeners = new HashSet<>();

    /**
     * WeakReferences to any delayed tasks that must be cancelled if the Activity goes away.
     */
    private HashSet<WeakReference<Runnable>> delayedTasks = new HashSet<>();

    /**
     * Tasks to run on the next onPostResume.
     */
    private Queue<Runnable> pendingTasks = new LinkedList<>();

    /**
     * If <code>obj</code> is a supported listener source and the caller is an EventListener,
     * registers this Activity on <code>obj</code> and keeps track of it, so that the Activity
     * is removed from it when the Activity goes away.
     *
     * @param obj
     */
    protected void addLifecycleListener(final Object obj) {

        // Registration only happens when this Activity itself implements EventListener, because
        // the Activity is what gets added as the listener; otherwise the call does nothing.
        if (obj != null && this instanceof EventListener) {

            if (obj instanceof ActivityAwareListener) {
                ((ActivityAwareListener)obj).addListener((EventListener) this);
            } else if (obj instanceof AccountList) {
                ((AccountList) obj).addListener((EventListener) this);
            } else if (obj instanceof ObserverRegistry) {
                ((ObserverRegistry) obj).addListener((EventListener) this);
            } else if (obj instanceof DataMap) {
                ((DataMap) obj).addListener((EventListener) this);
            } else {
                // An object of any other type is neither registered nor tracked, so
                // releaseListeners never sees it.
                return;
            }

            // Only a weak reference is kept, so this set does not hold the source alive; a source
            // that has been collected is skipped on release.
            lifecycleListeners.add(new WeakReference<>(obj));
        }
    }

    /**
     * Posts the runnable to run after <code>delayMillis</code> milliseconds and keeps track of it
     * so it can be cancelled.
     *
     * @param task     The runnable to run once the timer expires.
     * @param delayMillis The time (in milliseconds) in the future to run the action
     */
    protected void postDelayedTask(final Runnable task, long delayMillis) {

        if (task == null) {
            return;
        }

        // The handler holds the runnable strongly until it runs or is removed, while the set below
        // only holds it weakly.
        CyderixApplication.getMainHandler().postDelayed(task, delayMillis);
        // The weak reference lets cancelDelayedTasks remove the runnable if it is still alive; a
        // runnable that was already collected needs no removal.
        delayedTasks.add(new WeakReference<Runnable>(task));
    }

    /**
     * Cancels any pending delayed tasks, and clears the set of tasks.
     */
    protected void cancelDelayedTasks() {

        for (WeakReference<Runnable> runnableRef : delayedTasks) {
            Runnable runnable = runnableRef.get();

            if (runnable == null) {
                continue;
            }

            CyderixApplication.getMainHandler().removeCallbacks(runnable);
        }

        // Clearing after the loop also drops references to tasks that have already run, so the set
        // does not grow across repeated cancels.
        delayedTasks.clear();
    }

    /**
     * A flag indicating whether this is the top-level Activity.
     * @return Whether this is the top-level Activity.
     */
    public boolean isRootActivity() {
        return getIntent().getBooleanExtra(EXTRA_START_ROOT, false);
    }

    /**
     * @return The current activity state.
     */
    public ActivityState getActivityState() {
        return state;
    }

    /**
     * Replaces the current fragment by a new one.
     *
     * @param container
     * @param fragment The <code>Fragment</code> to display.
     */
    public void showFragment(int container, final BaseFragment fragment) {
        showFragmentWithAnim(container, fragment, 0, 0);
    }

    /**
     * Replaces the current fragment by a new one, with the given animations.
     *
     * @param container
     * @param fragment
     * @param enter Resource ID of the animation to play when the fragment is entering.
     * @param exit Resource ID of the animation to play when the fragment is exiting.
     */
    public void showFragmentWithAnim(int container, final BaseFragment fragment, final int enter, final int exit) {

        if (fragment == null) {
            return;
        }

        // The fragment is recorded as current before the commit, even when commitFragment returns
        // early because the Activity is finished.
        currentFragment = fragment;
        commitFragment(container, fragment, enter, exit);
    }

    /**
     * Replaces the given fragment by a new one.
     *
     * @param container
     * @param fragment
     */
    public void replaceFragment(final int container, final BaseFragment fragment) {
        // Unlike showFragmentWithAnim, this leaves currentFragment unchanged, so back presses
        // still go to the previously shown fragment.
        commitFragment(container, fragment, 0, 0);
    }

    /**
     * Commits a Fragment, optionally playing animations.
     *
     * @param container
     * @param fragment
     * @param enter
     * @param exit
     */
    private void commitFragment(final int container, final BaseFragment fragment, final int enter, final int exit) {

        // Nothing is committed once the Activity is FINISHED.
        if (isFinished()) {
            return;
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit);
        // The canonical class name is used both as the fragment tag and as the back-stack entry
        // name below, so two fragments of the same class share one tag.
        transaction.replace(container, fragment, fragment.getClass().getCanonicalName());
        transaction.addToBackStack(fragment.getClass().getCanonicalName());
        // Pages also change on answers and timers that come while the screen is stopped.
        transaction.commitAllowingStateLoss();

        ViewUtils.onContainerChanged(findViewById(container));
    }

    /**
     * @return The currently active fragment.
     */
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Shows a given Dialog.
     *
     * @param newDialog the Dialog to show.
     */
    public void showDialog(final DialogFragment newDialog) {

        // Dialogs are only shown while the activity is active.
        if (state == ActivityState.ACTIVE &&  newDialog != null && !getSupportFragmentManager().isStateSaved()) {

            // The old dialog is copied to a local because dismissDialog clears the field.
            final DialogFragment minusOldDialog = dialog;

            if (minusOldDialog != null) {

                // An old dialog whose getDialog() is null is always replaced, even when it matches
                // the new one.
                if (minusOldDialog.getDialog() != null) {
                    // Don't dismiss a MessageDialogFragment that's identical to the new Dialog.
                    if (minusOldDialog instanceof MessageDialogFragment) {
                        final MessageDialogFragment messageDialog = (MessageDialogFragment) minusOldDialog;

                        if (messageDialog.isSameDialog(newDialog)) {
                            // The existing dialog is the same as the new dialog, leave it alone.
                            return;
                        }
                    }
                }

                // dismissDialog does nothing while isFinishing() is true, but the field is
                // overwritten below either way.
                dismissDialog();
            }

            dialog = newDialog;
            // The empty tag means the dialog can't be looked up by tag; this class tracks it
            // through the field instead.
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * @return Whether the Activity is currently active - ie. not paused or stopped.
     */
    public boolean isActive() {
        return state == ActivityState.ACTIVE;
    }

    /**
     * @return Whether the Activity is finished.
     */
    public boolean isFinished() {
        return state == ActivityState.FINISHED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Recreated (turned): the page the fragment manager restored last, under the tag commitFragment gave it, is
        // the one showing, which Back asks first.
        Object restoredPage = savedInstanceState != null ? FragmentUtils.getTopFragment(getSupportFragmentManager()) : null;
        if (restoredPage instanceof BaseFragment) {
            currentFragment = (BaseFragment) restoredPage;
        }

        /*
        Finish a launcher-started instance of this Activity that isn't the root of its task.
         */
        if (!isTaskRoot()) {
            // A launcher intent is ACTION_MAIN with CATEGORY_LAUNCHER; when such an instance sits
            // on top of an existing task, finishing it brings that task back instead of stacking a
            // duplicate.
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
                    && action.equals(Intent.ACTION_MAIN)) {
                // finish() sets the state to FINISHED, but the rest of onCreate still runs.
                finish();
            }
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        CyderixApplication.getInstance().getConnectionManager().onActivityCreated(this);
    }

    @Override
    protected void onStart() {

        super.onStart();

        CyderixApplication.getInstance().getConnectionManager().pushActivity(this);

        // The state becomes ACTIVE at onStart, before onResume, so dialogs can already be shown
        // from onStart onward.
        state = ActivityState.ACTIVE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewListenerTracker.watchChildRemoval(this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        state = ActivityState.ACTIVE;

        Crashlytics.log(getClass().getSimpleName());
        Logger.log(LogLevel.DEBUG, this, "OnResume %s", getClass().getSimpleName());

        // The config state is reset on every resume, before the managers are notified below.
        CyderixApplication.getInstance().resetConfigState();

        CyderixApplication.getInstance().getEventManager().onActivityStarted(this);
        CyderixApplication.getInstance().getConnectionManager().onActivityResumed(this);
        CyderixApplication.getInstance().getSessionManager().initialize(this);
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();

        // Queued tasks run here, after the fragments have resumed, so fragment transactions and
        // dialogs started by the tasks happen while state is ACTIVE.
        runPendingTasks();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        CyderixApplication.getInstance().getAdManager().onActivityResult(requestCode, resultCode, data);
        CyderixApplication.getInstance().getAccountManager().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        CyderixApplication.getInstance().getConnectionManager().onActivityPaused(this);
        // The state is marked inactive before super.onPause(), so showDialog refuses new dialogs
        // from then on.
        markInactive();

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The state is also marked inactive after a state save, so no dialog transaction is
        // started once the state has been saved.
        markInactive();
    }

    /**
     * The state never goes from FINISHED back to INACTIVE while isFinishing() is true. A
     * FunnelActivity keeps ACTIVE until the funnel is complete.
     */
    private void markInactive() {
        // A FunnelActivity stays active while the funnel isn't complete.
        boolean keepActive = this instanceof FunnelActivity
                && CyderixApplication.getInstance().getProfileManager().hasFunnelSteps();

        if (!isFinishing() && !keepActive) {
            state = ActivityState.INACTIVE;
        }
    }

    /**
     * Passes the back button event to the current fragment first, otherwise asks
     * whether to exit the app.
     *
     * @return true if the back press was consumed.
     */
    protected boolean consumeBackPress() {
        // A page the back stack took away (Back, or the page's own close) leaves the page it brings again to be asked.
        Object shown = FragmentUtils.getTopFragment(getSupportFragmentManager());
        if (currentFragment != null && currentFragment.isDestroyed() && shown instanceof BaseFragment) {
            currentFragment = (BaseFragment) shown;
        }
        // && binds tighter than ||, so confirmExit() runs only when no active fragment consumed
        // the back press.
        return currentFragment != null && currentFragment.isActive() && currentFragment.handleBackPressed()
                || confirmExit();
    }

    @Override
    public void onBackPressed() {
        if (consumeBackPress()) {
            return;
        }

        // When this is not the root Activity and exactly one back-stack entry is left, the
        // Activity finishes instead of popping that entry, which would leave an empty container.
        if (CyderixApplication.getInstance().getConnectionManager().getActivityClass() == this.getClass() ||
                getSupportFragmentManager().getBackStackEntryCount() != 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        CyderixApplication.getInstance().getConnectionManager().onActivityPaused(this);

        super.onStop();
    }

    @Override
    public void finish() {

        CyderixApplication.getInstance().getConnectionManager().removeActivity(this);

        super.finish();

        // The fade-out exit transition is used only when this Activity was not started as the
        // root.
        if (!isRootActivity()) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }

        // The FINISHED check makes release happen once, whether finish() or onDestroy() comes
        // first.
        if (state != ActivityState.FINISHED) {
            releaseListeners();
        }

        state = ActivityState.FINISHED;
    }

    /**
     * Removes anything that should only fire when the Activity is active.
     */
    protected void releaseListeners() {

        ViewListenerTracker.cleanUpActivity(this);

        for (WeakReference ref : lifecycleListeners) {

            final Object target = ref.get();

            if (target == null) {
                continue;
            }

            if (target instanceof ActivityAwareListener) {
                ((ActivityAwareListener)target).removeListener((EventListener) this);
            } else if (target instanceof AccountList) {
                ((AccountList) target).removeListener((EventListener) this);
            } else if (target instanceof ObserverRegistry) {
                ((ObserverRegistry) target).removeListener((EventListener) this);
            } else if (target instanceof DataMap) {
                ((DataMap) target).removeListener((EventListener) this);
            }
        }

        lifecycleListeners.clear();

        cancelDelayedTasks();

        // dismissDialog is skipped when isFinishing() or isFinished() is true, so during finish()
        // the dialog field is left set.
        dismissDialog();
    }

    @Override
    protected void onDestroy() {

        CyderixApplication.getInstance().getConnectionManager().onActivityDestroyed(this);

        // Same guard as in finish(): listeners are released once, only if finish() has not already
        // done it.
        if (state != ActivityState.FINISHED) {
            releaseListeners();
        }

        state = ActivityState.FINISHED;

        super.onDestroy();
    }

    private void dismissDialog() {

        // The dialog is dismissed allowing state loss, because this can run after
        // onSaveInstanceState.
        if (dialog != null && !isFinishing() && !isFinished()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    /**
     * Shows a confirmation Dialog asking the user if they want to quit the app, if this is
     * the correct activity to ask in.
     *
     * @return true if closing was consumed, false if the app should be closed.
     */
    protected boolean confirmExit() {

        if (CyderixApplication.getInstance().getConnectionManager().getActivityClass() == this.getClass()) {

            // The exit-confirmation text is chosen between the male and female string resources.
            final int resId = LocalizedStrings.getGenderResId(R.string.confirm_app_exit_male, R.string.confirm_app_exit_female);

            showDialog(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                    .setMessage(getString(resId))
                    .setClickListener(this::onExitConfirmed)
                    .build());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callback for Dialog interactions. Invoked if the Exit button is clicked.
     *
     * @param dialog
     * @param button
     */
    private void onExitConfirmed(final DialogInterface dialog, final int button) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }

    /**
     * Runs and removes any queued tasks.
     */
    private void runPendingTasks() {

        // A task that queues another task here has it run in this same loop, not on the next
        // resume.
        while (!pendingTasks.isEmpty()) {
            pendingTasks.remove().run();
        }
    }

    /**
     * Queues a task to run on the next onPostResume.
     *
     * @param task
     */
    public void queueTask(final Runnable task) {
        if (task != null) {
            pendingTasks.add(task);
        }
    }

    /**
     * Activity states.
     */
    public enum ActivityState {
         /**
          * The lifecycle goes ACTIVE at start or resume, INACTIVE at pause or after a state save,
          * and FINISHED at finish or destroy; FINISHED is never left.
          */
         ACTIVE, INACTIVE, FINISHED;
    }
}
