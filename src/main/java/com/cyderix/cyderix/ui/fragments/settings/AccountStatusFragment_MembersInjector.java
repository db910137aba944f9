/*
 * Dagger members injector for AccountStatusFragment that fills six fields from six providers:
 * session, churnManager, subscriptionManager, userManager, userConfig and secondaryChurnManager.
 * Two of the providers supply the same type, ChurnManager, and are told apart only by position,
 * second and sixth. injectMembers copies one value from each stored provider into the matching
 * field. Each of the six static inject methods sets one field from a provider the caller passes.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.data.managers.ChurnManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class AccountStatusFragment_MembersInjector implements MembersInjector<AccountStatusFragment> {
  private final Provider<SessionManager> sessionProvider;
  /**
   * This is the first ChurnManager provider; it feeds churnManager, not secondaryChurnManager.
   */
  private final Provider<ChurnManager> churnManagerProvider;
  private final Provider<SubscriptionStoreManager> subscriptionManagerProvider;
  private final Provider<UserProfileManager> userManagerProvider;
  private final Provider<UserConfig> userConfigProvider;
  /**
   * This is the second ChurnManager provider, feeding secondaryChurnManager; whether it hands back
   * the same object as churnManagerProvider depends on the bindings that supplied them.
   */
  private final Provider<ChurnManager> secondaryChurnManagerProvider;

  /**
   * Because both ChurnManager arguments share a type, swapping the second and sixth arguments
   * still compiles and exchanges the two fields.
   */
  public AccountStatusFragment_MembersInjector(Provider<SessionManager> sessionProvider, Provider<ChurnManager> churnManagerProvider, Provider<SubscriptionStoreManager> subscriptionManagerProvider, Provider<UserProfileManager> userManagerProvider, Provider<UserConfig> userConfigProvider, Provider<ChurnManager> secondaryChurnManagerProvider) {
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
    assert secondaryChurnManagerProvider != null;
    this.secondaryChurnManagerProvider = secondaryChurnManagerProvider;
  }

  public static MembersInjector<AccountStatusFragment> create(Provider<SessionManager> sessionProvider, Provider<ChurnManager> churnManagerProvider, Provider<SubscriptionStoreManager> subscriptionManagerProvider, Provider<UserProfileManager> userManagerProvider, Provider<UserConfig> userConfigProvider, Provider<ChurnManager> secondaryChurnManagerProvider) {
    return new AccountStatusFragment_MembersInjector(sessionProvider, churnManagerProvider, subscriptionManagerProvider, userManagerProvider, userConfigProvider, secondaryChurnManagerProvider);
  }

  @Override
  public void injectMembers(AccountStatusFragment instance) {
    // A null fragment is refused before any of the six providers is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in constructor order; a get() that throws stops the rest, so the later fields
    // keep their earlier values.
    instance.session = sessionProvider.get();
    instance.churnManager = churnManagerProvider.get();
    instance.subscriptionManager = subscriptionManagerProvider.get();
    instance.userManager = userManagerProvider.get();
    instance.userConfig = userConfigProvider.get();
    instance.secondaryChurnManager = secondaryChurnManagerProvider.get();
  }

  public static void injectSession(AccountStatusFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  /**
   * Sets only churnManager; secondaryChurnManager needs injectSecondaryChurnManager.
   */
  public static void injectChurnManager(AccountStatusFragment instance, Provider<ChurnManager> churnManagerProvider) {
    instance.churnManager = churnManagerProvider.get();
  }

  public static void injectSubscriptionManager(AccountStatusFragment instance, Provider<SubscriptionStoreManager> subscriptionManagerProvider) {
    instance.subscriptionManager = subscriptionManagerProvider.get();
  }

  public static void injectUserManager(AccountStatusFragment instance, Provider<UserProfileManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }

  public static void injectUserConfig(AccountStatusFragment instance, Provider<UserConfig> userConfigProvider) {
    instance.userConfig = userConfigProvider.get();
  }

  /**
   * Like the other static inject methods, it uses the passed provider and skips the null check on
   * the fragment.
   */
  public static void injectSecondaryChurnManager(AccountStatusFragment instance, Provider<ChurnManager> secondaryChurnManagerProvider) {
    instance.secondaryChurnManager = secondaryChurnManagerProvider.get();
  }
}
