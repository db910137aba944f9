/*
 * Fills the settingsManager field of a NotificationMediumSettingsFragment from a Provider of
 * AccountSettingsManager. injectMembers checks for null and then assigns. The static
 * injectSettingsManager does the same single assignment with a provider passed in for that call.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NotificationMediumSettingsFragment_MembersInjector implements MembersInjector<NotificationMediumSettingsFragment> {
  private final Provider<AccountSettingsManager> settingsManagerProvider;

  public NotificationMediumSettingsFragment_MembersInjector(Provider<AccountSettingsManager> settingsManagerProvider) {
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  public static MembersInjector<NotificationMediumSettingsFragment> create(Provider<AccountSettingsManager> settingsManagerProvider) {
    return new NotificationMediumSettingsFragment_MembersInjector(settingsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationMediumSettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.settingsManager = settingsManagerProvider.get();
  }

  /**
   * This method has no null check of its own. With a null instance the provider's get() still runs
   * first, and then the field write throws NullPointerException.
   */
  public static void injectSettingsManager(NotificationMediumSettingsFragment instance, Provider<AccountSettingsManager> settingsManagerProvider) {
    instance.settingsManager = settingsManagerProvider.get();
  }
}
