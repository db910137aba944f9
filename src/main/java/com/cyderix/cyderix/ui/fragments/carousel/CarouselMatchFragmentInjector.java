/*
 * Sets the viewModelFactory field of a CarouselMatchFragment from a stored provider: create builds
 * the injector, and injectMembers casts its argument and hands it to injectFields, which calls the
 * provider once per injection.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CarouselMatchFragmentInjector implements MembersInjector {
  private final Provider<ViewModelFactory> presenterProvider;

  public CarouselMatchFragmentInjector(Provider<ViewModelFactory> viewModelFactoryProvider)
  {
    assert viewModelFactoryProvider != null;
    presenterProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CarouselMatchFragment> create(Provider<ViewModelFactory> viewModelFactoryProvider)
  {
    return new CarouselMatchFragmentInjector(viewModelFactoryProvider);
  }

  public void injectFields(CarouselMatchFragment fragment)
  {
    if (fragment == null)
    {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    else
    {
      fragment.viewModelFactory = presenterProvider.get();
    }
  }

  @Override
  public void injectMembers(Object instance)
  {
    // Any argument that is not a CarouselMatchFragment throws ClassCastException here, while null
    // passes the cast and hits the NullPointerException in injectFields.
    injectFields((CarouselMatchFragment)instance);
  }
}
