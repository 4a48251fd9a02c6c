/*
 * A Dagger factory for PayloadBuilder that holds one Provider per constructor argument and builds
 * a new PayloadBuilder on every get, pulling each dependency from its provider at that moment.
 * create wraps the providers into a factory, provideInstance builds from providers without needing
 * a factory, and newPayloadBuilder builds from ready values. Nothing is cached here, so any
 * scoping comes from whatever component uses this factory.
 */
package com.pribelix.android.sdk.internal.network;

import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.PlatformDetails;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PayloadBuilder_Factory implements Factory<PayloadBuilder> {
  private final Provider<Settings> settingsProvider;

  private final Provider<PlatformDetails> platformDetailsProvider;

  private final Provider<AppDetails> appDetailsProvider;

  public PayloadBuilder_Factory(
      Provider<Settings> settingsProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AppDetails> appDetailsProvider) {
    this.settingsProvider = settingsProvider;
    this.platformDetailsProvider = platformDetailsProvider;
    this.appDetailsProvider = appDetailsProvider;
  }

  /**
   * Each call yields a distinct PayloadBuilder, with the providers queried in argument order:
   * settings, then platform details, then app details.
   */
  @Override
  public PayloadBuilder get() {
    return provideInstance(settingsProvider, platformDetailsProvider, appDetailsProvider);
  }

  public static PayloadBuilder provideInstance(
      Provider<Settings> settingsProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AppDetails> appDetailsProvider) {
    return new PayloadBuilder(
        settingsProvider.get(), platformDetailsProvider.get(), appDetailsProvider.get());
  }

  public static PayloadBuilder_Factory create(
      Provider<Settings> settingsProvider,
      Provider<PlatformDetails> platformDetailsProvider,
      Provider<AppDetails> appDetailsProvider) {
    return new PayloadBuilder_Factory(settingsProvider, platformDetailsProvider, appDetailsProvider);
  }

  public static PayloadBuilder newPayloadBuilder(
      Settings settings, PlatformDetails platformDetails, AppDetails appDetails) {
    return new PayloadBuilder(settings, platformDetails, appDetails);
  }
}
