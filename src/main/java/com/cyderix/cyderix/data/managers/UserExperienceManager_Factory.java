/*
 * Builds UserExperienceManager objects from six providers and a members injector. get() draws one
 * value from each provider, passes them to the constructor in declaration order, then applies
 * member injection and returns the same instance. create() only wraps its seven arguments in a new
 * factory. The factory holds no state beyond these references, so one instance can serve any
 * number of get() calls.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.network.rpc.RPCHandler;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class UserExperienceManager_Factory implements Factory<UserExperienceManager> {
  private final MembersInjector<UserExperienceManager> membersInjector;

  private final Provider<BoostManager> boostManagerProvider;

  private final Provider<CounterManager> counterManagerProvider;

  /**
   * Supplies the SessionManager.PingHolder that becomes the third constructor argument.
   */
  private final Provider<SessionManager.PingHolder> pingHolderProvider;

  /**
   * Supplies the RoadblockManager that becomes the fourth constructor argument.
   */
  private final Provider<RoadblockManager> roadblockManagerProvider;

  private final Provider<RPCHandler> rpcHandlerProvider;

  /**
   * Supplies the UserConfig that becomes the last constructor argument.
   */
  private final Provider<UserConfig> userConfigProvider;

  public UserExperienceManager_Factory(
      MembersInjector<UserExperienceManager> membersInjector,
      Provider<BoostManager> boostManagerProvider,
      Provider<CounterManager> counterManagerProvider,
      Provider<SessionManager.PingHolder> pingHolderProvider,
      Provider<RoadblockManager> roadblockManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserConfig> userConfigProvider) {
    // Assertions are checked only when enabled at runtime. Without them, a null here is stored and
    // only surfaces as a NullPointerException inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert boostManagerProvider != null;
    this.boostManagerProvider = boostManagerProvider;
    assert counterManagerProvider != null;
    this.counterManagerProvider = counterManagerProvider;
    assert pingHolderProvider != null;
    this.pingHolderProvider = pingHolderProvider;
    assert roadblockManagerProvider != null;
    this.roadblockManagerProvider = roadblockManagerProvider;
    assert rpcHandlerProvider != null;
    this.rpcHandlerProvider = rpcHandlerProvider;
    assert userConfigProvider != null;
    this.userConfigProvider = userConfigProvider;
  }

  @Override
  public UserExperienceManager get() {
    // The providers are called left to right, boost manager first and user config last, before the
    // constructor runs. Injected fields are set only after the constructor returns.
    return MembersInjectors.injectMembers(
        membersInjector,
        new UserExperienceManager(
            boostManagerProvider.get(),
            counterManagerProvider.get(),
            pingHolderProvider.get(),
            roadblockManagerProvider.get(),
            rpcHandlerProvider.get(),
            userConfigProvider.get()));
  }

  public static Factory<UserExperienceManager> create(
      MembersInjector<UserExperienceManager> membersInjector,
      Provider<BoostManager> boostManagerProvider,
      Provider<CounterManager> counterManagerProvider,
      Provider<SessionManager.PingHolder> pingHolderProvider,
      Provider<RoadblockManager> roadblockManagerProvider,
      Provider<RPCHandler> rpcHandlerProvider,
      Provider<UserConfig> userConfigProvider) {
    return new UserExperienceManager_Factory(
        membersInjector,
        boostManagerProvider,
        counterManagerProvider,
        pingHolderProvider,
        roadblockManagerProvider,
        rpcHandlerProvider,
        userConfigProvider);
  }
}
