/*
 * Dagger members injector for QuickHelloOptionsFragment. Each injectMembers call fills the
 * fragment's viewModelFactory from the provider, and a null fragment throws NullPointerException.
 * create is a static factory around the constructor.
 */
package com.cyderix.cyderix.ui.views.quickhello;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QuickHelloOptionsFragmentInjector implements MembersInjector<QuickHelloOptionsFragment> {
  private final Provider<ViewModelFactory> provider;

  public QuickHelloOptionsFragmentInjector(Provider<ViewModelFactory> provider) {
    assert provider != null;
    this.provider = provider;
  }

  @Override
  public void injectMembers(QuickHelloOptionsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // get is called on every injection, so each fragment receives whatever instance the provider
      // hands out at that moment.
      instance.viewModelFactory = provider.get();
    }
  }

  public static MembersInjector<QuickHelloOptionsFragment> create(Provider<ViewModelFactory> provider) {
    return new QuickHelloOptionsFragmentInjector(provider);
  }
}
