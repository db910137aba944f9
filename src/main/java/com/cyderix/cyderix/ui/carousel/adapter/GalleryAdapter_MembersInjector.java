/*
 * Built through create or the constructor, which both wrap one SessionManager provider.
 */
package com.cyderix.cyderix.ui.carousel.adapter;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets GalleryAdapter.dataManager from the provider on every injectMembers call.
 */
public final class GalleryAdapter_MembersInjector implements MembersInjector<GalleryAdapter> {
    private final Provider<SessionManager> dataManagerProvider;

    public static MembersInjector<GalleryAdapter> create(Provider<SessionManager> provider) {
        return new GalleryAdapter_MembersInjector(provider);
    }

    @Override
    public void injectMembers(GalleryAdapter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called per injection, so adapters share one SessionManager only as far as
            // the provider's scope makes it return the same one.
            instance.dataManager = this.dataManagerProvider.get();
        }
    }

    public GalleryAdapter_MembersInjector(Provider<SessionManager> provider) {
        // Checked only when assertions are enabled; otherwise a null provider fails later at
        // get().
        assert provider != null;
        this.dataManagerProvider = provider;
    }
}
