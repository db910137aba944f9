/*
 * The static create method builds one injector from three providers. injectMembers then asks each
 * provider for a value and writes it straight into a field of the given fragment. Because the
 * assignments are direct field writes from this package, those three fields in
 * PauseAccountFragment must not be private.
 */
package com.cyderix.cyderix.ui.fragments.cancellation;

import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.SubscriptionStoreManager;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger member injector that fills three fields of PauseAccountFragment from providers.
 */
public final class PauseAccountFragmentInjector
    implements MembersInjector<PauseAccountFragment> {
  private final Provider<SessionManager> userManagerProvider;
  private final Provider<ReactiveAPIManager> reactiveAPIManagerProvider;
  private final Provider<SubscriptionStoreManager> accountManagerProvider;

  public PauseAccountFragmentInjector(
      Provider<SessionManager> userManagerProvider,
      Provider<ReactiveAPIManager> reactiveAPIManagerProvider,
      Provider<SubscriptionStoreManager> accountManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and throws a NullPointerException at its first get call.
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert reactiveAPIManagerProvider != null;
    this.reactiveAPIManagerProvider = reactiveAPIManagerProvider;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public void injectMembers(PauseAccountFragment instance) {
    // A null fragment is rejected up front with a descriptive message, before any provider is
    // asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Every injection calls each provider again; whether that yields a new object or a shared one
    // depends on how the binding is scoped in the Dagger graph.
    instance.session = userManagerProvider.get();
    instance.reactiveApiManager = reactiveAPIManagerProvider.get();
    instance.subscriptionManager = accountManagerProvider.get();
  }

  public static MembersInjector<PauseAccountFragment> create(
      Provider<SessionManager> userManagerProvider,
      Provider<ReactiveAPIManager> reactiveAPIManagerProvider,
      Provider<SubscriptionStoreManager> accountManagerProvider) {
    return new PauseAccountFragmentInjector(
        userManagerProvider, reactiveAPIManagerProvider, accountManagerProvider);
  }
}
