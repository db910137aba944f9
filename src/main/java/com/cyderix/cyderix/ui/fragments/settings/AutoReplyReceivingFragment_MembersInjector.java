/*
 * Dagger members injector that sets the apiManager field of an AutoReplyReceivingFragment to a
 * ReactiveAPIManager. It does this either through injectMembers with the stored provider or
 * through the static injectApiManager with a provider given on each call.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import com.cyderix.cyderix.network.ReactiveAPIManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AutoReplyReceivingFragment_MembersInjector implements MembersInjector<AutoReplyReceivingFragment> {
  private final Provider<ReactiveAPIManager> apiManagerProvider;

  public AutoReplyReceivingFragment_MembersInjector(Provider<ReactiveAPIManager> apiManagerProvider) {
    assert apiManagerProvider != null;
    this.apiManagerProvider = apiManagerProvider;
  }

  public static MembersInjector<AutoReplyReceivingFragment> create(Provider<ReactiveAPIManager> apiManagerProvider) {
    return new AutoReplyReceivingFragment_MembersInjector(apiManagerProvider);
  }

  @Override
  public void injectMembers(AutoReplyReceivingFragment instance) {
    // Only this path rejects a null fragment with a message; injectApiManager fails with a bare
    // NullPointerException instead.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiManager = apiManagerProvider.get();
  }

  public static void injectApiManager(AutoReplyReceivingFragment instance, Provider<ReactiveAPIManager> apiManagerProvider) {
    instance.apiManager = apiManagerProvider.get();
  }
}
