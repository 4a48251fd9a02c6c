/*
 * Puts GeoMode2ServiceImpl into Dagger's object graph. The graph keeps the factory that create
 * returns, and each get() asks the eight providers for their current objects, so each provider's
 * scoping decides whether the service shares a collaborator with other users.
 * newGeoMode2ServiceImpl skips the providers for a caller that already holds every dependency. The
 * constructor, create, provideInstance and the service constructor all pass parameters by
 * position. The eight parameter types are all distinct, so a misordered argument fails to compile
 * rather than wiring the wrong collaborator.
 */
package com.pribelix.android.sdk.internal.location.geo;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.notification.NotificationSender;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() reads all eight providers, in constructor order, and builds a new
 * GeoMode2ServiceImpl.
 */
public final class GeoMode2ServiceImpl_Factory implements Factory<GeoMode2ServiceImpl> {
  /**
   * The providers are kept unresolved, so get() asks them each time. A scoped provider returns the
   * same object on every call, and an unscoped one returns a new object.
   */
  private final Provider<LocationSettings> locationSettingsProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<LocationMonitor> locationMonitorProvider;

  private final Provider<GeofenceApi> geofenceApiProvider;

  private final Provider<NotificationSender> notificationSenderProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  /**
   * Only stores the references. No provider is asked for anything until get().
   */
  public GeoMode2ServiceImpl_Factory(Provider<LocationSettings> locationSettingsProvider,
      Provider<Settings> settingsProvider, Provider<HttpClient> httpClientProvider,
      Provider<LocationMonitor> locationMonitorProvider, Provider<GeofenceApi> geofenceApiProvider,
      Provider<NotificationSender> notificationSenderProvider,
      Provider<UrlBuilder> urlBuilderProvider, Provider<PayloadBuilder> payloadBuilderProvider) {
    this.locationSettingsProvider = locationSettingsProvider;
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.locationMonitorProvider = locationMonitorProvider;
    this.geofenceApiProvider = geofenceApiProvider;
    this.notificationSenderProvider = notificationSenderProvider;
    this.urlBuilderProvider = urlBuilderProvider;
    this.payloadBuilderProvider = payloadBuilderProvider;
  }

  @Override
  public GeoMode2ServiceImpl get() {
    // Delegates to the static provideInstance, so both the instance path and a static caller build
    // the service in the same way.
    return provideInstance(locationSettingsProvider, settingsProvider, httpClientProvider,
        locationMonitorProvider, geofenceApiProvider, notificationSenderProvider,
        urlBuilderProvider, payloadBuilderProvider);
  }

  /**
   * Java evaluates the arguments left to right, so the providers are asked in parameter order. If
   * one throws, the later providers are never asked and no service is built.
   */
  public static GeoMode2ServiceImpl provideInstance(
      Provider<LocationSettings> locationSettingsProvider, Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<LocationMonitor> locationMonitorProvider,
      Provider<GeofenceApi> geofenceApiProvider,
      Provider<NotificationSender> notificationSenderProvider,
      Provider<UrlBuilder> urlBuilderProvider, Provider<PayloadBuilder> payloadBuilderProvider) {
    return new GeoMode2ServiceImpl(locationSettingsProvider.get(), settingsProvider.get(),
        httpClientProvider.get(), locationMonitorProvider.get(), geofenceApiProvider.get(),
        notificationSenderProvider.get(), urlBuilderProvider.get(), payloadBuilderProvider.get());
  }

  /**
   * The generated component calls this to make the factory. Each call returns a separate factory
   * that holds the given providers.
   */
  public static GeoMode2ServiceImpl_Factory create(
      Provider<LocationSettings> locationSettingsProvider, Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<LocationMonitor> locationMonitorProvider,
      Provider<GeofenceApi> geofenceApiProvider,
      Provider<NotificationSender> notificationSenderProvider,
      Provider<UrlBuilder> urlBuilderProvider, Provider<PayloadBuilder> payloadBuilderProvider) {
    return new GeoMode2ServiceImpl_Factory(locationSettingsProvider, settingsProvider,
        httpClientProvider, locationMonitorProvider, geofenceApiProvider,
        notificationSenderProvider, urlBuilderProvider, payloadBuilderProvider);
  }

  /**
   * Builds the service straight from resolved instances, with no provider involved, for a caller
   * that already holds all eight dependencies.
   */
  public static GeoMode2ServiceImpl newGeoMode2ServiceImpl(LocationSettings locationSettings,
      Settings settings, HttpClient httpClient, LocationMonitor locationMonitor,
      GeofenceApi geofenceApi, NotificationSender notificationSender, UrlBuilder urlBuilder,
      PayloadBuilder payloadBuilder) {
    return new GeoMode2ServiceImpl(locationSettings, settings, httpClient, locationMonitor,
        geofenceApi, notificationSender, urlBuilder, payloadBuilder);
  }
}
