/*
 * Dagger members injector that sets the session field of an EditBasicInfoFragment from a
 * SessionManager provider. injectMembers hands the instance to injectFields, which does the null
 * check and the single assignment.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;

public final class EditBasicInfoFragment_MembersInjector implements MembersInjector<EditBasicInfoFragment>
{

    private final javax.inject.Provider<SessionManager> accountProvider;

    public EditBasicInfoFragment_MembersInjector(javax.inject.Provider<SessionManager> accountProvider)
    {
        assert accountProvider != null;
        this.accountProvider = accountProvider;
    }

    public static MembersInjector<EditBasicInfoFragment> create(javax.inject.Provider<SessionManager> accountProvider)
    {
        return new EditBasicInfoFragment_MembersInjector(accountProvider);
    }

    @Override
    public void injectMembers(EditBasicInfoFragment instance) {
        injectFields(instance);
    }

    /**
     * Calling it again on the same fragment overwrites session with whatever the provider returns
     * next.
     */
    public void injectFields(EditBasicInfoFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.session = this.accountProvider.get();
    }
}
