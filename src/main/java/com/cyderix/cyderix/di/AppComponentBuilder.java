/*
 * Builds the root component from one CyderixApplication and serves injection for the classes that
 * do not depend on a login component. The Builder must be given the application before build(),
 * which passes itself to the private constructor. Each inject call creates a fresh members
 * injector whose providers are lambdas over the application, so session objects are looked up from
 * the application when the injector asks for them, not when the component is built.
 */
package com.cyderix.cyderix.di;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.ui.adapters.viewholders.UserViewHolder;
import com.cyderix.cyderix.ui.adapters.viewholders.UserViewHolder_MembersInjector;
import com.cyderix.cyderix.ui.fragments.roadblock.TermsOfServiceFragment;
import com.cyderix.cyderix.ui.fragments.roadblock.TermsOfServiceFragment_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Generated shape of the AppComponent; instances come from {@link #builder()}.
 */
public final class AppComponentBuilder implements AppComponent {
    /**
     * Never null: the Builder rejects a null application, and build() rejects one that was never
     * set.
     */
    private final CyderixApplication application;

    private AppComponentBuilder(Builder builder) {
        assert builder != null;
        this.application = builder.application;
    }

    /**
     * The private Builder is only reachable through the interface type returned here.
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    @Override
    public CyderixApplication application() {
        return application;
    }

    /**
     * TermsOfServiceFragment gets the session's ping and its AccountSettingsManager.
     */
    @Override
    public void inject(TermsOfServiceFragment termsOfServiceFragment) {
        // The lambdas call getUserSession() only when the injector asks for each value, so every
        // injection sees the session the application holds at that moment.
        TermsOfServiceFragment_MembersInjector.create(
                () -> application.getUserSession().getPingHolder(),
                () -> application.getUserSession().getAccountSettingsManager()).injectMembers(termsOfServiceFragment);
    }

    /**
     * UserViewHolder gets the session of the main version's screens.
     */
    @Override
    public void inject(UserViewHolder userViewHolder) {
        UserViewHolder_MembersInjector.create(
                () -> application.getAppSession()).injectMembers(userViewHolder);
    }

    private static final class Builder implements AppComponent.Builder {
        private CyderixApplication application;

        @Override
        public AppComponent.Builder application(CyderixApplication application) {
            // A null argument throws NullPointerException here, so build() only has to handle the
            // never-set case.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public AppComponent build() {
            // The exception message names the missing type, for example
            // "com.cyderix.cyderix.CyderixApplication must be set".
            if (application == null) {
                throw new IllegalStateException(CyderixApplication.class.getCanonicalName() + " must be set");
            }
            return new AppComponentBuilder(this);
        }
    }
}
