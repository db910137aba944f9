/*
 * Dagger members injector for AccountSettingsFragment that sets four fields from four providers:
 * sessionManager from SessionManager, userConfig from UserConfig, settingsManager from
 * UserProfileManager and deactivationManager from AccountSettingsManager. The constructor stores
 * the providers, create wraps that constructor, and injectMembers reads each provider once per
 * fragment. Four static inject methods let a caller set one of those fields from its own provider.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountSettingsFragment_MembersInjector implements MembersInjector<AccountSettingsFragment> {
  private final Provider<SessionManager> sessionManagerProvider;
  private final Provider<UserConfig> userConfigProvider;
  /**
   * settingsManagerProvider yields a UserProfileManager and deactivationManagerProvider an
   * AccountSettingsManager; the fragment's field names follow these provider names, not the types.
   */
  private final Provider<UserProfileManager> settingsManagerProvider;
  private final Provider<AccountSettingsManager> deactivationManagerProvider;

  /**
   * Parameter order is session, user config, profile manager, account settings manager, and create
   * and injectMembers keep that same order.
   */
  public AccountSettingsFragment_MembersInjector(Provider<SessionManager> sessionManagerProvider, Provider<UserConfig> userConfigProvider, Provider<UserProfileManager> settingsManagerProvider, Provider<AccountSettingsManager> deactivationManagerProvider) {
    assert sessionManagerProvider != null;
    this.sessionManagerProvider = sessionManagerProvider;
    assert userConfigProvider != null;
    this.userConfigProvider = userConfigProvider;
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
    assert deactivationManagerProvider != null;
    this.deactivationManagerProvider = deactivationManagerProvider;
  }

  public static MembersInjector<AccountSettingsFragment> create(Provider<SessionManager> sessionManagerProvider, Provider<UserConfig> userConfigProvider, Provider<UserProfileManager> settingsManagerProvider, Provider<AccountSettingsManager> deactivationManagerProvider) {
    return new AccountSettingsFragment_MembersInjector(sessionManagerProvider, userConfigProvider, settingsManagerProvider, deactivationManagerProvider);
  }

  @Override
  public void injectMembers(AccountSettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() runs once per injection; if one throws, the fields before it already hold new
    // values and those after it keep their previous ones.
    instance.sessionManager = sessionManagerProvider.get();
    instance.userConfig = userConfigProvider.get();
    instance.settingsManager = settingsManagerProvider.get();
    instance.deactivationManager = deactivationManagerProvider.get();
  }

  /**
   * Takes its provider as an argument and does no null check on the fragment.
   */
  public static void injectSessionManager(AccountSettingsFragment instance, Provider<SessionManager> sessionManagerProvider) {
    instance.sessionManager = sessionManagerProvider.get();
  }

  public static void injectUserConfig(AccountSettingsFragment instance, Provider<UserConfig> userConfigProvider) {
    instance.userConfig = userConfigProvider.get();
  }

  public static void injectSettingsManager(AccountSettingsFragment instance, Provider<UserProfileManager> settingsManagerProvider) {
    instance.settingsManager = settingsManagerProvider.get();
  }

  public static void injectDeactivationManager(AccountSettingsFragment instance, Provider<AccountSettingsManager> deactivationManagerProvider) {
    instance.deactivationManager = deactivationManagerProvider.get();
  }
}
