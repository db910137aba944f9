/*
 * Supplies a new GiftRepository on every get(). Having no dependencies, it shares one stateless
 * factory instance across all create() calls.
 */
package com.cyderix.cyderix.data.managers.reactive;

import dagger.internal.Factory;

public final class GiftRepository_Factory implements Factory<GiftRepository> {
  private static final GiftRepository_Factory instance = new GiftRepository_Factory();

  @Override
  public GiftRepository get() {
    return new GiftRepository();
  }

  public static Factory<GiftRepository> create() {
    return instance;
  }
}
