/*
 * Base for store fragments whose host toggles their buttons, with typed access to the host
 * activity.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.ui.app.ZActivity;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import android.app.Activity;

public abstract class AbstractStoreFragment<T extends ZActivity> extends ZFragment {

    public abstract void disableButtons();
    public abstract void enableButtons();

    @SuppressWarnings("unchecked")
    public T getStoreActivity() {
        Activity storeActivity = this.getHostActivity();
        if (null != storeActivity) {
            storeActivity = (ZActivity) storeActivity;
        } else {
            storeActivity = null;
        }

        // The cast to T is unchecked, so a host of another ZActivity subtype fails only where the
        // caller uses it as T; a missing host yields null.
        return (T) storeActivity;
    }

}
