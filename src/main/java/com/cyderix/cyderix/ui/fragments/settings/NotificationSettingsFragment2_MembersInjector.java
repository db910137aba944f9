package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationSettingsFragment2_MembersInjector implements MembersInjector<NotificationSettingsFragment2> {
  private final Provider<AccountSettingsManager> settingsManagerProvider;

  public NotificationSettingsFragment2_MembersInjector(Provider<AccountSettingsManager> settingsManagerProvider) {
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<NotificationSettingsFragment2> create(Provider<AccountSettingsManager> settingsManagerProvider) {
    return new NotificationSettingsFragment2_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationSettingsFragment2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settingsManager = settingsManagerProvider.get();
  }

  public static void injectSettingsManager(NotificationSettingsFragment2 instance, Provider<AccountSettingsManager> settingsManagerProvider) {
    instance.settingsManager = settingsManagerProvider.get();
  }
}
