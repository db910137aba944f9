/*
 * Fills the three dependency fields of a PauseAccountFragment from providers held since
 * construction. A caller builds the injector through create or the constructor, then calls
 * injectMembers for each fragment. The static inject methods instead set one field from a provider
 * the caller passes in. The injector holds nothing but its providers, so one instance can serve
 * many fragments.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import com.cyderix.cyderix.network.ReactiveAPIManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class PauseAccountFragment_MembersInjector implements MembersInjector<PauseAccountFragment> {
  private final Provider<SessionManager> sessionProvider;
  private final Provider<ReactiveAPIManager> reactiveApiManagerProvider;
  private final Provider<SubscriptionStoreManager> subscriptionManagerProvider;

  public PauseAccountFragment_MembersInjector(Provider<SessionManager> sessionProvider, Provider<ReactiveAPIManager> reactiveApiManagerProvider, Provider<SubscriptionStoreManager> subscriptionManagerProvider) {
    // Each assert is checked only when Java assertions are enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException inside injectMembers.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert reactiveApiManagerProvider != null;
    this.reactiveApiManagerProvider = reactiveApiManagerProvider;
    assert subscriptionManagerProvider != null;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
  }

  public static MembersInjector<PauseAccountFragment> create(Provider<SessionManager> sessionProvider, Provider<ReactiveAPIManager> reactiveApiManagerProvider, Provider<SubscriptionStoreManager> subscriptionManagerProvider) {
    return new PauseAccountFragment_MembersInjector(sessionProvider, reactiveApiManagerProvider, subscriptionManagerProvider);
  }

  @Override
  public void injectMembers(PauseAccountFragment instance) {
    // A null fragment is rejected before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order session, API manager, subscription manager. If a get throws, the
    // fields set before it stay set and the later ones keep their old values.
    instance.session = sessionProvider.get();
    instance.reactiveApiManager = reactiveApiManagerProvider.get();
    instance.subscriptionManager = subscriptionManagerProvider.get();
  }

  public static void injectSession(PauseAccountFragment instance, Provider<SessionManager> sessionProvider) {
    instance.session = sessionProvider.get();
  }

  public static void injectReactiveApiManager(PauseAccountFragment instance, Provider<ReactiveAPIManager> reactiveApiManagerProvider) {
    instance.reactiveApiManager = reactiveApiManagerProvider.get();
  }

  public static void injectSubscriptionManager(PauseAccountFragment instance, Provider<SubscriptionStoreManager> subscriptionManagerProvider) {
    instance.subscriptionManager = subscriptionManagerProvider.get();
  }
}
