/*
 * Puts GeofenceApi into Dagger's object graph. create wraps six providers in a factory, get()
 * resolves them again on every call, and newGeofenceApi builds the object straight from instances.
 * All six parameter types are distinct, so a misordered argument fails to compile rather than
 * wiring the wrong collaborator.
 */
package com.pribelix.android.sdk.internal.location.geo;

import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() reads all six providers, in constructor order, and builds a new
 * GeofenceApi.
 */
public final class GeofenceApi_Factory implements Factory<GeofenceApi> {
  /**
   * Held as providers rather than instances, so each provider's scoping, not this class, decides
   * whether GeofenceApi shares a collaborator.
   */
  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<LocationSettings> locationSettingsProvider;

  private final Provider<LocationMonitor> locationMonitorProvider;

  private final Provider<ConfigService> configServiceProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  /**
   * Only stores the references. No provider is asked until get().
   */
  public GeofenceApi_Factory(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<LocationSettings> locationSettingsProvider,
      Provider<LocationMonitor> locationMonitorProvider,
      Provider<ConfigService> configServiceProvider, Provider<UrlBuilder> urlBuilderProvider) {
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.locationSettingsProvider = locationSettingsProvider;
    this.locationMonitorProvider = locationMonitorProvider;
    this.configServiceProvider = configServiceProvider;
    this.urlBuilderProvider = urlBuilderProvider;
  }

  @Override
  public GeofenceApi get() {
    // Goes through the static provideInstance, so instance and static callers build the object in
    // the same way.
    return provideInstance(settingsProvider, httpClientProvider, locationSettingsProvider,
        locationMonitorProvider, configServiceProvider, urlBuilderProvider);
  }

  public static GeofenceApi provideInstance(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<LocationSettings> locationSettingsProvider,
      Provider<LocationMonitor> locationMonitorProvider,
      Provider<ConfigService> configServiceProvider, Provider<UrlBuilder> urlBuilderProvider) {
    // Providers are asked left to right. If one throws, the rest are not asked and no GeofenceApi
    // is made.
    return new GeofenceApi(settingsProvider.get(), httpClientProvider.get(),
        locationSettingsProvider.get(), locationMonitorProvider.get(), configServiceProvider.get(),
        urlBuilderProvider.get());
  }

  public static GeofenceApi_Factory create(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<LocationSettings> locationSettingsProvider,
      Provider<LocationMonitor> locationMonitorProvider,
      Provider<ConfigService> configServiceProvider, Provider<UrlBuilder> urlBuilderProvider) {
    // Each call makes a separate factory holding these providers.
    return new GeofenceApi_Factory(settingsProvider, httpClientProvider, locationSettingsProvider,
        locationMonitorProvider, configServiceProvider, urlBuilderProvider);
  }

  public static GeofenceApi newGeofenceApi(Settings settings, HttpClient httpClient,
      LocationSettings locationSettings, LocationMonitor locationMonitor,
      ConfigService configService, UrlBuilder urlBuilder) {
    // Skips the providers for a caller that already holds all six dependencies.
    return new GeofenceApi(settings, httpClient, locationSettings, locationMonitor, configService,
        urlBuilder);
  }
}
