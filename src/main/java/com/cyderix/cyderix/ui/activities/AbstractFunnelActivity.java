package com.cyderix.cyderix.ui.activities;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.data.managers.PhotoUploadBase;
import com.cyderix.cyderix.ui.app.ZActivity;

/**
 * Host of a funnel of screens (the signup funnel, the profile wizard). Its screens ask to move on
 * with request codes (FunnelBaseFragment.NEXT_PAGE_REQUEST, EXIT_PAGE_REQUEST, FINISH_REQUEST or
 * the host's own page codes), which the host carries out.
 */
public abstract class AbstractFunnelActivity extends ZActivity implements EventListener {

    /**
     * @return the manager that holds the funnel's steps.
     */
    public abstract PhotoUploadBase getFunnelManager();

    /**
     * Carries out a request of a funnel screen.
     */
    public abstract void onFunnelRequest(int requestId);

    public void showPage(int requestCode) {
        onFunnelRequest(requestCode);
    }
}
