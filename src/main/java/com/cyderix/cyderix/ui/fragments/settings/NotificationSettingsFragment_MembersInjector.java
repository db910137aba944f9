/*
 * Sets NotificationSettingsFragment's settingsManager field from a Dagger provider, calling get()
 * once per injectMembers call. create is a static factory that does the same as the constructor.
 * The null check on the provider runs only with assertions enabled, and a null fragment throws a
 * NullPointerException before the provider is used.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationSettingsFragment_MembersInjector implements MembersInjector<NotificationSettingsFragment> {
  private final Provider<AccountSettingsManager> settingsManagerProvider;

  public NotificationSettingsFragment_MembersInjector(
      Provider<AccountSettingsManager> settingsManagerProvider) {  
      assert settingsManagerProvider != null;
      this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<NotificationSettingsFragment> create(
      Provider<AccountSettingsManager> settingsManagerProvider) {  
      return new NotificationSettingsFragment_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationSettingsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settingsManager = settingsManagerProvider.get();
  }
}
