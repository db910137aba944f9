/*
 * Dagger members injector that sets giftManager and convoManager on a GiftSelectorFragment.
 * injectMembers draws both values from the providers given at construction. Each static inject
 * method sets one field from a provider passed in by the caller and leaves the other field
 * untouched.
 */
package com.cyderix.cyderix.ui.fragments.gift;

import com.cyderix.cyderix.data.managers.ConvoManager;
import com.cyderix.cyderix.data.managers.GiftCollectionManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class GiftSelectorFragment_MembersInjector implements MembersInjector<GiftSelectorFragment> {
  private final Provider<GiftCollectionManager> giftManagerProvider;
  private final Provider<ConvoManager> convoManagerProvider;

  public GiftSelectorFragment_MembersInjector(Provider<GiftCollectionManager> giftManagerProvider, Provider<ConvoManager> convoManagerProvider) {
    assert giftManagerProvider != null;
    this.giftManagerProvider = giftManagerProvider;
    assert convoManagerProvider != null;
    this.convoManagerProvider = convoManagerProvider;
  }

  public static MembersInjector<GiftSelectorFragment> create(Provider<GiftCollectionManager> giftManagerProvider, Provider<ConvoManager> convoManagerProvider) {
    return new GiftSelectorFragment_MembersInjector(giftManagerProvider, convoManagerProvider);
  }

  @Override
  public void injectMembers(GiftSelectorFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, so if the gift provider's get() throws, convoManager stays
    // unset.
    instance.giftManager = giftManagerProvider.get();
    instance.convoManager = convoManagerProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check, so a null instance fails with a
   * NullPointerException from the field write rather than with the message used there.
   */
  public static void injectGiftManager(GiftSelectorFragment instance, Provider<GiftCollectionManager> giftManagerProvider) {
    instance.giftManager = giftManagerProvider.get();
  }

  public static void injectConvoManager(GiftSelectorFragment instance, Provider<ConvoManager> convoManagerProvider) {
    instance.convoManager = convoManagerProvider.get();
  }
}
