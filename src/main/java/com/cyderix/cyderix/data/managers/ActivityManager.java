package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.ui.app.ZActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

public class ActivityManager implements Listener  {

    private Stack<WeakReference<ZActivity>> activityStack;	//!< Stack of activities from oldest (root) to latest
    private WeakReference<ZActivity> topActivityRef;
    private boolean appIsActive;

    public ActivityManager(){
        activityStack = new Stack<WeakReference<ZActivity>>();
        appIsActive = false;
    }

    public boolean appIsActive(){
        return appIsActive;
    }

    /**
     * Gets the very first activity in the activity stack or null if stack is empty.
     * @return The root activity of the activity stack or null if empty
     */
    private ZActivity getRootActivity() {
        if (activityStack.size() == 0) {
            return null;
        }

        // The root reference may already be cleared, so this can return null even when the stack
        // is not empty.
        return activityStack.get(0).get();
    }

    /**
     * Gets the class type of the ZActivity that is the root element of the activity stack or null stack is empty
     * @return The class type of the root activity of the stack or null if empty
     */
    public Class<? extends ZActivity> getRootActivityClass() {
        ZActivity rootActivity = getRootActivity();
        return rootActivity == null ? null : rootActivity.getClass();
    }

    /**
     * Gets the most recently resumed activity or null if there is none
     * @return The topmost activity or null
     */
    public ZActivity getTopActivity() {
        return topActivityRef == null ? null : topActivityRef.get();
    }

