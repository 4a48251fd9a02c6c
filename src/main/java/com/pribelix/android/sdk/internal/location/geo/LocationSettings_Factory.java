/*
 * Dagger factory for LocationSettings that combines a Context provider with a
 * GeofenceTransitionState provider. get() forwards to provideInstance, which resolves both and
 * calls the constructor, and that constructor reads the stored geo config and may reset the ignore
 * period on the transition state it receives.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationSettings_Factory implements Factory<LocationSettings> {
  private final Provider<Context> contextProvider;

  private final Provider<GeofenceTransitionState> geofenceTransitionStateProvider;

  public LocationSettings_Factory(Provider<Context> contextProvider,
      Provider<GeofenceTransitionState> geofenceTransitionStateProvider) {
    this.contextProvider = contextProvider;
    this.geofenceTransitionStateProvider = geofenceTransitionStateProvider;
  }

  @Override
  public LocationSettings get() {
    return provideInstance(contextProvider, geofenceTransitionStateProvider);
  }

  /**
   * Context is resolved before the transition state; no instance is kept here, so each call
   * re-reads the preferences and builds a fresh settings object.
   */
  public static LocationSettings provideInstance(Provider<Context> contextProvider,
      Provider<GeofenceTransitionState> geofenceTransitionStateProvider) {
    return new LocationSettings(contextProvider.get(), geofenceTransitionStateProvider.get());
  }

  public static LocationSettings_Factory create(Provider<Context> contextProvider,
      Provider<GeofenceTransitionState> geofenceTransitionStateProvider) {
    return new LocationSettings_Factory(contextProvider, geofenceTransitionStateProvider);
  }

  public static LocationSettings newLocationSettings(Context context,
      GeofenceTransitionState geofenceTransitionState) {
    return new LocationSettings(context, geofenceTransitionState);
  }
}
