package com.cyderix.cyderix.ui.fragments.store;

/**
 * A store payment step: each step names its title, which is also the name it is tracked under
 * (none when the title is null).
 */
public abstract class StorePaymentFragment extends BaseFragment {

    public abstract String getTitle();

    @Override
    public String getTrackingName() {
        return getTitle();
    }
}
