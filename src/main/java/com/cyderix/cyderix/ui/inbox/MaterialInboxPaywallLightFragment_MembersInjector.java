/*
 * Sets the viewModelFactory field of a MaterialInboxPaywallLightFragment from a ViewModelFactory
 * provider, reading it once on each injectMembers call.
 */
package com.cyderix.cyderix.ui.inbox;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MaterialInboxPaywallLightFragment_MembersInjector implements dagger.MembersInjector<MaterialInboxPaywallLightFragment> {
  private final Provider<ViewModelFactory> listProvider;

  public MaterialInboxPaywallLightFragment_MembersInjector(Provider<ViewModelFactory> listProvider) {
    // The assert runs only when assertions are enabled; with them off, a null provider fails at
    // the get() call in injectMembers.
    assert listProvider != null;
    this.listProvider = listProvider;
  }

  public static MembersInjector<MaterialInboxPaywallLightFragment> create(Provider<ViewModelFactory> listProvider) {
    return new MaterialInboxPaywallLightFragment_MembersInjector(listProvider);
  }

  @Override
  public void injectMembers(MaterialInboxPaywallLightFragment instance) {
    // A null target throws before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModelFactory = listProvider.get();
  }
}
