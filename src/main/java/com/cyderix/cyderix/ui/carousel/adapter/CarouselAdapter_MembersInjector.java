/*
 * Dagger members injector for CarouselAdapter: create wraps a SessionManager provider, and each
 * injectMembers call asks that provider for a value and stores it in the adapter's mSession field.
 */
package com.cyderix.cyderix.ui.carousel.adapter;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects the session field of CarouselAdapter, using the same pattern as the GalleryAdapter
 * injector.
 */
public final class CarouselAdapter_MembersInjector implements MembersInjector<CarouselAdapter> {
    private final Provider<SessionManager> dataManagerProvider;

    public static MembersInjector<CarouselAdapter> create(Provider<SessionManager> provider) {
        return new CarouselAdapter_MembersInjector(provider);
    }

    @Override
    public void injectMembers(CarouselAdapter instance) {
        // A null target is rejected with a NullPointerException before the provider is asked for a
        // value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mSession = this.dataManagerProvider.get();
        }
    }

    public CarouselAdapter_MembersInjector(Provider<SessionManager> provider) {
        assert provider != null;
        this.dataManagerProvider = provider;
    }
}
