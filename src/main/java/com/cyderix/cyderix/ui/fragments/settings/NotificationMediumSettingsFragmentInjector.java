/*
 * Dagger members injector whose create factory and constructor keep one AccountSettingsManager
 * provider, which is consulted again on each injection.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * This injector casts to NotificationMediumSettingsFragment and fills only
 * settingsManager.
 */
public final class NotificationMediumSettingsFragmentInjector implements
    MembersInjector {
  private final Provider<AccountSettingsManager> settingsManagerProvider;

  @Override public void injectMembers(Object instance) {
    injectFields((NotificationMediumSettingsFragment) instance);
  }

  public NotificationMediumSettingsFragmentInjector(Provider<AccountSettingsManager> settingsManagerProvider) {
    // The assert runs only when Java assertions are enabled.
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<NotificationMediumSettingsFragment> create(
      Provider<AccountSettingsManager> settingsManagerProvider) {
    return new NotificationMediumSettingsFragmentInjector(
        settingsManagerProvider);
  }

  public void injectFields(NotificationMediumSettingsFragment instance) {
    // A null fragment is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settingsManager = settingsManagerProvider.get();
  }
}
