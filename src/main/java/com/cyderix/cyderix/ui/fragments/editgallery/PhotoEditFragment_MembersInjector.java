/*
 * Fills mViewModelFactory and mSession of a PhotoEditFragment. injectMembers only forwards to
 * injectFragment, which does the null check and both writes, so callers get the same effect from
 * either entry point.
 */
package com.cyderix.cyderix.ui.fragments.editgallery;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhotoEditFragment_MembersInjector implements MembersInjector<PhotoEditFragment> {
    private final Provider<ViewModelFactory> navigatorProvider;
    private final Provider<SessionManager> managerProvider;

    /**
     * Declared above the constructor but usable only on a constructed injector. It adds nothing
     * beyond injectFragment.
     */
    @Override
    public void injectMembers(PhotoEditFragment photoEditFragment) {
        injectFragment(photoEditFragment);
    }

    /**
     * navigatorProvider must yield the ViewModelFactory and managerProvider the SessionManager.
     * The asserts guard against null only when assertions are enabled.
     */
    public PhotoEditFragment_MembersInjector(Provider<ViewModelFactory> navigatorProvider, Provider<SessionManager> managerProvider) {
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
    }

    public static MembersInjector<PhotoEditFragment> create(Provider<ViewModelFactory> navigatorProvider, Provider<SessionManager> managerProvider) {
        return new PhotoEditFragment_MembersInjector(navigatorProvider, managerProvider);
    }

    /**
     * Public, so the fragment can also be filled without going through the MembersInjector
     * interface. The factory is set before the session, so a throwing session provider leaves only
     * the factory set.
     */
    public void injectFragment(PhotoEditFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mViewModelFactory = this.navigatorProvider.get();
            instance.mSession = this.managerProvider.get();
        }
    }
}
