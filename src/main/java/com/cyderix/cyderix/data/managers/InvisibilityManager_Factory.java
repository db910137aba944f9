/*
 * Builds an InvisibilityManager on demand. get delegates to newInstance, which pulls one value
 * from each of the five constructor providers and passes them by position to the
 * InvisibilityManager constructor. It then hands the finished object to the members injector
 * before returning it. create is a static shortcut for the constructor, and the stored providers
 * are final, so one factory can serve any number of get calls.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

/**
 * Builds an InvisibilityManager from its five providers, then runs member injection on it.
 */
public final class InvisibilityManager_Factory implements Factory {
  /**
   * Runs field and method injection on each new manager after its constructor returns, separately
   * from the five providers whose values go into the constructor.
   */
  private final MembersInjector<InvisibilityManager> invisibilityManagerProvider;
  private final Provider<SessionManager> userSessionProvider;
  private final Provider<UserConfig> userConfigProvider;
  private final Provider<HideAndSeekManager> dataManagerProvider;
  private final Provider<RPCHandler> rpcHandlerProvider;
  private final Provider<SubscriptionStoreManager> settingsManagerProvider;

  /**
   * Declared to return Object because the class implements the raw Factory type; callers receive
   * the same InvisibilityManager that newInstance builds.
   */
  @Override
public Object get() {
        return newInstance();
    }

public InvisibilityManager_Factory(
      MembersInjector<InvisibilityManager> invisibilityManagerProvider,
      Provider<SessionManager> userSessionProvider,
      Provider<UserConfig> userConfigProvider,
      Provider<HideAndSeekManager> dataManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<SubscriptionStoreManager> settingsManagerProvider) {  
    // Asserts only run when assertions are enabled.
    assert invisibilityManagerProvider != null;
    this.invisibilityManagerProvider = invisibilityManagerProvider;  
    assert userSessionProvider != null;
    this.userSessionProvider = userSessionProvider;  
    assert userConfigProvider != null;
    this.userConfigProvider = userConfigProvider;  
    assert dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;  
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;  
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  /**
   * Each call gets fresh instances from every provider and a new manager.
   */
  public InvisibilityManager newInstance() {
    // Provider calls run in argument order, session first and subscription store last, and the
    // manager reaches the injector only once its constructor has returned.
    return MembersInjectors.injectMembers(
        invisibilityManagerProvider,
        new InvisibilityManager(
            userSessionProvider.get(),
            userConfigProvider.get(),
            dataManagerProvider.get(),
            rpcHandlerProvider.get(),
            settingsManagerProvider.get()));
  }

  public static Factory<InvisibilityManager> create(
      MembersInjector<InvisibilityManager> invisibilityManagerProvider,
      Provider<SessionManager> userSessionProvider,
      Provider<UserConfig> userConfigProvider,
      Provider<HideAndSeekManager> dataManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<SubscriptionStoreManager> settingsManagerProvider) {
    // Arguments must stay in constructor order; each provider has a different type argument, so a
    // swapped pair fails to compile instead of wiring the wrong value.
    return new InvisibilityManager_Factory(
        invisibilityManagerProvider,
        userSessionProvider,
        userConfigProvider,
        dataManagerProvider,
        rpcHandlerProvider,
        settingsManagerProvider);
  }
}
