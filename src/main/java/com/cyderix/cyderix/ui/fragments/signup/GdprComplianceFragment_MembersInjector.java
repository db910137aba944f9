/*
 * Supplies a GdprComplianceFragment with a ViewModelFactory in mViewModelFactory. The provider is
 * given at construction, and injectMembers forwards each fragment to injectFields, which does the
 * null check and the single assignment.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GdprComplianceFragment_MembersInjector
    implements MembersInjector<GdprComplianceFragment> {

    @Override
    public void injectMembers(GdprComplianceFragment instance) {
        injectFields(instance);
    }

    private final Provider<ViewModelFactory> provider;

    public GdprComplianceFragment_MembersInjector(Provider<ViewModelFactory> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<GdprComplianceFragment> create(Provider<ViewModelFactory> provider) {
        return new GdprComplianceFragment_MembersInjector(provider);
    }

    /**
     * This method is public, so calling it directly has the same effect as injectMembers. A null
     * instance throws before provider.get() runs.
     */
    public void injectFields(GdprComplianceFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
      instance.mViewModelFactory = provider.get();
    }

}
