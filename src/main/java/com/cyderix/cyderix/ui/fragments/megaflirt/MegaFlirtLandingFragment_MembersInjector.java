/*
 * Sets MegaFlirtLandingFragment's manager field from the provider on each injectMembers call,
 * after rejecting a null fragment with a NullPointerException.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import com.cyderix.cyderix.data.managers.MegaFlirtManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MegaFlirtLandingFragment_MembersInjector implements MembersInjector<MegaFlirtLandingFragment> {
  private final Provider<MegaFlirtManager> megaFlirtManagerProvider;

  public MegaFlirtLandingFragment_MembersInjector(Provider<MegaFlirtManager> megaFlirtManagerProvider) {  
    // Checked only when assertions are enabled, so a null provider may otherwise fail later,
    // inside injectMembers.
    assert megaFlirtManagerProvider != null;
    this.megaFlirtManagerProvider = megaFlirtManagerProvider;
  }

  public static MembersInjector<MegaFlirtLandingFragment> create(Provider<MegaFlirtManager> megaFlirtManagerProvider) {    
    return new MegaFlirtLandingFragment_MembersInjector(megaFlirtManagerProvider);
  }

  @Override
  public void injectMembers(MegaFlirtLandingFragment instance) {    
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get on every injection; whether the same manager comes back depends on the provider's
    // binding.
    instance.megaFlirtManager = megaFlirtManagerProvider.get();
  }
}
