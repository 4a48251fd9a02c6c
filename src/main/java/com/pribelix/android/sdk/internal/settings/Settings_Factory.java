/*
 * Dagger factory that builds Settings from a Context provider.
 */
package com.pribelix.android.sdk.internal.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Settings_Factory implements Factory<Settings> {
  private final Provider<Context> contextProvider;

  public Settings_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Settings get() {
    // Each call creates a new Settings instance from the provider's current Context.
    return provideInstance(contextProvider);
  }

  public static Settings provideInstance(Provider<Context> contextProvider) {
    return new Settings(contextProvider.get());
  }

  public static Settings_Factory create(Provider<Context> contextProvider) {
    return new Settings_Factory(contextProvider);
  }

  /**
   * Builds a Settings directly from a Context that is already in hand, without a provider.
   */
  public static Settings newSettings(Context context) {
    return new Settings(context);
  }
}
