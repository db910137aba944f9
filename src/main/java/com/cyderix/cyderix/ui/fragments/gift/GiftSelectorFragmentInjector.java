/*
 * Sets the convoManager and giftManager fields of a GiftSelectorFragment from two providers stored
 * at construction; injectMembers casts its argument and calls injectFields, which reads both
 * providers for each fragment.
 */
package com.cyderix.cyderix.ui.fragments.gift;

import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.GiftCollectionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GiftSelectorFragmentInjector implements MembersInjector {
  private final Provider<ConvoManager> userProvider;
  private final Provider<GiftCollectionManager> giftCollectionManagerProvider;

  public GiftSelectorFragmentInjector(Provider<ConvoManager> convoManager, Provider<GiftCollectionManager> giftCollectionManager) {
    // Both checks are assertions, so they are skipped unless the JVM runs with assertions enabled.
    assert convoManager != null;
    userProvider = convoManager;
    assert giftCollectionManager != null;
    giftCollectionManagerProvider = giftCollectionManager;
  }

  public static MembersInjector<GiftSelectorFragment> create(Provider<ConvoManager> convoManager, Provider<GiftCollectionManager> giftCollectionManager) {
    return new GiftSelectorFragmentInjector(convoManager, giftCollectionManager);
  }

  public void injectFields(GiftSelectorFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // convoManager is set before giftManager, so if the first provider throws, giftManager is
      // not assigned.
      fragment.convoManager = userProvider.get();
      fragment.giftManager = giftCollectionManagerProvider.get();
    }
  }

  @Override
  public void injectMembers(Object instance) {
    injectFields((GiftSelectorFragment)instance);
  }
}
