package com.cyderix.cyderix.ui.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.collections.DataMap;
import com.cyderix.zaframework.collections.ObserverRegistry;
import com.cyderix.zaframework.lang.ref.WeakReference;
import com.cyderix.cyderix.CyderixApplication;

import java.util.HashSet;

/**
 * Tracks the event sources and runnables registered for views so that they can be released
 * when the views are removed or cleaned up.
 */
public class ViewListenerTracker {
    /**
     * Maps view hash codes to the event sources the views are registered with. Note: Once a view is garbage
     * collected, the HashSet that its hashcode references may still contain WeakReference instances that point to
     * event sources, which we will not notify.
     */
    private static SparseArray<HashSet<WeakReference>> viewListeners = new SparseArray<>();

    /**
     * Maps view hash codes to runnables.
     */
    private static SparseArray<HashSet<WeakReference<Runnable>>> viewRunnables = new SparseArray<>();

    /**
     * Watches the activity's content view so that the listeners of removed child views are released.
     */
    public static void watchChildRemoval(Activity activity) {
        // android.R.id.content is the container of the activity's content view. Only a ViewGroup
        // can report child removal, so any other result leaves nothing watched.
        View currentFragmentContainer = activity.getWindow().findViewById(android.R.id.content);
        if (currentFragmentContainer == null || !(currentFragmentContainer instanceof ViewGroup)) {
            return;
        }

        ((ViewGroup) currentFragmentContainer).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // This replaces any hierarchy listener already on the container. It fires only for
                // direct children of the container and releases the listeners and runnables tracked
                // for that child and its descendants.
                releaseViewTree(child);
            }
        });
    }

    /**
     * Cleans up the activity's content view and sets its HierarchyChangeListener to null.
     */
    public static void cleanUpActivity(Activity activity) {
        View currentFragmentContainer = activity.getWindow().findViewById(android.R.id.content);
        if (currentFragmentContainer == null || !(currentFragmentContainer instanceof ViewGroup)) {
            return;
        }

        // The recursion in cleanUpView covers the whole content hierarchy before the hierarchy
        // listener is detached.
        cleanUpView(currentFragmentContainer);
        ((ViewGroup) currentFragmentContainer).setOnHierarchyChangeListener(null);
    }

    /**
     * Deletes all tracking information about a view and its child views, detaches the background
     * drawable callback and cancels the view's animation.
     */
    public static void cleanUpView(View view) {
        if (view == null) {
            return;
        }

        // Detach the background drawable from the view.
        Drawable backgroundDrawable = view.getBackground();
        // Clearing the callback stops the drawable from invalidating this view or holding a
        // reference back to it.
        if (backgroundDrawable != null) {
            backgroundDrawable.setCallback(null);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are cleaned before the view itself, so the whole subtree is released in one
            // call.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                cleanUpView(viewGroup.getChildAt(i));
            }
        }
        releaseViewListeners(view);
        cancelRunnables(view);
        if (view.getAnimation() != null) {
            // Be sure this is nulled before we clear the animation
            view.getAnimation().setAnimationListener(null);
            view.clearAnimation();
        }
    }

    /**
     * Registers a View as a receiver for events and tracks the registration.
     * @param eventView The View that is receiving events.
     * @param eventSource The object the view is registered with.
     */
    public static void registerViewListener(View eventView, Object eventSource) {
        // Only views that implement EventListener are registered, and other views are ignored
        // without error.
        if (eventView == null || eventSource == null
                || !(eventView instanceof EventListener)) {
            return;
        }

        // The first matching type wins, so a source implementing several of these interfaces is
        // always registered through the earliest branch. releaseViewListeners checks in the same
        // order so the matching remove method is used.
        if (eventSource instanceof ActivityAwareListener) {
            ((ActivityAwareListener) eventSource).addListener((EventListener) eventView);
        } else if (eventSource instanceof AccountList) {
            ((AccountList) eventSource).addListener((EventListener) eventView);
        } else if (eventSource instanceof ObserverRegistry) {
            ((ObserverRegistry) eventSource).addListener((EventListener) eventView);
        } else if (eventSource instanceof DataMap) {
            ((DataMap) eventSource).addListener((EventListener) eventView);
        } else {
            // Unsupported source types are neither registered nor tracked.
            return;
        }

        // Track the listener in case we need to cleanup later.
        trackListener(eventView, eventSource);
    }

    /**
     * Posts a runnable to the main handler and tracks it for the view.
     */
    public static void postRunnable(View view, Runnable runnable) {
        if (view == null || runnable == null) {
            return;
        }
        CyderixApplication.getMainHandler().post(runnable);

        // Tracking is keyed by the view's hash code, so cancelRunnables on this view can later
        // remove the pending post.
        trackRunnable(view, runnable);
    }

    /**
     * Posts a delayed runnable to the main handler and tracks it for the view.
     */
    public static void postRunnableDelayed(View view, Runnable runnable, long delayMillis) {
        if (view == null || runnable == null) {
            return;
        }
        // The delay is in milliseconds from now. The runnable stays queued on the main handler
        // until it runs or is removed.
        CyderixApplication.getMainHandler().postDelayed(runnable, delayMillis);

        trackRunnable(view, runnable);
    }

    /**
     * Cancels the delivery of delayed Runnables to a view.
     */
    public static void cancelRunnables(View view) {
        // The view must not be null, because its hash code is the lookup key.
        HashSet<WeakReference<Runnable>> runnables = viewRunnables.get(view.hashCode());
        if (runnables == null) {
            return;
        }

        for (WeakReference<Runnable> runnableRef : runnables) {
            Runnable runnable = runnableRef.get();
            // A reference that no longer yields a runnable is skipped.
            if (runnable == null) {
                continue;
            }

            // removeCallbacks drops every pending post of this runnable instance on the main
            // handler, not only the one made for this view.
            CyderixApplication.getMainHandler().removeCallbacks(runnable);
        }

        // The entry is dropped even if every reference was cleared, so a later post starts a fresh
        // set.
        viewRunnables.remove(view.hashCode());
    }

    /**
     * Track that the view has a listener associated with it.
     */
    private static void trackListener(View view, Object listener) {
        HashSet<WeakReference> listeners = viewListeners.get(view.hashCode());
        if (listeners == null) {
            listeners = new HashSet<>();
            viewListeners.put(view.hashCode(), listeners);
        }

        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Unregisters the view from its tracked event sources and stops tracking them.
     */
    private static void releaseViewListeners(View view) {
        HashSet<WeakReference> listeners = viewListeners.get(view.hashCode());
        if (listeners == null) {
            return;
        }

        for (WeakReference listenerRef : listeners) {
            Object listener = listenerRef.get();
            // Only EventListener views are ever tracked by registerViewListener. Sources that are
            // gone are skipped.
            if (listener == null || !(view instanceof EventListener)) {
                continue;
            }

            if (listener instanceof ActivityAwareListener) {
                ((ActivityAwareListener) listener).removeListener((EventListener) view);
            } else if (listener instanceof AccountList) {
                ((AccountList) listener).removeListener((EventListener) view);
            } else if (listener instanceof ObserverRegistry) {
                ((ObserverRegistry) listener).removeListener((EventListener) view);
            } else if (listener instanceof DataMap) {
                ((DataMap) listener).removeListener((EventListener) view);
            }
        }

        // The whole entry is removed after unregistering, so a second release of the same view
        // does nothing.
        viewListeners.remove(view.hashCode());
    }

    /**
     * Releases the tracked listeners and runnables of a view and all of its child views.
     */
    private static void releaseViewTree(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                releaseViewTree(viewGroup.getChildAt(i));
            }
        }
        releaseViewListeners(view);
        cancelRunnables(view);
    }

    /**
     * Track that the view has a runnable associated with it.
     */
    private static void trackRunnable(View view, Runnable runnable) {
        HashSet<WeakReference<Runnable>> runnables = viewRunnables.get(view.hashCode());
        if (runnables == null) {
            runnables = new HashSet<>();
            viewRunnables.put(view.hashCode(), runnables);
        }

        runnables.add(new WeakReference<>(runnable));
    }
}
