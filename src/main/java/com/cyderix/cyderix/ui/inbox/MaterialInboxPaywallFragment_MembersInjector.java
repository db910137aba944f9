/*
 * Sets the viewModelFactory field of a MaterialInboxPaywallFragment from a ViewModelFactory
 * provider, reading the provider once on each injectMembers call.
 */
package com.cyderix.cyderix.ui.inbox;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MaterialInboxPaywallFragment_MembersInjector implements dagger.MembersInjector<MaterialInboxPaywallFragment> {
  private final Provider<ViewModelFactory> listProvider;

  public MaterialInboxPaywallFragment_MembersInjector(Provider<ViewModelFactory> listProvider) {
    // This check runs only when assertions are enabled, so a null provider can instead fail inside
    // injectMembers.
    assert listProvider != null;
    this.listProvider = listProvider;
  }

  public static MembersInjector<MaterialInboxPaywallFragment> create(Provider<ViewModelFactory> listProvider) {
    return new MaterialInboxPaywallFragment_MembersInjector(listProvider);
  }

  @Override
  public void injectMembers(MaterialInboxPaywallFragment instance) {
    // A null instance throws before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModelFactory = listProvider.get();
  }
}