    /**
     * Returns <code>true</code> if the activity stack contains an instance of the specified Class;
     * <code>false</code> if stack does not contain the specified type or stack is empty.
     * @param aClass The Class of which check if an instance is in the stack
     * @return <code>true</code> if an instance was found, <code>false</code> otherwise
     */
    private boolean containsInstanceOf(Class<? extends ZActivity> aClass) {
        for (WeakReference<ZActivity> activityReference : activityStack) {
            ZActivity activity = activityReference.get();
            // Compares exact classes, so a subclass instance does not count as a match.
            if (activity != null && activity.getClass() == aClass) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every activity on the stack except the top activity, if there is one.
     */
    public void clearToTop() {
        if (topActivityRef == null || topActivityRef.get() == null) {
            return;
        }

        popAllExcept(topActivityRef.get());
    }

    /**
     * Registers an activity on the stack if it starts up, typically as sent by the activity once it reaches <code>onStart</code>.
     * Removes and pushes the activity to the top of the stack if it already exists in the stack.
     * @param anActivity The ZActivity to register
     */
    public void registerActivityStarted(ZActivity anActivity) {
        // Removing first keeps each activity on the stack at most once, so a restart moves it to
        // the top instead of duplicating it.
        removeActivityFromStack(anActivity);

        activityStack.push(new WeakReference<ZActivity>(anActivity));
    }

    /**
     * Registers an activity as the top activity upon it resuming, typically as sent by the activity once it reaches <code>onResume</code>.
     * If <code>anActivity</code> should start root and is not already the root activity, all other activities on the stack are finished.
     * Calls onApplicationDidBecomeActive upon the application if the application was not active yet.
     * @param anActivity The ZActivity that has resumed
     */
    public void registerActivityResumed(ZActivity anActivity) {
        // The top reference is set before any finishing, so clearToTop and later stop events
        // compare against the newly resumed activity.
        topActivityRef = new WeakReference<ZActivity>(anActivity);

        if (anActivity.isRootActivity()) {
            // An activity that wants to be root but resumes above others finishes everything else;
            // if it is already root nothing is finished.
            if (getRootActivity() != anActivity) {
                popAllExcept(anActivity);
            }
        }

        CyderixApplication application = null;
        // The application is told it became active only on the first resume after starting or
        // after entering background.
        if (!appIsActive) {
            application = CyderixApplication.getApplication();
            application.onAppResumed();
            appIsActive = true;
        }
    }

    public void registerActivityPausing(ZActivity anActivity) {
        /////
        // At this point, an activity is not 'ACTIVE' for the purposes of registration.
        // We will leave it on the stack in case something pushes the activity onto
        // the top of the stack and fires the registerActivityResumed event – configuration
        // changes, for example.
        /////
    }

    /**
     * Handles an activity stopping, typically sent by the activity upon reaching <code>onStop</code>.
     * Clears the top activity reference if it was indeed <code>anActivity</code>. Calls onApplicationDidEnterBackground upon the application
	 * if no activity on the stack is active anymore.
     * @param anActivity The ZActivity that has stopped
     */
    public void registerActivityStopping(ZActivity anActivity) {
        if (topActivityRef != null && topActivityRef.get() == anActivity) {
            topActivityRef = null;
        }

        // The stopped activity is still on the stack, so this relies on its state already being
        // non-ACTIVE by now.
        checkApplicationDidEnterBackground();
    }

    /**
     * Removes <code>anActivity</code> from the stack upon it finishing.
     * @param anActivity The ZActivity that has finished
     */
    public void registerActivityFinishing(ZActivity anActivity) {
        removeActivityFromStack(anActivity);
    }

    /**
     * Removes <code>anActivity</code> from the stack upon it being destroyed.
     * @param anActivity The ZActivity that was destroyed
     */
    public void registerActivityDestroyed(ZActivity anActivity) {
        removeActivityFromStack(anActivity);

        if (topActivityRef != null && topActivityRef.get() == anActivity) {
            topActivityRef = null;
        }

        checkApplicationDidEnterBackground();
    }

    /**
     * Calls <code>finish</code> on every activity on the stack other than <code>anActivity</code>.
     * @param anActivity The activity that should be left on the stack
     */
    private void popAllExcept(ZActivity anActivity) {

        // we have to do this into a separate call because we cannot (safely) modify the activityStack while enumerating through it
        HashSet<ZActivity> activitiesToRemove = new HashSet<ZActivity>();
        // Entries are only collected here; finish() can call back into registerActivityFinishing,
        // which removes from the stack, so finishing during this loop would modify the stack
        // mid-iteration.
        for (WeakReference<ZActivity> zActivityReference : activityStack) {
            ZActivity zActivity = zActivityReference.get();
            if (zActivity != null && zActivity != anActivity) {
                activitiesToRemove.add(zActivity);
            }
        }

        for (ZActivity zActivity : activitiesToRemove) {
            zActivity.finish();
        }
    }

    /**
     * Removes <code>anActivity</code> from the stack if it was on it, along with any references to
     * activities that have already been collected.
     * @param anActivity The ZActivity to remove
     */
    private void removeActivityFromStack(ZActivity anActivity) {
        Iterator<WeakReference<ZActivity>> i = activityStack.iterator();
        while (i.hasNext()) {
            ZActivity zActivity = i.next().get();
            // Cleared references are pruned on every removal, so the stack does not keep growing
            // with dead entries.
            if (zActivity == null || zActivity == anActivity) {
                i.remove();
            }
        }
    }

    /**
     * Checks if application should consider itself to have entered background on all activities no longer being in the ACTIVE state,
     * and takes applicable action.
     * @return <code>true</code> if the application needed to tap out; <code>false</code> otherwise.
     */
    private boolean checkApplicationDidEnterBackground() {
        // Only fires on the transition from active, so the background callback runs once per
        // active period even when several stops or pings arrive.
        boolean wasActive = appIsActive && !containsActiveActivity();
        if (wasActive) {
            CyderixApplication.getApplication().onAppBackgrounded();
            appIsActive = false;
        }

        return wasActive;
    }

    private boolean containsActiveActivity() {
        for (WeakReference<ZActivity> ref : activityStack) {
            ZActivity activity = ref.get();
            if (activity == null) {
                continue;
            }

            if (activity.getActivityState() == ZActivity.ActivityState.ACTIVE) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void update(Update anUpdate) {
        // A session ping change re-checks activity state, so backgrounding is also caught between
        // lifecycle events.
        if (anUpdate.getEvent() == UpdateEvent.SESSION_PING_MODIFIED) {
            checkApplicationDidEnterBackground();
        }
    }

}
