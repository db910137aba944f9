package com.cyderix.cyderix.di;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.adapters.viewholders.UserViewHolder;
import com.cyderix.cyderix.ui.fragments.roadblock.TermsOfServiceFragment;

/**
 * The application's root component: it holds the CyderixApplication that the data component
 * reads, and injects the few classes that live outside a login session.
 */
public interface AppComponent {
    CyderixApplication application();

    void inject(TermsOfServiceFragment termsOfServiceFragment);

    void inject(UserViewHolder userViewHolder);

    interface Builder {
        Builder application(CyderixApplication application);

        AppComponent build();
    }
}
