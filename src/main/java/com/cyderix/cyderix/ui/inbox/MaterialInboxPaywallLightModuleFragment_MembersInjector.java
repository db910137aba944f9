/*
 * Sets the viewModelFactory field of a MaterialInboxPaywallLightModuleFragment from a
 * ViewModelFactory provider, reading the provider once on each injectMembers call.
 */
package com.cyderix.cyderix.ui.inbox;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MaterialInboxPaywallLightModuleFragment_MembersInjector implements dagger.MembersInjector<MaterialInboxPaywallLightModuleFragment> {
  private final Provider<ViewModelFactory> listProvider;

  public MaterialInboxPaywallLightModuleFragment_MembersInjector(Provider<ViewModelFactory> listProvider) {
    // The assert runs only with assertions enabled; otherwise a null provider goes unnoticed until
    // get() is called during injection.
    assert listProvider != null;
    this.listProvider = listProvider;
  }

  public static MembersInjector<MaterialInboxPaywallLightModuleFragment> create(Provider<ViewModelFactory> listProvider) {
    return new MaterialInboxPaywallLightModuleFragment_MembersInjector(listProvider);
  }

  @Override
  public void injectMembers(MaterialInboxPaywallLightModuleFragment instance) {
    // A null target throws before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModelFactory = listProvider.get();
  }
}
