package com.cyderix.cyderix.ui.fragments.funnel;

import android.view.LayoutInflater;
import android.view.View;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;

/**
 * Base of the older funnel pages (WelcomeBackFragment, AccountPausingConfirmationFragment): a page
 * of the funnel activity that builds its content view, names itself by its title, may hide the
 * header and receives the data events. The funnel page it stands on is FunnelBaseFragment.
 */
public abstract class FunnelFragment extends FunnelBaseFragment {

    /**
     * Completes the page and asks the funnel activity for the next one.
     */
    protected static final int NEXT = NEXT_PAGE_REQUEST;

    public abstract View onCreateContentView(LayoutInflater inflater);

    public abstract String getTitle();

    public abstract void onDataEvent(Event event);

    protected boolean showsToolbar() {
        return true;
    }

    protected void completeStep(int requestCode) {
        goToPage(requestCode);
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {
        return onCreateContentView(inflater);
    }

    @Override
    protected boolean isHeaderHidden() {
        return !showsToolbar();
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    public void onEvent(Event event) {
        onDataEvent(event);
    }

    @Override
    public String getTrackingName() {
        return getTitle();
    }
}
