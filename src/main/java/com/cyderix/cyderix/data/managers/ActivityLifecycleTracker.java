/*
 * Keeps a stack of references to ZActivity instances, remembers the one most recently resumed, and
 * keeps a session flag that tells CyderixApplication when the app comes forward or goes to the
 * background. pushActivity adds an activity to the top of the stack. The pause and destroy
 * callbacks clear the current activity and then call endSessionIfInactive, which ends the session
 * only when no tracked activity reports ACTIVE. When a root activity resumes and is not already at
 * the bottom of the stack, every other tracked activity is finished. A SESSION_PING_MODIFIED event
 * runs the same end-of-session check.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.zaframework.lang.ref.WeakReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;

/**
 * Provides a means of tracking the state of the ZActivity
 * lifecycle.
 */
public class ActivityLifecycleTracker implements EventListener {

    /**
     * Index 0 is the bottom, the earliest pushed activity still held. An entry whose get() returns
     * null is dropped only when removeActivityFromStack next walks the stack.
     */
    private Stack<WeakReference<ZActivity>> activityStack = new Stack<WeakReference<ZActivity>>();

    private WeakReference<ZActivity> currentActivityRef;

    /**
     * Set to true just after onAppResumed and back to false just after onAppBackgrounded, so each
     * of those calls is made once per change of state.
     */
    private boolean sessionActive = false;

    public boolean isSessionActive() {
        return this.sessionActive;
    }

    /**
     * Can return null even when the stack is not empty, if the bottom reference's get() returns
     * null.
     */
    private ZActivity getBottomActivity() {
        if (this.activityStack.size() == 0) return null;
        return this.activityStack.get(0).get();
    }

    public Class<? extends ZActivity> getActivityClass() {
        ZActivity activity = getBottomActivity();
        if (activity == null) return null;
        else return activity.getClass();
    }

    public ZActivity getCurrentActivity() {
        if (currentActivityRef == null) return null;
        else return currentActivityRef.get();
    }

    /**
     * Compares classes with ==, so an instance of a subclass of klass does not match.
     */
    public boolean hasActivityOfClass(Class<? extends ZActivity> klass) {
        for (WeakReference<ZActivity> ref : this.activityStack) {
            ZActivity activity = ref.get();
            if (activity != null && activity.getClass() == klass) return true;
        }

        return false;
    }

    public void finishActivitiesExceptCurrent() {
        if (this.currentActivityRef == null || this.currentActivityRef.get() == null) return;
        finishOtherActivities(this.currentActivityRef.get());
    }

    public void pushActivity(ZActivity activity) {
        // Removing the activity first keeps it in the stack at most once, so pushing it again
        // moves it to the top. The same pass also prunes entries whose get() returns null.
        removeActivityFromStack(activity);
        this.activityStack.push(new WeakReference<>(activity));
    }

    public void onActivityCreated(ZActivity activity) {

    }

    public void onActivityResumed(ZActivity activity) {
        this.currentActivityRef = new WeakReference<>(activity);

        // Finish all other activities
        if (activity.isRootActivity() && getBottomActivity() != activity) {
            // This also runs when the root activity is not in the stack at all, because
            // getBottomActivity() then cannot equal it.
            finishOtherActivities(activity);
        }

        if (!sessionActive) {
            CyderixApplication.getInstance().onAppResumed();
            sessionActive = true;
        }
    }

    public void onActivityPaused(ZActivity activity) {
        // Clears the current activity only if it is the one being paused, so a late pause from an
        // earlier activity does not wipe the newer current one.
        if (this.currentActivityRef != null && this.currentActivityRef.get() == activity) {
            this.currentActivityRef = null;
        }

        endSessionIfInactive();
    }

    public void removeActivity(ZActivity activity) {
        removeActivityFromStack(activity);
    }

    public void onActivityDestroyed(ZActivity activity) {
        removeActivityFromStack(activity);

        if (this.currentActivityRef != null && this.currentActivityRef.get() == activity) {
            this.currentActivityRef = null;
        }

        endSessionIfInactive();
    }

    private void finishOtherActivities(ZActivity activity) {
        // Collecting the activities into a set before calling finish() keeps the loop over
        // activityStack separate from anything finish() does.
        HashSet<ZActivity> toFinish = new HashSet<>();

        for (WeakReference<ZActivity> ref : this.activityStack) {
            ZActivity existingActivity = ref.get();
            if (existingActivity != null && existingActivity != activity) {
                toFinish.add(existingActivity);
            }
        }

        for (ZActivity existingActivity : toFinish) {
            existingActivity.finish();
        }
    }

    private void removeActivityFromStack(ZActivity activity) {
        Iterator<WeakReference<ZActivity>> iter = this.activityStack.iterator();
        while (iter.hasNext()) {
            ZActivity existingActivity = iter.next().get();
            if (existingActivity == null || existingActivity == activity) {
                // Removing through the iterator makes removal during the walk legal. Null
                // referents are pruned together with the matching activity.
                iter.remove();
            }
        }
    }

    /**
     * Returns true only when this call ended the session. It returns false if the session was
     * already inactive or if any tracked activity is ACTIVE.
     */
    private boolean endSessionIfInactive() {
        // Check if the app is active
        if (sessionActive) {
            for (WeakReference<ZActivity> ref : this.activityStack) {
                ZActivity activity = ref.get();
                if (activity != null && activity.getActivityState() == ZActivity.ActivityState.ACTIVE) {
                    return false;
                }
            }

            CyderixApplication.getInstance().onAppBackgrounded();
            sessionActive = false;
            return true;
        }

        return false;
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SESSION_PING_MODIFIED) {
            endSessionIfInactive();
        }
    }
}
