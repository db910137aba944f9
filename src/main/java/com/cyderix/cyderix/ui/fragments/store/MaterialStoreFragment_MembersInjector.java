/*
 * Sets the viewModelFactory field of a MaterialStoreFragment from a Provider of ViewModelFactory
 * kept in uiHelperProvider. Construction only stores the provider, and each injectMembers call
 * fetches a value.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.ui.viewmodel.ViewModelFactory;

import dagger.MembersInjector;
import javax.inject.Provider;

@SuppressWarnings("all")
public final class MaterialStoreFragment_MembersInjector implements MembersInjector<MaterialStoreFragment> {
  private final Provider<ViewModelFactory> uiHelperProvider;

  public MaterialStoreFragment_MembersInjector(Provider<ViewModelFactory> uiHelperProvider) {  
    assert uiHelperProvider != null;
    this.uiHelperProvider = uiHelperProvider;
  }

  @Override
  public void injectMembers(MaterialStoreFragment instance) {  
    // A null fragment throws NullPointerException here, before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModelFactory = uiHelperProvider.get();
  }

  public static MembersInjector<MaterialStoreFragment> create(Provider<ViewModelFactory> uiHelperProvider) {  
    return new MaterialStoreFragment_MembersInjector(uiHelperProvider);
  }
}
