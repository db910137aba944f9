/*
 * Sets the viewModelFactory field of a CarouselMatchFragment, either from the provider held by the
 * injector through injectMembers or from a caller's provider through the static
 * injectViewModelFactory.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CarouselMatchFragment_MembersInjector implements MembersInjector<CarouselMatchFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public CarouselMatchFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    assert viewModelFactoryProvider != null;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CarouselMatchFragment> create(Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new CarouselMatchFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CarouselMatchFragment instance) {
    // Only this path checks for null, and it does so before calling the provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModelFactory = viewModelFactoryProvider.get();
  }

  /**
   * The provider is asked on every call, so whether repeated calls store the same factory depends
   * on how that provider was bound.
   */
  public static void injectViewModelFactory(CarouselMatchFragment instance, Provider<ViewModelFactory> viewModelFactoryProvider) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
  }
}
