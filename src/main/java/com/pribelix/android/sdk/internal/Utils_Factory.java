/*
 * Dagger factory for Utils. create() hands out one shared factory, while get(), provideInstance()
 * and newUtils() each construct a fresh Utils, so nothing is cached.
 */
package com.pribelix.android.sdk.internal;

import dagger.internal.Factory;

/**
 * Builds a new Utils on every get().
 */
public final class Utils_Factory implements Factory<Utils> {
  /**
   * The factory holds no state, so one instance serves every caller.
   */
  private static final Utils_Factory INSTANCE = new Utils_Factory();

  @Override
  public Utils get() {
    return provideInstance();
  }

  public static Utils provideInstance() {
    return new Utils();
  }

  public static Utils_Factory create() {
    return INSTANCE;
  }

  public static Utils newUtils() {
    return new Utils();
  }
}
