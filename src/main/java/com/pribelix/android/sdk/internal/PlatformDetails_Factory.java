/*
 * Builds PlatformDetails instances for Dagger. get() takes a Context from the held provider and
 * constructs a new PlatformDetails on every call. create() only wraps the provider.
 * newPlatformDetails() takes a ready Context directly and skips the provider.
 */
package com.pribelix.android.sdk.internal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlatformDetails_Factory implements Factory<PlatformDetails> {
  private final Provider<Context> contextProvider;

  public PlatformDetails_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlatformDetails get() {
    return provideInstance(contextProvider);
  }

  public static PlatformDetails provideInstance(Provider<Context> contextProvider) {
    // A fresh instance is made on each call, so any values cached in an earlier instance are not
    // shared with it.
    return new PlatformDetails(contextProvider.get());
  }

  public static PlatformDetails_Factory create(Provider<Context> contextProvider) {
    return new PlatformDetails_Factory(contextProvider);
  }

  public static PlatformDetails newPlatformDetails(Context context) {
    return new PlatformDetails(context);
  }
}
