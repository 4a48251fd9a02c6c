/*
 * Wraps the module's fused-client method in a Dagger Factory, so the component can ask for the
 * client through a Provider that reads the flag and the context from their own providers.
 */
package com.pribelix.android.sdk.dagger;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleLocationServicesModule_ProvideFusedLocationProviderClientFactory
    implements Factory<FusedLocationProviderClient> {
  private final Provider<Boolean> hasGoogleDependenciesProvider;

  private final Provider<Context> contextProvider;

  public GoogleLocationServicesModule_ProvideFusedLocationProviderClientFactory(
      Provider<Boolean> hasGoogleDependenciesProvider, Provider<Context> contextProvider) {
    this.hasGoogleDependenciesProvider = hasGoogleDependenciesProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Unscoped, so every get() reads both providers and calls the module method again, looking the
   * client up anew each time.
   */
  @Override
  public FusedLocationProviderClient get() {
    return provideInstance(hasGoogleDependenciesProvider, contextProvider);
  }

  public static FusedLocationProviderClient provideInstance(
      Provider<Boolean> hasGoogleDependenciesProvider, Provider<Context> contextProvider) {
    return proxyProvideFusedLocationProviderClient(
        hasGoogleDependenciesProvider.get(), contextProvider.get());
  }

  public static GoogleLocationServicesModule_ProvideFusedLocationProviderClientFactory create(
      Provider<Boolean> hasGoogleDependenciesProvider, Provider<Context> contextProvider) {
    return new GoogleLocationServicesModule_ProvideFusedLocationProviderClientFactory(
        hasGoogleDependenciesProvider, contextProvider);
  }

  /**
   * Passes the values straight to the module; unlike the job manager proxy it adds no null check,
   * so a false flag comes back as null.
   */
  public static FusedLocationProviderClient proxyProvideFusedLocationProviderClient(
      Boolean hasGoogleDependencies, Context context) {
    return GoogleLocationServicesModule.provideFusedLocationProviderClient(
        hasGoogleDependencies, context);
  }
}
