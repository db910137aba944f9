/*
 * Fills the three manager fields of MegaFlirtResultFragment from Dagger providers. The
 * constructor, also reached through create, stores the providers and asserts each is non-null when
 * assertions are enabled. injectMembers later calls get on each provider and assigns the result
 * directly to the fragment's package-private fields, which requires this class to sit in the same
 * package. Whether get returns a shared or a new instance depends on the providers.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import com.cyderix.cyderix.data.managers.MegaFlirtManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MegaFlirtResultFragment_MembersInjector implements MembersInjector<MegaFlirtResultFragment> {
  private final Provider<SessionManager> userManagerProvider;

  private final Provider<MegaFlirtManager> megaFlirtManagerProvider;

  private final Provider<UserProfileManager> userRepositoryProvider;

  public MegaFlirtResultFragment_MembersInjector(
      Provider<SessionManager> userManagerProvider,
      Provider<MegaFlirtManager> megaFlirtManagerProvider,
      Provider<UserProfileManager> userRepositoryProvider) {
    assert userManagerProvider != null;
    this.userManagerProvider = userManagerProvider;
    assert megaFlirtManagerProvider != null;
    this.megaFlirtManagerProvider = megaFlirtManagerProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<MegaFlirtResultFragment> create(
      Provider<SessionManager> userManagerProvider,
      Provider<MegaFlirtManager> megaFlirtManagerProvider,
      Provider<UserProfileManager> userRepositoryProvider) {
    return new MegaFlirtResultFragment_MembersInjector(
        userManagerProvider, megaFlirtManagerProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(MegaFlirtResultFragment instance) {
    // A null fragment raises NullPointerException instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
    instance.megaFlirtManager = megaFlirtManagerProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
