/*
 * Dagger members injector for AccountStatusFragment. It keeps five providers and, in
 * injectMembers, writes the session, churn, subscription, user-profile and user-config objects
 * into the fragment's package-visible fields. The fragment must be injected before it uses any of
 * them.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.ChurnManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountStatusFragmentInjector implements MembersInjector<AccountStatusFragment> {
  private final Provider<SessionManager> sessionProvider;
  private final Provider<ChurnManager> churnManagerProvider;
  private final Provider<SubscriptionStoreManager> subscriptionManagerProvider;
  private final Provider<UserProfileManager> userManagerProvider;
  private final Provider<UserConfig> userConfigProvider;

  public AccountStatusFragmentInjector(Provider<SessionManager> sessionProvider, Provider<ChurnManager> churnManagerProvider, Provider<SubscriptionStoreManager> subscriptionManagerProvider, Provider<UserProfileManager> userManagerProvider, Provider<UserConfig> userConfigProvider) {
    // Active only when Java assertions are enabled, so these checks do not stop null providers in
    // normal runs.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert churnManagerProvider != null;
    this.churnManagerProvider = churnManagerProvider;
    assert subscriptionManagerProvider != null;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert userConfigProvider != null;
    this.userConfigProvider = userConfigProvider;
  }

  public static MembersInjector<AccountStatusFragment> create(Provider<SessionManager> sessionProvider, Provider<ChurnManager> churnManagerProvider, Provider<SubscriptionStoreManager> subscriptionManagerProvider, Provider<UserProfileManager> userManagerProvider, Provider<UserConfig> userConfigProvider) {
    return new AccountStatusFragmentInjector(sessionProvider, churnManagerProvider, subscriptionManagerProvider, userManagerProvider, userConfigProvider);
  }

  @Override
  public void injectMembers(AccountStatusFragment instance) {
    // Throws on a null target rather than letting the first field assignment fail.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field is filled by its own get() call on the matching provider.
    instance.session = sessionProvider.get();
    instance.churnManager = churnManagerProvider.get();
    instance.subscriptionManager = subscriptionManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.userConfig = userConfigProvider.get();
    // Both churnManager and secondaryChurnManager come from churnManagerProvider through two
    // separate get() calls. They are the same object only if that provider returns a shared
    // instance; no other provider feeds the second field.
    instance.secondaryChurnManager = churnManagerProvider.get();
  }
}
