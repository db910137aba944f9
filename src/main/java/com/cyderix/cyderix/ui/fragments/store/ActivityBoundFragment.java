package com.cyderix.cyderix.ui.fragments.store;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * ActivityBoundFragment that allows mapping the activity to the BaseFragment
 * @param <T> an ZActivity that will be the activity bound to the Fragment.
 */
public abstract class ActivityBoundFragment<T extends ZActivity> extends BaseFragment {
    /**
     * call for cast of activity in view.
     * @return T - the activity.
     */
    public T onAllViewsCleared() {
        // The cast below is unchecked; a host activity of the wrong type fails only where the
        // caller uses the result as T.
        final FragmentActivity activity = this.getActivity();

        if (activity != null) {
            return (T) activity;
        }

        // Null while the fragment is detached, so callers must check before using the activity.
        return null;
    }

    /**
     * show the progress on the fragment.
     */
    public abstract void showProgress();

    /**
     * hide the progress on the fragment.
     */
    public abstract void hideProgress();
}
