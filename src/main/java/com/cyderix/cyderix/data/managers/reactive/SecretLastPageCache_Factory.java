/*
 * Supplies a new SecretLastPageCache on each get(), built from the ReactiveAPIManager provider's
 * value. Each cache made this way is set up by its constructor alone, with no members injection
 * afterwards.
 */
package com.cyderix.cyderix.data.managers.reactive;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SecretLastPageCache_Factory implements Factory<SecretLastPageCache> {
  private final Provider<ReactiveAPIManager> reactiveApiManagerProvider;

  public SecretLastPageCache_Factory(Provider<ReactiveAPIManager> reactiveApiManagerProvider) {
    // Enforced only when assertions are enabled.
    assert reactiveApiManagerProvider != null;
    this.reactiveApiManagerProvider = reactiveApiManagerProvider;
  }

  @Override
  public SecretLastPageCache get() {
    return new SecretLastPageCache(reactiveApiManagerProvider.get());
  }

  public static Factory<SecretLastPageCache> create(Provider<ReactiveAPIManager> reactiveApiManagerProvider) {
    return new SecretLastPageCache_Factory(reactiveApiManagerProvider);
  }
}
