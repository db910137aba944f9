/*
 * Creates QuickHelloRepository objects from a ReactiveAPIManager provider. No member injection is
 * applied, so the constructor argument is the only dependency this factory wires.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class  QuickHelloRepository_Factory implements Factory<QuickHelloRepository> {
  private final Provider<ReactiveAPIManager> reactiveAPIManagerProvider;

  public QuickHelloRepository_Factory(Provider<ReactiveAPIManager> reactiveAPIManagerProvider) {
    assert reactiveAPIManagerProvider != null;
    this.reactiveAPIManagerProvider = reactiveAPIManagerProvider;
  }

  @Override
  public QuickHelloRepository get() {
    // The provider is called on every get(), so each repository receives whatever that provider
    // returns at that moment.
    return new QuickHelloRepository(
        reactiveAPIManagerProvider.get());
  }

  public static Factory<QuickHelloRepository> create(
      Provider<ReactiveAPIManager> reactiveAPIManagerProvider) {
    return new QuickHelloRepository_Factory(reactiveAPIManagerProvider);
  }
}
