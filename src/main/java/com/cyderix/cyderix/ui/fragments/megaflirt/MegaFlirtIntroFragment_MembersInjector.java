/*
 * Fills MegaFlirtIntroFragment's two package-private fields from their providers, calling get on
 * each provider at every injectMembers call. The constructor and create only hold the providers;
 * createContent triggers the injection through the login component.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.data.managers.SessionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MegaFlirtIntroFragment_MembersInjector implements MembersInjector<MegaFlirtIntroFragment> {
  private final Provider<MegaFlirtManager> megaFlirtManagerProvider;
  private final Provider<SessionManager.PingHolder> flirtConfigHolderProvider;

  public MegaFlirtIntroFragment_MembersInjector(Provider<MegaFlirtManager> megaFlirtManagerProvider, Provider<SessionManager.PingHolder> flirtConfigHolderProvider) {  
    // Checked only when assertions are enabled; otherwise a null provider fails later, in
    // injectMembers.
    assert megaFlirtManagerProvider != null;
    this.megaFlirtManagerProvider = megaFlirtManagerProvider;
    assert flirtConfigHolderProvider != null;
    this.flirtConfigHolderProvider = flirtConfigHolderProvider;
  }

  public static MembersInjector<MegaFlirtIntroFragment> create(Provider<MegaFlirtManager> megaFlirtManagerProvider, Provider<SessionManager.PingHolder> flirtConfigHolderProvider) {    
    return new MegaFlirtIntroFragment_MembersInjector(megaFlirtManagerProvider, flirtConfigHolderProvider);
  }

  @Override
  public void injectMembers(MegaFlirtIntroFragment instance) {    
    // Rejects a null fragment with a NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.megaFlirtManager = megaFlirtManagerProvider.get();
    instance.flirtConfigHolder = flirtConfigHolderProvider.get();
  }
}
