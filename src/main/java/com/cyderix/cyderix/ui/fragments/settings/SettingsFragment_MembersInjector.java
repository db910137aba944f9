/*
 * Fills a SettingsFragment with the CyderixApplication and a SessionManager. The constructor or
 * create stores the two providers, and injectMembers writes application and then session. The
 * static injectApplication and injectSession each set one field from a provider given for that
 * call.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<CyderixApplication> applicationProvider;
  private final Provider<SessionManager> sessionProvider;

  public SettingsFragment_MembersInjector(Provider<CyderixApplication> applicationProvider, Provider<SessionManager> sessionProvider) {
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<CyderixApplication> applicationProvider, Provider<SessionManager> sessionProvider) {
    return new SettingsFragment_MembersInjector(applicationProvider, sessionProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in order, application then session. An exception from the first get() leaves
    // session untouched.
    instance.application = applicationProvider.get();
    instance.session = sessionProvider.get();
  }

  /**
   * Neither static setter checks for a null instance. Java raises NullPointerException at the
   * field write, after get() has returned.
   */
  public static void injectApplication(SettingsFragment instance, Provider<CyderixApplication> applicationProvider) {
    instance.application = applicationProvider.get();
  }

  public static void injectSession(SettingsFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }
}
