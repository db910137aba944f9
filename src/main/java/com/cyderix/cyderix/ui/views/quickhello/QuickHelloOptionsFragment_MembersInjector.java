package com.cyderix.cyderix.ui.views.quickhello;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the viewModelFactory field of a QuickHelloOptionsFragment from a provider. This happens
 * either through an injector made by create or the constructor, or through the static
 * injectViewModelFactory, which needs no injector instance.
 */
public final class QuickHelloOptionsFragment_MembersInjector implements MembersInjector<QuickHelloOptionsFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public QuickHelloOptionsFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    assert viewModelFactoryProvider != null;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<QuickHelloOptionsFragment> create(Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new QuickHelloOptionsFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(QuickHelloOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModelFactory = viewModelFactoryProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check, so a null instance fails with a
   * NullPointerException without the custom message. It also reads the provider given here rather
   * than a stored one.
   */
  public static void injectViewModelFactory(QuickHelloOptionsFragment instance, Provider<ViewModelFactory> viewModelFactoryProvider) {
    instance.viewModelFactory = viewModelFactoryProvider.get();
  }
}
