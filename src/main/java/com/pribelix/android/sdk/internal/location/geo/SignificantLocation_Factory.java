/*
 * Dagger factory that builds SignificantLocation from providers of Context, LocationSettings,
 * Utils and FusedLocationProviderClient. create() stores the providers, get() hands them to
 * provideInstance, and newSignificantLocation takes ready instances. Building has side effects:
 * the SignificantLocation constructor calls requestLocationUpdates at once, so each get() can
 * register location requests when fine location permission is granted and the registered flag in
 * LocationSettings is set.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.pribelix.android.sdk.internal.Utils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignificantLocation_Factory implements Factory<SignificantLocation> {
  private final Provider<Context> contextProvider;

  private final Provider<LocationSettings> locationSettingsProvider;

  private final Provider<Utils> utilsProvider;

  /**
   * A null client is tolerated, since SignificantLocation checks for null before each request and
   * then simply registers nothing.
   */
  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public SignificantLocation_Factory(Provider<Context> contextProvider,
      Provider<LocationSettings> locationSettingsProvider, Provider<Utils> utilsProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.contextProvider = contextProvider;
    this.locationSettingsProvider = locationSettingsProvider;
    this.utilsProvider = utilsProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  @Override
  public SignificantLocation get() {
    return provideInstance(contextProvider, locationSettingsProvider, utilsProvider, fusedLocationProviderClientProvider);
  }

  /**
   * The four providers are resolved in constructor order; nothing is cached here, so repeated
   * calls construct repeated SignificantLocation objects, each repeating the registration step.
   */
  public static SignificantLocation provideInstance(Provider<Context> contextProvider,
      Provider<LocationSettings> locationSettingsProvider, Provider<Utils> utilsProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new SignificantLocation(contextProvider.get(), locationSettingsProvider.get(), utilsProvider.get(), fusedLocationProviderClientProvider.get());
  }

  public static SignificantLocation_Factory create(Provider<Context> contextProvider,
      Provider<LocationSettings> locationSettingsProvider, Provider<Utils> utilsProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new SignificantLocation_Factory(contextProvider, locationSettingsProvider, utilsProvider, fusedLocationProviderClientProvider);
  }

  public static SignificantLocation newSignificantLocation(Context context,
      LocationSettings locationSettings, Utils utils,
      FusedLocationProviderClient fusedLocationProviderClient) {
    return new SignificantLocation(context, locationSettings, utils, fusedLocationProviderClient);
  }
}
