/*
 * Dagger factory that assembles a LocationMonitor from four providers. create() wraps the
 * providers, get() forwards them to provideInstance, and provideInstance calls each provider's
 * get() in constructor order before building the monitor, while newLocationMonitor takes ready
 * instances instead. The factory keeps no instance, so every get() returns a new monitor, and
 * which collaborators it shares depends only on what the providers return.
 */
package com.pribelix.android.sdk.internal.location.geo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationMonitor_Factory implements Factory<LocationMonitor> {
  private final Provider<LocationSettings> locationSettingsProvider;

  private final Provider<GeofenceTransitionState> geofenceTransitionStateProvider;

  private final Provider<SignificantLocation> sigLocationProvider;

  private final Provider<GeofenceRequester> geofenceRequesterProvider;

  public LocationMonitor_Factory(Provider<LocationSettings> locationSettingsProvider,
      Provider<GeofenceTransitionState> geofenceTransitionStateProvider,
      Provider<SignificantLocation> sigLocationProvider,
      Provider<GeofenceRequester> geofenceRequesterProvider) {
    this.locationSettingsProvider = locationSettingsProvider;
    this.geofenceTransitionStateProvider = geofenceTransitionStateProvider;
    this.sigLocationProvider = sigLocationProvider;
    this.geofenceRequesterProvider = geofenceRequesterProvider;
  }

  @Override
  public LocationMonitor get() {
    return provideInstance(locationSettingsProvider, geofenceTransitionStateProvider, sigLocationProvider, geofenceRequesterProvider);
  }

  /**
   * Providers are resolved in argument order (settings, transition state, significant location,
   * requester); if the third provider constructs a new SignificantLocation, its constructor
   * requests location updates at this point, after the settings it reads have already been built.
   */
  public static LocationMonitor provideInstance(
      Provider<LocationSettings> locationSettingsProvider,
      Provider<GeofenceTransitionState> geofenceTransitionStateProvider,
      Provider<SignificantLocation> sigLocationProvider,
      Provider<GeofenceRequester> geofenceRequesterProvider) {
    return new LocationMonitor(locationSettingsProvider.get(), geofenceTransitionStateProvider.get(), sigLocationProvider.get(), geofenceRequesterProvider.get());
  }

  public static LocationMonitor_Factory create(
      Provider<LocationSettings> locationSettingsProvider,
      Provider<GeofenceTransitionState> geofenceTransitionStateProvider,
      Provider<SignificantLocation> sigLocationProvider,
      Provider<GeofenceRequester> geofenceRequesterProvider) {
    return new LocationMonitor_Factory(locationSettingsProvider, geofenceTransitionStateProvider, sigLocationProvider, geofenceRequesterProvider);
  }

  public static LocationMonitor newLocationMonitor(LocationSettings locationSettings,
      GeofenceTransitionState geofenceTransitionState, SignificantLocation sigLocation,
      GeofenceRequester geofenceRequester) {
    return new LocationMonitor(locationSettings, geofenceTransitionState, sigLocation, geofenceRequester);
  }
}
