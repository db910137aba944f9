/*
 * Sets MegaFlirtMessagePickerFragment's manager field from the provider on each injectMembers
 * call; onCreate triggers this through the login component before it requests messages.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import com.cyderix.cyderix.data.managers.MegaFlirtManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MegaFlirtMessagePickerFragment_MembersInjector implements MembersInjector<MegaFlirtMessagePickerFragment> {
  private final Provider<MegaFlirtManager> megaFlirtManagerProvider;

  public MegaFlirtMessagePickerFragment_MembersInjector(Provider<MegaFlirtManager> megaFlirtManagerProvider) {  
    // Checked only when assertions are enabled, so a null provider may otherwise fail later,
    // inside injectMembers.
    assert megaFlirtManagerProvider != null;
    this.megaFlirtManagerProvider = megaFlirtManagerProvider;
  }

  public static MembersInjector<MegaFlirtMessagePickerFragment> create(Provider<MegaFlirtManager> megaFlirtManagerProvider) {    
    return new MegaFlirtMessagePickerFragment_MembersInjector(megaFlirtManagerProvider);
  }

  @Override
  public void injectMembers(MegaFlirtMessagePickerFragment instance) {    
    // Rejects a null fragment with a NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.megaFlirtManager = megaFlirtManagerProvider.get();
  }
}
