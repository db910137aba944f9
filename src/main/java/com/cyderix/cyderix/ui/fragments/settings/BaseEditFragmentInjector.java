package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Despite its name this injector casts to NotificationSettingsFragment2 and fills only
 * settingsManager.
 */
public final class BaseEditFragmentInjector implements
    MembersInjector {
  private final Provider<AccountSettingsManager> settingsManagerProvider;

  @Override public void injectMembers(Object instance) {
    injectFields((NotificationSettingsFragment2) instance);
  }

  public BaseEditFragmentInjector(Provider<AccountSettingsManager> settingsManagerProvider) {
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<NotificationSettingsFragment2> create(
      Provider<AccountSettingsManager> settingsManagerProvider) {
    return new BaseEditFragmentInjector(
        settingsManagerProvider);
  }

  public void injectFields(NotificationSettingsFragment2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Gets a new value from the provider for each injected instance.
    instance.settingsManager = settingsManagerProvider.get();
  }
}
