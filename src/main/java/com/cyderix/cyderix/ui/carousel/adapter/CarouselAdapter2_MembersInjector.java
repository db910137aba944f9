package com.cyderix.cyderix.ui.carousel.adapter;

import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets CarouselAdapter2.dataManager from the provider on every injectMembers call.
 */
public final class CarouselAdapter2_MembersInjector implements MembersInjector<CarouselAdapter2> {
    private final Provider<SessionManager> dataManagerProvider;

    public static MembersInjector<CarouselAdapter2> create(Provider<SessionManager> provider) {
        return new CarouselAdapter2_MembersInjector(provider);
    }

    @Override
    public void injectMembers(CarouselAdapter2 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called on each injection; whether it returns a shared instance depends on
            // the provider.
            instance.dataManager = this.dataManagerProvider.get();
        }
    }

    public CarouselAdapter2_MembersInjector(Provider<SessionManager> provider) {
        // assert runs only with assertions enabled; otherwise a null provider fails later, in
        // injectMembers.
        assert provider != null;
        this.dataManagerProvider = provider;
    }
}
