package com.cyderix.cyderix.data.managers.reactive;

import dagger.internal.Factory;

public final class GiftCacheFactory implements Factory<GiftRepository> {
  /**
   * There is one shared factory, but each get() creates a fresh, empty GiftRepository.
   */
  private static final GiftCacheFactory instance = new GiftCacheFactory();

  @Override
  public GiftRepository get() {
    return new GiftRepository();
  }

  public static Factory<GiftRepository> create() {
    return instance;
  }
}
