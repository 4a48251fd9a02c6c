/*
 * Builds AppDetails instances for Dagger. get() asks the held Context provider for a value and
 * passes it to a new AppDetails. create() only wraps a provider. newAppDetails() takes a ready
 * Context and skips the provider.
 */
package com.pribelix.android.sdk.internal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDetails_Factory implements Factory<AppDetails> {
  private final Provider<Context> contextProvider;

  public AppDetails_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDetails get() {
    return provideInstance(contextProvider);
  }

  public static AppDetails provideInstance(Provider<Context> contextProvider) {
    // A new instance is made on every call, and this class keeps none of them.
    return new AppDetails(contextProvider.get());
  }

  public static AppDetails_Factory create(Provider<Context> contextProvider) {
    return new AppDetails_Factory(contextProvider);
  }

  public static AppDetails newAppDetails(Context context) {
    return new AppDetails(context);
  }
}
